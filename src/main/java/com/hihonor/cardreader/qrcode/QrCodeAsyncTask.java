/*
 * Decodes a QR code from an image file off the main thread and opens contact creation for it.
 * doInBackground takes the path from the first parameter and loads it with BitmapFactory. It then
 * shrinks very large images and searches them with a GenericMultipleBarcodeReader, keeping the
 * first barcode found. onPostExecute runs on the main thread: it passes the Intent from an
 * address-book result to CardUtil.startQrSingle, and it calls the subclass's onFail for any other
 * type or when nothing was decoded. If the task is cancelled or has no activity, onPostExecute
 * does nothing.
 */
package com.hihonor.cardreader.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.hihonor.cardreader.qrcode.result.AddressBookResultHandler;
import com.hihonor.cardreader.qrcode.result.ResultHandler;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;

/**
 * An {@link AsyncTask} to decode the result of QR code.
 */
public abstract class QrCodeAsyncTask extends AsyncTask<String, Void, Result> {
    private static final String TAG = QrCodeAsyncTask.class.getSimpleName();
    /**
     * Needed only in onPostExecute to start the contact screen. When it is null, the result is
     * dropped without a call to onFail.
     */
    private Activity mActivity;

    public QrCodeAsyncTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected Result doInBackground(String... qrParams) {
        // Missing or empty parameters leave the path null. That gives no bitmap and a null result,
        // which ends in onFail.
        String path = null;
        if (qrParams != null && qrParams.length != 0) {
            path = qrParams[0];
        }
        Bitmap bitmap = decodePath(path);
        return decodeQr(bitmap);
    }

    /**
     * Override this method to handle work on failure.
     */
    protected abstract void onFail();

    @Override
    protected void onPostExecute(Result rawResult) {
        // Returning here also skips onFail, so the subclass hears of neither success nor failure.
        if (isCancelled() || mActivity == null) {
            return;
        }
        if (null != rawResult) {
            final ParsedResult parsedResult = ResultParser.parseResult(rawResult);
            final ParsedResultType type = parsedResult.getType();
            switch (type) {
                case ADDRESSBOOK:
                    ResultHandler resultHandler = new AddressBookResultHandler(parsedResult);
                    CardUtil.startQrSingle(mActivity, resultHandler.handleResult());
                    break;
                default:
                    onFail();
                    HwLog.i(TAG, "ignore result type : " + parsedResult.getType());
                    break;
            }
        } else {
            onFail();
            HwLog.i(TAG, "ignore result : null");
        }
    }

    private Bitmap decodePath(String path) {
        final long startTime = System.currentTimeMillis();
        Bitmap bMap = null;
        if (path != null) {
            // decodeFile gives null for unreadable or non-image files, and that null is then
            // treated as "no code found".
            bMap = BitmapFactory.decodeFile(path);
        }
        HwLog.i(TAG, "decodePath cost " + (System.currentTimeMillis() - startTime));
        return bMap;
    }

    private Result decodeQr(Bitmap bMap) {
        final long startTime = System.currentTimeMillis();
        Result rawResult = null;
        if (bMap != null) {
            Result[] results;
            // This reader is created without hints, so it tries every format MultiFormatReader
            // supports. onPostExecute later filters the result by its parsed type.
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            results = decodeWithBitmap(multiFormatReader, bMap);
            if (results != null && results.length > 0) {
                // Only the first of possibly several barcodes is used. Their order is whatever
                // order the multiple reader found them in.
                rawResult = results[0];
            }
            // The loaded bitmap is recycled once decoding ends, whether or not a code was found.
            bMap.recycle();
        }

        HwLog.i(TAG, "decodeQR cost " + (System.currentTimeMillis() - startTime));
        return rawResult;
    }

    /**
     * Wraps the given reader so that it can find more than one barcode in the image.
     */
    private Result[] decodeWithBitmap(Reader reader, Bitmap bMap) {
        BinaryBitmap binaryBitmap = getScaledBitmap(bMap);
        if (binaryBitmap == null) {
            return null;
        }
        Result[] rawResults = null;
        try {
            GenericMultipleBarcodeReader genericMultipleBarcodeReader =
                    new GenericMultipleBarcodeReader(reader);
            rawResults = genericMultipleBarcodeReader.decodeMultiple(binaryBitmap);
        } catch (ArrayIndexOutOfBoundsException e) {
            rawResults = null;
            HwLog.e(TAG, "QrCodeAsyncTask#decodeWithBitmap, array size is error rawResult = null");
        } catch (NotFoundException e) {
            rawResults = null;
            HwLog.e(TAG, "QrCodeAsyncTask#decodeWithBitmap, not fund rawResult = null");
        } catch (Exception e) {
            rawResults = null;
            HwLog.e(TAG, "QrCodeAsyncTask#decodeWithBitmap, decode is error rawResult = null");
        }
        return rawResults;
    }

    private static BinaryBitmap getScaledBitmap(Bitmap image) {
        if (image == null) {
            HwLog.w(TAG, "image is null");
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // A size rejected by CardUtil.isValidWidthAndHeight gives no BinaryBitmap, so
        // decodeWithBitmap returns null.
        if (!CardUtil.isValidWidthAndHeight(width, height)) {
            HwLog.w(TAG, "getScaledBitmap width or height of bitmap is invalid.");
            return null;
        }

        int pixels = width * height;
        Bitmap bmap = image;
        // scale down images larger than 33177600 pixels to that pixel count
        if (pixels > 33177600) {
            HwLog.i(TAG, "resBitmap is too large,so need scale.");
            // The square root is needed because scaling both sides by s multiplies the area by s
            // squared. Example: 8000 x 8000 = 64,000,000 pixels, scale = sqrt(33,177,600 /
            // 64,000,000) = 0.72, giving 5760 x 5760 = 33,177,600 pixels.
            double scale = Math.sqrt(3.31776E07 / pixels);
            Matrix matrix = new Matrix();
            matrix.postScale((float) scale, (float) scale);
            // The false flag turns off filtering while scaling.
            bmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
        }
        if (bmap == null) {
            HwLog.w(TAG, "check dstBitmap return");
            return null;
        }

        int bitmapWidth = bmap.getWidth();
        int bitmapHeight = bmap.getHeight();
        RGBLuminanceSource rgbLuminanceSource = null;
        // The size is checked again because scaling may have changed it.
        if (CardUtil.isValidWidthAndHeight(bitmapWidth, bitmapHeight)) {
            int[] pixelArray = new int[bitmapWidth * bitmapHeight];
            // Fills ARGB ints row by row with stride bitmapWidth, the layout RGBLuminanceSource takes.
            bmap.getPixels(pixelArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            rgbLuminanceSource = new RGBLuminanceSource(bitmapWidth, bitmapHeight, pixelArray);
        }
        return rgbLuminanceSource == null ? null : new BinaryBitmap(
                new HybridBinarizer(rgbLuminanceSource));
    }
}
