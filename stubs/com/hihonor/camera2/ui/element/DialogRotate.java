// Stand-in for a camera library class that this machine lacks: turns a dialog's content to
// follow the device orientation while the activity stays in portrait.
package com.hihonor.camera2.ui.element;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Rotates the content of a dialog to match the device orientation.
 */
public class DialogRotate {
    private static final long ANIMATION_DURATION_MS = 300L;

    private final Activity mActivity;
    private Dialog mDialog;
    private int mOrientation;

    /**
     * Creates a rotator for dialogs of an activity.
     *
     * @param activity the activity that shows the dialogs
     */
    public DialogRotate(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets the dialog to rotate.
     *
     * @param dialog the dialog, or null to forget the current one
     */
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Gets the dialog being rotated.
     *
     * @return the dialog, or null
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Remembers the orientation and turns the current dialog's content by -orientation degrees.
     *
     * @param orientation the device orientation in degrees
     * @param animation   true to animate the turn, false to set it at once
     */
    public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;
        if (mDialog == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        Window window = mDialog.getWindow();
        if (window == null) {
            return;
        }
        // The window's own view is not turned: touches reach a window untransformed, so its
        // content turns instead.
        View content = ((ViewGroup) window.getDecorView()).getChildAt(0);
        if (content == null) {
            return;
        }
        float current = content.getRotation();
        float target = -orientation;
        // Turn the short way round, e.g. from 0 to 90 rather than to -270.
        while (target - current > 180f) {
            target -= 360f;
        }
        while (current - target > 180f) {
            target += 360f;
        }
        content.animate().cancel();
        if (animation) {
            content.animate().rotation(target).setDuration(ANIMATION_DURATION_MS).start();
        } else {
            content.setRotation(target);
        }
    }

    /**
     * Gets the last orientation set.
     *
     * @return the orientation in degrees, 0 before any was set
     */
    public int getScreenOrientation() {
        return mOrientation;
    }
}
