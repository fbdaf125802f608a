/*
 * Binds a RecyclerView to a scrollbar view by registering the view with the scrollbar and routing
 * the view's scroll changes to a ScrollChangeListener, which passes them on to the scrollbar.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This Impl extends ScrollBind Base, used for bind the RecyList to the scrollBarView after API 23.
 *
 */
public class HwScrollBindApi23Impl extends HwScrollBindBaseImpl {
    private void bindScrollableView(View scrollableView, HwScrollbarView scrollBarView,
            boolean showFastScroll) {
        // Null on either side leaves both views untouched, and no listener is set.
        if (scrollableView == null || scrollBarView == null) {
            return;
        }

        scrollBarView.setScrollableView(scrollableView, showFastScroll);
        scrollableView.setOnScrollChangeListener(new ScrollChangeListener(this, scrollBarView));
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollBarView,
            boolean showFastScroll) {
        bindScrollableView(recyclerView, scrollBarView, showFastScroll);
    }

}
