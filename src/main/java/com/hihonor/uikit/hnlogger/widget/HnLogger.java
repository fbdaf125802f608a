package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

/**
 * 日志工具类
 */
public class HnLogger {
    // get hn.uikit.debuggable setting value, default 0
    private static final boolean hnDebuggable = "1".equals(HwReflectUtil.callMethod(null, "get",
        new Class[] {String.class, String.class}, new Object[] {"hn.uikit.debuggable", "0"},
        "com.hihonor.android.os.SystemPropertiesEx"));

    // enabled when ro.debuggable is 1 (default 0) or ro.logsystem.usertype is 3 or 5 (default 1)
    private static final boolean debugLogEnabled = "1".equals(HwReflectUtil.callMethod(null, "get",
        new Class[] {String.class, String.class}, new Object[] {"ro.debuggable", "0"},
        "com.hihonor.android.os.SystemPropertiesEx"))
        || "3".equals(HwReflectUtil.callMethod(null, "get",
        new Class[] {String.class, String.class}, new Object[] {"ro.logsystem.usertype", "1"},
        "com.hihonor.android.os.SystemPropertiesEx"))
        || "5".equals(HwReflectUtil.callMethod(null, "get",
        new Class[] {String.class, String.class}, new Object[] {"ro.logsystem.usertype", "1"},
        "com.hihonor.android.os.SystemPropertiesEx"));

    /**
     * error日志打印
     *
     * @param tag     日志的tag
     * @param message 打印的日志
     */
    public static void error(String tag, String message) {
        // Passes a null throwable so both error overloads log with the same "Error HnLogger : "
        // prefix.
        error(tag, message, null);
    }

    /**
     * warning日志打印
     *
     * @param tag     日志的tag
     * @param message 打印的日志
     */
    public static void warning(String tag, String message) {
        // Warnings are always logged, whatever debugLogEnabled holds.
        Log.w(tag, "Warning HnLogger : " + message, null);
    }

    /**
     * error日志打印
     *
     * @param tag       日志的tag
     * @param message   打印的日志
     * @param throwable 打印异常信息，如果没有就传null
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, "Error HnLogger : " + message, throwable);
    }

    /**
     * info日志打印
     *
     * @param tag     日志的tag
     * @param message 打印的日志
     */
    public static void info(String tag, String message) {
        // Info lines appear only if debugLogEnabled was true when the class loaded. The properties
        // are read once, so changing them later has no effect until the process restarts.
        if (debugLogEnabled) {
            Log.i(tag, "Info HnLogger : " + message, null);
        }
    }
}
