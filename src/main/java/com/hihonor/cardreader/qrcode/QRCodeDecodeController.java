/*
 * Decodes live camera preview frames as QR codes on a dedicated background thread and reports
 * contact cards to a callback. decodeQR keeps only every third frame, drops any frame still
 * waiting in the queue and posts the newest one to the handler thread. On that thread, decode
 * wraps the whole frame in a luminance source, and a reader limited to QR codes tries to read it.
 * handleResult then turns an address-book result into an Intent for QRCallback.onComplete after a
 * vibration, and it logs and drops any other result type. onStop only clears pending work, while
 * onDestory also quits the looper, after which decodeQR returns without posting.
 */
package com.hihonor.cardreader.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.hihonor.cardreader.qrcode.result.AddressBookResultHandler;
import com.hihonor.cardreader.qrcode.result.ResultHandler;
import com.hihonor.contactscamcard.HwLog;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * check the captured qrcode data is right or in error,and do the decode work
 */
public class QRCodeDecodeController {
    private static final String TAG = QRCodeDecodeController.class.getSimpleName();

    /**
     * Lets the null check and the re-post of the handler in decodeQR run as one step when callers
     * on different threads overlap.
     */
    private final Object mDecodeCodeLock = new Object();
    private BeepManager mBeepManager;
    private MultiFormatReader mReader;
    private Handler mQrDecodeHandler;
    private HandlerThread mQrDecodeThread;
    private QRCallback mCallback;
    /**
     * Counts every frame given to decodeQR, including skipped ones. Only counts that are multiples
     * of 3 go on to decoding.
     */
    private long mTimes;

    /**
     * Constructor
     *
     * @param activity     card activity
     * @param qrCallback qr callback
     */
    public QRCodeDecodeController(final Activity activity, final QRCallback qrCallback) {
        mReader = new MultiFormatReader();
        mCallback = qrCallback;
        mBeepManager = new BeepManager(activity);
        // POSSIBLE_FORMATS holds only QR_CODE, so the reader does not search frames for other
        // barcode types. Each collection is sized for its single entry.
        final Collection<BarcodeFormat> decodeFormats = new Vector<>(1);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        final Map<DecodeHintType, Object> hints = new ConcurrentHashMap<>(1);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        mReader.setHints(hints);
        // Starts the decode thread at construction so that decodeQR can post from the first frame
        // on.
        initHandler();
    }

