package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hihonor.android.widget.HwSafeInsetsShareable;

/**
 * Helper class for HwScrollbarView, can bind a RecyclerView with the associated HwScrollbarView.
 *
 */
public class HwScrollbarHelper {

    /**
     * Bind a RecyclerView with the associated HwScrollbarView.
     *
     * @param recyclerView The recyclerView to be bind.
     * @param scrollBarView The HwScrollbarView to be set.
     * @param showFastScroll whether to show FastScroll.
     * @return Is bind succeed.
     *
     **/
    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollBarView,
            boolean showFastScroll) {
        // A scroll bar that already has a scrollable view is refused, so each bar binds to one
        // view and a second call returns false with nothing changed.
        if (!canBindScrollView(recyclerView, scrollBarView)) {
            return false;
        }

        // The chosen implementation may do nothing, yet fast scroll and insets below are still set
        // up and true is returned.
        HwScrollbarView.getHwScrollBindImpl().bindRecyclerView(recyclerView, scrollBarView,
                showFastScroll);
        // Fast-scroll drags on the bar move this recyclerView.
        scrollBarView.setOnFastScrollListener(new RecyclerFastScrollListener(recyclerView));
        shareInsetsView(recyclerView, scrollBarView);
        return true;
    }

    /**
     * True only when both views exist and the scroll bar is not yet bound to any view.
     */
    private static boolean canBindScrollView(View scrollableView, HwScrollbarView scrollBarView) {
        if (scrollableView == null || scrollBarView == null) {
            return false;
        }
        return scrollBarView.getScrollableView() == null;
    }

    // Register the scrollBarView as a shared view of the scrollableView's safe insets.
    private static void shareInsetsView(View scrollableView, HwScrollbarView scrollBarView) {
        // Views that are not HwSafeInsetsShareable are left as they are.
        if (scrollableView instanceof HwSafeInsetsShareable) {
            HwSafeInsetsShareable sharer = (HwSafeInsetsShareable) scrollableView;
            sharer.addSharedView(scrollBarView, 1);
        }
    }

}
