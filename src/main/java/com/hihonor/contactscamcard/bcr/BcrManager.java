/*
 * Prepares a business-card recognition engine on a background thread and runs card recognitions
 * through it, one shared instance per process. Building the instance starts a thread that
 * refreshes a template data file in device-protected storage, either from bundled assets or
 * through a contacts content provider depending on stored versions, and then initializes BCRSDK.
 * When that thread ends, it releases a latch that recognize waits on. For each request, recognize
 * starts a timeout timer and calls RecognizeCard with a BcrCallBack. The SDK callbacks and the
 * timer share one RecognizeStatus, and whichever first sets its callback flag reports to the
 * listener.
 */
package com.hihonor.contactscamcard.bcr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.hihonor.contactscamcard.CheckSameFile;
import com.hihonor.contactscamcard.CommonUtils;
import com.hihonor.contactscamcard.ExceptionCapture;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.R;
import com.intsig.sdk.BCRSDK;
import com.intsig.sdk.ContactInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class BcrManager {

    private static final String TAG = "BcrManager";

    /**
     * Template file name, used for the bundled asset, the credential-encrypted files dir copy and
     * the device-protected files dir copy.
     */
    private static final String TEMPLETE_NAME = "IS_BCRAllTemplete.dat";

    private static BcrManager mSingleInstance = null;

    /**
     * Provider rows here hold template versions; queryVersion reads only column 0 of
     * RESULT_PROJECTION, "fversion".
     */
    private static final Uri FILE_VERSION_URI = Uri.parse("content://com.android.contacts.app/fversion");

    private static final String[] RESULT_PROJECTION = new String[] {
        "fversion",
        "item",
        "fsversion"
    };

    private Context mContext;

    /**
     * True only while recognizeMultiCard loops over its requests; it is read by log lines and by
     * isMultiProcess.
     */
    private boolean mIsMultiProcess = false;

    /**
     * Holds a count of one until initialization ends or the init thread dies, then is set to null
     * so later ensureBcrEngineInited calls return at once. It is volatile because the init thread
     * writes it and caller threads read it.
     */
    private volatile CountDownLatch mInitializationLatch;

    /**
     * The latch is created before the thread starts, so a recognize call made right after
     * construction already has something to wait on.
     */
    private BcrManager(Context context) {
        mInitializationLatch = new CountDownLatch(1);
        mContext = context;
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ExceptionCapture.isOriginalInterfaceAvailable();
                initBcrEngineInBackground();
            }
        });
        initThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                HwLog.e(TAG, "BcrManger_initThread: uncaughtException, type=" +
                        (e != null ? e.getClass().getSimpleName() : ""));
                // Waiters in ensureBcrEngineInited are let go, as after a failed init.
                if (mInitializationLatch != null) {
                    mInitializationLatch.countDown();
                    mInitializationLatch = null;
                }
            }
        });
        initThread.setName("BcrManger_initThread");
        initThread.start();
    }

    /**
     * With a null context on the first call, this returns null and stores nothing, so a later call
     * with a context can still create the instance. The application context is kept so no
     * shorter-lived context is held.
     */
    public static synchronized BcrManager getInstance(Context context) {
        if (mSingleInstance == null) {
            HwLog.d(TAG, "mSingleInstance == null");
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                mSingleInstance = new BcrManager(applicationContext);
            }
        }
        return mSingleInstance;
    }

    /**
     * Makes up to three attempts to get a usable template. An attempt stops the loop when nothing
     * was copied and the last init was stored as successful, or when CheckSameFile.isSame accepts
     * the file. Otherwise the device-protected copy is deleted, so the next copyTmpData finds it
     * missing and copies again. tmpPath stays empty if getCanonicalPath threw.
     */
    private void initBcrEngineInBackground() {
        String tmpPath = "";
        for (int i = 0; i < 3; i++) {
            boolean isDataCopied = false;
            try {
                isDataCopied = copyTmpData(mContext);
                tmpPath = mContext.createDeviceProtectedStorageContext().getFilesDir().getCanonicalPath()
                        + File.separator + TEMPLETE_NAME;
            } catch (IOException e) {
                HwLog.e(TAG, "initBcrEngineInBackground get tmpPath failed");
            }
            // Example: on a first run copyTmpData copies and returns true. The loop then exits
            // only if isSame accepts the new file; otherwise it deletes the file and retries.
            if ((!isDataCopied && getInitEngineStatus()) || CheckSameFile.isSame(tmpPath)) {
                HwLog.i(TAG, "initBcrEngineInBackground is same file");
                break;
            }
            HwLog.e(TAG, "initBcrEngineInBackground not same file");
            deleteTmpData(mContext, tmpPath);
        }
        // The engine is initialized even when all three attempts ended without a match.
        initEngine(tmpPath);
        if (mInitializationLatch != null) {
            mInitializationLatch.countDown();
            mInitializationLatch = null;
        }
    }

    /**
     * Decrypts the SDK key from a string resource and initializes BCRSDK with the cache file and
     * the template path. A negative result stores false as the init status. Result -9 also deletes
     * and re-copies the template and calls InitEngine once more. That second result is logged at
     * the end, but setInitEngineStatus is not called again.
     */
    private void initEngine(String tmpPath) {
        HwLog.i(TAG, "initEngine begin");
        if (mContext == null) {
            HwLog.e(TAG, "initEngine,mContext is null");
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            HwLog.e(TAG, "initEngine,resources return null");
            return;
        }
        String cipherKey = resources.getString(R.string.bcr_sdk_id_cipher);
        String decryptKey = HelpUtils.decryptCipherString(mContext, cipherKey);
        int result = -1;
        try {
            result = BCRSDK.getInstance().InitEngine(mContext, CCardPhotoUtils.getCacheFile(mContext), tmpPath,
                    decryptKey, null, CommonUtils.isChinaArea());
            if (result < 0) {
                setInitEngineStatus(false);
                HwLog.e(TAG, "Init BCRSDK fail. result=" + result);
                ExceptionCapture.captureInitBCRSDKException("Init BCRSDK fail,result:" + result, null);
                if (result == -9) {
                    deleteTmpData(mContext, tmpPath);
                    copyTmpData(mContext);
                    result = BCRSDK.getInstance().InitEngine(mContext, CCardPhotoUtils.getCacheFile(mContext),
                            tmpPath, decryptKey, null, CommonUtils.isChinaArea());
                }
            } else {
                setInitEngineStatus(true);
            }
        } catch (UnsatisfiedLinkError e) {
            HwLog.e(TAG, "Start Camcard failed due to UnsatisfiedLinkError");
            ExceptionCapture.captureInitBCRSDKException("Init BCRSDK fail,result:-1", null);
        } catch (NoClassDefFoundError e) {
            HwLog.e(TAG, "Failed to get BCR instance due to NoClassDefFoundError");
            ExceptionCapture.captureInitBCRSDKException("Init BCRSDK fail,result:-1", null);
        } catch (Exception e) {
            HwLog.e(TAG, "Start Camcard failed due to Exception");
            ExceptionCapture.captureInitBCRSDKException("Init BCRSDK fail,result:-2", null);
        }
        HwLog.i(TAG, "initEngine end result=" + result);
    }

    /**
     * Persisted status read by getInitEngineStatus, which defaults to false, so until one init
     * succeeds, the same-file check alone decides whether the loop stops.
     */
    private void setInitEngineStatus(boolean status) {
        SharedPreferences defaultSp =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        defaultSp.edit().putBoolean("key_init_engine_success", status).apply();
    }

    private boolean getInitEngineStatus() {
        SharedPreferences defaultSp =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        return defaultSp.getBoolean("key_init_engine_success", false);
    }

    /**
     * Does nothing for a null context, an empty path or a missing file; a failed delete is only
     * logged.
     */
    private void deleteTmpData(Context context, String tmpPath) {
        if (context == null || TextUtils.isEmpty(tmpPath)) {
            HwLog.w(TAG, "deleteTmpData return");
            return;
        }
        File tmpFile = new File(tmpPath);
        if (!tmpFile.exists()) {
            return;
        }
        if (tmpFile.delete()) {
            return;
        }
        HwLog.w(TAG, "delete file failed");
    }

    /**
     * Deletes any template copy in the credential-encrypted files dir, then refreshes the
     * device-protected copy when it is missing or the provider version differs from
     * CamCardRecognizeService.getPreVerCc(). A larger provider version goes through
     * setFileFromCloud; otherwise the asset is written locally. It returns true whenever a refresh
     * ran, even if writing failed. Example: local version 5, provider version 7 gives the cloud
     * path. A failed query gives provider version 0; with local version 5 the file is then
     * rewritten from assets.
     */
    private static boolean copyTmpData(Context context) throws IOException {
        if (context == null) {
            HwLog.w(TAG, "context is null");
            return false;
        }
        File oriFile = new File(context.getFilesDir().getCanonicalPath() + File.separator + TEMPLETE_NAME);
        if (oriFile.exists()) {
            if (!oriFile.delete()) {
                HwLog.w(TAG, "delete orgin file in CE failed");
            }
        }
        String tmpPath = context.createDeviceProtectedStorageContext().getFilesDir().getCanonicalPath()
                + File.separator + TEMPLETE_NAME;
        // Despite its name, this is the template file itself, and setFileFromLocal writes it
        // directly.
        File tmpDir = new File(tmpPath);
        boolean isDataCopied = false;
        ContentResolver contentResolver = context.getContentResolver();
        Uri fileVersionUriWithFileId = FILE_VERSION_URI.buildUpon().
                appendQueryParameter("file_id", "3").build();
        if (contentResolver == null) {
            HwLog.w(TAG, "contentResolver is null");
            return false;
        }
        // Falls back to 0 when the provider has no row or the query fails.
        long preLoadVersion = queryVersion(contentResolver, fileVersionUriWithFileId, 0);
        long preLoadVerCc = CamCardRecognizeService.getPreVerCc();

        boolean bcrNeedUpdate = (preLoadVerCc != preLoadVersion);
        HwLog.i(TAG, "bcr update : " + bcrNeedUpdate);
        if (!tmpDir.exists() || bcrNeedUpdate) {
            if (preLoadVerCc < preLoadVersion) {
                setFileFromCloud(contentResolver);
                HwLog.i(TAG, "load from cloud");
            } else {
                setFileFromLocal(contentResolver, fileVersionUriWithFileId, context, tmpDir, preLoadVerCc);
                HwLog.i(TAG, "Doesn't need load from cloud");
            }
            isDataCopied = true;
        }
        HwLog.i(TAG, "load finish");
        return isDataCopied;
    }

    /**
     * Writes version 0 to the provider before copying, then copies the bundled asset over tmpDir.
     * The finally block records preLoadVerCc afterwards. If only the first insert lands, version 0
     * stays, which differs from any nonzero local version and so triggers another refresh next
     * time.
     */
    private static void setFileFromLocal(ContentResolver contentResolver, Uri fileVersionUriWithFileId,
                                          Context context, File tmpDir, long preLoadVerCc) {
        insertVersion(contentResolver, fileVersionUriWithFileId, 0);
        FileOutputStream output = null;
        InputStream input = null;
        try {
            input = context.getResources().getAssets().open(TEMPLETE_NAME);
            output = new FileOutputStream(tmpDir);
            // Copies in 10 KB chunks until read returns -1.
            byte[] buffer = new byte[10240];
            int n = -1;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            HwLog.e(TAG, "copyTmpData: failed to write file");
            ExceptionCapture.captureBCRRecognizeException("copyTmpData failed to write file", e);
        } catch (IOException e) {
            HwLog.e(TAG, "IOException");
            ExceptionCapture.captureBCRRecognizeException("copyTmpData fail,IOException", e);
        } finally {
            CCardPhotoUtils.closeQuietly(output);
            CCardPhotoUtils.closeQuietly(input);
            // This runs in finally, so the version is recorded even when the asset copy failed.
            long bcrPreloadVersion = insertVersion(contentResolver, fileVersionUriWithFileId, preLoadVerCc);
            if (bcrPreloadVersion > 0) {
                HwLog.i(TAG, "bcr templete update ok");
            }
        }
    }

    /**
     * Queries the provider's file URI for file_id 3 and closes the cursor without reading it.
     * Anything the query causes happens in the provider. Every exception is logged and swallowed.
     */
    private static void setFileFromCloud(ContentResolver cr) {
        Cursor templeteCursor = null;
        try {
            Uri uri = Uri.parse("content://com.android.contacts.app/file").buildUpon()
                    .appendQueryParameter("file_id", "3").build();
            templeteCursor = cr.query(uri, null, null, null, null);
        } catch (SQLException e) {
            HwLog.e(TAG, "cursor get Exception");
        } catch (IllegalStateException e) {
            HwLog.e(TAG, "setFileFromCloud illegal state");
        } catch (Exception e) {
            HwLog.e(TAG, "setFileFromCloud other exception");
        } finally {
            if (templeteCursor != null) {
                templeteCursor.close();
            } else {
                HwLog.i(TAG, "cursorSafeClose input is null");
            }
        }
    }

    /**
     * Returns the first row's first column, or defaultVersion for a null cursor, an empty cursor
     * or any exception.
     */
    private static long queryVersion(ContentResolver cr, Uri uri,  long defaultVersion) {
        long preloadVersion = defaultVersion;
        Cursor fileVersionCursor = null;
        try {
            fileVersionCursor = cr.query(uri, RESULT_PROJECTION, null, null, null);
            if (fileVersionCursor != null && fileVersionCursor.moveToFirst()) {
                preloadVersion = fileVersionCursor.getLong(0);
            }
        } catch (SQLException e) {
            HwLog.e(TAG, "queryVersion failed to query");
        } catch (IllegalStateException e) {
            HwLog.e(TAG, "queryVersion illegal state");
        } catch (Exception e) {
            HwLog.e(TAG, "queryVersion other exception");
        } finally {
            if (fileVersionCursor != null) {
                fileVersionCursor.close();
            }
        }
        return preloadVersion;
    }

    /**
     * Inserts the version under key_ver_3 and returns the last path segment of the returned URI
     * converted by HelpUtils.formatToLong with a fallback of 0. It also returns 0 when the
     * provider returns null or throws.
     */
    private static long insertVersion(ContentResolver cr, Uri uri, long value) {
        long lastId = 0L;
        ContentValues valueToInsert = new ContentValues();
        valueToInsert.put("key_ver_3", value);
        try {
            Uri result = cr.insert(uri, valueToInsert);
            if (result != null) {
                String lastPathSegment = result.getLastPathSegment();
                lastId = HelpUtils.formatToLong(lastPathSegment, 0L);
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "NumberIdentity error with sql parsing or execution.");
        } catch (IllegalStateException e) {
            HwLog.w(TAG, "IllegalArgumentException NumberIdentity not installed.");
        } catch (Exception e) {
            HwLog.w(TAG, "NumberIdentity other exception.");
        }
        return lastId;
    }

    /**
     * The field is read once into a local, because the init thread may set it to null at any
     * moment; null means initialization already ended. On interrupt, the interrupt flag is
     * restored and the method returns without waiting, so recognition can start before the engine
     * is ready.
     */
    private void ensureBcrEngineInited() {
        CountDownLatch latch = mInitializationLatch;
        if (latch == null) {
            return;
        }
        while (true) {
            try {
                latch.await();
                return;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
    /**
     * onComplete carries parsed extras, the image path and whether a precise result succeeded;
     * onConfirm is called when no recognized info is available to report.
     */
    public interface RecognizeListener {
        void onComplete(Bundle extras, String path, boolean isPrecised);

        void onConfirm(RecognizeRequest request);
    }

    /**
     * State for one request, shared between its SDK callbacks and its TimeOutTask. callback is
     * volatile because the timer thread reads and sets it. mPrecisedResult is set when a precise
     * result fails before any image path is known.
     */
    private static final class RecognizeStatus {
        private volatile boolean callback = false;
        private boolean mPrecisedResult = false;
        private ContactInfo mInfo;
        private String mPath;
        private Bundle mExtras;
    }

    /**
     * Forwards SDK results for one request into its RecognizeStatus and reports to the listener
     * through parse.
     */
    final class BcrCallBack implements BCRSDK.ResultCallback {
        private RecognizeListener mListener;
        private RecognizeRequest mRequest;
        private RecognizeStatus mStatus;
        private TimingLogger mTimings;
        private boolean mReceivePrecised;
        BcrCallBack(RecognizeListener listener, RecognizeRequest request, RecognizeStatus status, TimingLogger logger,
                boolean receivePrecised) {
            mListener = listener;
            mRequest = request;
            mStatus = status;
            mTimings = logger;
            mReceivePrecised = receivePrecised;
        }

        @Override
        public boolean onRecognize(int result, ContactInfo info) {
            mTimings.addSplit("onRecognize");
            if (result == 0) {
                mStatus.mInfo = info;
                if (info != null && info.getItems() != null) {
                    HwLog.i(TAG, "Recognize result size:" + info.getItems().size());
                } else {
                    HwLog.w(TAG, "Recognize result empty.");
                }
                CommonUtils.report(1155);
            } else {
                mStatus.callback = true;
                if (mListener != null) {
                    mListener.onConfirm(mRequest);
                }
                HwLog.w(TAG, "Recognize fail!");
                CommonUtils.report(1156);
            }
            return true;
        }

        @Override
        public boolean onReceivePrecisedResult(int result, ContactInfo info) {
            mTimings.addSplit("onReceivePrecisedResult , mIsMultiProcess " + mIsMultiProcess);
            HwLog.i(TAG, "onReceivePrecisedResult code = " + result);
            if (mStatus.mPath == null && result != 0) {
                mStatus.mPrecisedResult = true;
                return false;
            }
            HwLog.i(TAG, "onReceivePrecisedResult callback:" + mStatus.callback);
            if (!mStatus.callback) {
                mStatus.callback = true;
                boolean success = false;
                if (result == 0) {
                    success = true;
                    mStatus.mInfo = info;
                }
                if (result == 0 && info != null && info.getItems() != null) {
                    HwLog.i(TAG, "Recognize PrecisedResult size:" + info.getItems().size());
                } else {
                    HwLog.w(TAG, "Recognize PrecisedResult empty.");
                }
                parse(success);
            }
            return true;
        }

        @Override
        public boolean onImageProcessed(int result, String path) {
            mTimings.addSplit("onImageProcessed");
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "onImageProcessed code = " + result);
            }
            if (!mStatus.callback) {
                if (result == 0 && CCardPhotoUtils.isProcessedImageSizeNormal(path)) {
                    mStatus.mPath = path;
                } else {
                    String oldPath = mRequest.getPath();
                    int begin = oldPath.indexOf("CCardPhoto-");
                    int end = oldPath.lastIndexOf("/");
                    // Needs the marker and a slash at or after it; otherwise the request path is
                    // used unchanged.
                    if (begin >= 0 && end >= begin) {
                        String newPath = oldPath.replace(oldPath.subSequence(begin, end + 1), "");
                        Uri oriUri = CCardPhotoUtils.generatePhotoUri(mContext, new File(oldPath));
                        Uri newUri = CCardPhotoUtils.generatePhotoUri(mContext, new File(newPath));
                        CCardPhotoUtils.savePhotoFromUriToUri(mContext, oriUri, newUri);
                        mStatus.mPath = newPath;
                    } else {
                        mStatus.mPath = oldPath;
                    }
                }

                // When a precise result is expected and has not failed yet, reporting is left to
                // onReceivePrecisedResult or the timeout.
                if (!mReceivePrecised || mStatus.mPrecisedResult) {
                    mStatus.callback = true;
                    parse(false);
                }
            }
            return true;
        }

        /**
         * mInfo may still be null here, for example when the precise result failed and onRecognize
         * never succeeded; BcrInfoParser receives it as is. The timing log is dumped after the
         * listener returns.
         */
        private void parse(boolean success) {
            BcrInfoParser parser = new BcrInfoParser();
            mStatus.mExtras = parser.parse(mStatus.mInfo);
            if (mListener != null) {
                mListener.onComplete(mStatus.mExtras, mStatus.mPath, success);
            }
            mTimings.addSplit("ContactInfo parse");
            mTimings.dumpToLog();
        }
    }

    /**
     * Runs on the Timer thread once the timeout passes. If nothing has reported, it marks the
     * request finished. It then asks for confirmation when no info was stored, or reports the
     * stored info with success false. mPath may still be null in that case.
     */
    final class TimeOutTask extends TimerTask {

        private RecognizeListener mListener;

        private RecognizeRequest mRequest;

        private RecognizeStatus mStatus;

        TimeOutTask(RecognizeListener listener, RecognizeRequest request, RecognizeStatus status) {
            mListener = listener;
            mRequest = request;
            mStatus = status;
        }

        @Override
        public void run() {
            if (!mStatus.callback) {
                if (HwLog.HWDBG) {
                    HwLog.d(TAG, "TimerTask schedule, mIsMultiProcess : " + mIsMultiProcess);
                }
                mStatus.callback = true;
                if (mStatus.mInfo == null) {
                    if (mListener != null) {
                        mListener.onConfirm(mRequest);
                    }
                } else {
                    BcrInfoParser parser = new BcrInfoParser();
                    mStatus.mExtras = parser.parse(mStatus.mInfo);
                    if (mListener != null) {
                        mListener.onComplete(mStatus.mExtras, mStatus.mPath, false);
                    }
                }
            }
        }
    }

    /**
     * Unavailable requests return before any timer starts. The timer is scheduled before waiting
     * for the engine, so time spent on initialization counts toward the timeout. Results arrive
     * only through BcrCallBack or TimeOutTask; ret is only logged.
     */
    void recognize(RecognizeListener listener, RecognizeRequest request, long timeout, boolean receivePrecised) {
        if (!request.avalible()) {
            HwLog.w(TAG, "Recognize request is null.");
            return;
        }

        HwLog.i(TAG, "Begin recognize");
        RecognizeStatus status = new RecognizeStatus();
        new Timer().schedule(new TimeOutTask(listener, request, status), timeout);
        ensureBcrEngineInited();
        TimingLogger logger = new TimingLogger("BcrManager", "RecognizeCard");
        int ret = -1;
        try {
            SharedPreferences defaultSetting = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The precise pass is requested only when the profile allows it and the caller asked
            // for it. BcrCallBack still gets the caller's receivePrecised.
            boolean requestPrecise = BcrProfile.REQUEST_PRECISE_ENABLE && receivePrecised;
            if (requestPrecise) {
                // Logs a notice that this request sends data over the network.
                HwLog.authPrintf(TAG, "recognize", "网络连接传送数据");
            }
            ret = BCRSDK.getInstance().RecognizeCard(request.getPath(), BcrProfile.getInputLang(defaultSetting),
                    true,
                    requestPrecise,
                    new BcrCallBack(listener, request, status, logger, receivePrecised));
        } catch (UnsatisfiedLinkError e) {
            HwLog.e(TAG, "Failed to recognize card due to UnsatisfiedLinkError");
        } catch (NoClassDefFoundError e) {
            HwLog.e(TAG, "Failed to recognize card due to NoClassDefFoundError");
        }

        if (HwLog.HWDBG) {
            HwLog.d(TAG, "End recognize ret = " + ret);
        }
    }

    /**
     * listFiles returns null when the folder is missing or not a directory. Requests run one after
     * another on the caller's thread, each with its own timer, and each may block in
     * ensureBcrEngineInited.
     */
    void recognizeMultiCard(RecognizeListener listener, String folder, long timeout, boolean receivePrecised) {
        File file = new File(folder);
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        mIsMultiProcess = true;
        RecognizeRequest[] requests = RecognizeRequest.resoveRequest(files, mContext);

        for (RecognizeRequest request : requests) {
            recognize(listener, request, timeout, receivePrecised);
        }

        mIsMultiProcess = false;
    }

    public synchronized boolean isMultiProcess() {
        return mIsMultiProcess;
    }
}
