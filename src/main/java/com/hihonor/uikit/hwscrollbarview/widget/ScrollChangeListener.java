/*
 * Forwards each scroll change of a bound view to the scrollbar view and, for an HwRecyclerView,
 * also hands the list an overscroll callback holding this change's positions, so later overscroll
 * updates keep the scrollbar in step.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.util.Log;
import android.view.View;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

class ScrollChangeListener implements View.OnScrollChangeListener {
    final HwScrollBindApi23Impl bindImpl;

    final HwScrollbarView scrollBarView;

    ScrollChangeListener(HwScrollBindApi23Impl bindImpl, HwScrollbarView scrollBarView) {
        this.bindImpl = bindImpl;
        this.scrollBarView = scrollBarView;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (view instanceof HwRecyclerView) {
            HwRecyclerView scrollableView = (HwRecyclerView) view;
            scrollableView.setOverScrollListenerForScrollBarView(
                    new OverScrollCallback(this, scrollableView, scrollX, scrollY, oldScrollX,
                            oldScrollY));
        } else {
            // Other view types still reach the scrollbar below; they only get no overscroll
            // updates.
            Log.e("HwScrollBindApi23Impl",
                    "The scrollableView is not HwRecyclerView, scrollableView = " + view);
        }
        scrollBarView.handleScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
