// Stand-in for a device-framework class that this machine lacks: an event record that is only
// logged, never sent anywhere.
package com.hihonor.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event to be reported through {@link HiViewEx}.
 */
public class HiEventEx {
    private final int mEventId;
    private final Map<String, String> mAppInfo = new LinkedHashMap<>();
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    /**
     * Creates an event.
     *
     * @param eventId the event id
     */
    public HiEventEx(int eventId) {
        mEventId = eventId;
    }

    /**
     * Adds the package name and version of the app to the event.
     *
     * @param context the app context; when null nothing is added
     * @return this event
     */
    public HiEventEx putAppInfo(Context context) {
        if (context == null) {
            return this;
        }
        String pkg = context.getPackageName();
        mAppInfo.put("packageName", pkg);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            mAppInfo.put("versionName", String.valueOf(info.versionName));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            mAppInfo.put("versionName", "unknown");
        }
        return this;
    }

    /**
     * Adds a text value to the event.
     *
     * @param key the name
     * @param value the value
     * @return this event
     */
    public HiEventEx putString(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Adds a number to the event.
     *
     * @param key the name
     * @param value the value
     * @return this event
     */
    public HiEventEx putInt(String key, int value) {
        mParams.put(key, value);
        return this;
    }

    int getEventId() {
        return mEventId;
    }

    Map<String, String> getAppInfo() {
        return new LinkedHashMap<>(mAppInfo);
    }

    Map<String, Object> getParams() {
        return new LinkedHashMap<>(mParams);
    }
}
