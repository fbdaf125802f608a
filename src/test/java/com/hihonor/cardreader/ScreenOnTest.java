/*
 * Checks under Robolectric that CardCamera's window carries FLAG_KEEP_SCREEN_ON while the camera
 * screen is being touched, and loses it after idle time and on pause. A touch made while paused
 * must not set it again. The helpers read the window flag, move the main looper's clock forward
 * and tap the animated overlay through HostDevice. Each test starts the screen with
 * CameraScreen.start and drives it only through these helpers.
 */
package com.hihonor.cardreader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The screen is kept on while the camera screen is used, released after a minute idle or
 * on pause.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnTest {
    private static boolean keptOn(CardCamera camera) {
        // Masks the window's flags with FLAG_KEEP_SCREEN_ON, so any other flag set on the window
        // does not change the answer.
        return (camera.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward, so delayed runnables due within the span
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touch(CardCamera camera) {
        HostDevice.tap(camera.findViewById(R.id.animateView), null, camera);
    }

    @Test
    public void keptOnWhileUsedReleasedAfterMinuteIdleOrOnPause() throws Exception {
        ActivityController<CardCamera> controller = CameraScreen.start(null, null, 1024);
        CardCamera camera = controller.get();
        assertTrue(keptOn(camera));

        idle(50);
        // The touch at 50 s restarts the idle count: at 100 s only 50 s have passed since it, so
        // the flag is still set.
        touch(camera);
        idle(50);
        assertTrue(keptOn(camera));
        // Eleven more seconds make 61 s since the touch, past the minute, so the flag must be
        // gone.
        idle(11);
        assertFalse(keptOn(camera));

        touch(camera);
        assertTrue(keptOn(camera));
        // Pausing clears the flag at once, with no idle time.
        controller.pause();
        assertFalse(keptOn(camera));
    }

    @Test
    public void touchWhilePausedDoesNotKeepScreenOn() throws Exception {
        ActivityController<CardCamera> controller = CameraScreen.start(null, null, 1024);
        CardCamera camera = controller.get();
        controller.pause();
        // A touch after pause must not add the flag again.
        touch(camera);
        assertFalse(keptOn(camera));
    }
}
