/*
 * Checks the consent dialog that a launch without stored consent passes through.
 * launchWithoutConsent creates CardCamera from the launcher intent, expects it to start
 * CardCameraCheckActivity and begin finishing, then sets up that activity so its dialog is the
 * latest one shown. Each test presses one dialog button through click, then checks the
 * CardCameraCheck preferences, the next started activity and whether the check screen is
 * finishing. Agree must store isConfirmed as true and start CardCamera, while Cancel must store
 * nothing and start nothing.
 */
package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The consent dialog in front of the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCameraCheckActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Needs preferences with no isConfirmed flag, or CardCamera would not redirect and the asserts
     * below would fail before any dialog exists.
     */
    private CardCameraCheckActivity launchWithoutConsent() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        CardCamera camera = Robolectric.buildActivity(CardCamera.class, launch).create().get();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(CardCameraCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(camera.isFinishing());
        // setup() takes the check activity through create, start and resume, after which the test
        // reads its dialog from ShadowDialog.getLatestDialog.
        return Robolectric.buildActivity(CardCameraCheckActivity.class, next).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // AlertDialog buttons hand a click to their listener through a posted message, so without
        // idling the main looper the asserts would run before the listener does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStoresConsentAndOpensCamera() {
        CardCameraCheckActivity check = launchWithoutConsent();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(mContext.getSharedPreferences("CardCameraCheck", Context.MODE_PRIVATE).getBoolean("isConfirmed", false));
        assertEquals(CardCamera.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void cancelJustCloses() {
        CardCameraCheckActivity check = launchWithoutConsent();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        // contains rather than getBoolean, so Cancel must write no value at all, not even false.
        assertFalse(mContext.getSharedPreferences("CardCameraCheck", Context.MODE_PRIVATE).contains("isConfirmed"));
        assertNull(shadowOf(check).getNextStartedActivity());
        assertTrue(check.isFinishing());
    }
}
