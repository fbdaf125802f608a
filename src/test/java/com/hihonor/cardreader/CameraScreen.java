package com.hihonor.cardreader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.hihonor.contactscamcard.host.HostCamera;
import com.hihonor.contactscamcard.host.HostDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("CardCameraCheck", 0).edit().putBoolean("isConfirmed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HostDevice.setUp(app, freeMegabytes);
        if (picture != null) {
            HostCamera.setPicture(picture);
        }
        HostCamera.setFlashModes(flashModes);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<CardCamera> controller = Robolectric.buildActivity(CardCamera.class, launch).setup();
        HostDevice.giveSurfaces(controller.get().getWindow().getDecorView(), new ArrayList<>());
        HostDevice.settle(300);
        return controller;
    }

    /**
     * Taps the view with the id like a finger and waits for what follows.
     */
    public static void tap(CardCamera camera, int id) throws InterruptedException {
        HostDevice.tap(camera.findViewById(id), null, camera);
        HostDevice.settle(300);
    }
}
