package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;

/**
 * An ImageView of the kit; it behaves as ImageView and reports its use once per process.
 */
public class HwImageView extends ImageView {
    /**
     * Creates an image view from code.
     *
     * @param context the Context the view is running in
     */
    public HwImageView(Context context) {
        this(context, null);
    }

    /**
     * Creates an image view from XML.
     *
     * @param context the Context the view is running in
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public HwImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates an image view with a default style attribute.
     *
     * @param context      the Context the view is running in
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr an attribute in the theme holding the default style, or 0 for none
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Creates an image view with a default style attribute and a default style resource.
     *
     * @param context      the Context the view is running in
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr an attribute in the theme holding the default style, or 0 for none
     * @param defStyleRes  a style resource used when defStyleAttr gives none, or 0 for none
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        HnHieventUtil.reportHievent(context, "HwImageView");
    }
}
