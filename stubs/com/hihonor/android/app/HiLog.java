// Stand-in for a device-framework class that this machine lacks: authorised log lines are
// written through android.util.Log.
package com.hihonor.android.app;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logging helpers.
 */
public final class HiLog {
    private HiLog() {
    }

    /**
     * Prints an authorised log line with the label's tag. "%{public}s" and "%{private}s"
     * placeholders in format are filled from args.
     *
     * @param label   the log label
     * @param scene   the user-visible scene
     * @param tag     the caller's tag
     * @param pkg     the package name
     * @param message the message
     * @param format  the format of the arguments
     * @param args    the arguments
     * @return the number of characters written
     */
    public static int authPrintf(HiLogLabel label, String scene, String tag, String pkg, String message,
            String format, Object[] args) {
        String logTag = label == null || label.tag == null ? "HiLog" : label.tag;
        String body;
        if (format == null) {
            body = "";
        } else {
            String javaFormat = format.replace("%{public}", "%").replace("%{private}", "%");
            try {
                body = String.format(java.util.Locale.ROOT, javaFormat, args == null ? new Object[0] : args);
            } catch (IllegalFormatException e) {
                body = format;
            }
        }
        String domain = label == null ? "" : "0x" + Integer.toHexString(label.domain) + " ";
        String line = domain + "[" + scene + "] " + pkg + " " + tag + " " + message + " " + body;
        return Log.i(logTag, line);
    }
}
