/*
 * Runs card detection and QR decoding on camera preview frames and turns the outcome into overlay
 * states. Each one-shot frame goes to a lazily started DetectThread and to the QR decoder. The
 * detection thread calls back here, and every result except a stable card re-arms the one-shot
 * callback through onNextFrame, so frames arrive at detection speed. A stable card starts the
 * overlay animation, and its completion takes a picture. A QR result opens a result screen in
 * single mode; in multiple mode it is kept for onDetectQR while a picture is taken.
 */
package com.hihonor.cardreader.preview;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.hihonor.cardreader.qrcode.QRCodeDecodeController;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.bcr.CamCardRecognizeService;

public class PreviewFrameDispather extends PreviewFrameReader
    implements DetectThread.Callback, CardOverlayView.AnimCallback,
    QRCodeDecodeController.QRCallback {
    private final static String TAG = PreviewFrameDispather.class.getSimpleName();

    private DetectThread mDetectThread;

    private DeviceInterface mDevice;
    private CardOverlayView mView;
    private QRCodeDecodeController mQRcodeDecoder;

    private Intent mQRresult;
    /**
     * Mode set by onModeChange; only single and multiple trigger work in onComplete.
     */
    private String mCurrentMode = "single";
    /**
     * Set by onStop and cleared by onStart; checked on each frame and before re-arming the
     * callback.
     */
    private boolean mStop = false;

    public PreviewFrameDispather(DeviceInterface device,
                                 CardOverlayView view) {
        this.mDevice = device;
        mQRcodeDecoder = new QRCodeDecodeController(mDevice.getActivity(), this);
        this.mView = view;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (HwLog.HWDBG) {
            HwLog.d(TAG, "onPreviewFrame enter : " + mStop);
        }
        boolean invlidData = data == null || camera == null;

        if (mStop || invlidData) {
            return;
        }

        Camera.Parameters parameters = CardUtil.getParametersSafely(camera);
        if (parameters == null) {
            HwLog.w(TAG, "onPreviewFrame parameters is null");
            return;
        }

        Camera.Size size = parameters.getPreviewSize();

        // Created on the first usable frame, and again after onDestory has cleared it.
        if (mDetectThread == null) {
            mDetectThread = new DetectThread(this);
            mDetectThread.start();
        }

        // The detection queue holds one frame, so a frame offered while another is pending is not
        // detected. It still goes to the QR decoder.
        mDetectThread.addDetect(data, size.width, size.height);
        mQRcodeDecoder.decodeQR(data, size.width, size.height);

        HwLog.i(TAG, "onPreviewFrame exit");
    }

    @Override
    public void onStart() {
        mDevice.getDevice().setOneShotPreviewCallback(this);
        mStop = false;
    }

    @Override
    public void onStop() {
        mStop = true;
        mDevice.getDevice().setOneShotPreviewCallback(null);
        mQRcodeDecoder.onStop();
    }

    @Override
    public void onReset() {
        this.mView.changeIdleState();
    }

    @Override
    public void onDestory() {
        // The thread is stopped and joined before mDevice is cleared, since its callbacks such as
        // onNextFrame dereference mDevice.
        stopDetectThread();
        mDevice = null;
        mQRcodeDecoder.onDestory();
    }

    private void stopDetectThread() {
        HwLog.i(TAG, "stopDetectThread enter");
        try {
            if (mDetectThread != null) {
                mDetectThread.stopRun();
                // Blocks until run returns on the stop marker; if interrupted, mDetectThread stays
                // set.
                mDetectThread.join();
                mDetectThread = null;
            }
        } catch (InterruptedException e) {
            HwLog.e(TAG, "stopDetectThread e");
        }
        HwLog.i(TAG, "stopDetectThread exit");
    }

    /**
     * Called on the detection thread, as are the other DetectThread callbacks below.
     */
    @Override
    public void onStartAnim(int[] points) {
        this.mView.changeAnimState(points, this);
    }

    @Override
    public void onStopAnim() {
        this.mView.changeIdleState();
    }

    @Override
    public void onShowRectAnim(int[] points) {
        this.mView.changeNearState(points, false);
    }

    @Override
    public void onPositionRight(int[] points) {
        this.mView.changePositionState(points, false);
    }

    @Override
    public void onNextFrame() {
        // Skipped after onStop, so no frame is requested until onStart arms the callback again.
        if (!mStop) {
            mDevice.getDevice().setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onAnimComplete() {
        mDevice.takePicture();
    }

    @Override
    public void onModeChange(String mode) {
        mCurrentMode = mode;
    }

    @Override
    public void onComplete(Intent result) {
        // A decode that ends after onDestory finds the device gone.
        DeviceInterface device = mDevice;
        if (result == null || device == null) {
            HwLog.w(TAG,"onComplete: result intent or device is null.");
            return;
        }
        boolean isText = IntentHelper.getBooleanExtra(result, "is_text_type", false);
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
            HwLog.w(TAG,"onComplete: no need to recognize card, mode="+mCurrentMode);
        }
    }

    @Override
    public boolean onDetectQR() {
        if (mQRresult == null) {
            return false;
        }
        // The stored result is handed to the save service and then cleared, so it is used once.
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
