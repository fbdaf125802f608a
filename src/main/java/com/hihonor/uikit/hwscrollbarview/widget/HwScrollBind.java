package com.hihonor.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This interface used for bind the RecyList to the scrollBarView.
 *
 */
public interface HwScrollBind {
    /**
     * Bind the RecyList to the scrollBarView.
     *
     * @param recyclerView recyList View.
     * @param scrollBarView scrollBarView.
     * @param showFastScroll is show fastScroll.
     */
    void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollBarView,
            boolean showFastScroll);
}
