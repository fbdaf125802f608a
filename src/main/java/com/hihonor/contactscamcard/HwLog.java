package com.hihonor.contactscamcard;

import android.util.Log;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogLabel;
import com.hihonor.contactscamcard.hwsdk.SystemPropertiesF;

/**
 * ContactsCamCard Log tool
 */
public final class HwLog {

    /**
     * Read once when the class loads, so a property change takes effect only in a new process.
     */
    public static final boolean HWDBG = getDebugFlags();
    private static final HiLogLabel HI_LOG_LABEL = new HiLogLabel(0, 0xD000902, "ContactsCamcard");

    /**
     * Print debug log
     * @param tag     Class name of call
     * @param message Print content
     */
    public static void d(String tag, String message) {
        // Only debug output is gated by HWDBG. Info, warning and error logs are always written.
        if (HWDBG) {
            Log.d("ContactsCamcard", tag + " " + message);
        }
    }

    /**
     * Print info log
     * @param tag     Class name of call
     * @param message Print content
     */
    public static void i(String tag, String message) {
        Log.i("ContactsCamcard", tag + " " + message);
    }


    /**
     * Authorize printing log
     * @param tag Class name of call
     * @param message Print content
     * @param content Public argument of the log
     */
    public static void authPrintf(String tag, String message, String content) {
        // The content is printed through the "%{public}s" format, so it appears unmasked.
        HiLog.authPrintf(HI_LOG_LABEL, "扫名片", tag, "com.hihonor.contactscamcard,", message,"%{public}s",
                new Object[]{content});
    }

    /**
     * Print warning log
     * @param tag     Class name of call
     * @param message Print content
     */
    public static void w(String tag, String message) {
        Log.w("ContactsCamcard", tag + " " + message);
    }

    /**
     * Print error log
     * @param tag     Class name of call
     * @param message Print content
     */
    public static void e(String tag, String message) {
        Log.e("ContactsCamcard", tag + " " + message);
    }

    static boolean getDebugFlags() {
        boolean isHwDebugEnable = SystemPropertiesF.getBoolean("msc.config.log", false);
        boolean isModuleLogEnable = SystemPropertiesF.getBoolean("msc.config.module_log", false);
            // && binds tighter than ||. Debug is on when msc.config.log is set, or when module_log
            // is set and the "CSP" tag is loggable at DEBUG.
            return isHwDebugEnable
                || isModuleLogEnable && Log.isLoggable("CSP", Log.DEBUG);
    }
}
