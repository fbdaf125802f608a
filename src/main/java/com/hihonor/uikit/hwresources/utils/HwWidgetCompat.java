package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Gives a widget a context whose theme can supply the widget's default style.
 */
public class HwWidgetCompat {
    private static final String TAG = "HwWidgetCompat";

    private HwWidgetCompat() {
    }

    /**
     * Returns a context in which the widget's default style attribute can be resolved.
     *
     * <p>If the theme of {@code context} already resolves {@code defStyleAttr}, the context is
     * returned unchanged, so an app theme that sets the attribute keeps control. Otherwise the
     * context is wrapped with {@code themeResId}, whose theme supplies the default style.
     *
     * @param context      the caller's context, may be null
     * @param defStyleAttr the attribute holding the widget's default style
     * @param themeResId   the theme to wrap with when the attribute does not resolve; 0 means none
     * @return the context to build the widget with
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (context == null) {
            return null;
        }
        if (defStyleAttr != 0) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
                return context;
            }
        }
        if (themeResId == 0) {
            Log.w(TAG, "No theme to wrap with, context is used as it is.");
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
