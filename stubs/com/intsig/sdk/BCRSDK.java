// Stand-in for the card recognition engine, which this machine lacks. Its licence key can never
// be verified here, so the engine refuses to initialise and every recognition is refused.
package com.intsig.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

/**
 * Business card recognition engine.
 */
public final class BCRSDK {
    // The licence key could not be verified.
    private static final int ERROR_LICENSE = -2;
    // The engine is not initialised.
    private static final int ERROR_NOT_INITIALIZED = -3;

    private static final String TAG = "BCRSDK";
    private static final BCRSDK INSTANCE = new BCRSDK();

    private BCRSDK() {
    }

    /**
     * Receives recognition results.
     */
    public interface ResultCallback {
        /**
         * Called with the quick recognition result.
         *
         * @param result 0 on success, else an error code
         * @param info   the fields found, or null
         * @return true if handled
         */
        boolean onRecognize(int result, ContactInfo info);

        /**
         * Called with the precise recognition result.
         *
         * @param result 0 on success, else an error code
         * @param info   the fields found, or null
         * @return true if handled
         */
        boolean onReceivePrecisedResult(int result, ContactInfo info);

        /**
         * Called when the card image has been processed.
         *
         * @param result 0 on success, else an error code
         * @param path   the processed image, or null
         * @return true if handled
         */
        boolean onImageProcessed(int result, String path);
    }

    /**
     * Gets the engine.
     *
     * @return the single instance
     */
    public static BCRSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the engine. The licence key cannot be verified on this machine, so this always
     * refuses and the engine stays uninitialised.
     *
     * @param context      the context
     * @param cacheDir     the cache folder
     * @param templatePath the template folder
     * @param key          the licence key
     * @param extra        extra options, may be null
     * @param isChinaArea  whether the device is in the China area
     * @return -2, the licence error
     */
    public int InitEngine(Context context, File cacheDir, String templatePath, String key, String extra,
            boolean isChinaArea) {
        Log.e(TAG, "InitEngine refused: licence key cannot be verified (key "
                + (key == null || key.isEmpty() ? "missing" : "present") + ", template " + templatePath
                + ", cache " + cacheDir + ", chinaArea " + isChinaArea + ")");
        return ERROR_LICENSE;
    }

    /**
     * Recognises a card image. While the engine is not initialised the request is refused: the
     * callback gets onRecognize(error, null) once.
     *
     * @param imagePath      the card image
     * @param langs          the languages to recognise
     * @param processImage   whether to process the image
     * @param requestPrecise whether to ask for a precise result
     * @param callback       receives the results, may be null
     * @return -3 while the engine is not initialised
     */
    public int RecognizeCard(String imagePath, int[] langs, boolean processImage, boolean requestPrecise,
            ResultCallback callback) {
        // InitEngine never succeeds here, so the engine is never initialised.
        Log.w(TAG, "RecognizeCard refused (" + ERROR_NOT_INITIALIZED + "), engine not initialised: path="
                + imagePath + " langs=" + Arrays.toString(langs));
        if (callback != null) {
            callback.onRecognize(ERROR_NOT_INITIALIZED, null);
        }
        return ERROR_NOT_INITIALIZED;
    }

    /**
     * Finds the card edges in a preview frame.
     *
     * @param yuv    the frame
     * @param width  the frame width
     * @param height the frame height
     * @return the four corners as x,y pairs, or null while the engine is not initialised
     */
    public int[] DetectCardEdge(byte[] yuv, int width, int height) {
        // InitEngine never succeeds here, so the engine is never initialised.
        Log.d(TAG, "DetectCardEdge: engine not initialised, frame " + width + "x" + height + " skipped");
        return null;
    }
}
