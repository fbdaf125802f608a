/*
 * Handles a "saveCard" intent by passing every image in the given directory to BcrManager for
 * multi-card recognition and forwarding each completed result to the contacts package's save
 * service. The work runs on the IntentService worker thread, while user messages go to a
 * main-looper Handler that shows them as toasts. A private listener counts confirmations and
 * starts the save service on each completion. Once recognition finishes, the input directory is
 * deleted, but only if it lies inside this app's cache directories.
 */
package com.hihonor.contactscamcard.bcr;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.R;

import java.io.File;
import java.io.IOException;

public class CamCardRecognizeService extends IntentService {
    private static final String TAG = CamCardRecognizeService.class.getSimpleName();

    /**
     * Process-wide value reached only through the static getter and setter below; nothing in this
     * class reads it.
     */
    private static long sPreVerCc = 0;

    private boolean mIsReceivePrecised = false;

    /**
     * Toasts need a looper thread, so messages with what 0 and a String payload are shown from the
     * main thread. Other messages are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof String) {
                Toast.makeText(CamCardRecognizeService.this, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    public CamCardRecognizeService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only the "saveCard" action does any work; any other action is logged and dropped.
        if ("saveCard".equals(intent.getAction())) {
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "save action");
            }
            save(intent);
        } else {
            HwLog.w(TAG, "onHandleIntent: ignore unexpected action=" + intent.getAction());
        }
    }

    /**
     * Recognize the card images in the output directory and save the results.
     */
    private void save(Intent intent) {
        HwLog.i(TAG, "save");
        String filePath = IntentHelper.getStringExtra(intent, "output_path");
        if (filePath == null) {
            mHandler.obtainMessage(0, getString(R.string.camcard_recognize_failed)).sendToTarget();
            return;
        }
        mIsReceivePrecised = IntentHelper.getBooleanExtra(intent, "key_image_requst_precise",
                false);
        File file = new File(filePath);
        // listFiles returns null when the path is not a directory or cannot be read. That case and
        // an empty directory both post the recognition-failed toast, but only the null case also
        // tries to delete the directory.
        File[] files = file.listFiles();
        if (files == null) {
            mHandler.obtainMessage(0, getString(R.string.camcard_recognize_failed)).sendToTarget();
            if (isInAppCacheDir(file)) {
                CCardPhotoUtils.delete(file);
            }
        } else if (files.length == 0) {
            mHandler.obtainMessage(0, getString(R.string.camcard_recognize_failed)).sendToTarget();
        } else {
            int imageCount = files.length;

            final MultiRecognizeListener listener = new MultiRecognizeListener();
            BcrManager mgr = BcrManager.getInstance(this);
            // The listener's onConfirm and onComplete callbacks drive the counting and saving, and
            // confirmSize is read as soon as this call returns.
            mgr.recognizeMultiCard(listener, filePath, 5000L, mIsReceivePrecised);
            // Example: three images and three onConfirm calls give 3 - 3 = 0, so the failure
            // dialog title is posted; any smaller count posts nothing.
            if (imageCount - listener.confirmSize == 0) {
                String failDialogTitle = getString(R.string.camcard_failed_dialog_title);
                mHandler.obtainMessage(0, failDialogTitle).sendToTarget();
            }
            if (isInAppCacheDir(file)) {
                CCardPhotoUtils.delete(file);
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. Appending
     * the separator stops a sibling directory such as cache2 from matching cache. A null external
     * cache dir is skipped, and an IOException gives false.
     */
    private boolean isInAppCacheDir(File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{getCacheDir(), getExternalCacheDir()}) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            HwLog.e(TAG, "isInAppCacheDir has io exception");
        }
        HwLog.w(TAG, "output path is outside the cache directory");
        return false;
    }

    public void startCcSaveService(Context context, Bundle extras, String imagePath,
                                   boolean isPrecised) {
        Intent saveCardIntent = new Intent();
        saveCardIntent.setPackage("com.hihonor.contacts");
        saveCardIntent.setClassName("com.hihonor.contacts",
                "com.android.contacts.hap.camcard.bcr.CCSaveService");
        saveCardIntent.setAction("multirecognize_save");

        // With an empty path no image_uri extra is added. If URI generation fails, the extra is
        // put with a null value.
        if (!TextUtils.isEmpty(imagePath)) {
            Uri imageUri = CCardPhotoUtils.generatePhotoUri(context, new File(imagePath));
            saveCardIntent.putExtra("image_uri", imageUri);
        }
        saveCardIntent.putExtra("receivePrecised", isPrecised);
        // Extras are merged last, so a key in the bundle overwrites image_uri or receivePrecised
        // set above.
        saveCardIntent.putExtras(extras);

        ComponentStartHelper.startService(this, saveCardIntent, "startCcSaveService");
    }

    /**
     * Changes the caller's intent in place, replacing its package, component and action before
     * starting it. Null arguments do nothing.
     */
    public static void startCcSaveService(Context context, Intent saveCardIntent) {
        if (context != null && saveCardIntent != null) {
            saveCardIntent.setPackage("com.hihonor.contacts");
            saveCardIntent.setClassName("com.hihonor.contacts",
                    "com.android.contacts.hap.camcard.bcr.CCSaveService");
            saveCardIntent.setAction("multirecognize_save");
            ComponentStartHelper.startService(context, saveCardIntent,
                    "CamCardRecognizeService#startCcSaveService");
        }
    }

    public static long getPreVerCc() {
        return sPreVerCc;
    }

    public static void setPreVerCc(long preVerCc) {
        CamCardRecognizeService.sPreVerCc = preVerCc;
    }

    private class MultiRecognizeListener implements BcrManager.RecognizeListener {

        /**
         * Incremented once for each onConfirm callback from BcrManager.
         */
        private int confirmSize = 0;

        @Override
        public void onConfirm(RecognizeRequest request) {
            confirmSize++;
        }

        @Override
        public void onComplete(
                Bundle extras, String photoPath, boolean isPrecised) {
            startCcSaveService(
                    CamCardRecognizeService.this, extras, photoPath, isPrecised);
        }
    }


}
