package com.hihonor.cardreader.ui;

/**
 * A view that turns itself to follow the device orientation while the activity stays in portrait.
 */
public interface Rotatable {
    /**
     * Turns the view to the given device orientation.
     *
     * @param orientation device orientation in degrees, a multiple of 90
     * @param animation whether the turn is animated
     */
    void setOrientation(int orientation, boolean animation);
}
