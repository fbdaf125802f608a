/*
 * Finishes a fast-scroll step once the earlier jump has run: it reads the RecyclerView's live
 * offsets and scrolls only by what that jump left short of the requested event offsets.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

class FastScrollOffsetRunnable implements Runnable {
    final RecyclerFastScrollListener owner;

    final int eventX;

    final int initialOffsetX;

    final int eventY;

    final int initialOffsetY;

    FastScrollOffsetRunnable(RecyclerFastScrollListener owner, int eventX, int initialOffsetX,
            int eventY, int initialOffsetY) {
        this.owner = owner;
        this.eventX = eventX;
        this.initialOffsetX = initialOffsetX;
        this.eventY = eventY;
        this.initialOffsetY = initialOffsetY;
    }

    @Override
    public void run() {
        int curOffsetX = owner.recyclerView.computeHorizontalScrollOffset();
        int curOffsetY = owner.recyclerView.computeVerticalScrollOffset();
        // Example: eventY 300, initial offset 1000 and current offset 1200 give 300 - 200 = 100,
        // so the list moves 300 in total.
        final int diffX = eventX - (curOffsetX - initialOffsetX);
        final int diffY = eventY - (curOffsetY - initialOffsetY);
        owner.recyclerView.scrollBy(diffX, diffY);
    }
}
