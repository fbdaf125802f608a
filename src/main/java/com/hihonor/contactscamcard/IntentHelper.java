/*
 * Null-tolerant readers for an Intent's extras and data URI. Each getter returns the caller's
 * default, or null, when the intent is null or when reading it throws. Reading can throw when an
 * extras bundle cannot be unparcelled. The two catch blocks log different messages but end in the
 * same fallback.
 */
package com.hihonor.contactscamcard;

import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcelable;

/**
 * IntentHelper
 *
 */
public class IntentHelper {
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent != null) {
            // BadParcelableException is itself a RuntimeException, so it must be caught first;
            // swapping the two catch blocks would not compile.
            try {
                return intent.getBooleanExtra(name, defaultValue);
            } catch (BadParcelableException e) {
                HwLog.e("IntentHelper", "getBooleanExtra catchd BadParcelableException ");
            } catch (RuntimeException re) {
                HwLog.e("IntentHelper", "getBooleanExtra catchd RuntimeException ");
            }
        }
        // Reached for a null intent or after a caught failure; a merely missing key already yields
        // defaultValue from getBooleanExtra.
        return defaultValue;
    }

    public static String getStringExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getStringExtra(name);
            } catch (BadParcelableException e) {
                HwLog.e("IntentHelper", "getStringExtra catchd BadParcelableException ");
            } catch (RuntimeException re) {
                HwLog.e("IntentHelper", "getStringExtra catchd RuntimeException ");
            }
        }
        // No default parameter here: a missing extra, a null intent and a failed read all return
        // null.
        return null;
    }

    public static int getIntExtra(Intent intent, String name, int defaultvalue) {
        if (intent != null) {
            try {
                return intent.getIntExtra(name, defaultvalue);
            } catch (BadParcelableException e) {
                HwLog.e("IntentHelper", "getIntExtra catchd BadParcelableException ");
            } catch (RuntimeException re) {
                HwLog.e("IntentHelper", "getIntExtra catchd RuntimeException ");
            }
        }
        return defaultvalue;
    }

    public static Uri getData(Intent intent) {
        if (intent != null) {
            try {
                return intent.getData();
            } catch (BadParcelableException e) {
                HwLog.e("IntentHelper", "getDataBytes catchd BadParcelableException");
            } catch (RuntimeException re) {
                HwLog.e("IntentHelper", "getDataBytes catchd RuntimeException ");
            }
        }
        return null;
    }

    /**
     * type is a raw Class and the cast to T is unchecked, so the isInstance test below is what
     * keeps a wrongly typed extra from reaching the caller.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name, Class type) {
        T result = null;
        if (intent != null && type != null) {
            try {
                Parcelable parcelable = intent.getParcelableExtra(name);
                // isInstance returns false for null, so a missing extra and an extra of another
                // class both leave result null.
                if (type.isInstance(parcelable)) {
                    result = (T) parcelable;
                }
            } catch (BadParcelableException e) {
                HwLog.e("IntentHelper", "getParcelableExtra catch BadParcelableException");
            } catch (RuntimeException re) {
                HwLog.e("IntentHelper", "getParcelableExtra catch RuntimeException ");
            }
        }
        return result;
    }
}
