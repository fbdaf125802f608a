package com.hihonor.uikit.hwrecyclerview.widget;

/**
 * Listener told when a list is dragged past one of its ends.
 */
public interface HwOnOverScrollListener {
    /**
     * Called once when a drag first goes past an end of the list.
     */
    void onOverScrollStart();

    /**
     * Called for each move while the list is dragged past an end.
     *
     * @param overScroll the distance in pixels dragged past the end so far in this gesture;
     *                   positive past the top, negative past the bottom
     */
    void onOverScrolled(float overScroll);

    /**
     * Called once when the drag that went past an end is released or cancelled.
     */
    void onOverScrollEnd();
}
