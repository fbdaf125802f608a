// Stand-in for a device-framework class that this machine lacks: display side modes are kept in
// the plain window layout parameters.
package com.hihonor.android.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Window manager helpers.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Wraps window layout parameters.
     */
    public static class LayoutParamsEx {
        // Mode 1: the window lays out into the curved sides.
        private static final int DISPLAY_SIDE_MODE_ALWAYS = 1;

        private final WindowManager.LayoutParams mParams;

        /**
         * Wraps layout parameters.
         *
         * @param params the parameters to change
         */
        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        /**
         * Sets the display side mode. The framework here has no side mode, so it is stored as the
         * closest cutout mode: mode 1 lets the window extend into the short and long edges
         * (LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS); any other mode sets the default cutout mode.
         *
         * @param mode the display side mode
         */
        public void setDisplaySideMode(int mode) {
            if (mParams == null) {
                return;
            }
            mParams.layoutInDisplayCutoutMode = mode == DISPLAY_SIDE_MODE_ALWAYS
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }

        /**
         * Gets the curved side region of the display.
         *
         * @param insets the window insets
         * @return null when the device has no curved side display or insets is null, else a region
         *     whose left and right safe insets are the system window insets
         */
        @SuppressWarnings("deprecation") // the system window insets are what the caller pads by
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            if (insets == null || TextUtils.isEmpty(SystemPropertiesEx.get("msc.config.curved_side_disp"))) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(), 0));
        }
    }
}
