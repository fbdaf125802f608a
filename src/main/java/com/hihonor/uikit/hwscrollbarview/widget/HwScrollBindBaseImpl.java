package com.hihonor.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This Impl implement ScrollBind, used for bind the RecyList to the scrollBarView.
 *
 */
public class HwScrollBindBaseImpl implements HwScrollBind {
    /**
     * Binding has no effect through this class; fast scroll and insets are still wired by the
     * helper.
     */
    @Override
    public void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollBarView,
            boolean showFastScroll) {
        // The default implementation is empty and needs to be overwritten in another Impl
    }
}
