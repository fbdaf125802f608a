/*
 * Base activity that turns on curved-screen side mode, sends window-inset changes to subclasses,
 * and reports changes into or out of freeform mode. onCreate installs BaseWindow's insets listener
 * on the decor view, and that listener posts message 1000 with the safe insets to a BaseHandler.
 * The handler calls onWindowInsetsChange unless the activity is gone or finishing.
 * onConfigurationChanged compares the window mode with the last one stored and calls
 * onWindowModeChanged only when it differs.
 */
package com.hihonor.contactscamcard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * BaseActivity
 *
 */
public abstract class BaseActivity extends Activity implements BaseWindow {
    /**
     * The last window mode seen starts at 0, so a first configuration with mode 0 reports nothing.
     */
    private int mCurrentWindowMode;
    private BaseHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 适配曲面屏
        setDisplaySideMode(getWindow().getAttributes(), 1);
        // The handler is created during onCreate, so its messages run on this thread's looper.
        mHandler = new BaseHandler(this);
        View view = getWindow().getDecorView();
        setOnApplyWindowInsetsListener(view, mHandler);
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentWindowMode = AppSplitScreenUtils.getCurrentWindowMode(this);
        // Returns when the mode equals the stored value. Otherwise the mode is stored and only a
        // freeform or non-freeform flag is passed on.
        if (mCurrentWindowMode == currentWindowMode) {
            return;
        }
        mCurrentWindowMode = currentWindowMode;

        // 102: freeform window mode
        if (currentWindowMode == 102) {
            onWindowModeChanged(true);
        } else {
            onWindowModeChanged(false);
        }
    }

    /**
     * onWindowModeChanged
     *
     * @param freeformWin boolean
     */
    protected void onWindowModeChanged(boolean freeformWin) {
        // no-op by default
    }

    /**
     * Base handler
     */
    public static class BaseHandler extends Handler {
        /**
         * The weak reference lets a delayed insets message arrive after the activity is gone
         * without keeping it in memory.
         */
        private WeakReference<Activity> mWeakRef;

        /**
         * Constructor.
         *
         * @param activity
         */
        BaseHandler(Activity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mWeakRef.get();
            // A cleared reference or a finishing activity drops the message.
            if (msg == null || activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    Rect rect = null;
                    // msg.obj is null when no safe insets were recorded, so subclasses can receive
                    // a null rect.
                    if (msg.obj instanceof Rect) {
                        rect = (Rect) msg.obj;
                    }
                    if (activity instanceof BaseWindow) {
                        ((BaseWindow) activity).onWindowInsetsChange(rect);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
