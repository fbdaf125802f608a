// Stand-in for a device-framework class that this machine lacks: events are written to the log
// instead of a device event service.
package com.hihonor.android.app;

import android.util.Log;

/**
 * Reports events.
 */
public final class HiViewEx {
    private static final String TAG = "HiView";

    private HiViewEx() {
    }

    /**
     * Reports an event by logging its id and app info.
     *
     * @param event the event; null is logged and ignored
     */
    public static void report(HiEventEx event) {
        if (event == null) {
            Log.w(TAG, "report: null event");
            return;
        }
        Log.i(TAG, "report event " + event.getEventId() + " appInfo=" + event.getAppInfo()
                + " params=" + event.getParams());
    }
}
