package com.hihonor.cardreader.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.hihonor.contactscamcard.HwLog;

/**
 * Turns touch events into slides. Each fling is passed to the {@link OnSlideListener} as its
 * horizontal and vertical velocity; the listener decides what counts as a slide.
 */
public class GestureRecognizer {
    private static final String TAG = "GestureRecognizer";

    private final GestureDetector mGestureDetector;

    private OnSlideListener mOnSlideListener;

    /**
     * Constructor.
     *
     * @param context context used by the gesture detector
     */
    public GestureRecognizer(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Claiming the down event lets the detector follow the gesture up to the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (mOnSlideListener == null) {
                    HwLog.w(TAG, "onFling: no slide listener");
                    return false;
                }
                return mOnSlideListener.onSlide(velocityX, velocityY);
            }
        });
    }

    /**
     * Sets the listener told about flings. Null stops reporting them.
     *
     * @param listener the slide listener
     */
    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /**
     * Feeds one touch event to the gesture detector.
     *
     * @param event the touch event
     * @return whether the detector consumed the event
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        return mGestureDetector.onTouchEvent(event);
    }
}
