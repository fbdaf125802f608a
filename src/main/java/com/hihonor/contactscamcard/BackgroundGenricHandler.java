/*
 * Lazily builds one shared Handler bound to a background-priority HandlerThread, so callers can
 * post work off the main thread. getInstance is synchronized, so concurrent first calls create
 * only one thread. The thread is started before its Looper is read, because getLooper waits on a
 * started thread.
 */
package com.hihonor.contactscamcard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * BackgroundGenricHandler
 *
 */
public class BackgroundGenricHandler extends Handler {

    private static BackgroundGenricHandler sInstance;

    private static boolean sIsRunning = false;

    private Looper mLooper = null;

    private BackgroundGenricHandler(Looper looper) {
        super(looper);
        mLooper = looper;
    }

    /**
     * Get BackgroundGenricHandler instance.
     *
     * @return BackgroundGenricHandler
     */
    public static synchronized BackgroundGenricHandler getInstance() {
        if (sInstance == null) {
            HandlerThread handlerThread = new HandlerThread("BackgroundGenericHandler",
                    Process.THREAD_PRIORITY_BACKGROUND);
            // Starting first lets getLooper return the prepared looper instead of null.
            handlerThread.start();
            sInstance = new BackgroundGenricHandler(handlerThread.getLooper());
            sIsRunning = true;
        }

        return sInstance;
    }
}
