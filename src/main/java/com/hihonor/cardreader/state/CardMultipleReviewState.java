/*
 * Review step of multiple-capture mode. Each capture arrives in showThumb, which keeps a copy of
 * the data, shows a thumbnail and the running number, stops frame reading and shows the review
 * page. From there the user picks next (save this capture and reopen the camera), retake (call
 * onResetQR and reopen the camera) or done (save and start recognition over the capture path).
 * mData, mNum and mSaveCount tie these steps together: mNum counts distinct captures shown, and
 * mSaveCount counts those saved or skipped because of a QR code. The two show/hide helpers move
 * the animation view between the preview layout and the animation container, and toggle
 * accessibility of the camera controls.
 */
package com.hihonor.cardreader.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.cardreader.CardCamera;
import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.cardreader.ui.CardSwitcher;
import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.NumberFormat;

public class CardMultipleReviewState extends CardUIState {
    private View mReviewPage;

    private HwImageView mReviewView;

    private HwTextView mTextNum;

    private int mSaveCount = 0;

    private String mPath;

    private byte[] mData;

    private int mNum;

    private View mShutterButton;

    private View mFlash;

    private boolean mIsRequestPrise = false;

    private View mAnimView;

    private ViewGroup mPreviewLayout;

    private ViewGroup mAnimContainer;

    private CardSwitcher mSwitcher;

    private final View.OnClickListener mRetakeListener = view -> retake();

    private final View.OnClickListener mNextListener = view -> next();

    private final View.OnClickListener mDoneListener = view -> done();

    /**
     * 构造
     *
     * @param stateChanger 状态修改器
     * @param frameReader 帧读取
     */
    public CardMultipleReviewState(
            ICardStateChanger stateChanger, PreviewFrameReader frameReader) {
        super(stateChanger, frameReader);
        // Every view comes from the activity's layout, so the state can only be built after that
        // layout is set. The three buttons are wired once per instance.
        init();
    }

    private void init() {
        mReviewPage = mActivity.findViewById(R.id.review_page_multiple);
        mPreviewLayout = mActivity.findViewById(R.id.camera_preview_frame_layout);
        mAnimContainer = mActivity.findViewById(R.id.anim_container);
        mReviewView = mActivity.findViewById(R.id.review_image);
        mAnimView = mActivity.findViewById(R.id.animateView);
        mShutterButton = mActivity.findViewById(R.id.shutter_button);
        mFlash = mActivity.findViewById(R.id.card_flash);
        HwImageView nextButton = mActivity.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(mNextListener);
        HwImageView retakeButton = mActivity.findViewById(R.id.btn_retake);
        retakeButton.setOnClickListener(mRetakeListener);
        HwImageView doneButton = mActivity.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(mDoneListener);
        mTextNum = mActivity.findViewById(R.id.select_num);

        // Multiple mode is enabled only when the view really is a CardSwitcher; otherwise
        // mSwitcher stays null and the accessibility toggle skips it.
        View switcher = mActivity.findViewById(R.id.card_switcher);
        if (switcher instanceof CardSwitcher) {
            this.mSwitcher = (CardSwitcher) switcher;
            this.mSwitcher.enableMode("multiple");
        }

        mActivity.findViewById(R.id.card_camera_pick_gallery).setVisibility(View.GONE);
        mActivity.findViewById(R.id.thumbnail_border_old).setVisibility(View.GONE);
    }

    protected void next() {
        // 识别到二维码时不再保存图片数据
        if (mFrameReader.onDetectQR() || CardUtil.saveData(mPath, mData)) {
            mSaveCount++;
        }
        // Clearing mData makes the next showThumb count as a new capture and increase mNum. mPath,
        // the capture folder, stays for done().
        this.mData = null;
        invisibleReviewAndPreview();
        reStartCameraPreview();
    }

    /**
     * The camera is reopened only through CardCamera.handleOpenCamera; with any other activity
     * type the preview is not restarted.
     */
    private void reStartCameraPreview() {
        if (this.mActivity instanceof CardCamera) {
            ((CardCamera) this.mActivity).handleOpenCamera();
        }
    }

    protected void done() {
        // Same counting rule as next(). Recognition then covers everything under mPath and
        // receives the request flag of the last thumbnail shown.
        if (mFrameReader.onDetectQR() || CardUtil.saveData(mPath, mData)) {
            mSaveCount++;
        }
        HwLog.i("CardMultipleReviewState", "end with mNum : " + mNum + ", saved : " + mSaveCount);

        CardUtil.startMultipleRecognize(mActivity, mPath, mIsRequestPrise);
    }

