/*
 * Overlay drawn on the camera preview that shows card detection. Each change*State method sets a
 * mode code in playAnim, copies the four-corner border, resets the frame counter and requests a
 * redraw; onDraw then paints according to the code. Mode 0 clears the overlay, 3 can fill the
 * detected quadrilateral, and 1 runs a 20-frame mask that closes from the view edges onto the card
 * and then calls the callback. setPreviewSize must come before anything is drawn.
 * setDetectStateText must come before any state change, because each change posts an update to
 * that text view.
 */
package com.hihonor.cardreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.cardreader.preview.CardOverlayView;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class AnimView extends View implements CardOverlayView {
    private static final String TAG = AnimView.class.getSimpleName();

    /**
     * Length of the find-card animation. Each onDraw call advances one frame.
     */
    private static final int MAX_FRAME = 20;

    private AnimCallback mAnimationCallback;

    /**
     * Four corners as x,y pairs in preview pixels (entries 0 to 7), scaled to view pixels when
     * drawn. While null, onDraw paints nothing.
     */
    private int[] mBorder;

    /**
     * Mode code: 0 idle, 1 find-card animation, 2 enhance, 3 near, 4 position.
     */
    private int playAnim = 0;

    private int mCurrentAnimFrame = 0;

    private HwTextView mTextView;

    private Path mPath = new Path();

    private boolean mShowRect = false;

    private boolean mShowBorder = false;

    private float mProgress = 0f;

    private Rect mSrcRect = new Rect();

    private Rect mDstRect = new Rect();

    private Paint mPaint = new Paint();

    private Bitmap mSrcBmp;

    private Bitmap mDstBmp;

    /**
     * Only the height is used for scaling, as view width divided by preview height.
     */
    private int mPreviewWidth;

    private int mPreviewHeight;

    /**
     * Anim View
     *
     * @param context context
     * @param attrs attrs
     */
    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mShowBorder = false;
    }

    public void setDetectStateText(HwTextView textView) {
        this.mTextView = textView;
    }

    @Override
    public void changeIdleState() {
        // Dropping the border makes the next draw paint nothing, which clears any mask or fill.
        mBorder = null;
        playAnim = 0;
        mCurrentAnimFrame = 0;
        postInvalidate();

        updateStateText();
    }

    @Override
    public void changeNearState(int[] border, boolean showRect) {
        // Empty input is ignored and the previous state stays. The copy keeps later changes by the
        // caller from moving the drawn shape.
        if (border == null || border.length == 0) {
            return;
        }
        mBorder = border.clone();
        mShowRect = showRect;
        playAnim = 3;
        mCurrentAnimFrame = 0;
        postInvalidate();

        updateStateText();
    }

    @Override
    public void changePositionState(int[] border, boolean showRect) {
        if (border == null || border.length == 0) {
            return;
        }
        mBorder = border.clone();
        mShowRect = showRect;
        playAnim = 4;
        mCurrentAnimFrame = 0;
        postInvalidate();

        updateStateText();
    }

    @Override
    public void changeAnimState(int[] border, AnimCallback animationCallback) {
        // The callback is required because drawFindCard calls it on the last frame.
        if (border == null || border.length == 0 || animationCallback == null) {
            return;
        }
        mBorder = border.clone();
        mAnimationCallback = animationCallback;
        playAnim = 1;
        mCurrentAnimFrame = 0;
        postInvalidate();

        updateStateText();
    }

    private void updateStateText() {
        // Mode 1, and any code without a hint, keeps -1 and hides the text while the animation
        // runs.
        int resId = -1;
        switch (playAnim) {
            case 0:
                resId = R.string.detect_state_idle;
                break;
            case 3:
                resId = R.string.detect_state_near;
                break;
            case 4:
                resId = R.string.detect_state_position;
                break;
            default:
                break;
        }

        final int res = resId;
        // The text view is changed only inside post, on the UI thread, so the change methods, like
        // postInvalidate, can be called from any thread.
        post(
                () -> {
                    if (res == -1) {
                        mTextView.setVisibility(GONE);
                    } else {
                        mTextView.setVisibility(VISIBLE);
                        mTextView.setText(res);
                    }
                });
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        HwLog.i(TAG, "previewWidth : " + mPreviewWidth + ", previewHeight : " + mPreviewHeight);
    }

    @SuppressLint("AvoidMax/Min")
    private Point newPoint(float x1, float y1, float x2, float y2, int currentAnimFrame) {
        // The ratio is clamped at 1 so later frames stay on the target. For example, at frame 5
        // with x going from 1080 to 200, 1080 + (200 - 1080) × 0.25 = 860.
        float interpolation = Math.min(currentAnimFrame / (float) MAX_FRAME, 1f);

        return new Point((int) (x1 + ((x2 - x1) * interpolation)), (int)
                (y1 + ((y2 - y1) * interpolation)));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBorder == null) {
            return;
        }

        if (mShowBorder) {
            drawBorder(canvas);
        }

        if (playAnim == 1) {
            drawFindCard(canvas);
        } else if (playAnim == 2) { // 2 表示开始增强运行状态
            drawEhance(canvas);
        } else if (playAnim == 3 && mShowRect) {
            drawRect(canvas);
        } else {
            HwLog.w(TAG, "onDraw: no playAnim matched, so ignore it.");
        }
    }

    private void drawBorder(Canvas canvas) {
        if (mPreviewHeight == 0) {
            return;
        }

        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        float ratio = (float) getWidth() / mPreviewHeight;

        canvas.drawLine(
                mBorder[0] * ratio,
                mBorder[1] * ratio,
                mBorder[2] * ratio,
                mBorder[3] * ratio,
                mPaint);
        canvas.drawLine(
                mBorder[2] * ratio,
                mBorder[3] * ratio,
                mBorder[4] * ratio,
                mBorder[5] * ratio,
                mPaint);
        canvas.drawLine(
                mBorder[4] * ratio,
                mBorder[5] * ratio,
                mBorder[6] * ratio,
                mBorder[7] * ratio,
                mPaint);
        canvas.drawLine(
                mBorder[6] * ratio,
                mBorder[7] * ratio,
                mBorder[0] * ratio,
                mBorder[1] * ratio,
                mPaint);
    }

    private void drawFindCard(Canvas canvas) {
        // With no preview size there is no scale, so the frame is skipped and no further redraw is
        // requested; the callback then never fires.
        if (mPreviewHeight == 0) {
            return;
        }

        int viewWidth = getWidth();
        // For example, a preview height of 1080 and a view width of 720 give a ratio of about
        // 0.667, so the corner (300, 600) is drawn at (200, 400).
        float ratio = (float) getWidth() / mPreviewHeight;

        // The counter is raised before drawing, so the first frame is 1, already 5% of the way in.
        mCurrentAnimFrame++;

        // 路径，绘制四边形
        mPath.reset();
        // Corners travel from the view corners to the card: top-right to points 0–1, bottom-right
        // to 2–3, bottom-left to 4–5, and top-left to 6–7.
        Point pt = newPoint(viewWidth, 0, mBorder[0] * ratio, mBorder[1] * ratio,
                mCurrentAnimFrame);
        mPath.moveTo(pt.x, pt.y);
        pt = newPoint(viewWidth, getHeight(), mBorder[2] * ratio, mBorder[3] * ratio,
                mCurrentAnimFrame);
        mPath.lineTo(pt.x, pt.y);
        pt = newPoint(0, getHeight(), mBorder[4] * ratio, mBorder[5] * ratio,
                mCurrentAnimFrame);
        mPath.lineTo(pt.x, pt.y);
        pt =
                newPoint(
                        0, 0, mBorder[6] * ratio, mBorder[7] * ratio, mCurrentAnimFrame);
        mPath.lineTo(pt.x, pt.y);
        mPath.close();

        canvas.save();
        // DIFFERENCE paints black everywhere outside the quad. save and restore keep the clip from
        // affecting later drawing.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.BLACK);
        canvas.restore();

        // At frame 20 the callback fires once and redraws stop. A later redraw counts past 20,
        // draws the closed mask again and only logs.
        if (mCurrentAnimFrame == MAX_FRAME) {
            mAnimationCallback.onAnimComplete();
        } else if (mCurrentAnimFrame < MAX_FRAME) {
            postInvalidate();
        } else {
            HwLog.w(TAG, "drawFindCard: currentAnimFrame > MAX_FRAME, so ignore it.");
        }
    }

    private void drawRect(Canvas canvas) {
        if (mPreviewHeight == 0) {
            return;
        }

        // Same scale as the other draws, so the fill lines up with the mask's final shape.
        float ratio = (float) getWidth() / mPreviewHeight;

        // 路径，绘制四边形
        mPath.reset();
        Point pt = new Point((int) (mBorder[0] * ratio), (int) (mBorder[1] * ratio));
        mPath.moveTo(pt.x, pt.y);
        pt.set((int) (mBorder[2] * ratio), (int) (mBorder[3] * ratio));
        mPath.lineTo(pt.x, pt.y);
        pt.set((int) (mBorder[4] * ratio), (int) (mBorder[5] * ratio));
        mPath.lineTo(pt.x, pt.y);
        pt.set((int) (mBorder[6] * ratio), (int) (mBorder[7] * ratio));
        mPath.lineTo(pt.x, pt.y);
        mPath.close();

        canvas.save();
        canvas.clipPath(mPath);
        // A translucent colour, so the preview stays visible inside the card outline.
        canvas.drawColor(0x88C0FF3E);
        canvas.restore();
    }

    private void drawEhance(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        int left = (getWidth() - mSrcBmp.getWidth()) / 2;
        int top = (getHeight() - mSrcBmp.getHeight()) / 2;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        mDstRect.set(left, top, left + mSrcBmp.getWidth(), top + mSrcBmp.getHeight());
        canvas.drawBitmap(mSrcBmp, null, mDstRect, mPaint);

        // 裁剪图片绘制
        mSrcRect.set(0, 0, mSrcBmp.getWidth(), (int) (mSrcBmp.getHeight() * mProgress));
        mDstRect.set(left, top, left + mSrcBmp.getWidth(),
                (int) (mSrcBmp.getHeight() * mProgress) + top);
        canvas.drawBitmap(mDstBmp, mSrcRect, mDstRect, mPaint);
    }
}
