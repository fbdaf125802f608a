/*
 * Styles a category header as a card. It themes its context with the card category style before
 * the base PreferenceCategory is built, reads the card type and divider paddings, and creates a
 * CardPreferenceHelper for itself. Unlike the other card preferences here, an unset card type
 * defaults to 1.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardPreferenceCategory
 */
public class HnCardPreferenceCategory extends PreferenceCategory {
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardPreferenceCategory
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        // Default is 1 here, not -1, so a category with no hnCardType in its XML or style still
        // passes 1 to the helper.
        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, 1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Comes after the three reads, because ta is unusable once recycled.
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardPreferenceCategory);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleRes 0, leaving no style-resource fallback for unset attributes.
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        // Supplies hnCardPreferenceCategoryStyle as the style attribute to look up in the theme.
        this(context, attrs, R.attr.hnCardPreferenceCategoryStyle);
    }
}
