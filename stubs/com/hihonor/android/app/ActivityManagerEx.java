// Stand-in for a device-framework class that this machine lacks: the window mode is taken from
// the activity's own configuration.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.WindowConfiguration;
import android.content.res.Configuration;

/**
 * Activity helpers.
 */
public final class ActivityManagerEx {
    private static final int WINDOW_MODE_FREEFORM = 102;
    private static final int WINDOW_MODE_OTHER = 0;

    private ActivityManagerEx() {
    }

    /**
     * Gets the window mode of an activity.
     *
     * @param activity the activity
     * @return 102 when the activity's windowing mode is freeform, else 0
     */
    public static int getActivityWindowMode(Activity activity) {
        if (activity == null) {
            return WINDOW_MODE_OTHER;
        }
        Configuration config = activity.getResources().getConfiguration();
        boolean freeform = config != null
                && config.windowConfiguration.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FREEFORM;
        return freeform ? WINDOW_MODE_FREEFORM : WINDOW_MODE_OTHER;
    }
}
