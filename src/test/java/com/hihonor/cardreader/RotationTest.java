package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostCamera;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Turning the device rotates the camera screen's controls and its error dialog, the
 * screen staying portrait; the camera error dialog closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private static void turn(CardCamera camera, int degrees) {
        HostDevice.tilt(camera, degrees);
        // Lets the rotation animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * How far the view shows turned: its own rotation and that of every view it sits in.
     */
    private static float turnOnScreen(View view) {
        float turned = 0;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            turned += ((View) v).getRotation();
        }
        return turned;
    }

    @Test
    public void tiltTurnsControlsWhileScreenStaysPortrait() throws Exception {
        CardCamera camera = CameraScreen.start(null, Arrays.asList("auto", "on", "off"), 1024).get();
        View flash = camera.findViewById(R.id.card_flash_layout);
        assertEquals(0f, flash.getRotation(), 0f);

        turn(camera, 90);
        assertEquals(-90f, flash.getRotation(), 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
    }

    @Test
    public void smallTurnIsIgnoredAndLargeTurnRoundsToNearestQuarter() throws Exception {
        CardCamera camera = CameraScreen.start(null, Arrays.asList("auto", "on", "off"), 1024).get();
        View flash = camera.findViewById(R.id.card_flash_layout);

        // 48 degrees would round to 90, but a change under 50 degrees is not a turn.
        turn(camera, 48);
        assertEquals(0f, flash.getRotation(), 0f);

        // 230 degrees is nearest to 270.
        turn(camera, 230);
        assertEquals(-270f, flash.getRotation(), 0f);
    }

    @Test
    public void cameraErrorDialogFollowsTiltAndItsOkClosesScreen() throws Exception {
        HostCamera.setUnavailable(true);
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(camera.getString(R.string.camera_error_title), shadowOf(dialog).getTitle().toString());
        assertFalse(camera.isFinishing());

        turn(camera, 90);
        View ok = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(-90f, turnOnScreen(ok), 0f);

        // A finger on the OK button where it shows.
        HostDevice.tap(ok, dialog, camera);
        HostDevice.settle(300);
        assertFalse("OK tapped where it shows closes the dialog", dialog.isShowing());
        assertTrue(camera.isFinishing());
    }
}
