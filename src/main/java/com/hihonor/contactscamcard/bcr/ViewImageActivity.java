/*
 * Shows a captured business-card image full screen and runs recognition on it, ending in the
 * contacts editor or a failure dialog. onCreate checks that the request names an existing file,
 * lays out the image and calls startRecognize. That shows a progress dialog and tries a QR decode
 * first; only when the QR decode fails does CamCardScanThread run card recognition under a wake
 * lock. The recognizer's callbacks run off the main thread and reach the UI only by posting codes
 * to mHandler. mIsCancel, mIsPause and mPauseIntent decide whether the editor opens at once or on
 * the next onResume.
 */
package com.hihonor.contactscamcard.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hihonor.cardreader.qrcode.QrCodeAsyncTask;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.BaseActivity;
import com.hihonor.contactscamcard.CommonUtils;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.io.File;

/**
 * Registered as the progress dialog's cancel listener, so backing out of recognition lands in
 * onCancel below.
 */
public class ViewImageActivity extends BaseActivity implements DialogInterface.OnCancelListener {
    private static final String TAG = ViewImageActivity.class.getSimpleName();

    private int mReviewViewMarginTop;
    /**
     * Set once the progress dialog is cancelled; from then on, late EDITOR_ATY and
     * SHOW_SCAN_FAILED_DIALOG messages are ignored.
     */
    private boolean mIsCancel = false;
    /**
     * True between onPause and onResume; while it is set, a finished result stays in mPauseIntent
     * instead of starting the editor.
     */
    private boolean mIsPause = false;
    private boolean mIsReceivePrecisedEnable = false;

    private Handler mHandler;
    private CamCardScanThread mCamCardScanThread;
    private ProgressDialog mProgressDialogForScanCCard;
    private RecognizeRequest mRequest;
    private BcrManager mBcr;
    /**
     * Comes from the "key_height" intent extra and defaults to 0; it is used only on square
     * screens, as the image view's height and the unfold size.
     */
    private int mAnimateHeight = 0;
    private HwImageView mImageView;
    private View mContentLayout;

    private BcrManager.RecognizeListener mListener = new BcrManager.RecognizeListener() {

        // Runs on the scan thread, so the editor intent is stored in a field and the launch is
        // handed to the main-thread handler; the request's file is deleted right after.
        @Override
        public void onComplete(Bundle extras, String path, boolean isPrecised) {
            mPauseIntent = createEditorIntent(extras, path);
            mHandler.obtainMessage(EDITOR_ATY).sendToTarget();
            mRequest.deleteFile();
        }

        // Recognition gave no usable card, so the user is offered the failure dialog's choices.
        @Override
        public void onConfirm(RecognizeRequest request) {
            mHandler.obtainMessage(SHOW_SCAN_FAILED_DIALOG).sendToTarget();
        }
    };

    private static final int RECOGNIZE_FAILED = 0;
    private static final int RECOGNIZE_PRECISED = 1;
    private static final int EDITOR_ATY = 2;
    private static final int SHOW_SCAN_FAILED_DIALOG = 3;
    private static final int RECOGNIZE_ON_OTHER = 4;
    private static final int SHOW_SCAN_CCARD_DIALOG = 5;
    /**
     * Dialog ids are resource ids, so they cannot collide with the message codes above or with
     * each other.
     */
    private static final int DIALOG_SCAN_CAMCARD = R.id.dialog_scan_camcard;
    private static final int DIALOG_SCAN_FAILED = R.id.dialog_scan_failed;

    /**
     * Pending editor intent; it is filled by onComplete or the failure dialog and launched by
     * EDITOR_ATY or by onResume when set.
     */
    private Intent mPauseIntent;

    private class CamCardScanThread extends Thread {
        private BcrManager.RecognizeListener mCallback;

