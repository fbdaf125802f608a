package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.PointerIcon;
import android.view.View;

import com.hihonor.uikit.hwcommon.drawable.HnHoveredDrawable;

/**
 * HnHoverUtil is a util to config the hover color and hover point.
 */
@SuppressWarnings("PMD.CommentRequired")
public class HnHoverUtil {
    /**
     * getDefaultHoverColor
     *
     * @param context context
     * @return int
     */
    public static int getDefaultHoverColor(Context context) {
        // Masking keeps only the night bits of uiMode. An undefined night mode falls to default
        // and gets the night colour.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Alpha 0x0d is 13/255, about 5% white over dark backgrounds. The light-mode value
                // 0x07 is about 3% black.
                return 0x0dffffff;
            case Configuration.UI_MODE_NIGHT_NO:
                return 0x07000000;
            default:
                return 0x0dffffff;
        }
    }

    /**
     * getDefaultPressColor
     *
     * @param context context
     * @return int
     */
    public static int getDefaultPressColor(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Alpha 0x26 is 38/255, about 15% white. Below, 0x14 is 20/255, about 8% black.
                return 0x26ffffff;
            // Unlike the hover colour, an undefined night mode gets the light-mode press colour
            // here.
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                return 0x14000000;
        }
    }

    /**
     * getStateListDrawable
     *
     * @param context     Context
     * @param radius      float
     * @param hoverColor  int
     * @param borderRadii Rect
     * @return StateListDrawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int hoverColor,
            Rect borderRadii) {
        // Forced background drawing is off in this overload.
        return getStateListDrawable(context, radius, hoverColor, borderRadii, false);
    }

    /**
     * getStateListDrawable
     *
     * @param context              Context
     * @param radius               float
     * @param hoverColor           int
     * @param borderRadii          Rect
     * @param isForceDrawBackground Whether to enable forced drawing background
     *                              if true means force drawing background else
     *                              not force drawing background
     *
     * @return StateListDrawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int hoverColor,
            Rect borderRadii, boolean isForceDrawBackground) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // set default hovered state
        HnHoveredDrawable hoveredDrawable = new HnHoveredDrawable(context, radius, hoverColor);
        hoveredDrawable.setIsForceDrawBackground(isForceDrawBackground);
        hoveredDrawable.setRect(borderRadii);
        // Only the enabled-and-hovered state has a drawable. A disabled view, or one that is not
        // hovered, matches no state and draws nothing.
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_hovered},
            hoveredDrawable);
        // When the hovered state toggles, the background fades in over 100 ms and fades out over
        // 50 ms.
        stateListDrawable.setEnterFadeDuration(100); // enter animator duration
        stateListDrawable.setExitFadeDuration(50); // exit animator duration
        return stateListDrawable;
    }

    /**
     * Judge whether hovering animation is open
     *
     * @param context of caller
     * @return true if animation effect is on
     *         false if animation effect is off
     */
    public static boolean isCursorAnimOn(Context context) {
        // A null context reports the animation as off instead of throwing.
        if (context == null) {
            return false;
        }
        // If the setting is absent it reads as 1, so the animation counts as on unless the key
        // holds another value.
        return Settings.Global.getInt(context.getContentResolver(),
                "cursor_animation", 1) == 1;
    }

    /**
     * Get hover animating icon
     *
     * @param view         the view which is trying to get icon
     * @param centralX     given icon Central X coordinate
     * @param centralY     given icon Central Y coordinate
     * @param topOffset hover icon topBias
     * @param bottomOffset hover icon bottomBias
     *
     * @return the animating icon, or default arrow icon
     */
    public static PointerIcon getAnimateAnimationIcon(View view, int centralX, int centralY,
                                                      int topOffset, int bottomOffset) {
        // Scale is fixed at 1.0.
        return getReflectAnimateIcon(view, "TYPE_VENDOR_ANIMATION", 1.0f,
                centralX, centralY, topOffset, bottomOffset);
    }

    private static PointerIcon getReflectAnimateIcon(View view, String type, float scale, int centralX, int centralY,
                                                     int topOffset, int bottomOffset) {
        int typeValue;
        try {
            // The constant is read by name at runtime. Any failure here falls back to the arrow
            // icon, including a missing field or a null or non-Integer value.
            typeValue = (Integer) PointerIcon.class.getField(type).get(null);
        } catch (Exception e) {
            return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW);
        }
        // getAnimateIcon is invoked statically on PointerIcon. If the result is null or not a
        // PointerIcon, the arrow icon is returned instead.
        Object objIcon = HwReflectUtil.callMethod(null, "getAnimateIcon",
                new Class<?>[]{View.class, int.class, float.class, int.class, int.class, int.class, int.class},
                new Object[]{view, typeValue, scale, centralX, centralY, topOffset, bottomOffset}, PointerIcon.class);
        return objIcon instanceof PointerIcon ? (PointerIcon) objIcon
            : PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW);
    }
}
