package com.hihonor.contactscamcard;

import android.os.BadParcelableException;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Bundle helper class
 *
 */
public class BundleHelper {
    /**
     * getParcelableArrayList
     *
     * @param bundle Bundle
     * @param key String
     * @param defaultResult ArrayList
     * @return ArrayList
     */
    public static ArrayList getParcelableArrayList(Bundle bundle, String key, ArrayList defaultResult) {
        // A missing key returns null from Bundle, not defaultResult. The default applies only to a
        // null bundle or a thrown exception.
        if (bundle != null) {
            try {
                return bundle.getParcelableArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("BundleHelper", "[getParcelableArrayList] IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("BundleHelper", "[getParcelableArrayList] BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("BundleHelper", "[getParcelableArrayList] RuntimeException");
            }
        }

        return defaultResult;
    }

    /**
     * getStringArrayList
     *
     * @param bundle Bundle
     * @param key String
     * @param defaultResult ArrayList
     * @return ArrayList
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key, ArrayList<String> defaultResult) {
        // Same rules as getParcelableArrayList: a missing key gives null, and only a null bundle
        // or an exception gives defaultResult.
        if (bundle != null) {
            try {
                return bundle.getStringArrayList(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("BundleHelper", "[getStringArrayList] IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("BundleHelper", "[getStringArrayList] BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("BundleHelper", "[getStringArrayList] RuntimeException");
            }
        }

        return defaultResult;
    }
    /**
     * get a boolean array from bundle
     *
     * @param bundle Bundle
     * @param key the key
     * @return boolean []
     */
    public static boolean[] getBooleanArray(Bundle bundle, String key) {
        // A null bundle or a failure yields an empty array, but a missing key still yields null
        // from Bundle.
        if (bundle != null) {
            try {
                return bundle.getBooleanArray(key);
            } catch (IndexOutOfBoundsException e) {
                HwLog.e("BundleHelper", "getBooleanArray catchd IndexOutOfBoundsException");
            } catch (BadParcelableException e) {
                HwLog.e("BundleHelper", "getBooleanArray catchd BadParcelableException");
            } catch (RuntimeException e) {
                HwLog.e("BundleHelper", "getBooleanArray catch RuntimeException ");
            }
        }
        return new boolean[0];
    }
    /**
     * get a long value from bundle
     *
     * @param bundle Bundle
     * @param key the key
     * @param defaultValue the default
     * @return long
     */
    public static long getLong(Bundle bundle, String key, long defaultValue) {
        if (bundle != null) {
            try {
                // Bundle itself returns defaultValue for a missing key or a non-long value.
                return bundle.getLong(key, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("BundleHelper", "getLong catch bad parcelable exception");
            } catch (RuntimeException e) {
                HwLog.e("BundleHelper", "getLong catch exception due to invalid value");
            }
        }
        return defaultValue;
    }
}
