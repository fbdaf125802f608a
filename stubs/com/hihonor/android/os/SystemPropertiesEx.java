// Stand-in for a device-framework class that this machine lacks: system properties are read
// from Java system properties, so a run can set them with -Dkey=value.
package com.hihonor.android.os;

/**
 * Reads device properties from the Java system properties.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    /**
     * Gets a property value.
     *
     * @param key the property name
     * @return the value, or "" when the property is not set
     */
    public static String get(String key) {
        return get(key, "");
    }

    /**
     * Gets a property value.
     *
     * @param key the property name
     * @param def the value returned when the property is not set
     * @return the value, or def when the property is not set
     */
    public static String get(String key, String def) {
        if (key == null) {
            return def;
        }
        String value = System.getProperty(key);
        return value == null ? def : value;
    }

    /**
     * Gets a property as an int.
     *
     * @param key the property name
     * @param def the value returned when the property is unset or not a number
     * @return the parsed value, or def
     */
    public static int getInt(String key, int def) {
        String value = get(key, "").trim();
        if (value.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Gets a property as a boolean. "1", "y", "yes", "on" and "true" are true; "0", "n", "no",
     * "off" and "false" are false, ignoring case.
     *
     * @param key the property name
     * @param def the value returned when the property is unset or not recognised
     * @return the parsed value, or def
     */
    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "").trim().toLowerCase(java.util.Locale.ROOT);
        switch (value) {
            case "1":
            case "y":
            case "yes":
            case "on":
            case "true":
                return true;
            case "0":
            case "n":
            case "no":
            case "off":
            case "false":
                return false;
            default:
                return def;
        }
    }
}
