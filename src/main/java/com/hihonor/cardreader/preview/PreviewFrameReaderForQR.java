/*
 * Feeds camera preview frames to the QR decoder alone, pacing them with a handler instead of a
 * detection thread. Every usable frame posts onNextFrame 200 ms ahead, which re-arms the one-shot
 * preview callback unless stopped, and the frame then goes to the decoder. A decoded result opens
 * a result screen in single mode. In multiple mode it is kept while a picture is taken, and
 * onDetectQR later gives it to the save service.
 */
package com.hihonor.cardreader.preview;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;

import com.hihonor.cardreader.qrcode.QRCodeDecodeController;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.bcr.CamCardRecognizeService;

public class PreviewFrameReaderForQR extends PreviewFrameReader implements QRCodeDecodeController.QRCallback {

    private DeviceInterface mDevice;
    private QRCodeDecodeController mQRcodeDecoder;

    private Intent mQRresult;
    private String mCurrentMode = "single";
    private boolean mStop = false;
    /**
     * Milliseconds between a frame and the request for the next one.
     */
    private static final int DETECT_QR_DELAY_TIME = 200;
    private Handler mHandler;
    private Runnable mRunnable;

    public PreviewFrameReaderForQR(DeviceInterface device) {
        this.mDevice = device;
        mQRcodeDecoder = new QRCodeDecodeController(mDevice.getActivity(), this);
        // Bound to the looper of the constructing thread, where onNextFrame runs.
        mHandler = new Handler();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        boolean invlidData = data == null || camera == null;
        if (mStop || invlidData) {
            return;
        }

        Camera.Parameters parameters = CardUtil.getParametersSafely(camera);
        if (parameters == null) {
            HwLog.w("PreviewFrameReaderForQR", "onPreviewFrame "
                + " parameters is null");
            return;
        }

        Camera.Size size = parameters.getPreviewSize();
        if (mRunnable == null) {
            // One runnable is reused so removeCallbacks in onDestory can cancel the pending post.
            mRunnable = () -> onNextFrame();
        }

        // The next frame is requested 200 ms later whatever the decode result.
        mHandler.postDelayed(mRunnable, DETECT_QR_DELAY_TIME);
        mQRcodeDecoder.decodeQR(data, size.width, size.height);
    }

    @Override
    public void onStart() {
        // The camera may not be open yet; the callback is then not armed, though mStop is still
        // cleared.
        if (mDevice.getDevice() != null) {
            mDevice.getDevice().setOneShotPreviewCallback(this);
        } else {
            HwLog.w("PreviewFrameReaderForQR",
                "onStart mDevice.getDevice() is null,"
                + " Caused by of CardCameraManager.openCamera() is not done");
        }
        mStop = false;
    }

    @Override
    public void onStop() {
        mStop = true;
        if (mDevice != null && mDevice.getDevice() != null) {
            mDevice.getDevice().setOneShotPreviewCallback(null);
        }
        mQRcodeDecoder.onStop();
    }

    @Override
    public void onDestory() {
        // The pending post is removed before mDevice is cleared, since onNextFrame dereferences
        // it.
        mHandler.removeCallbacks(mRunnable);
        mDevice = null;
        mHandler = null;
        mRunnable = null;
        mQRcodeDecoder.onDestory();
    }

    @Override
    public void onModeChange(String mode) {
        mCurrentMode = mode;
    }

    private void onNextFrame() {
        if (!mStop) {
            mDevice.getDevice().setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onComplete(Intent result) {
        // A decode that ends after onDestory finds the device gone.
        DeviceInterface device = mDevice;
        if (result == null || device == null) {
            HwLog.e("PreviewFrameReaderForQR","onComplete: result intent or device is null.");
            return;
        }

        boolean isText = IntentHelper.getBooleanExtra(result, "is_text_type", false);
        // Single mode opens a text or QR result screen, and multiple mode keeps only non-text
        // results. Any other combination is logged and dropped.
        if ("single".equals(mCurrentMode)) {
            Activity activity = device.getActivity();
            if (activity != null) {
                if (isText) {
                    CardUtil.startQrSingleForText(activity, result);
                } else {
                    CardUtil.startQrSingle(activity, result);
                }
            }
        } else if ("multiple".equals(mCurrentMode) && !isText) {
            mQRresult = result;
            device.takePicture();
        } else {
            HwLog.w("PreviewFrameReaderForQR",
                "onComplete: no need to recognize card, mode="+ mCurrentMode);
        }
    }

    @Override
    public boolean onDetectQR() {
        // Returns whether a stored multiple-mode result was handed to the save service; it is
        // cleared after use.
        if (mQRresult == null) {
            return false;
        }

        handleQRMutiple(mQRresult);
        onResetQR();
        return true;
    }

    private void handleQRMutiple(Intent bcrResult) {
        Activity activity = mDevice.getActivity();
        if (activity == null) {
            return;
        }
        CamCardRecognizeService.startCcSaveService(activity, bcrResult);
    }

    @Override
    public void onResetQR() {
        mQRresult = null;
    }
}
