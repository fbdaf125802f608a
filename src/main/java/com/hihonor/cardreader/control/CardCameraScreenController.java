package com.hihonor.cardreader.control;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

/**
 * Screen controller for keep screen on.
 */
public class CardCameraScreenController {

    // keep screen on 60 seconds
    private static final int SCREEN_DELAY = 60 * 1000;

    private Activity mActivity;

    private boolean mPaused = true;

    private Handler mHandler;

    /**
     * Fires SCREEN_DELAY after the last renewal. If onDestroy has already run, mActivity is null
     * and the run is a no-op.
     */
    private Runnable mClearScreenDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Screen controller for keep screen on.
     *
     *
     * @param activity target activity
     */
    public CardCameraScreenController(Activity activity) {
        mActivity = activity;
        if (mActivity != null) {
            // The handler is bound to the main looper, so the delayed clear touches the window on
            // the UI thread. A null activity leaves the handler null, and every method then does
            // nothing.
            mHandler = new Handler(activity.getMainLooper());
        }
    }

    /**
     * keep screen on if the user interacts with the camera.
     */
    public void onUserInteraction() {
        // mPaused starts true, so interaction before the first onResume or after onPause never
        // turns the flag on.
        if (!mPaused) {
            keepScreenOnAwhile();
        }
    }

    /**
     * keep the screen on when activity is resumed.
     */
    public void onResume() {
        mPaused = false;
        keepScreenOnAwhile();
    }

    /**
     * clear all flag when activity is paused.
     */
    public void onPause() {
        mPaused = true;
        resetScreenOn();
    }

    /**
     * free activity.
     */
    public void onDestroy() {
        mActivity = null;
    }

    private void resetScreenOn() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mClearScreenDelayRunnable);
        }
        if (mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void keepScreenOnAwhile() {
        // Removing the pending clear first makes each call restart the full 60 s window instead of
        // letting an earlier clear cut it short.
        if (mHandler != null) {
            mHandler.removeCallbacks(mClearScreenDelayRunnable);
        }
        if (mActivity != null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (mHandler != null) {
            mHandler.postDelayed(mClearScreenDelayRunnable, SCREEN_DELAY);
        }
    }
}
