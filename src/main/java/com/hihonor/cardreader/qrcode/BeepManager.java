/*
 * Vibrates the device for a fixed 200 ms through the activity's vibrator service when a scan
 * succeeds. The constructor turns vibration on, and nothing in this class turns it off.
 */
package com.hihonor.cardreader.qrcode;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Beep manager
 *
 */
final class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private boolean mIsVibrate;
    private final Activity mActivity;

    /**
     * Constructor
     *
     * @param activity context
     */
    BeepManager(final Activity activity) {
        mActivity = activity;
        mIsVibrate = true;
    }

    /**
     * Vibrate when vibration is enabled.
     */
    synchronized void playBeepSoundAndVibrate() {
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }
}
