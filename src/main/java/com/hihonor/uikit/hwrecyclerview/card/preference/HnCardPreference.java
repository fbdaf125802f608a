/*
 * Gives a plain preference card styling. The context is themed by wrapCardContext inside the super
 * call. The card type and divider padding attributes are then read from the caller's context and
 * stored in a new CardPreferenceHelper tied to this preference.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardPreference
 */
public class HnCardPreference extends Preference {
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Wrapping must happen in this argument because no code can run before super(), hence the
        // static helper.
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);
        // -1 stands for not set; for example, an XML entry without hnCardType, with a style that
        // also omits it, yields -1.
        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        // Both paddings are pixel sizes, and either side may stay -1 on its own.
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardPreference(Context context, AttributeSet attrs) {
        // Falls back to hnCardPreferenceStyle as the default style attribute.
        this(context, attrs, R.attr.hnCardPreferenceStyle);
    }
}
