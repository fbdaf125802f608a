package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.hihonor.uikit.hwcheckbox.R$attr;
import com.hihonor.uikit.hwcheckbox.R$style;
import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * A checkbox is a specific type of two-states button that can be either checked or unchecked.
 */
public class HwCheckBox extends CheckBox {
    /**
     * HwWidgetCompat combines the caller's context with this checkbox theme. The result is what
     * CheckBox resolves attrs and defStyle against.
     */
    private static Context wrapContextWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R$style.Theme_Magic_HwCheckBox);
    }

    /**
     * Creates a new check box button instance.
     *
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        // This is the XML inflation path. It always uses hwCheckBoxStyle as the default style
        // attribute.
        this(context, attrs, R$attr.hwCheckBoxStyle);
    }

    /**
     * Creates a new check box view instance.
     *
     * @param context  the Context the view is running in, through which it can access the current theme, resources, etc
     * @param attrs    the attributes of the XML tag that is inflating the view.
     * @param defStyle the default style to apply to this view. If 0, no style will be applied
     *                 (beyond what is included in the theme). This may either be an attribute resource, whose value
     *                 will be retrieved from the current theme, or an explicit style resource.
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyle) {
        // The wrapping is done inside the super() argument because no statement may run before the
        // super call. The report below uses the unwrapped context, and it is sent at most once per
        // component name in the process.
        super(wrapContextWithStyle(context, defStyle), attrs, defStyle);
        // hievent reporter
        HnHieventUtil.reportHievent(context, "HwCheckBox");
    }

    /**
     * Changes the checked state, with or without the state-change animation.
     *
     * @param checked true to check the box, false to uncheck it
     * @param animate true to let the button drawable animate to the new state, false to make it
     *                jump straight to the new state
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
