package com.hihonor.contactscamcard.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/**
 * Host side: the camera device. Robolectric's camera hands over empty pictures and keeps a
 * one-shot preview callback forever; this device takes the picture it was given, answers focus
 * and capture on the main thread as a camera driver does, delivers each preview frame to the
 * one-shot callback once, lists the flash modes it was given and, as a real camera does, refuses
 * to open while the camera opened last is not released, or always when made unavailable.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    private static volatile byte[] sPicture = new byte[0];

    private static volatile List<String> sFlashModes;

    private static volatile boolean sUnavailable;

    private static volatile Camera sOpened;

    @RealObject
    private Camera mCamera;

    private Camera.PreviewCallback mOneShotCallback;

    /**
     * Sets the JPEG that the next pictures are.
     */
    public static void setPicture(byte[] jpeg) {
        sPicture = jpeg.clone();
    }

    /**
     * Sets the flash modes the camera lists; null lists none.
     */
    public static void setFlashModes(List<String> modes) {
        sFlashModes = modes;
    }

    /**
     * Makes every open fail, as when another app holds the camera.
     */
    public static void setUnavailable(boolean unavailable) {
        sUnavailable = unavailable;
    }

    /**
     * Gives a preview frame to the one-shot callback, if one is waiting.
     *
     * @return whether a callback took the frame
     */
    public static boolean deliverFrame(byte[] frame) {
        Camera camera = sOpened;
        if (camera == null) {
            return false;
        }
        HostCamera device = Shadow.extract(camera);
        Camera.PreviewCallback callback;
        synchronized (device) {
            callback = device.mOneShotCallback;
            device.mOneShotCallback = null;
        }
        if (callback == null) {
            return false;
        }
        callback.onPreviewFrame(frame, camera);
        return true;
    }

    /**
     * The camera opened last, or null.
     */
    public static Camera getOpenedCamera() {
        return sOpened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera held = sOpened;
        if (sUnavailable || (held != null && !((HostCamera) Shadow.extract(held)).isReleased())) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera camera = ShadowCamera.open(cameraId);
        sOpened = camera;
        return camera;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        List<String> modes = sFlashModes;
        if (modes == null || modes.isEmpty()) {
            parameters.remove("flash-mode-values");
            parameters.remove("flash-mode");
        } else {
            parameters.set("flash-mode-values", String.join(",", modes));
            if (parameters.getFlashMode() == null || !modes.contains(parameters.getFlashMode())) {
                parameters.setFlashMode(modes.get(0));
            }
        }
        return parameters;
    }

    @Implementation
    @Override
    protected synchronized void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        mOneShotCallback = callback;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, mCamera));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        byte[] picture = sPicture.clone();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, mCamera);
            }
        });
    }

    @Resetter
    public static void reset() {
        sPicture = new byte[0];
        sFlashModes = null;
        sUnavailable = false;
        sOpened = null;
        ShadowCamera.clearCameraInfo();
    }
}
