/*
 * Wraps a multi-select list preference in card styling. The card multi-select theme is applied to
 * the context before the base class is built. Then hnCardType, hnDividerPaddingStart and
 * hnDividerPaddingEnd are read, each defaulting to -1, and passed with the preference into a
 * CardPreferenceHelper.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardMultiSelectListPreference
 */
public class HnCardMultiSelectListPreference extends MultiSelectListPreference {
    /**
     * Held for the life of the preference and assigned only in the four-argument constructor.
     */
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardMultiSelectListPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        // Reads through the caller's context, not the wrapped one, so the caller's theme resolves
        // defStyleAttr here.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Called once all three values are in locals, since a recycled array must not be read.
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardMultiSelectListPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardMultiSelectListPreference(Context context, AttributeSet attrs) {
        // Attribute-only entry; it chooses hnCardMultiSelectListPreferenceStyle, and the
        // three-argument constructor then passes defStyleRes 0.
        this(context, attrs, R.attr.hnCardMultiSelectListPreferenceStyle);
    }
}
