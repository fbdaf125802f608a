// Stand-in for a device-framework class that this machine lacks: the safe region of a curved
// side display.
package com.hihonor.android.view;

import android.graphics.Rect;

/**
 * Safe region of a curved side display.
 */
public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets == null ? new Rect() : new Rect(safeInsets);
    }

    /**
     * Gets the safe insets.
     *
     * @return the safe insets
     */
    public Rect getSafeInsets() {
        return mSafeInsets;
    }
}
