package com.hihonor.cardreader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.contactscamcard.HwLog;

/**
 * Holds the camera preview and its overlay and keeps them at the preview's aspect. The height is
 * always derived from the measured width; padding is left outside the aspect.
 *
 * <p>Two kinds of value are accepted, and the one set last applies:
 * <ul>
 * <li>{@link #setAspectRatio(double)}: long side / short side, for example 4/3. The frame is tall
 * in portrait (height = width * ratio) and wide in landscape (height = width / ratio).</li>
 * <li>{@link #setmAspectRatioNotRotate(double)} and {@link #setAspect(double)}: height / width of
 * a camera preview size, which is landscape-sized, for example 1080 / 1440 = 0.75. It is used as
 * is, whatever the orientation: height = width / aspect, so 0.75 gives a frame 4/3 as tall as
 * wide.</li>
 * </ul>
 */
public class PreviewFrameLayout extends RelativeLayout {
    private static final String TAG = "PreviewFrameLayout";

    private double mRatio = (double) 4 / 3;

    /**
     * True while mRatio is a long/short ratio that follows the orientation, false while it is a
     * fixed height/width aspect.
     */
    private boolean mIsRotateRatio = true;

    /**
     * Constructor.
     *
     * @param context context
     */
    public PreviewFrameLayout(Context context) {
        super(context);
    }

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context context
     * @param attrs attributes
     */
    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with a default style attribute.
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public PreviewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the preview ratio as long side / short side, following the orientation.
     *
     * @param ratio the ratio, for example 4/3; values not above zero are ignored
     */
    public void setAspectRatio(double ratio) {
        applyRatio(ratio, true);
    }

    /**
     * Sets the preview aspect as height / width of a preview size, used without rotation. The
     * activity sets it while building its views, before a camera size is chosen.
     *
     * @param ratio the aspect, for example 0.75; values not above zero are ignored
     */
    public void setmAspectRatioNotRotate(double ratio) {
        applyRatio(ratio, false);
    }

    /**
     * Sets the preview aspect as height / width of the chosen preview size, used without
     * rotation, like {@link #setmAspectRatioNotRotate(double)}.
     *
     * @param aspect the aspect, for example 0.75; values not above zero are ignored
     */
    public void setAspect(double aspect) {
        applyRatio(aspect, false);
    }

    private void applyRatio(double ratio, boolean isRotateRatio) {
        if (ratio <= 0) {
            HwLog.w(TAG, "invalid ratio " + ratio);
            return;
        }
        if (ratio == mRatio && isRotateRatio == mIsRotateRatio) {
            return;
        }
        mRatio = ratio;
        mIsRotateRatio = isRotateRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        if (width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only a long/short ratio in portrait gives the height directly; every other case divides.
        boolean isLandscape =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        double heightPerWidth = mIsRotateRatio && !isLandscape ? mRatio : 1 / mRatio;
        int height = (int) Math.round(width * heightPerWidth);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width + horizontalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height + verticalPadding, MeasureSpec.EXACTLY));
    }
}
