package com.hihonor.cardreader.ui;

/**
 * Receives the fling gestures found by {@link GestureRecognizer}.
 */
public interface OnSlideListener {
    /**
     * Called for a fling.
     *
     * @param velocityX horizontal velocity of the fling, positive towards the right
     * @param velocityY vertical velocity of the fling
     * @return whether the slide was handled
     */
    boolean onSlide(float velocityX, float velocityY);
}
