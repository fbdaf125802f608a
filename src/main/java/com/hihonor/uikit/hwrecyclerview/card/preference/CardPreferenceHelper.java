package com.hihonor.uikit.hwrecyclerview.card.preference;

import androidx.preference.Preference;

/**
 * Holds the card settings a card preference read from its attributes.
 */
public class CardPreferenceHelper {
    private final Preference preference;

    private final int cardType;

    private final int dividerPaddingStart;

    private final int dividerPaddingEnd;

    /**
     * Creates a helper for one preference.
     *
     * @param preference          the preference the settings belong to
     * @param cardType            the card type (0 single, 1 top, 2 middle, 3 bottom), -1 if unset
     * @param dividerPaddingStart the divider start padding in pixels, -1 if unset
     * @param dividerPaddingEnd   the divider end padding in pixels, -1 if unset
     */
    public CardPreferenceHelper(Preference preference, int cardType, int dividerPaddingStart,
            int dividerPaddingEnd) {
        this.preference = preference;
        this.cardType = cardType;
        this.dividerPaddingStart = dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd;
    }
}
