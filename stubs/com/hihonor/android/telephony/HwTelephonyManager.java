// Stand-in for a device-framework class that this machine lacks: the platform is read from the
// board property.
package com.hihonor.android.telephony;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * Telephony helpers.
 */
public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    private HwTelephonyManager() {
    }

    /**
     * Gets the shared instance.
     *
     * @return the instance
     */
    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    /**
     * Tells whether the board platform (property "ro.board.platform") is one of the msm, sdm or
     * sm families.
     *
     * @return true on such a platform
     */
    public boolean isQcomPlatform() {
        String board = SystemPropertiesEx.get("ro.board.platform", "").trim().toLowerCase(Locale.ROOT);
        return board.startsWith("msm") || board.startsWith("sdm") || board.startsWith("sm")
                || board.startsWith("qcom");
    }
}
