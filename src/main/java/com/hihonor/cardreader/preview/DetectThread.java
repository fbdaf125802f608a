package com.hihonor.cardreader.preview;

import com.hihonor.contactscamcard.HwLog;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Runs card edge detection away from the camera callback, one frame at a time.
 */
public class DetectThread extends Thread {
    private final static String TAG = DetectThread.class.getSimpleName();

    private CardDetectState mState;

    /**
     * Capacity one: frames offered while one is pending are dropped, and width and height change
     * only for accepted frames.
     */
    private ArrayBlockingQueue<byte[]> mPreviewQueue = new ArrayBlockingQueue<>(1);

    private int mWidth;

    private int mHeight;

    private Callback mCallBack;

    public DetectThread(Callback callBack) {
        this.mCallBack = callBack;
        mState = new CardDetectState();
    }

    public synchronized void addDetect(byte[] yuv, int width, int height) {
        if (yuv == null) {
            return;
        }
        if (mPreviewQueue.offer(yuv)) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * A one-byte array is the stop marker; run returns when it takes one. A frame still pending is
     * dropped, so the marker always finds room.
     */
    public synchronized void stopRun() {
        mPreviewQueue.clear();
        addDetect(new byte[]{0}, -1, -1);
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks until a frame or the stop marker arrives. Any exception ends the thread
                // after logging.
                byte[] yuv = mPreviewQueue.take();

                if (yuv.length == 1) {
                    return;
                }

                int width;
                int height;
                // addDetect writes the size under this lock after the offer that woke this thread.
                synchronized (this) {
                    width = mWidth;
                    height = mHeight;
                }
                int status = mState.detectCard(yuv, width, height);
                // When this returns true, onNextFrame is not called, so the preview sends no
                // further frames from here.
                if (!handleDetectState(status)) {
                    mCallBack.onNextFrame();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            HwLog.e(TAG, "Failed to DetectThread run due to IndexOutOfBoundsException");
        } catch (Exception e) {
            HwLog.e(TAG, "DetectThread run exception");
        }
    }


    /**
     * Notifies the callback of the detected state.
     *
     * @param state the detected card state
     * @return  true if the next frame must not be requested, false otherwise
     */
    private boolean handleDetectState(int state) {
        switch (state) {
            case CardDetectState.STATE_IDLE:
                HwLog.i(TAG, "onStopAnim");
                mCallBack.onStopAnim();
                mState.resetRightTimes();
                break;
            // Below eight stable frames the count is kept and the next frame requested.
            case CardDetectState.STATE_READY_STABLE:
                if (mState.stableAll()) {
                    HwLog.i(TAG, "onStartAnim");
                    mCallBack.onStartAnim(mState.convertCoordinate());
                    mState.resetRightTimes();
                    // no next frame is requested once the animation starts
                    return true;
                }
                break;
            case CardDetectState.STATE_NEED_NEAR:
                HwLog.i(TAG, "onShowRectAnim");
                mCallBack.onShowRectAnim(mState.convertCoordinate());
                mState.resetRightTimes();
                break;
            case CardDetectState.STATE_POSITION:
                HwLog.i(TAG, "onPositionRight");
                mCallBack.onPositionRight(mState.convertCoordinate());
                mState.resetRightTimes();
                break;
            default:
                break;
        }
        return false;
    }

    public interface Callback {

        void onStartAnim(int[] points);

        void onStopAnim();

        void onNextFrame();

        void onShowRectAnim(int[] points);

        void onPositionRight(int[] points);
    }
}
