package com.hihonor.cardreader;

import com.hihonor.contactscamcard.host.HostCamera;
import com.hihonor.contactscamcard.host.HostDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Test helper: the camera screen as a user who has agreed and granted the camera opens it, on a
 * device whose camera takes the given picture.
 */
public final class CameraScreen {
    private CameraScreen() {
    }

    /**
     * The bytes of a picture in examples/.
     */
    public static byte[] example(String name) throws IOException {
        return Files.readAllBytes(Paths.get("examples", name));
    }

    /**
     * Launches CardCamera by the launcher intent with the preview running.
     */
    public static ActivityController<CardCamera> start(byte[] picture, List<String> flashModes, int freeMegabytes)
            throws Exception {
        if (picture != null) {
            HostCamera.setPicture(picture);
        }
        HostCamera.setFlashModes(flashModes);
        return HostDevice.openCamera(RuntimeEnvironment.getApplication(), freeMegabytes);
    }

    /**
     * Taps the view with the id like a finger and waits for what follows.
     */
    public static void tap(CardCamera camera, int id) throws InterruptedException {
        HostDevice.tap(camera.findViewById(id), null, camera);
        HostDevice.settle(300);
    }
}
