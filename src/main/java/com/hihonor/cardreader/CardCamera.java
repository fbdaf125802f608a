/*
 * Runs the business-card capture screen: it admits the user only when a stored confirmation flag
 * is set and RequestCameraPermissionsActivity.startPermissionActivity starts nothing, locks the
 * window to portrait, and rotates its child views to follow the device instead. Camera open and
 * close run as messages on a dedicated HandlerThread, while the UI thread supplies the preview
 * SurfaceTexture and lifecycle signals. mCameraManagerLock guards the shared camera manager,
 * mIsPaused stops camera work after a pause, and a ConditionVariable holds parameter setup until
 * onResume. A shutter tap autofocuses and captures a JPEG, then hands it to the current UI state
 * object for display as a thumbnail; that object is one of three cached single-idle, multiple-idle
 * or multiple-review states.
 */
package com.hihonor.cardreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.camera2.ui.element.DialogRotate;
import com.hihonor.cardreader.control.CardCameraScreenController;
import com.hihonor.cardreader.control.OrientationController;
import com.hihonor.cardreader.device.CardCameraManager;
import com.hihonor.cardreader.permission.RequestCameraPermissionsActivity;
import com.hihonor.cardreader.preview.DeviceInterface;
import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.cardreader.preview.PreviewReaderFactory;
import com.hihonor.cardreader.state.CardMultipleIdleState;
import com.hihonor.cardreader.state.CardMultipleReviewState;
import com.hihonor.cardreader.state.CardSingleIdleState;
import com.hihonor.cardreader.state.ICardStateChanger;
import com.hihonor.cardreader.state.IcardUiState;
import com.hihonor.cardreader.ui.AnimView;
import com.hihonor.cardreader.ui.CardFlash;
import com.hihonor.cardreader.ui.CardSwitcher;
import com.hihonor.cardreader.ui.GestureRecognizer;
import com.hihonor.cardreader.ui.ModeChangeListener;
import com.hihonor.cardreader.ui.OnSlideListener;
import com.hihonor.cardreader.ui.PreviewFrameLayout;
import com.hihonor.cardreader.ui.Rotatable;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.cardreader.util.ImageSelector;
import com.hihonor.cardreader.util.Toast;
import com.hihonor.contactscamcard.BaseActivity;
import com.hihonor.contactscamcard.CommonUtils;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.bcr.BcrManager;
import com.hihonor.contactscamcard.bcr.CamCardRecognizeService;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名片拍摄活动页面
 *
 */
