/*
 * Replays one recorded scroll change to the scrollbar view whenever an HwRecyclerView reports
 * overscroll progress, so the scrollbar keeps redrawing while the list is stretched past its ends.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import com.hihonor.uikit.hwrecyclerview.widget.HwOnOverScrollListener;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

class OverScrollCallback implements HwOnOverScrollListener {
    final ScrollChangeListener owner;

    final HwRecyclerView scrollableView;

    final int scrollX;

    final int scrollY;

    final int oldScrollX;

    final int oldScrollY;

    OverScrollCallback(ScrollChangeListener owner, HwRecyclerView scrollableView, int scrollX,
            int scrollY, int oldScrollX, int oldScrollY) {
        this.owner = owner;
        this.scrollableView = scrollableView;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.oldScrollX = oldScrollX;
        this.oldScrollY = oldScrollY;
    }

    @Override
    public void onOverScrollStart() {
    }

    /**
     * The overScroll amount is not used; each update repeats the positions captured when this
     * callback was built.
     */
    @Override
    public void onOverScrolled(float overScroll) {
        owner.scrollBarView.handleScrollChange(scrollableView, scrollX, scrollY, oldScrollX,
                oldScrollY);
    }

    @Override
    public void onOverScrollEnd() {
    }
}
