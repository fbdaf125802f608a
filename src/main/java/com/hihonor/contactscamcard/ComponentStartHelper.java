package com.hihonor.contactscamcard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * ComponentStartHelper
 *
 */
public class ComponentStartHelper {
    /**
     * start activity in a safe way
     *
     * @param context Context
     * @param intent Intent
     * @param callingMethod the caller method
     * @return boolean
     */
    public static boolean startActivity(Context context, Intent intent, String callingMethod) {
        // A null context or intent returns false. callingMethod is used only in log text.
        if (context == null || intent == null) {
            HwLog.w("ComponentStartHelper", callingMethod + " startActivity param is invalid");
            return false;
        }
        // These three failures are logged and turned into false. Other runtime exceptions
        // propagate.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " activity not found");
        } catch (IllegalArgumentException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " illegal argument exception");
        } catch (SecurityException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " security:no permissions");
        }

        return false;
    }

    /**
     * Safe way to start activity for result
     *
     * @param activity Activity
     * @param intent Intent
     * @param requestCode request code
     * @param callingMethod the caller method
     * @return boolean
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode,
        String callingMethod) {
        if (activity == null || intent == null) {
            HwLog.w("ComponentStartHelper", callingMethod + " startActivityForResult param is invalid");
            return false;
        }
        try {
            // requestCode is passed unchanged, so the caller's result handler must check the same
            // value.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " activity not found");
        } catch (IllegalArgumentException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " illegal argument exception");
        } catch (SecurityException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " security:no permissions");
        }

        return false;
    }

    /**
     * Safe way to start service
     *
     * @param context Context
     * @param intent Intent
     * @param callingMethod the caller method
     */
    public static void startService(Context context, Intent intent, String callingMethod) {
        // Returns nothing, so callers cannot tell whether the service started.
        if (context == null || intent == null) {
            HwLog.w("ComponentStartHelper", callingMethod + " startService param is invalid");
            return;
        }

        try {
            context.startService(intent);
        } catch (SecurityException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " SecurityException");
        } catch (IllegalStateException e) {
            HwLog.e("ComponentStartHelper", callingMethod + " IllegalStateException");
        }
    }
}
