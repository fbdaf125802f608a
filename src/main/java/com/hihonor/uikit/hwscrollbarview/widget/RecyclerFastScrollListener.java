package com.hihonor.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a fast-scroll drag into a jump to an adapter position, then a pixel correction.
 */
class RecyclerFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    final RecyclerView recyclerView;

    RecyclerFastScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onFastScrollChanged(int x, int y, float percentY) {
        // scroll recyclerView accessing adapter
        // and then scroll using computed offsets
        int scrollOffsetY = recyclerView.computeVerticalScrollOffset();
        // Offsets are read before scrollToPosition so the posted runnable can measure how far the
        // jump moved.
        int scrollOffsetX = recyclerView.computeHorizontalScrollOffset();
        // An adapter must be set. With 200 items and percentY 0.5 the index is 100.
        int index = (int) (recyclerView.getAdapter().getItemCount() * percentY);
        // At 100% the computed index equals the item count, so step back to the last item.
        if (Float.compare(percentY, 1.0F) == 0) {
            index -= 1;
        }
        recyclerView.scrollToPosition(index);
        // Posted so the correction runs after the layout started by scrollToPosition.
        recyclerView.post(
                new FastScrollOffsetRunnable(this, x, scrollOffsetX, y, scrollOffsetY));
    }
}