        CamCardScanThread(BcrManager.RecognizeListener callback) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // The lock keeps the screen dim-on while recognition runs, and ON_AFTER_RELEASE
                // lets the screen stay on briefly after release.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, TAG);
            }
            mCallback = callback;
        }

        private PowerManager.WakeLock mWakeLock;

        @Override
        public void run() {
            try {
                mWakeLock.acquire();
                // Blocks this thread; 5000L is passed to the recognizer as its time limit, and
                // results arrive through mCallback.
                mBcr.recognize(mCallback, mRequest, 5000L, mIsReceivePrecisedEnable);
            } finally {
                // The lock is released even if recognize throws, but the dismiss call below runs
                // only when recognize returns normally.
                mWakeLock.release();
            }
            dismissScanCCardDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.viewimage_activity);
        mContentLayout = findViewById(R.id.content_layout);
        setSideRegionSafePadding(mContentLayout);
        getWindow().setNavigationBarColor(getColor(R.color.viewimage_activity_backgroud));

        // Created in onCreate, so it handles every message on the main thread; each toast and
        // dialog goes through here.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECOGNIZE_FAILED:
                        Toast.makeText(ViewImageActivity.this, R.string.camcard_recognize_failed,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case RECOGNIZE_ON_OTHER:
                        Toast.makeText(ViewImageActivity.this, R.string.camcard_busy, Toast.LENGTH_SHORT).show();
                        break;
                    case RECOGNIZE_PRECISED:
                        Toast.makeText(ViewImageActivity.this, R.string.camcard_recoganize_precised,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case EDITOR_ATY:
                        // A result that arrives after a cancel is dropped, and one that arrives
                        // while paused is left for onResume to start.
                        if (!mIsCancel && !mIsPause) {
                            startEditorActivity();
                        }
                        break;
                    case SHOW_SCAN_FAILED_DIALOG:
                        if (!mIsCancel && !mIsPause) {
                            startScanFailedDialog();
                        }
                        break;
                    case SHOW_SCAN_CCARD_DIALOG:
                        // The message can be handled after a finish request, and showing a dialog
                        // on a finishing activity would fail.
                        if (!isFinishing() && !isDestroyed()) {
                            showDialog(DIALOG_SCAN_CAMCARD);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        Intent intent = getIntent();
        if (intent != null) {
            mAnimateHeight = IntentHelper.getIntExtra(intent, "key_height", 0);
        }

        mRequest = RecognizeRequest.resolveRequest(intent);
        File file = null;
        // An unavailable request leaves file null, and the check below then treats it the same as
        // a missing path.
        if (mRequest.avalible()) {
            file = new File(mRequest.getPath());
        }

        if (file == null || !file.exists() || !file.isFile()) {
            // The toast is queued before finishing so the user still sees why the screen closed.
            mHandler.obtainMessage(RECOGNIZE_FAILED).sendToTarget();
            HelpUtils.finishActivitySafely(this);
            HwLog.w(TAG, "Path is not valid.");
            return;
        }

        mBcr = BcrManager.getInstance(this);

        mImageView = findViewById(R.id.image);
        // On non-square screens the image is shown top-aligned as is; on square screens it is
        // unfolded to mAnimateHeight, center-cropped and padded on both sides.
        if (!CardUtil.isSquareScreen(this)) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_START);
            mImageView.setImageBitmap(mRequest.getImage());
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setImageBitmap(CardUtil.getUnFoldBitmap(this, mRequest.getImage(), mAnimateHeight, true));
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.height = mAnimateHeight;
            mImageView.setLayoutParams(params);
            int padding = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            mImageView.setPadding(padding, 0, padding, 0);
        }

        // On notch screens the image is pushed down by a margin scaled to the real display
        // density; this is skipped when the view is not in a RelativeLayout.
        if (CommonUtils.isNotchScreen() && !CardUtil.isSquareScreen(this)) {
            mReviewViewMarginTop = CommonUtils.getNewPxDpi(
                    R.dimen.image_margin_top, this, CommonUtils.getRealDpi());
            if (mImageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) mImageView.getLayoutParams()).setMargins(
                        0, mReviewViewMarginTop, 0, 0);
            }
        }

        startRecognize(mListener);
        HwLog.i(TAG, "dump intent mIsReceivePrecisedEnable : " + mIsReceivePrecisedEnable
                + " , path : " + mRequest.getPath());
    }

    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        switch (id) {
            case DIALOG_SCAN_CAMCARD:
                // ProgressDialog.show creates and displays the dialog in one call; the instance is
                // cached until dismissScanCCardDialog clears it. Cancelable is true with this
                // activity as listener, and touches outside are disabled, so only the back key
                // cancels.
                if (mProgressDialogForScanCCard == null) {
                    mProgressDialogForScanCCard = ProgressDialog.show(this, "",
                            getString(R.string.camcard_recoganizing_card), true, true, this);
                    mProgressDialogForScanCCard.setCanceledOnTouchOutside(false);
                }
                return mProgressDialogForScanCCard;
            case DIALOG_SCAN_FAILED:
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setMessage(R.string.camcard_failed_dialog_content);
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Negative opens the editor with just the image path and no recognized
                        // fields; positive reopens the card camera and deletes the captured file.
                        // Both then finish this screen.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            CommonUtils.report(1206);
                            mPauseIntent = createEditorIntent(mRequest.getPath());
                            startEditorActivity();
                            HelpUtils.finishActivitySafely(ViewImageActivity.this);
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            CommonUtils.report(1207);
                            CardUtil.startCardCamera(ViewImageActivity.this);
                            mRequest.deleteFile();
                            HelpUtils.finishActivitySafely(ViewImageActivity.this);
                        } else {
                            HwLog.w(TAG, "onClick: ignore invalid button, id=" + which);
                        }
                    }
                };
                ab.setPositiveButton(R.string.camcard_failed_dialog_button2, l);
                ab.setNegativeButton(R.string.camcard_failed_dialog_button1, l);
                ab.setCancelable(true);
                // Dismissing the failure dialog discards the captured file and closes the screen
                // without opening the editor or camera.
                ab.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mRequest.deleteFile();
                        HelpUtils.finishActivitySafely(ViewImageActivity.this);
                    }
                });
                AlertDialog dialog = ab.create();
                CardUtil.setDialLogButtonTextColor(dialog, this);
                return dialog;
            default:
                break;
        }
        return super.onCreateDialog(id, args);
    }

    private void startRecognize(BcrManager.RecognizeListener callback) {
        // Another recognition already in progress makes this one give up at once with a busy toast
        // instead of queueing.
        if (mBcr.isMultiProcess()) {
            HwLog.i(TAG, "busy");
            mHandler.obtainMessage(RECOGNIZE_ON_OTHER).sendToTarget();
            HelpUtils.finishActivitySafely(this);
        } else {
            // Posted rather than shown directly, so the dialog appears after onCreate returns and
            // passes the finishing check in the handler.
            mHandler.sendEmptyMessage(SHOW_SCAN_CCARD_DIALOG);
            // Try a QR code first; fall back to card recognition when none is found
            QrCodeAsyncTask checkTask = new QrCodeAsyncTask(this) {
                @Override
                protected void onFail() {
                    // The card scan thread is started only from here, so a successful QR decode
                    // never starts card recognition.
                    mCamCardScanThread = new CamCardScanThread(callback);
                    mCamCardScanThread.start();
                }
            };
            checkTask.execute(mRequest.getPath());
        }
    }

    private Intent createEditorIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Pinned to the contacts package, and the extra marks the launch as coming from card
        // capture.
        intent.setPackage("com.hihonor.contacts");
        intent.putExtra("key_from_camcard", true);
        // With a null path, as when the failure dialog's request has none, the editor opens
        // without image extras.
        if (path != null) {
            intent.putExtra("image_path", path);
            intent.putExtra("image_uri", CCardPhotoUtils.generatePhotoUri(this, new File(path)));
        }
        // The quick-action origin flag is copied from this activity's launch intent to the editor.
        if (IntentHelper.getBooleanExtra(getIntent(), "from_to_quickaction", false)) {
            intent.putExtra("from_to_quickaction", true);
        }
        return intent;
    }

    private Intent createEditorIntent(Bundle data, String path) {
        Intent intent = createEditorIntent(path);
        // Recognized fields are merged last, so a key in data overwrites the same key set by the
        // base intent.
        intent.putExtras(data);
        return intent;
    }

    private void startEditorActivity() {
        ComponentStartHelper.startActivity(this, mPauseIntent, "startEditorActivity");
        // This screen always closes after handing off to the editor.
        HelpUtils.finishActivitySafely(this);
    }

    private void startScanFailedDialog() {
        try {
            // showDialog can throw BadTokenException when the window token is no longer valid; the
            // failure dialog is then skipped and only logged.
            showDialog(DIALOG_SCAN_FAILED);
        } catch (WindowManager.BadTokenException e) {
            HwLog.w(TAG, "ViewImageActivity BadTokenException");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mIsPause = false;
        // Starts an editor result that EDITOR_ATY skipped while the activity was paused.
        if (mPauseIntent != null) {
            startEditorActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIsPause = true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the progress dialog does not outlive the activity's window.
        dismissScanCCardDialog();
        super.onDestroy();
    }

    private void dismissScanCCardDialog() {
        // The field is cleared only when the dialog is showing; a later DIALOG_SCAN_CAMCARD
        // request then builds a new one.
        if (mProgressDialogForScanCCard != null && mProgressDialogForScanCCard.isShowing()) {
            mProgressDialogForScanCCard.dismiss();
            mProgressDialogForScanCCard = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires when the progress dialog is cancelled with back; the flag makes any result still
        // on its way be ignored.
        mIsCancel = true;
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        // Side padding is recomputed each time the insets change, for example on rotation.
        setSideRegionSafePadding(mContentLayout);
    }
}
