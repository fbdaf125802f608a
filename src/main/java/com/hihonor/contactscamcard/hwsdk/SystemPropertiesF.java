/*
 * Forwards system property reads unchanged to SystemPropertiesEx, keeping that platform class
 * behind one local entry point.
 */
package com.hihonor.contactscamcard.hwsdk;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Wrapper around SystemPropertiesEx.
 */
public class SystemPropertiesF {

    public static String get(String name) {
        return SystemPropertiesEx.get(name);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemPropertiesEx.getBoolean(key, defaultValue);
    }
}
