package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwtextview.R$attr;
import com.hihonor.uikit.hwtextview.R$style;
import com.hihonor.uikit.hwtextview.R$styleable;

/**
 * A TextView with the kit's default style and an optional uniform auto-size mode.
 *
 * <p>Auto-size is set by hwAutoSizeTextType (1 means uniform), hwAutoSizeMinTextSize and
 * hwAutoSizeStepGranularity. Text then shrinks from its own text size down to the minimum size.
 * When useAndroidAutoSize is true these attributes are ignored and the platform's
 * android:autoSize* attributes, already read by TextView, are left in charge.
 */
public class HwTextView extends TextView {
    private static final String TAG = "HwTextView";

    private static final int DEFAULT_STEP_GRANULARITY = 1;

    /**
     * Creates a text view from code.
     *
     * @param context the Context the view is running in
     */
    public HwTextView(Context context) {
        this(context, null);
    }

    /**
     * Creates a text view from XML, with hwTextViewStyle as the default style attribute.
     *
     * @param context the Context the view is running in
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public HwTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.hwTextViewStyle);
    }

    /**
     * Creates a text view with a default style attribute.
     *
     * @param context      the Context the view is running in
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr an attribute in the theme holding the default style, or 0 for none
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme is applied inside the super() argument, since nothing may run before it.
        super(wrapContextWithStyle(context, defStyleAttr), attrs, defStyleAttr);
        initAutoSize(attrs, defStyleAttr);
        HnHieventUtil.reportHievent(context, "HwTextView");
    }

    private static Context wrapContextWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R$style.Theme_Magic_HwTextView);
    }

    private void initAutoSize(AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R$styleable.HwTextView,
                defStyleAttr, 0);
        int minTextSize = ta.getDimensionPixelSize(
                R$styleable.HwTextView_hwAutoSizeMinTextSize, -1);
        int stepGranularity = ta.getDimensionPixelSize(
                R$styleable.HwTextView_hwAutoSizeStepGranularity, DEFAULT_STEP_GRANULARITY);
        int autoSizeType = ta.getInt(R$styleable.HwTextView_hwAutoSizeTextType,
                AUTO_SIZE_TEXT_TYPE_NONE);
        boolean useAndroidAutoSize = ta.getBoolean(R$styleable.HwTextView_useAndroidAutoSize,
                false);
        ta.recycle();

        if (useAndroidAutoSize || autoSizeType != AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            return;
        }
        int maxTextSize = (int) getTextSize();
        if (minTextSize <= 0 || minTextSize >= maxTextSize) {
            Log.w(TAG, "Auto-size skipped, min text size " + minTextSize
                    + " must be positive and below the text size " + maxTextSize);
            return;
        }
        int step = stepGranularity > 0 ? stepGranularity : DEFAULT_STEP_GRANULARITY;
        setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, step,
                TypedValue.COMPLEX_UNIT_PX);
    }
}
