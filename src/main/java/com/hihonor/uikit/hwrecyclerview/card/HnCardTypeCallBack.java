package com.hihonor.uikit.hwrecyclerview.card;

/**
 * Supplies the divider paddings and card insets used when a list item gets a card background.
 */
public interface HnCardTypeCallBack {
    /**
     * Returns the start padding of the divider under the item.
     *
     * @param position the adapter position of the item
     * @return the padding in pixels from the card's start edge
     */
    int getDividerPaddingStart(int position);

    /**
     * Returns the end padding of the divider under the item.
     *
     * @param position the adapter position of the item
     * @return the padding in pixels from the card's end edge
     */
    int getDividerPaddingEnd(int position);

    /**
     * Returns the inset of the card from the start edge of the item view.
     *
     * @return the inset in pixels
     */
    int getInsetStartOffset();

    /**
     * Returns the inset of the card from the end edge of the item view.
     *
     * @return the inset in pixels
     */
    int getInsetEndOffset();
}