public class CardCamera extends BaseActivity implements TextureView.SurfaceTextureListener,
        ModeChangeListener, ICardStateChanger, DeviceInterface, OnSlideListener {
    private static final String TAG = "CardCamera";

    /**
     * What-codes handled by CameraHandler on the camera thread; handleOpenCamera and
     * handleCloseCamera keep at most one of each queued.
     */
    private static final int HANDLER_MSG_OPEN_CAMERA = 1000;

    private static final int HANDLER_MSG_CLOSE_CAMERA = 1001;

    /**
     * Ids passed to changeState; getState maps each to one lazily created state object and returns
     * null for any other value.
     */
    private static final int STATE_SINGLE_IDLE = 0;

    private static final int STATE_MULTIPLE_IDLE = 1;

    private static final int STATE_MULTIPLE_REVIEW = 2;

    /**
     * Values of mCameraState: CLOSED means no preview is running, IDLE allows a snapshot, and
     * FOCUSING and TAKE_PICTURE cover a capture in progress.
     */
    private static final int CAMERA_STATE_CLOSED = 0;

    private static final int CAMERA_STATE_IDLE = 1;

    private static final int CAMERA_STATE_TAKE_PICTURE = 2;

    private static final int CAMERA_STATE_FOCUSING = 3;

    /**
     * Preview aspect used for most layouts, expressed as long side over short side; square screens
     * use its inverse, 0.75, when matching preview sizes.
     */
    private static double sPreviewRatio = (double) 4 / 3;

    /**
     * Alternative aspect, applied only on tablets whose real dpi exceeds CommonUtils.SRC_DPI.
     */
    private static double sNewPreviewRatio = (double) 6 / 5;

    /**
     * Read once when the class loads, from the build characteristics system property.
     */
    private static boolean sIsTablet = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));

    /**
     * Guards mQCameraManager and preview start and stop, since the camera thread opens and closes
     * the camera while UI callbacks stop the preview or set its texture. Java monitors are
     * reentrant, so performStartPreview can call stopPreview while holding it.
     */
    private final Object mCameraManagerLock = new Object();

    private CardCameraManager mQCameraManager;

    /**
     * Parameters read back from the camera after updateCameraParametersPreference applied them;
     * takePicture sets the JPEG rotation on this object and the picture callback reads its picture
     * size.
     */
    private Camera.Parameters mParameters;

    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Opened in onResume; updateCameraParameter blocks the camera thread on it, so the preferred
     * parameters are not applied before the first resume. This class never closes it, so after the
     * first resume later waits return at once.
     */
    private ConditionVariable mStartPreviewPrerequisiteReady = new ConditionVariable();

    /**
     * 照片保存的路径
     */
    private String mPath;

    private Toast mToast;

    private IcardUiState mCurrentState;

    /**
     * Read on both threads: snapShot requires IDLE, stopPreview acts only when the state is not
     * CLOSED, and onResume queues an open when it is CLOSED.
     */
    private int mCameraState = CAMERA_STATE_CLOSED;

    private AnimView mAnimView;

    private DialogRotate mDialogRotate;

    private OrientationController mOrientationController;

    private CardCameraScreenController mScreenController;

    private HandlerThread mHandlerThread;

    private CameraHandler mHandler;

    private CardSwitcher mSwitcher;

    private CardSingleIdleState mSingleIdleState;

    private CardMultipleIdleState mMultipleIdleState;

    private CardMultipleReviewState mReviewState;

    /**
     * Last rounded orientation in degrees, starting at 0; it drives view rotation and the dialog
     * orientation.
     */
    private int mRotation = 0;

    private GestureRecognizer mGestureRecognizer;

    /**
     * Set from the launching intent in initPath, then passed to ImageSelector.init and to each
     * thumbnail request.
     */
    private boolean mIsRequestPrecise = false;

    /**
     * Set when performStartPreview finds no camera or no texture; onSurfaceTextureAvailable then
     * retries the start, and onResume clears the flag when it queues an open.
     */
    private boolean mIsStartPreviewFailed = false;

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private HwImageView mCamCardImageView;

    /**
     * Set in onPause and cleared in onResume; the camera-thread steps check it and return early,
     * so no camera work starts after a pause.
     */
    private boolean mIsPaused = false;

    private PreviewFrameReader mFrameDispatcher;

    private HwTextView mDetectState;

    private AlertDialog mErrorDialog;

    private ViewGroup mControlLayout;

    private PreviewFrameLayout mPreviewFrameLayout;

    /**
     * Height of the preview texture when it last became available; it is copied onto the review
     * image view.
     */
    private int mPreviewHeight = 0;

    private SurfaceTexture mSurfaceTexture;

    private ImageSelector mImageSelector;

    /**
     * Feeds sensor orientation into view and dialog rotation, filtered by isOrientationChanged and
     * snapped by CardUtil.roundOrientation.
     */
    private OrientationController.OrientationChangedLisenter mOrientationChangedLisenter =
            new OrientationController.OrientationChangedLisenter() {
                @Override
                public void onOrientationChanged(int orientation) {
                    // We keep the last known orientation. So if the user first orient
                    // the camera then point the camera to floor or sky, we still have
                    // the correct orientation.
                    if (!isOrientationChanged(orientation)) {
                        return;
                    }
                    // Only a reading at least 50 degrees from mRotation gets here; if the snapped
                    // value equals mRotation, nothing is rotated.
                    int newOrientation = CardUtil.roundOrientation(orientation);
                    if (newOrientation == mRotation) {
                        return;
                    }
                    mRotation = newOrientation;
                    // mControlLayout is normally set in onCreate; this lookup covers a callback
                    // that arrives while it is still null.
                    if (mControlLayout == null) {
                        mControlLayout = findViewById(R.id.main_layout);
                    }
                    // Rotates the Rotatable views in place, since the window itself stays
                    // portrait, then turns any dialog held by DialogRotate to the same angle.
                    rotateViews(mRotation, mControlLayout);
                    setOrientation(mRotation, true);
                }
            };

    /**
     * 按钮的点击事件
     */
    private View.OnClickListener mPickGalleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ImageSelector starts the pick, and its result comes back through onActivityResult.
            mImageSelector.startPickImage(CardCamera.this);
        }
    };

    private View.OnClickListener mSnapShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // snapShot ignores taps unless the camera is idle, so repeated taps during a capture
            // do nothing.
            snapShot();
        }
    };

    /**
     * 相机自动焦点的回调
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The capture goes ahead whether focusing succeeded or not; takePicture itself refuses
            // a second capture while one is in progress.
            takePicture();
        }
    };

    /**
     * Pauses the current state before looking up the new one, then makes the new one current and
     * resumes it. An unknown id gives null from getState, so nothing is resumed. Calling it with
     * the current id pauses and resumes the same cached object.
     */
    @Override
    public void changeState(int newState) {
        // 暂停旧的状态Idle or Review
        if (mCurrentState != null) {
            mCurrentState.onPause();
        }

        IcardUiState newWorkState = getState(newState);
        if (newWorkState == null) {
            HwLog.e(TAG, "newState is null");
            return;
        }

        HwLog.i(TAG, "changeState from : " + mCurrentState + " to : " + newWorkState);

        // 赋值新的状态并且重新启动
        this.mCurrentState = newWorkState;
        newWorkState.onResume();
    }

    /**
     * Each state object is created on first request and reused afterwards. All three share
     * mFrameDispatcher, which initUiItems must have created before the first call, as onCreate
     * ensures.
     */
    private IcardUiState getState(int state) {
        switch (state) {
            case STATE_SINGLE_IDLE:
                if (mSingleIdleState == null) {
                    mSingleIdleState = new CardSingleIdleState(this, mFrameDispatcher);
                }
                return mSingleIdleState;
            case STATE_MULTIPLE_IDLE:
                if (mMultipleIdleState == null) {
                    mMultipleIdleState = new CardMultipleIdleState(this, mFrameDispatcher);
                }
                return mMultipleIdleState;
            case STATE_MULTIPLE_REVIEW:
                if (mReviewState == null) {
                    mReviewState = new CardMultipleReviewState(this, mFrameDispatcher);
                }
                return mReviewState;
            default:
                break;
        }
        return null;
    }

    /**
     * May return null before the camera thread has opened the camera, or after closeCamera has
     * released it.
     */
    @Override
    public CardCameraManager getDevice() {
        return mQCameraManager;
    }

    /**
     * Returns the last camera parameter reference.
     *
     * @return null means that the open camera failed or party device not support especial parameter.
     */
    public Camera.Parameters getParameters() {
        // Replaced by the read-back parameters once they are applied; it is left unchanged if the
        // read-back fails.
        return mParameters;
    }

    /**
     * 滑动切换界面的回调
     *
     * @param velocityX：水平速度
     * @param velocityY：垂直速度
     * @return
     */
    @Override
    public boolean onSlide(float velocityX, float velocityY) {
        // Without a switcher the slide is not consumed. For example, velocities (800, 200) slide
        // right, (-800, 200) slide left, and (100, 600) are ignored.
        if (mSwitcher == null) {
            return false;
        }

        // A slide counts only when |velocityX| is at least |velocityY|. A positive velocityX slides
        // right, anything else slides left.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        if (velocityX > 0) {
            return mSwitcher.slideRight();
        } else {
            return mSwitcher.slideLeft();
        }
    }

    /**
     * Runs on the UI thread. It stores the texture for performStartPreview, sizes the review image
     * to the preview height, and attaches the texture if the camera is already open. A start that
     * failed for lack of a texture is retried by queuing an open, which reuses the open camera and
     * calls performStartPreview again.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        HwLog.d(TAG, "onSurfaceTextureAvailable enter: " + surface);
        mSurfaceTexture = surface;
        HwLog.i(TAG, "onSurfaceTextureAvailable width:" + width + ";height:" + height);
        mPreviewHeight = height;
        if (height != 0) {
            View reviewImageView = findViewById(R.id.review_image);
            ViewGroup.LayoutParams layoutParams = reviewImageView.getLayoutParams();
            layoutParams.height = mPreviewHeight;
            reviewImageView.setLayoutParams(layoutParams);
        }

        // Without an open camera, storing the texture is enough: performStartPreview picks it up
        // after the camera thread opens the camera.
        if (mQCameraManager == null || isFinishing() || isDestroyed()) {
            HwLog.w(TAG, "onSurfaceTextureAvailable return");
            return;
        }

        // If there is a SurfaceTexture when the texture is ready, we should
        // open camera. Therefore set the texture here and wait for
        // startPreview() success callback
        setPreviewTexture(surface);

        // if mIsStartPreviewFailed is true, then go to start preview process.
        if (!mIsStartPreviewFailed) {
            return;
        }

        // if camera is closed and need open camera,then open it.
        // Otherwise,the open camera operation will stop preview.
        if (mCameraState == CAMERA_STATE_CLOSED) {
            handleOpenCamera();
        }

        HwLog.i(TAG, "onSurfaceTextureAvailable exit");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        HwLog.i(TAG, "onSurfaceTextureSizeChanged:" + surface + " width=" + width + ", height=" + height);
    }

    /**
     * Clearing the field first makes a later performStartPreview fail and set
     * mIsStartPreviewFailed. Returning true tells TextureView it may release the texture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        HwLog.i(TAG, "onSurfaceTextureDestroyed: " + surface);
        mSurfaceTexture = null;
        stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Using onPreviewFrame to determine the preview frame available.
    }

    /**
     * openCamera calls this from the camera thread, so the dialog is posted to the UI thread.
     */
    private void showCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorAndFinish(R.string.Dialog_StartCamera_DialogContent);
            }
        });
    }

    /**
     * Shows the camera error dialog and finish activity.
     *
     * @param res resource id of the error message.
     */
    public void showErrorAndFinish(final int res) {
        // No dialog is shown once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            HwLog.w(TAG, "showErrorAndFinish return because activity.isFinishing");
            return;
        }

        // A second error replaces the first dialog instead of stacking on top of it.
        if (mErrorDialog != null) {
            HwLog.e(TAG, "maybe leak input channel fd");
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }

        TypedValue icon = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.alertDialogIcon, icon, true);
        // The dialog can't be cancelled by back or by outside taps; its only button dismisses it
        // and finishes the activity.
        mErrorDialog = new AlertDialog.Builder(CardCamera.this).setCancelable(false).setTitle(R.string.camera_error_title).
                setMessage(res).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                HelpUtils.finishActivitySafely(CardCamera.this);
            }
        }).setIcon(icon.resourceId).show();
        CardUtil.setDialLogButtonTextColor(mErrorDialog, this);

        // DialogRotate takes the dialog and turns it to match the current screen orientation.
        if (mDialogRotate != null) {
            mDialogRotate.setDialog(mErrorDialog);
            setOrientation(mDialogRotate.getScreenOrientation(), true);
        }
    }

    /**
     * 发异步消息打开相机
     */
    public void handleOpenCamera() {
        // Skips sending when an open is already queued, so a burst of callers produces one open.
        if (mHandler != null && !mHandler.hasMessages(HANDLER_MSG_OPEN_CAMERA)) {
            mHandler.sendEmptyMessage(HANDLER_MSG_OPEN_CAMERA);
        }
    }

    /**
     * Entry is refused in two cases before any camera work: without the stored confirmation the
     * check activity is started instead, and when the permission activity is started this one
     * finishes. Otherwise the views and the frame dispatcher are built before the camera thread
     * starts and an open is queued. The first state is entered last, because it needs
     * mFrameDispatcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwLog.d(TAG, "onCreate enter");
        super.onCreate(savedInstanceState);
        CardUtil.setHideOverlayWindows(CardCamera.this);
        if (!hasCardCameraServiceInstructions()) {
            Intent intent = new Intent(CardCamera.this, CardCameraCheckActivity.class);
            ComponentStartHelper.startActivity(CardCamera.this, intent, "startCardCameraCheckActivity");
            HelpUtils.finishActivitySafely(CardCamera.this);
            return;
        }

        if (RequestCameraPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(CardCamera.this);
            return;
        }

        setRequestedOrientation();
        mDialogRotate = new DialogRotate(CardCamera.this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.card_camera);
        mControlLayout = findViewById(R.id.main_layout);
        setSideRegionSafePadding(mControlLayout);
        initControllers();
        initUiItems();
        initPath(getIntent());
        initHandlerThread();

        handleOpenCamera();

        changeState(STATE_SINGLE_IDLE);

        // Parses the string resource as a long, with 0 as the fallback, and hands it to the
        // recognition service.
        CamCardRecognizeService.setPreVerCc(HelpUtils.formatToLong(getString(R.string.pre_ver_cc), 0L));

        // 唤醒进程
        BcrManager.getInstance(this);
        HwLog.d(TAG, "onCreate exit");
    }

    /**
     * Reads the isConfirmed flag from the private CardCameraCheck preferences; a missing value
     * counts as not confirmed.
     */
    private boolean hasCardCameraServiceInstructions() {
        SharedPreferences preferences = getSharedPreferences("CardCameraCheck", MODE_PRIVATE);
        return preferences.getBoolean("isConfirmed", false);
    }

    /**
     * Camera open, parameter setup and close all run on this thread's looper, so they stay off the
     * UI thread and run one at a time in message order.
     */
    private void initHandlerThread() {
        // Start a HandlerThread to open the camera.
        mHandlerThread = new HandlerThread("CardCamera");
        mHandlerThread.start();
        mHandler = new CameraHandler(mHandlerThread, this);
    }

    /**
     * 异步消息去关闭相机的操作
     */
    private void handleCloseCamera() {
        // A pending open is dropped so it can't run after the pause. Marking the state IDLE makes
        // the queued close take the stop branch of stopPreview, which that method skips when the
        // state is CLOSED.
        if (mHandler == null) {
            return;
        }
        if (mHandler.hasMessages(HANDLER_MSG_OPEN_CAMERA)) {
            mHandler.removeMessages(HANDLER_MSG_OPEN_CAMERA);
        }
        setCameraState(CAMERA_STATE_IDLE);
        if (mHandler.hasMessages(HANDLER_MSG_CLOSE_CAMERA)) {
            return;
        }
        mHandler.sendEmptyMessage(HANDLER_MSG_CLOSE_CAMERA);
    }

    /**
     * Wires the shutter, gallery and texture listeners and picks the preview aspect by device
     * class. Tablets above CommonUtils.SRC_DPI use 6/5, square screens use a ratio derived from
     * the camera's preview sizes and move the shutter to the bottom, and other devices use 4/3. It
     * also creates the toast, switcher and frame dispatcher that changeState and the camera thread
     * rely on later.
     */
    private void initUiItems() {
        View snapShutButton = findViewById(R.id.shutter_button);
        snapShutButton.setOnClickListener(mSnapShotListener);
        mPreviewFrameLayout = findViewById(R.id.camera_preview_frame_layout);
        int sizeDpi = CommonUtils.getRealDpi();
        // 适配刘海屏
        if (CommonUtils.isNotchScreen()&&!CardUtil.isSquareScreen(this)) {
            View mainLayoutHeader = findViewById(R.id.main_layout_header);
            ViewGroup.LayoutParams params = mainLayoutHeader.getLayoutParams();
            params.height = CommonUtils.getNewPxDpi(R.dimen.image_margin_top, this.getActivity(), sizeDpi);
            mainLayoutHeader.setLayoutParams(params);
        }

        // 适配平板
        if (sizeDpi > CommonUtils.SRC_DPI && sIsTablet) {
            mPreviewFrameLayout.setAspectRatio(sNewPreviewRatio);
        } else if (CardUtil.isSquareScreen(this)) {
            RelativeLayout buttonContainer = findViewById(R.id.shutter_button_container);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed);
            buttonContainer.setLayoutParams(lp);

            int middleMargin = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            mPreviewFrameLayout.setPadding(middleMargin, 0, middleMargin, 0);
            // On square screens a camera is opened synchronously here only to read preview sizes.
            // The aspect is height/width of the chosen size, for example 1440x1080 gives 0.75. If
            // no camera or no size is found, it falls back to sPreviewRatio, 4/3.
            CardCameraManager cameraManager = CardCameraManager.openCamera(mCameraId);
            if (cameraManager != null) {
                Camera.Parameters parameters = cameraManager.getParameters();
                Camera.Size bestPreviewSize = CardUtil.getBestPreviewSizeInUnfoldState(parameters.getSupportedPreviewSizes(),
                        1 / sPreviewRatio);
                Camera.Size previewSize = parameters.getPreviewSize();
                HwLog.i(TAG, "initUiItems PreviewSize " + previewSize.width + "," + previewSize.height);

                if (bestPreviewSize == null || bestPreviewSize.equals(previewSize)) {
                    mPreviewFrameLayout.setmAspectRatioNotRotate(sPreviewRatio);
                } else {
                    mPreviewFrameLayout.setmAspectRatioNotRotate((double) (bestPreviewSize.height) / bestPreviewSize.width);
                }
                // Released at once, so the handler thread can open the camera for the preview.
                cameraManager.release();
            } else {
                mPreviewFrameLayout.setmAspectRatioNotRotate(sPreviewRatio);
            }
        } else {
            mPreviewFrameLayout.setAspectRatio(sPreviewRatio);
        }
        TextureView previewView = findViewById(R.id.camera_preview);
        previewView.setSurfaceTextureListener(this);

        mAnimView = findViewById(R.id.animateView);
        View pickImageButton = findViewById(R.id.card_camera_pick_gallery);
        pickImageButton.setOnClickListener(mPickGalleryListener);
        HwTextView tipText = findViewById(R.id.card_tips);
        mToast = new Toast(tipText);

        mSwitcher = findViewById(R.id.card_switcher);
        mDetectState = findViewById(R.id.card_detect_text);
        mAnimView.setDetectStateText(mDetectState);
        // The dispatcher must exist before changeState and before the camera thread starts the
        // preview, since both use it without a null check.
        mFrameDispatcher = PreviewReaderFactory.getReader(CardCamera.this, mAnimView, mDetectState, false);
        mCamCardImageView = findViewById(R.id.calling_card_layout);
        // The card outline view fills its parent minus four margins, each scaled for the real dpi.
        FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutPara.setMargins(CommonUtils.getNewPxDpi(R.dimen.calling_card_layout_margin_start, this.getActivity(), sizeDpi),
                CommonUtils.getNewPxDpi(R.dimen.calling_card_layout_margin_top, this.getActivity(), sizeDpi),
                CommonUtils.getNewPxDpi(R.dimen.calling_card_layout_margin_end, this.getActivity(), sizeDpi),
                CommonUtils.getNewPxDpi(R.dimen.calling_card_layout_margin_bottom, this.getActivity(), sizeDpi));
        mCamCardImageView.setLayoutParams(layoutPara);
    }

    /**
     * init image path
     *
     * @param intent
     */
    private void initPath(Intent intent) {
        // A missing intent leaves precise mode off. The selector returns the save path, which
        // snapShot checks for free space and each thumbnail receives.
        mImageSelector = new ImageSelector();
        if (intent != null) {
            mIsRequestPrecise = IntentHelper.getBooleanExtra(intent, "key_image_requst_precise", false);
        }

        mPath = mImageSelector.init(this, mIsRequestPrecise);
        HwLog.i(TAG, "dump  mIsRequestPrecise : " + mIsRequestPrecise);
    }

    private void setRequestedOrientation() {
            // The window stays portrait; rotateViews and DialogRotate turn the UI instead.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Rotates all the {@link Rotatable} views under the view group.
     */
    protected void rotateViews(int rotation, ViewGroup viewGroup) {
        // Walks the tree depth first; a Rotatable child is rotated but not descended into, while
        // other groups are searched recursively.
        if (viewGroup == null) {
            HwLog.w(TAG, "rotateViews: viewGroup param is null");
            return;
        }
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof Rotatable) {
                ((Rotatable) child).setOrientation(rotation, true);
            } else if (child instanceof ViewGroup) {
                rotateViews(rotation, (ViewGroup) child);
            }
        }
    }

    /**
     * Uses the circular distance to mRotation and reports a change only at 50 degrees or more,
     * which adds hysteresis near boundaries. With mRotation at 0, a reading of 40 gives 40, so no
     * change; 320 gives min(320, 40) = 40, so no change; 60 gives 60, so a change.
     */
    private boolean isOrientationChanged(int orientation) {
        boolean result = true;
        if (mRotation != -1) {
            int diff = Math.abs(orientation - mRotation);
            diff = Math.min(diff, 360 - diff);
            result = diff >= 50;
        }
        return result;
    }

    /**
     * The gesture recognizer reports slides back through onSlide.
     */
    private void initControllers() {
        // Rotation handle.
        mOrientationController = new OrientationController(CardCamera.this);
        mScreenController = new CardCameraScreenController(CardCamera.this);
        mOrientationController.addOrientationLisenter(mOrientationChangedLisenter);
        mGestureRecognizer = new GestureRecognizer(this);
        mGestureRecognizer.setOnSlideListener(this);
    }

    private void resumeControllers() {
        if (mOrientationController != null) {
            mOrientationController.onResume();
        }
        if (mScreenController != null) {
            mScreenController.onResume();
        }
    }

    private void pauseControllers() {
        if (mOrientationController != null) {
            mOrientationController.onPause();
        }
        if (mScreenController != null) {
            mScreenController.onPause();
        }
    }

    private void destroyControllers() {
        if (mOrientationController != null) {
            mOrientationController.onDestroy();
        }
        if (mScreenController != null) {
            mScreenController.onDestroy();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction is passed on to the screen controller.
        if (mScreenController != null) {
            mScreenController.onUserInteraction();
        }
    }

    /**
     * Started by the shutter button click.
     */
    private void snapShot() {
        // Only an idle camera can start a capture, and the save location must have space. The
        // state moves to FOCUSING before autofocus, so further taps are ignored until
        // performStartPreview sets IDLE again.
        HwLog.i(TAG, "snapShot");
        if (!isIdleState()) {
            return;
        }

        // Check whether the available space is sufficient.
        boolean hasEnoughSpace = CardUtil.getAvailableSpace(mPath);
        if (!hasEnoughSpace) {
            mToast.show(R.string.phone_not_enough_space);
            return;
        }

        setCameraState(CAMERA_STATE_FOCUSING);
        if (mQCameraManager != null) {
            HwLog.authPrintf(TAG, "snapShot", "拍照");
            mQCameraManager.autoFocus(mAutoFocusCallback);
        }
    }

    /**
     * Runs from the autofocus callback and is also part of the state-changer interface. It sets
     * the JPEG rotation to the current camera display orientation and applies the parameters again
     * right before the capture.
     */
    @Override
    public void takePicture() {
        if (mCameraState == CAMERA_STATE_TAKE_PICTURE) {
            return;
        }
        setCameraState(CAMERA_STATE_TAKE_PICTURE);
        int orientation = CardUtil.getCameraDisplayOrientation(this, mCameraId);
        mParameters.setRotation(orientation);
        if (mQCameraManager != null) {
            mQCameraManager.setParameters(mParameters);
            mQCameraManager.takePicture(new JpegPictureCallback());
        }
    }

    /**
     * 设置图片尺寸
     */
    private void setPictureSize() {
        // Tries CardUtil.getPictureSize first, then CardUtil.getMinimalPictureSizeBiggerThan2M
        // with the 4/3 ratio; if both return null, the camera's current picture size is kept.
        List<Camera.Size> pictureSizeList = mParameters.getSupportedPictureSizes();

        Camera.Size pictureSize = CardUtil.getPictureSize(pictureSizeList);

        if (pictureSize == null) {
            pictureSize = CardUtil.getMinimalPictureSizeBiggerThan2M(mParameters.getSupportedPictureSizes(),
                    sPreviewRatio);
        }

        if (pictureSize == null) {
            return;
        }
        mParameters.setPictureSize(pictureSize.width, pictureSize.height);
        HwLog.i(TAG, String.format("setPictureSize  pictureSize:h:%d , w:%d", pictureSize.height, pictureSize.width));
    }

    /**
     * 跳转预览页面
     */
    private void showReview(byte[] jpegData, Camera.Size pictureSize, int previewHeight) {
        // Runs on the UI thread after a capture. In multiple-idle the screen moves to the review
        // state first, so the thumbnail goes to that state; any other current state shows the
        // thumbnail itself.
        if (isFinishing() || isDestroyed() || mCurrentState == null) {
            HwLog.e(TAG, "showReview return");
            return;
        }

        if (mCurrentState instanceof CardMultipleIdleState) {
            changeState(STATE_MULTIPLE_REVIEW);
        }

        IcardUiState.ThumbParameter param = new IcardUiState.ThumbParameter();
        param.setPath(mPath);
        param.setRequestPrise(mIsRequestPrecise);
        param.setData(jpegData);
        param.setSize(pictureSize);
        param.setHeight(previewHeight);
        mCurrentState.showThumb(CardCamera.this, param);
    }

    /**
     * Runs on the camera thread through openCamera. A missing camera or texture is recorded in
     * mIsStartPreviewFailed so that a later texture callback retries. Under the lock, a running
     * preview is stopped first; then orientation, texture, preview start and frame dispatch follow
     * in that order. The state becomes IDLE afterwards, which enables snapshots.
     */
    private void performStartPreview() {
        HwLog.i(TAG, "performStartPreview enter");
        if (mIsPaused) {
            HwLog.w(TAG, "performStartPreview cardCamera is paused");
            return;
        }

        synchronized (mCameraManagerLock) {
            if (mQCameraManager == null || mSurfaceTexture == null) {
                HwLog.w(TAG, "performStartPreview mQCameraManager:" + mQCameraManager + " , mSurfaceTexture:"
                        + mSurfaceTexture);
                mIsStartPreviewFailed = true;
                return;
            }
            if (mCameraState != CAMERA_STATE_CLOSED) {
                stopPreview();
            }
            setDisplayOrientation();
            setPreviewTexture(mSurfaceTexture);
            startPreviewInRealState();
            frameDispatcherStart();
        }
        setCameraState(CAMERA_STATE_IDLE);
        // The flash control depends on mParameters, so it is refreshed on the UI thread once the
        // preview is running.
        runOnUiThread(this::refreshFlash);
        HwLog.i(TAG, "performStartPreview exit");
    }

    private void frameDispatcherStart() {
        if (mIsPaused) {
            HwLog.w(TAG, "frameDispatcherStart cardCamera is paused.");
            return;
        }
        mFrameDispatcher.onStart();
    }

    /**
     * Like the other preview helpers here, it returns early once paused, so a pause that arrives
     * mid-sequence skips the remaining steps.
     */
    private void startPreviewInRealState() {
        if (mIsPaused || mQCameraManager == null) {
            HwLog.w(TAG, "startPreviewInRealState cardCamera is paused");
            return;
        }
        mQCameraManager.startPreview();
    }

    private void setPreviewTexture(SurfaceTexture texture) {
        if (mIsPaused || mQCameraManager == null) {
            HwLog.w(TAG, "setPreviewTexture cardCamera is paused");
            return;
        }
        mQCameraManager.setPreviewTexture(texture);
    }

    private void setDisplayOrientation() {
        if (mIsPaused || mQCameraManager == null) {
            HwLog.w(TAG, "setDisplayOrientation cardCamera is paused");
            return;
        }
        // Uses CardUtil.getCameraDisplayOrientation for this camera id, the same value takePicture
        // sets as the JPEG rotation.
        mQCameraManager.setDisplayOrientation(CardUtil.getCameraDisplayOrientation(this, mCameraId));
    }

    private void refreshFlash() {
        // Returns early when no parameters have been read yet, when paused, or when the activity
        // is going away.
        if (isDestroyed() || isFinishing() || mIsPaused || mParameters == null) {
            HwLog.w(TAG, "refreshFlash return.");
            return;
        }
        List<String> supportedFlashMode = mParameters.getSupportedFlashModes();
        View flashLayout = findViewById(R.id.card_flash_layout);
        if (flashLayout instanceof CardFlash) {
            ((CardFlash) flashLayout).refreshFlash(supportedFlashMode);
        }
    }

    private boolean isIdleState() {
        return mCameraState == CAMERA_STATE_IDLE;
    }

    /**
     * The frame dispatcher is stopped before the camera preview. The state always ends as CLOSED,
     * even when nothing was running.
     */
    private void stopPreview() {
        synchronized (mCameraManagerLock) {
            if (mQCameraManager != null && mCameraState != CAMERA_STATE_CLOSED) {
                HwLog.i(TAG, "stopPreview");
                mFrameDispatcher.onStop();
                mQCameraManager.stopPreview();
            }
            setCameraState(CAMERA_STATE_CLOSED);
        }
    }

    /**
     * Releases the device and clears the field under the lock, so a later open on the camera
     * thread creates a new manager.
     */
    private void closeCamera() {
        synchronized (mCameraManagerLock) {
            HwLog.i(TAG, "closeCamera");
            if (mQCameraManager != null) {
                mQCameraManager.release();
                setCameraState(CAMERA_STATE_CLOSED);
            }
            mQCameraManager = null;
        }
    }

    /**
     * Chooses a preview size for the screen class, applies it only when it differs from the
     * current one, and tells AnimView the final size. Continuous-picture focus and auto flash are
     * set only when the camera lists them. The parameters are then applied and read back; a failed
     * read-back keeps the locally edited copy.
     */
    private void updateCameraParametersPreference() {
        if (mIsPaused) {
            HwLog.w(TAG, "updateCameraParametersPreference cardCamera is paused");
            return;
        }
        List<Camera.Size> previewPictureSizes = mParameters.getSupportedPreviewSizes();
        Camera.Size preViewSize = null;
        // On square screens the frame layout aspect follows the chosen size; for example,
        // 1920x1080 gives 1080 / 1920 = 0.5625.
        if (CardUtil.isSquareScreen(this)) {
            preViewSize = CardUtil.getBestPreviewSizeInUnfoldState(previewPictureSizes, 1 / sPreviewRatio);
            if (preViewSize != null) {
                mPreviewFrameLayout.setAspect((double) (preViewSize.height) / preViewSize.width);
            }
        } else {
            preViewSize = CardUtil.getOptimalPreviewSize(this, previewPictureSizes, sPreviewRatio);
        }
        Camera.Size originalSize = mParameters.getPreviewSize();
        HwLog.i(TAG, "PreviewSize " + originalSize.width + "," + originalSize.height);
        if (preViewSize != null && !preViewSize.equals(originalSize)) {
            mParameters.setPreviewSize(preViewSize.width, preViewSize.height);
            HwLog.i(TAG, "setPreviewSize " + preViewSize.width + "," + preViewSize.height);
        }
        Camera.Size previewSize = mParameters.getPreviewSize();
        mAnimView.setPreviewSize(previewSize.width, previewSize.height);
        setPictureSize();

        if (mParameters.getSupportedFocusModes() != null &&
                mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (mParameters.getSupportedFlashModes() != null &&
                mParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }

        Camera.Parameters successParameters = null;
        if (mQCameraManager != null) {
            mQCameraManager.setParameters(mParameters);
            successParameters = mQCameraManager.getParameters();
        }
        if (successParameters != null) {
            mParameters = successParameters;
        } else {
            HwLog.i(TAG, "mQCameraManager.getParameters failed. use previous one.");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture recognizer first, which may report a slide, and are still
        // passed on to the default handling.
        if (mGestureRecognizer != null) {
            mGestureRecognizer.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * mIsPaused is cleared before the open is queued, so the camera thread does not drop it.
     * Opening the condition variable lets a camera thread waiting in updateCameraParameter
     * continue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeControllers();
        mIsPaused = false;

        // A close still queued from a quick pause counts as closed: it releases the camera later.
        if (mCameraState == CAMERA_STATE_CLOSED
                || (mHandler != null && mHandler.hasMessages(HANDLER_MSG_CLOSE_CAMERA))) {
            handleOpenCamera();
            // A fresh open resets the retry flag; performStartPreview sets it again if the texture
            // is still missing.
            mIsStartPreviewFailed = false;
        }

        mStartPreviewPrerequisiteReady.open();

        if (mToast != null) {
            mToast.show(R.string.card_QR_prompt);
        }
    }

    /**
     * The error dialog is dismissed here, and the camera is closed asynchronously on the camera
     * thread rather than on this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        handleCloseCamera();
        pauseControllers();
    }

    @Override
    public void onBackPressed() {
        // The current state may consume back; otherwise the default handling runs.
        if (mCurrentState != null) {
            boolean isHandled = mCurrentState.onBackPressed();
            if (isHandled) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 返回数据的处理
     *
     * @param requestCode: 请求码
     * @param resultCode：返回码
     * @param data：数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImageSelector handles the pick result; the superclass is called only when it returns
        // true.
        if (mImageSelector.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Queued camera messages are dropped and the camera thread is told to quit; then the camera is
     * stopped and released directly on the UI thread. The rotating dialog, frame dispatcher and
     * controllers are torn down last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutorService.shutdownNow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        stopPreviewAndCamera();
        if (mDialogRotate != null) {
            if (mDialogRotate.getDialog() != null && mDialogRotate.getDialog().isShowing()) {
                mDialogRotate.getDialog().dismiss();
            }
            mDialogRotate.setDialog(null);
            mDialogRotate = null;
        }
        if (mFrameDispatcher != null) {
            mFrameDispatcher.onDestory();
        }
        destroyControllers();
    }

    private void setCameraState(int state) {
        this.mCameraState = state;
    }

    /**
     * 相机模式改变后的操作
     *
     * @param newMode：新的模式
     */
    @Override
    public void onModeChange(String newMode) {
        // Both the current state and the frame dispatcher are told of the new mode, in that order.
        if (mCurrentState == null) {
            HwLog.e(TAG, "onModeChange mCurrentState == null");
            return;
        }
        mCurrentState.onModeChange(newMode);
        mFrameDispatcher.onModeChange(newMode);
    }

    /**
     * Turns only the dialog held by DialogRotate; views are rotated by rotateViews.
     */
    public void setOrientation(int orientation, boolean animation) {
        if (mDialogRotate != null) {
            mDialogRotate.setOrientation(orientation, animation);
        }
    }

    @Override
    public void finish() {
        HwLog.i(TAG, "finish thread is " + Thread.currentThread().getId());
        super.finish();
    }

    @Override
    public void onWindowInsetsChange(Rect rect) {
        super.onWindowInsetsChange(rect);
        // Applies the side padding again whenever insets change, as onCreate does once.
        setSideRegionSafePadding(mControlLayout);
    }

    /**
     * Runs on the camera thread. It opens and configures the camera only when none is held, so a
     * retry after a missing texture reuses the open device, and it then tries to start the
     * preview. A failed open shows the error dialog and skips the preview.
     */
    private void openCamera() {
        HwLog.i(TAG, "openCamera enter");
        if (mIsPaused) {
            HwLog.w(TAG, "openCamera cardCamera is paused");
            return;
        }
        synchronized (mCameraManagerLock) {
            if (mQCameraManager == null) {
                mQCameraManager = CardCameraManager.openCamera(mCameraId);
                if (mQCameraManager == null) {
                    HwLog.w(TAG, "openCamera Fail to connect to camera service");
                    showCameraError();
                    return;
                }
                updateCameraParameter();
            }
        }
        performStartPreview();
        HwLog.i(TAG, "openCamera exit");
    }

    /**
     * Reads the camera's parameters and, if they are readable, waits for the first resume before
     * applying the preferred settings. openCamera calls it while holding mCameraManagerLock.
     */
    private void updateCameraParameter() {
        if (mIsPaused || mQCameraManager == null) {
            HwLog.w(TAG, "updateCameraParameter cardCamera is paused");
            return;
        }
        mParameters = mQCameraManager.getParameters();
        if (mParameters == null) {
            return;
        }
        // Wait until the activity has resumed before applying the preferred parameters.
        mStartPreviewPrerequisiteReady.block();
        updateCameraParametersPreference();
    }

    /**
     * Stops the preview before releasing the camera; used by the close message and by onDestroy.
     */
    private void stopPreviewAndCamera() {
        stopPreview();
        closeCamera();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Delivers open and close requests on the camera thread. The weak reference lets the activity
     * be collected while messages are queued, and messages for a missing, finishing or destroyed
     * activity are dropped.
     */
    private static class CameraHandler extends Handler {
        private final WeakReference<CardCamera> mWeakRef;

        private CameraHandler(HandlerThread thread, CardCamera cardCamera) {
            super(thread.getLooper());
            mWeakRef = new WeakReference<>(cardCamera);
        }

        @Override
        public void handleMessage(Message msg) {
            CardCamera cardCamera = mWeakRef.get();
            if (cardCamera == null || cardCamera.isDestroyed() || cardCamera.isFinishing()) {
                HwLog.w(TAG, "cardCamera is null in handler");
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_OPEN_CAMERA:
                    cardCamera.openCamera();
                    break;
                case HANDLER_MSG_CLOSE_CAMERA:
                    cardCamera.stopPreviewAndCamera();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the JPEG after a capture. It stops the preview and autofocus, which leaves the
     * state CLOSED until performStartPreview runs again. It then passes the bytes through
     * checkPictureOrientation and posts them to the UI thread with the picture size and the
     * AnimView height.
     */
    private final class JpegPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] jpegData, Camera camera) {
            if (mQCameraManager == null) {
                HwLog.e(TAG, "Camera has released before onPictureTaken.");
                return;
            }
            if (jpegData == null || camera == null) {
                HwLog.e(TAG, "onPictureTaken: jpegData or camera param is null");
                return;
            }

            stopPreview();
            if (mQCameraManager != null) {
                mQCameraManager.cancelAutoFocus();
            }
            Camera.Parameters parameters = CardUtil.getParametersSafely(camera);
            if (parameters != null) {
                Camera.Size size = parameters.getPictureSize();
                if (size != null) {
                    HwLog.i(TAG, String.format("onPictureTaken  pictureSize:h:%d , w:%d", size.height, size.width));
                }
            }
            HwLog.i(TAG, "onPictureTaken  length:" + jpegData.length);
            // Data of 8 bytes or fewer is not shown.
            if (jpegData.length <= 8) {
                return;
            }
            // The size comes from mParameters, the copy applied before the capture, not from the
            // camera parameters read above, which are only logged.
            Camera.Size pictureSize = mParameters.getPictureSize();
            jpegData = CardUtil.checkPictureOrientation(jpegData);

            if (jpegData.length == 0) {
                HwLog.e(TAG, "onPictureTaken: jpegData is empty");
                return;
            }

            // jpegData is reassigned above, so the lambda needs a separate final reference; clone
            // also gives that reference its own array.
            byte[] finalJpegData = jpegData.clone();
            runOnUiThread(() -> showReview(finalJpegData, pictureSize, mAnimView.getHeight()));
        }
    }
}
