/*
 * Follows CardCamera's hand-off to RequestCameraPermissionsActivity when CAMERA is missing, then
 * answers the permission request both ways and checks where each answer leads.
 * launchWithoutPermission stores a confirmation flag, starts the launcher intent, and builds the
 * permission screen from the intent CardCamera started. answer checks that only CAMERA was asked
 * for, grants it in the shadow application when the answer is yes, and hands the result back. A
 * grant restarts CardCamera with the launcher category and finishes the screen. A denial opens the
 * app's details settings for a result and keeps the screen open. A permission already held
 * finishes the screen without asking.
 */
package com.hihonor.cardreader.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.hihonor.cardreader.CardCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Without CAMERA, granted reopens the camera and denied opens the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCameraPermissionsActivityTest {
    /**
     * Granting permissions on this application's shadow is what the activities' permission checks
     * see.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Launches CardCamera as a consenting user without CAMERA and opens the permission screen it
     * starts.
     */
    private RequestCameraPermissionsActivity launchWithoutPermission() {
        // commit, unlike apply, returns after the write, so the flag is stored before the activity
        // below is created.
        mApp.getSharedPreferences("CardCameraCheck", Context.MODE_PRIVATE).edit().putBoolean("isConfirmed", true).commit();
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        // Only create() is run, so CardCamera has to finish and start the permission screen during
        // onCreate.
        CardCamera camera = Robolectric.buildActivity(CardCamera.class, launch).create().get();
        assertTrue(camera.isFinishing());

        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals(RequestCameraPermissionsActivity.class.getName(), request.getComponent().getClassName());
        // The original launch intent travels along as previous_intent; the grant test later sees
        // it started again, with its launcher category.
        Intent previous = request.getParcelableExtra("previous_intent", Intent.class);
        assertEquals(CardCamera.class.getName(), previous.getComponent().getClassName());
        // setup() runs create, start and resume, during which the screen makes its permission
        // request.
        return Robolectric.buildActivity(RequestCameraPermissionsActivity.class, request).setup().get();
    }

    /**
     * The user's answer to the pending request, as the system gives it.
     */
    private void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly one permission, CAMERA, must have been requested.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        if (grant) {
            // The grant is recorded before the callback, so any permission check made inside
            // onRequestPermissionsResult agrees with the result array.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        }
        // Robolectric does not deliver the answer on its own, so the callback is called directly
        // with the recorded request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void grantedStartsCameraAgain() {
        RequestCameraPermissionsActivity permission = launchWithoutPermission();
        answer(permission, true);

        Intent again = shadowOf(permission).getNextStartedActivity();
        assertEquals(CardCamera.class.getName(), again.getComponent().getClassName());
        // The launcher category shows that the restart reuses the previous_intent and is not a
        // bare component intent.
        assertTrue(again.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(permission.isFinishing());
    }

    @Test
    public void deniedOpensAppDetailsSettings() {
        RequestCameraPermissionsActivity permission = launchWithoutPermission();
        answer(permission, false);

        // Started for a result, so the screen stays and waits for the settings page to return.
        ShadowActivity.IntentForResult settings = shadowOf(permission).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The package: URI is built from the app's own package name.
        assertEquals(Uri.parse("package:com.hihonor.contactscamcard"), settings.intent.getData());
        assertFalse(permission.isFinishing());

        // Granted by hand on the settings page, which back leaves with a cancelled result: the
        // camera is started again.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        // Sends the cancelled result back as the answer to the settings intent that was started
        // for a result.
        shadowOf(permission).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CardCamera.class.getName(),
                shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    @Test
    public void alreadyGrantedClosesWithoutAsking() {
        Intent request = new Intent(mApp, RequestCameraPermissionsActivity.class);
        // Granted before setup, so the screen finds the permission already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        RequestCameraPermissionsActivity permission =
                Robolectric.buildActivity(RequestCameraPermissionsActivity.class, request).setup().get();
        // Neither a request nor a new activity: the screen only finishes.
        assertNull(shadowOf(permission).getLastRequestedPermission());
        assertNull(shadowOf(permission).getNextStartedActivity());
        assertTrue(permission.isFinishing());
    }
}
