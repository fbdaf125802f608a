/*
 * Gates a screen behind runtime permissions. A caller runs startPermissionActivity. When any
 * listed permission is missing, it marks the caller's intent with started_permissions_activity,
 * wraps it as previous_intent, starts the subclass and finishes the caller. The subclass asks only
 * for those desired permissions not yet granted. Once every required one is granted, either from
 * the dialog or after returning from the app's settings page, it relaunches the wrapped intent
 * without animation and finishes. Denied permissions outside getRequiredPermissions never block
 * the relaunch.
 */
package com.hihonor.cardreader.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;
import android.provider.Settings;

import com.hihonor.contactscamcard.BaseActivity;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RequestPermissionsActivityBase extends BaseActivity {

    private static final String TAG = RequestPermissionsActivityBase.class.getSimpleName();

    /**
     * Request code that lets onActivityResult recognise the return from the app details settings
     * page; the runtime prompt uses code 1 instead.
     */
    private static final int REQUEST_SYSTEM_SETTINGS_CODE = 10;

    /**
     * Intent of the screen to relaunch once permissions are granted, read from the previous_intent
     * extra. It is null when the activity was started without one, and granting then just finishes
     * this activity.
     */
    protected Intent mPreviousActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreviousActivityIntent = IntentHelper.getParcelableExtra(
            getIntent(), "previous_intent", Intent.class);

        // Only a fresh creation asks; a recreated instance skips the request so the prompt is not
        // raised a second time.
        if (savedInstanceState == null) {
            requestPermissions();
        }
    }

    /**
     * Desired permissions for requesting.
     *
     * @return each desired permission.
     */
    protected abstract String[] getDesiredPermissions();

    /**
     * Starts the permission activity if any of the given permissions is not granted.
     *
     * @param context            the current activity, finished when the permission activity is started
     * @param permissions        the permissions to check
     * @param permissionActivity the permission activity class to start
     * @return whether the permission activity was started
     */
    protected static boolean startPermissionActivity(Activity context,
            String[] permissions, Class<?> permissionActivity) {
        // if a permission is missing, start the permission activity
        if (!hasPermissions(context, permissions)) {
            Intent intent = new Intent(context, permissionActivity);
            Intent previousIntent = context.getIntent();
            if (previousIntent != null) {
                previousIntent.putExtra("started_permissions_activity", true);
            }
            intent.putExtra("previous_intent", previousIntent);
            ComponentStartHelper.startActivity(context, intent, "startPermissionActivity");
            HelpUtils.finishActivitySafely(context);
            return true;
        }
        return false;
    }

    /**
     * Checks only the denied entries against the required list, so grantResults must be at least
     * as long as permissions. Example: permissions {A, B}, results {granted, denied} and required
     * {A} give true, since B is denied but not required.
     */
    protected boolean isAllGranted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (isPermissionRequired(permissions[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a list from getRequiredPermissions on every call, which happens once per denied
     * entry.
     */
    private boolean isPermissionRequired(String permission) {
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    protected abstract String[] getRequiredPermissions();

    private void requestPermissions() {
        Trace.beginSection("requestPermissions");
        try {
            // Collects the desired permissions that are not granted now, in their given order.
            List<String> unauthorizedPermissions=new ArrayList<>(getDesiredPermissions().length);
            for (String permission : getDesiredPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPermissions.add(permission);
                }
            }
            // If something is missing, it is requested with code 1, and onRequestPermissionsResult
            // handles the answer whatever the code. If nothing is missing, the activity finishes
            // without relaunching the previous intent.
            if (unauthorizedPermissions.size() != 0){
                requestPermissions(unauthorizedPermissions
                    .toArray(new String[unauthorizedPermissions.size()]), 1);
            } else {
                HelpUtils.finishActivitySafely(this);
            }
        } catch (ActivityNotFoundException exception) {
            HwLog.e(TAG,
                "Failed to requestPermission due to ActivityNotFoundException");
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Stops at the first permission not granted; an empty array counts as all granted. The trace
     * section is closed in finally, so the early return still ends it.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        Trace.beginSection("hasPermission");
        try {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // A null or empty result array, or a denied required permission, takes the settings path.
        if (permissions != null && permissions.length != 0 && isAllGranted(permissions, grantResults)) {
            if (mPreviousActivityIntent != null) {
                mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ComponentStartHelper.startActivity(this,
                    mPreviousActivityIntent, "onRequestPermissionsResult");
            }
            HelpUtils.finishActivitySafely(this);
            // Drops this activity's exit transition, matching FLAG_ACTIVITY_NO_ANIMATION on the
            // relaunched intent.
            overridePendingTransition(0, 0);
        } else if (!ComponentStartHelper.startActivityForResult(
            this,
            createRequestPermissionIntent(permissions, getPackageName()),
            REQUEST_SYSTEM_SETTINGS_CODE,
            "onRequestPermissionsResult")) {
            // When the settings page cannot be started, this activity finishes without relaunching
            // anything.
            HelpUtils.finishActivitySafely(this);
        }
    }

    private static Intent createRequestPermissionIntent(String[] permissions,
            String applicationPkgName) {
        // Targets the app details settings screen for the given package, built as a package URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(HelpUtils.fromPartsSafely("package", applicationPkgName, null));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the settings page: start the previous activity if all required permissions are granted.
        if (requestCode == REQUEST_SYSTEM_SETTINGS_CODE) {
            // Required permissions are checked again directly, since the settings page returns no
            // grant results and, left with back, a cancelled result. The activity finishes whether
            // or not they are granted.
            if (isAllGranted(getRequiredPermissions())) {
                startPreviousActivity();
                HelpUtils.finishActivitySafely(this);
                overridePendingTransition(0, 0);
            }
            HelpUtils.finishActivitySafely(this);
        }
    }

    /**
     * With no saved intent it logs and returns; the caller finishes this activity anyway.
     */
    private void startPreviousActivity() {
        if (mPreviousActivityIntent == null) {
            HwLog.e(TAG, "mPreviousActivityIntent is null");
            return;
        }
        mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ComponentStartHelper.startActivity(this,
            mPreviousActivityIntent, "startPreviousActivity");
    }

    /**
     * Reads the current grant state instead of a result array; an empty array gives true.
     */
    private boolean isAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
