// Stand-in for a class of the card recognition engine, which this machine lacks: the fields
// recognised on a business card.
package com.intsig.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields recognised on a business card.
 */
public class ContactInfo {
    /**
     * Person name.
     */
    public static final int TYPE_NAME = 1;

    /**
     * Mobile phone number.
     */
    public static final int TYPE_MOBILE_PHONE = 2;

    /**
     * Work phone number.
     */
    public static final int TYPE_WORK_PHONE = 3;

    /**
     * Fax number.
     */
    public static final int TYPE_FAX = 4;

    /**
     * Email address.
     */
    public static final int TYPE_EMAIL = 5;

    /**
     * Company name.
     */
    public static final int TYPE_COMPANY = 6;

    /**
     * Job title.
     */
    public static final int TYPE_JOB_TITLE = 7;

    /**
     * Postal address.
     */
    public static final int TYPE_ADDRESS = 8;

    private final List<Item> mItems;

    /**
     * Creates the info from its items.
     *
     * @param items the items; null gives an empty list
     */
    public ContactInfo(List<Item> items) {
        mItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    /**
     * Gets the items.
     *
     * @return an unmodifiable list of the items
     */
    public List<Item> getItems() {
        return Collections.unmodifiableList(mItems);
    }

    /**
     * One recognised field.
     */
    public static class Item {
        private final int mType;
        private final String mValue;

        /**
         * Creates an item.
         *
         * @param type  one of the TYPE_ constants
         * @param value the text
         */
        public Item(int type, String value) {
            mType = type;
            mValue = value;
        }

        /**
         * Gets the type.
         *
         * @return one of the TYPE_ constants
         */
        public int getType() {
            return mType;
        }

        /**
         * Gets the text.
         *
         * @return the text
         */
        public String getValue() {
            return mValue;
        }
    }
}
