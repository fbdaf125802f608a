/*
 * Static wrappers around number parsing, URI building, finishing an activity and content
 * decryption. Each one turns bad input or a thrown failure into a log line plus a fallback value:
 * the caller's default, null, or the original string. None of them keeps any state besides the log
 * tag.
 */
package com.hihonor.contactscamcard;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.android.efs.EfsContentChannel;
import com.hihonor.android.efs.EfsException;

/***
 * help utills
 */
public class HelpUtils {

    private static final String TAG = HelpUtils.class.getName();

    /**
     * formatToLong
     * @param str str
     * @param defaultValue defaultValue
     * @return long
     */
    public static long formatToLong(String str, long defaultValue) {
        // Long.parseLong also throws NumberFormatException for null, so null and text like "12a"
        // both return defaultValue.
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to long error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * parse data
     * @param scheme scheme
     * @param ssp ssp
     * @param fragment fragment
     * @return uri
     */
    public static Uri fromPartsSafely(String scheme, String ssp, String fragment) {
        // Uri.fromParts throws NullPointerException for a null scheme or ssp, so those cases
        // return null instead; a null fragment is passed through.
        if (scheme == null || ssp == null) {
            HwLog.w(TAG, "fromPartsSafely param is invalid");
            return null;
        }
        return Uri.fromParts(scheme, ssp, fragment);
    }

    public static void finishActivitySafely(Activity activity) {
        if (activity == null) {
            HwLog.w(TAG, "activity is null");
            return;
        }
        // Any runtime failure while finishing is logged and swallowed, so callers may invoke this
        // from click and lifecycle handlers without guarding.
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            HwLog.e(TAG, "finishSafely catch BadParcelableException ");
        } catch (RuntimeException re) {
            HwLog.e(TAG, "finishSafely catch RuntimeException ");
        }
    }

    /**
     * decrypt Cipher String
     * @param context context
     * @param decryptStr decryptStr
     * @return String
     */
    public static String decryptCipherString(Context context, String decryptStr) {
        // Null or empty input is handed back unchanged without touching the decoder.
        if (context == null || TextUtils.isEmpty(decryptStr)) {
            HwLog.w(TAG, "decryptCipherString, params invalid");
            return decryptStr;
        }
        try {
            // The input is treated as Base64 text of encrypted bytes; the decoded bytes go to
            // EfsContentChannel for decryption.
            byte[] bytesDecrypted = Base64.decode(decryptStr, Base64.DEFAULT);
            return bytesDecrypted == null ?
                   decryptStr : EfsContentChannel.contentDecrypt(context, bytesDecrypted);
        } catch (EfsException e) {
            HwLog.e(TAG, "decryptCipherString, EfsException");
        }
        // Reached only after an EfsException, so callers get the original string back and cannot
        // tell it apart from decrypted output.
        return decryptStr;
    }
}