    /**
     * do on stop work
     */
    public void onStop() {
        if (mQrDecodeHandler != null) {
            // Drops queued decode runnables but keeps the thread and the handler, so later frames
            // are still decoded after this call.
            mQrDecodeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * do on destroy work
     */
    public void onDestory() {
        if (mQrDecodeHandler != null) {
            mQrDecodeHandler.removeCallbacksAndMessages(null);
            // A null handler makes every later decodeQR call return early instead of posting to a
            // looper that has stopped.
            mQrDecodeHandler = null;
        }
        if (mQrDecodeThread != null) {
            final Looper looper = mQrDecodeThread.getLooper();
            if (looper != null) {
                // quit ends the loop without running the messages left in the queue, which lets
                // the thread finish.
                looper.quit();
            }
            mQrDecodeThread = null;
        }
    }

    /**
     * decode qr code
     *
     * @param image  qr image
     * @param width  image width
     * @param height image height
     */
    public void decodeQR(final byte[] image, final int width, final int height) {
        // Example: calls 1 and 2 return here, call 3 is decoded, calls 4 and 5 return, and call 6
        // is decoded.
        mTimes++;
        // 提高有效识别率，减少计算量(去掉瞬间跳出二维码缺陷)
        if (mTimes % 3 != 0) {
            return;
        }
        // The work runs later on the handler thread, not on the thread that calls this method.
        final Runnable r = () -> decodeQrInternal(image, width, height);
        synchronized (mDecodeCodeLock) {
            if (mQrDecodeHandler == null) {
                // it means mQrDecodeThread is quit ,just return
                return;
            }
            // Clearing the queue first means at most one frame waits at a time. A slow decode
            // therefore never builds a backlog, and the newest frame replaces any older one.
            mQrDecodeHandler.removeCallbacksAndMessages(null);
            mQrDecodeHandler.post(r);
        }

    }

    /**
     * decode qr
     *
     * @param image  image data
     * @param width  image width
     * @param height image height
     */
    private void decodeQrInternal(final byte[] image, final int width, final int height) {
        // The rectangle covers the whole frame, so the full preview is searched rather than a
        // cropped area.
        final Rect viewfinderRect = new Rect(0, 0, width, height);
        final long startTime = System.currentTimeMillis();
        final Result rawResult = decode(image, width, height, viewfinderRect);
        final long endTime = System.currentTimeMillis();
        // A null result means no code was found in this frame. It is skipped silently, and timing
        // is logged only for successful decodes.
        if (rawResult != null) {
            HwLog.i(TAG, "decodeQRInternal cost : " + (endTime - startTime));
            handleResult(rawResult);
        }
    }

    /**
     * Deal with the decoding results
     *
     * @param result Result
     */
    private boolean handleResult(final Result result) {
        // Becomes true only when an address-book result reaches the callback. decodeQrInternal
        // ignores this return value.
        boolean postResult = false;
        final ParsedResult parsedResult = ResultParser.parseResult(result);
        final ParsedResultType type = parsedResult.getType();
        switch (type) {
            case ADDRESSBOOK:
                // The vibration happens before the callback, on the decode thread.
                mBeepManager.playBeepSoundAndVibrate();
                ResultHandler resultHandler = new AddressBookResultHandler(parsedResult);
                mCallback.onComplete(resultHandler.handleResult());
                postResult = true;
                break;
            default:
                HwLog.i(TAG, "ignore result : " + parsedResult.getType());
                break;
        }
        return postResult;
    }

    /**
     * depends on the incoming pixel data
     *
     * @param data Data
     * @param width width
     * @param height height
     * @param rect  rect
     * @return Result
     */
    private Result decode(final byte[] data, final int width, final int height, final Rect rect) {
        Result rawResult = null;
        // Null pixel data gives a null result, the same outcome as a frame with no code in it.
        if (data == null || rect == null) {
            return rawResult;
        }
        // Reads only the luminance plane of the YUV frame. The crop here equals the full width and
        // height, and the false flag keeps the image unmirrored.
        PlanarYUVLuminanceSource planarYUVLuminanceSource = new PlanarYUVLuminanceSource(data,
                width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(planarYUVLuminanceSource));
        try {
            // decodeWithState reuses the QR-only hints set in the constructor instead of setting
            // them again on each call.
            rawResult = mReader.decodeWithState(binaryBitmap);
        } catch (ReaderException re) {
            // continue
            HwLog.w(TAG, "decode#ReaderException");
        }
        return rawResult;
    }

    /**
     * Creates the thread and the handler only if they do not exist yet. getLooper waits until the
     * started thread has prepared its looper and returns null only if that thread is no longer
     * alive. In that case no handler is made, and decodeQR then posts nothing.
     */
    private void initHandler() {
        if (mQrDecodeThread == null) {
            mQrDecodeThread = new HandlerThread("qrcode_handler");
            mQrDecodeThread.start();
        }
        Looper looper = mQrDecodeThread.getLooper();
        if (looper == null) {
            HwLog.w(TAG, "mQrDecodeThread getLooper is null.");
            return;
        }
        if (mQrDecodeHandler == null) {
            mQrDecodeHandler = new Handler(looper);
        }
    }

    /**
     * interface of QRCallback
     */
    public interface QRCallback {
        /**
         * callback of on complete
         *
         * @param result Result
         */
        void onComplete(Intent result);
    }
}
