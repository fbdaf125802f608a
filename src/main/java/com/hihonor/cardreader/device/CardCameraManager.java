/*
 * Wraps a legacy android.hardware.Camera so that callers never see its runtime exceptions: each
 * operation checks for a missing camera, catches the failure, logs it and returns normally.
 * Instances come only from openCamera, which returns null when the device cannot be opened, so
 * callers must check for null. A preview flag, kept by startPreview and stopPreview, gates
 * autoFocus. After release the camera reference is null, and later calls do nothing on the camera;
 * getParameters then returns null.
 */
package com.hihonor.cardreader.device;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.hihonor.contactscamcard.HwLog;

import java.io.IOException;

/**
 * Camera manager for card camera.
 *
 */
public class CardCameraManager {

    /**
     * A single stateless no-op instance shared by every manager and passed as takePicture's
     * shutter callback.
     */
    private static final Camera.ShutterCallback SHUTTER_CALLBACK = new Camera.ShutterCallback() {

        /**
         * A callback interface for the shutter events.
         */
        @Override
        public void onShutter() {
            // do nothing
        }
    };

    private Camera mCamera;

    /**
     * Written only by startPreview and stopPreview and read only by autoFocus.
     */
    private boolean isPreviewActive = false;

    /**
     * Private, so openCamera is the only way to obtain an instance.
     */
    private CardCameraManager(Camera camera) {
        mCamera = camera;
    }


    /**
     * open camera.
     *
     * @param cameraId cameraId
     * @return CardCameraManager
     */
    public static CardCameraManager openCamera(int cameraId) {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; that
            // failure becomes a null return here.
            return new CardCameraManager(Camera.open(cameraId));
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "open Camera failed. RuntimeException");
            return null;
        }
    }

    /**
     * get camera parameters.
     *
     *
     * @return Camera.Parameters
     */
    public Camera.Parameters getParameters() {
        // Stays null when there is no camera or getParameters throws, so callers must handle null.
        Camera.Parameters parameters = null;
        try {
            if (mCamera != null) {
                HwLog.i("CardCameraManager", "mCamera.getParameters");
                parameters = mCamera.getParameters();
            }
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "getParameters failed. RuntimeException");
        }
        return parameters;
    }

    /**
     * start preview.
     */
    public void startPreview() {
        try {
            if (mCamera != null) {
                HwLog.i("CardCameraManager", "mCamera.startPreview");
                mCamera.startPreview();
            }
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "startPreview failed. RuntimeException");
        }
        // Set after the try block, so it becomes true even when mCamera is null or startPreview
        // threw.
        isPreviewActive = true;
    }

    /**
     * stop preview.
     */
    public void stopPreview() {
        try {
            if (mCamera != null) {
                HwLog.i("CardCameraManager", "mCamera.stopPreview");
                mCamera.stopPreview();
            }
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "stopPreview failed. RuntimeException");
        }
        // Likewise cleared whether or not stopPreview succeeded.
        isPreviewActive = false;
    }

    /**
     * Sets the clockwise rotation angle in degrees relative to the orientation of the camera.
     *
     * @param val The orientation value
     */
    public void setDisplayOrientation(int val) {
        if (mCamera == null) {
            HwLog.w("CardCameraManager", "setDisplayOrientation failed. null return");
            return;
        }
        try {
            mCamera.setDisplayOrientation(val);
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "setDisplayOrientation failed. RuntimeException");
        }
    }

    /**
     * set preview texture.
     *
     * @param surfaceTexture surfaceTexture
     */
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            HwLog.w("CardCameraManager", "setPreviewTexture null return");
            return;
        }
        try {
            // Can fail with either a runtime or an I/O error; both are only logged.
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "setPreviewTexture first e");
        } catch (IOException e) {
            HwLog.e("CardCameraManager", "setPreviewTexture sec e");
        }
    }

    /**
     * take picture.
     *
     * @param jpegHwdetectorCallback PictureCallback
     */
    public void takePicture(Camera.PictureCallback jpegHwdetectorCallback) {
        if (mCamera == null) {
            HwLog.w("CardCameraManager", "takePicture failed. null return");
            return;
        }
        try {
            // The null raw callback requests no uncompressed data, and only the JPEG goes to the
            // given callback. The platform stops the preview after a capture, but isPreviewActive
            // keeps its value.
            mCamera.takePicture(SHUTTER_CALLBACK, null, jpegHwdetectorCallback);
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "takePicture failed. RuntimeException");
        }
    }

    /**
     * release camera.
     */
    public void release() {
        if (mCamera == null) {
            HwLog.w("CardCameraManager", "Camera release failed. null return");
            return;
        }
        try {
            mCamera.release();
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "Camera release failed. RuntimeException");
        }
        // Cleared even if release threw, so later calls skip the camera.
        mCamera = null;
    }

    /**
     * set camera param.
     *
     * @param param param
     */
    public void setParameters(Camera.Parameters param) {
        // Returns early when either the camera or the parameters are null.
        if (mCamera == null || param == null) {
            HwLog.i("CardCameraManager", "setParameters invalid: mCamera is null");
            return;
        }
        try {
            mCamera.setParameters(param);
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "setParameters : " + e.getMessage());
        }
        // Reads the flash mode from the passed object, so it is logged even when setParameters
        // threw.
        HwLog.i("CardCameraManager", "flash : " + param.getFlashMode());
    }

    /**
     * auto focus.
     *
     * @param autoFocusCallback autoFocusCallback
     */
    public void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        if (mCamera != null) {
            HwLog.i("CardCameraManager", "mCamera.autoFocus : isPreviewActive = " + isPreviewActive);
            // Focus is requested only while the preview flag is true; otherwise the call only
            // logs.
            if (isPreviewActive) {
                try {
                    mCamera.autoFocus(autoFocusCallback);
                } catch (RuntimeException e) {
                    HwLog.e("CardCameraManager", "mCamera.autoFocus failed");
                }
            }
        }
    }

    /**
     * cancel auto focus.
     */
    public void cancelAutoFocus() {
        try {
            if (mCamera != null) {
                HwLog.i("CardCameraManager", "mCamera.cancelAutoFocus");
                mCamera.cancelAutoFocus();
            }
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "cancelAutoFocus failed. RuntimeException");
        }
    }

    /**
     * Installs a callback to retrieve the copied preview frame.
     *
     * @param previewCallback previewCallback
     */
    public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
        try {
            if (mCamera != null) {
                // The callback receives the next preview frame once and is then removed by the
                // platform.
                mCamera.setOneShotPreviewCallback(previewCallback);
            }
        } catch (RuntimeException e) {
            HwLog.e("CardCameraManager", "setOneShotPreviewCallback failed. RuntimeException");
        }
    }
}
