package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/**
 * The flash control shows only when the camera lists flash modes; a tap changes the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /**
     * Gives the camera a parameter set of its own, as a real driver keeps one apart from the
     * copies it hands out, so only a setParameters call changes what it uses.
     */
    private static void detachDriverParameters() {
        Camera device = HostCamera.getOpenedCamera();
        Camera.Parameters own = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ClassParameter.from(Camera.class, device));
        own.unflatten(device.getParameters().flatten());
        device.setParameters(own);
    }

    @Test
    public void tapStepsThroughListedModesAndAppliesThem() throws Exception {
        CardCamera camera = CameraScreen.start(null, Arrays.asList("auto", "on", "off"), 1024).get();
        View control = camera.findViewById(R.id.card_flash_layout);
        TextView mode = camera.findViewById(R.id.card_flash);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals("auto", mode.getText().toString());

        for (String next : new String[] {"on", "off", "auto"}) {
            detachDriverParameters();
            CameraScreen.tap(camera, R.id.card_flash_layout);
            assertEquals(next, mode.getText().toString());
            assertEquals(next, HostCamera.getOpenedCamera().getParameters().getFlashMode());
        }
    }

    @Test
    public void startsAtCamerasCurrentModeRatherThanFirstListed() throws Exception {
        // The screen prefers auto whenever it is listed, so the control starts there and wraps.
        CardCamera camera = CameraScreen.start(null, Arrays.asList("off", "auto"), 1024).get();
        TextView mode = camera.findViewById(R.id.card_flash);
        assertEquals("auto", mode.getText().toString());
        CameraScreen.tap(camera, R.id.card_flash_layout);
        assertEquals("off", mode.getText().toString());
    }

    @Test
    public void cameraWithoutFlashModesHidesControl() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        assertEquals(View.GONE, camera.findViewById(R.id.card_flash_layout).getVisibility());
    }
}
