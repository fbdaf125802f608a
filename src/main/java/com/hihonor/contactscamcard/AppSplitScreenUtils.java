/*
 * Gets an activity's window mode from ActivityManagerEx, and returns 0 when the activity is null.
 */
package com.hihonor.contactscamcard;

import android.app.Activity;

import com.hihonor.android.app.ActivityManagerEx;

/**
 * app split screen utils
 *
 */

public class AppSplitScreenUtils {

    public static int getCurrentWindowMode(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return ActivityManagerEx.getActivityWindowMode(activity);
    }
}
