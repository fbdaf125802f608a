package com.hihonor.cardreader.preview;

/**
 * Overlay drawn over the preview for each detection state, with points taken from
 * convertCoordinate.
 */
public interface CardOverlayView {
    /**
     * Set the animation state.
     *
     * @param points           Coordinate values of four endpoints of card
     * @param animListener Listener of animation complete.
     */
    void changeAnimState(int[] points, AnimCallback animListener);

    void changePositionState(int[] points, boolean show);

    void changeNearState(int[] points, boolean show);

    /**
     * Set to idle state.
     */
    void changeIdleState();

    interface AnimCallback {
        void onAnimComplete();
    }
}