    /**
     * mData is left set, so the following capture replaces this one without raising mNum. For
     * example, the first shot shows 1, retake, the new shot still shows 1, and after next() the
     * following shot shows 2.
     */
    protected void retake() {
        mFrameReader.onResetQR();
        invisibleReviewAndPreview();
        reStartCameraPreview();
    }

    @Override
    public void showThumb(Activity activity, ThumbParameter param) {
        if (param == null) {
            return;
        }
        byte[] data = param.getData();
        Camera.Size size = param.getSize();
        int titleBarHeight = param.getHeight();
        // A missing buffer or size leaves the current review as it is.
        if (data == null || data.length == 0 || size == null) {
            return;
        }

        if (this.mData == null) { // 第一次进来新拍摄的缩略图
            this.mNum++;
        }

        this.mPath = param.getPath();
        this.mData = data.clone();
        // Non-square screens show the thumbnail anchored at the top. Square screens crop it to
        // fill, pass it through getUnFoldBitmap with the title bar height and add horizontal
        // padding.
        if (!CardUtil.isSquareScreen(mActivity)) {
            mReviewView.setImageBitmap(CardUtil.create3rdThumbnail(mActivity, data, size));
            mReviewView.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            Bitmap bitmap = CardUtil.create3rdThumbnail(mActivity, data, size);
            if (bitmap != null) {
                mReviewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mReviewView.setImageBitmap(
                        CardUtil.getUnFoldBitmap(mActivity, bitmap, titleBarHeight, true));
                int padding = mActivity.getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
                mReviewView.setPadding(padding, 0, padding, 0);
            }
        }
        mTextNum.setText(getLocalizeNumber(this.mNum));

        // Only the flag from the latest capture survives, and it is what done() passes on.
        this.mIsRequestPrise = param.isRequestPrise();
        showReviewAndStopPreview();
    }

    @Override
    public void onPause() {
        // 暂时不需要处理
    }

    @Override
    public void onResume() {
        // Resuming always returns to the review page with the current number and stops frame
        // reading again, even if live preview was showing.
        mTextNum.setText(getLocalizeNumber(this.mNum));
        showReviewAndStopPreview();
    }

    /**
     * 获取本地数字
     *
     * @param num 数字
     * @return 本地数字
     */
    public static String getLocalizeNumber(int num) {
        // Uses the default locale, so the digits follow the user's language; for example, 1234
        // becomes "1,234" in US English.
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(num);
    }

    @Override
    public boolean onBackPressed() {
        // Back ends the session through done() once something was saved or the review page is
        // visible. Otherwise, for example after retaking the first shot, it brings the review page
        // back. Either way the key is consumed.
        if (this.mSaveCount != 0 || this.mReviewPage.getVisibility() == View.VISIBLE) {
            this.done();
            return true;
        }
        this.showReviewAndStopPreview();
        return true;
    }

    private void showReviewAndStopPreview() {
        // removeView does nothing when the view is not a child of that group. addView runs only
        // once the view is detached, because adding a child that still has a parent throws
        // IllegalStateException.
        mPreviewLayout.removeView(mAnimView);
        if (mAnimView.getParent() == null){
            mAnimContainer.addView(mAnimView);
        }

        this.mReviewPage.setVisibility(View.VISIBLE);
        setImportantForAccessibility(false);
        this.mFrameReader.onStop();
    }

    private void invisibleReviewAndPreview() {
        mAnimContainer.removeView(mAnimView);
        // Index 1 places the view above the first child of the preview layout. The reader is reset
        // only when the view was actually moved back.
        if (this.mAnimView.getParent() == null) {
            mPreviewLayout.addView(mAnimView, 1);
            this.mFrameReader.onReset();
        }

        this.mReviewPage.setVisibility(View.INVISIBLE);
        setImportantForAccessibility(true);
        this.mFrameReader.onStart();
    }

    private void setImportantForAccessibility(boolean enable) {
        // Controls behind the review page are hidden from accessibility services while it shows
        // and exposed again for live preview; null views are skipped.
        int mode =
                enable
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        : View.IMPORTANT_FOR_ACCESSIBILITY_NO;
        if (mFlash != null) {
            mFlash.setImportantForAccessibility(mode);
        }
        if (mShutterButton != null) {
            mShutterButton.setImportantForAccessibility(mode);
        }
        if (mSwitcher != null) {
            mSwitcher.setChildImportantForAccessibility(mode);
        }
    }
}
