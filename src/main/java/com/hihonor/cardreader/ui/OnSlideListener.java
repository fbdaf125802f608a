package com.hihonor.cardreader.ui;

/**
 * Receives the fling gestures found by {@link GestureRecognizer}.
 */
public interface OnSlideListener {
    /**
     * Called for a fling.
     *
     * @param direction horizontal velocity of the fling, positive towards the right
     * @param velocity vertical velocity of the fling
     * @return whether the slide was handled
     */
    boolean onSlide(float direction, float velocity);
}
