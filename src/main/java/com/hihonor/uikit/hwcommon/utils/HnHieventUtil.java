/*
 * Sends a one-time usage event for each component name to a system event service that it reaches
 * by reflection. reportHievent first checks isHiEventEnabled, which reads a system property, then
 * builds the event with the package name and the component name and reports it. The static sets
 * and flags are shared by all callers in the process.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * HnHieventUtil
 */
public class HnHieventUtil {
    private static String systemPropertiesClassName = "com.hihonor.android.os.SystemPropertiesEx";

    private static String hiEventClassName = "com.hihonor.android.app.HiEventEx";

    private static String hiViewClassName = "com.hihonor.android.app.HiViewEx";

    private static String cachedPackageName;

    /**
     * Names that have already been handled; a name is added after every attempt, whether it
     * succeeded or not, so each component is reported at most once per process.
     */
    private static Set<String> reportedComponents = new HashSet<>();

    private static Set<String> pendingComponents = new HashSet<>();

    private static boolean reportEnabled = true;

    /**
     * Starts false and is only ever switched to true, never back to false.
     */
    private static boolean hiEventEnabled = false;

    /**
     * Re-reads the property on each call while reporting is on, so a failed read or a disabling
     * value keeps the previous result.
     */
    private static boolean isHiEventEnabled() {
        if (isReportEnabled()) {
            updateHiEventEnabled();
        }
        return hiEventEnabled;
    }

    private static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static void reportHievent(Context context, String componentName) {
        // hiview feature shields
        if (!isHiEventEnabled()) {
            return;
        }
        // It's reported , no more reporting.
        if (reportedComponents.contains(componentName)) {
            return;
        }
        // reflect
        try {
            // Builds the event object by reflection, fills in the package name, the component name
            // and a component type of 0, then calls the static report method with it; any
            // reflection failure is only logged.
            Class<?> mClassHiEvent = Class.forName(hiEventClassName);
            Constructor<?> cstHiEvent = mClassHiEvent.getConstructor(new Class<?>[]{int.class});
            Object hiEvent = cstHiEvent.newInstance(990029999);
            Method mPutString = mClassHiEvent.getMethod("putString", String.class, String.class);
            Method mPutInt = mClassHiEvent.getMethod("putInt", String.class, int.class);
            mPutString.invoke(hiEvent, "packageName", resolvePackageName(context));
            mPutString.invoke(hiEvent, "componentName", componentName);
            mPutInt.invoke(hiEvent, "componentType", 0);
            Class<?> hiViewClass = Class.forName(hiViewClassName);
            Method reportMethod = hiViewClass.getMethod("report", mClassHiEvent);
            reportMethod.invoke(null, hiEvent);
        } catch (ClassNotFoundException e) {
            Log.e("HnHieventUtil", "Can't get class for hiview : " + hiViewClassName);
        } catch (NoSuchMethodException e) {
            Log.e("HnHieventUtil", "Can't get method for hiview : " + hiViewClassName);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("HnHieventUtil", "Can't get access for hiview : " + hiViewClassName);
        } catch (InstantiationException e) {
            Log.e("HnHieventUtil", "Can't get instantiation for hiview : " + hiViewClassName);
        } finally {
            // Report the components which included no more than one time in application life.
            Log.i("HnHieventUtil", "First report finish.");
            // Runs even when reflection failed, so a component that failed to report is not
            // retried.
            reportedComponents.add(componentName);
        }
    }

    private static void updateHiEventEnabled() {
        try {
            Class<?> systemPropertiesClass = Class.forName(systemPropertiesClassName);
            Method getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            // Reads the property with a default of 0; for example, usertype 3 or 0 enables events,
            // while 1 or 6 leaves the flag unchanged.
            int userType = (int) getIntMethod.invoke(null, "ro.logsystem.usertype", 0);
            if (userType != 1 && userType != 6) {
                hiEventEnabled = true;
            }
        } catch (ClassNotFoundException e) {
            Log.e("HnHieventUtil", "Can't get class for SystemPropertiesEx.");
        } catch (NoSuchMethodException e) {
            Log.e("HnHieventUtil", "Can't get method for SystemPropertiesEx.");
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("HnHieventUtil", "Can't get access for SystemPropertiesEx.");
        }
    }

    private static String resolvePackageName(Context context) {
        // Reads the package name only while the cache is null or empty, so the context is used on
        // the first call and later calls reuse the cached value.
        if (cachedPackageName == null || "".equals(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }
}
