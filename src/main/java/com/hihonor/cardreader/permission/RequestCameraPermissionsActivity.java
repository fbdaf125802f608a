package com.hihonor.cardreader.permission;

import android.Manifest;
import android.app.Activity;

/**
 * Asks for the camera permission before the card camera starts. The camera is both desired and
 * required.
 */
public class RequestCameraPermissionsActivity extends RequestPermissionsActivityBase {
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
        Manifest.permission.CAMERA
    };

    /**
     * Starts this activity and finishes the caller when the camera permission is missing.
     *
     * @param activity the calling activity
     * @return whether the permission activity was started, in which case the caller must stop
     */
    public static boolean startPermissionActivity(Activity activity) {
        return startPermissionActivity(activity, REQUIRED_PERMISSIONS, RequestCameraPermissionsActivity.class);
    }

    @Override
    protected String[] getDesiredPermissions() {
        return REQUIRED_PERMISSIONS.clone();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS.clone();
    }
}
