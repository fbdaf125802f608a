package com.hihonor.cardreader.ui;

/**
 * Receives the capture mode chosen on the {@link CardSwitcher}.
 */
public interface ModeChangeListener {
    /**
     * Called after the current mode changed.
     *
     * @param newMode the new mode name, "single" or "multiple"
     */
    void onModeChange(String newMode);
}
