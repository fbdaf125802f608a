/*
 * Provides a list preference with card styling. Its context is themed through wrapCardContext
 * before the base constructor runs, and a CardPreferenceHelper is then built from three styled
 * attributes: card type plus start and end divider padding. All construction paths end in the
 * four-argument constructor.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardListPreference
 */
public class HnCardListPreference extends ListPreference {
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardListPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The base ListPreference reads its own attributes from this wrapped context, so the card
        // theme must be applied here rather than after super.
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        // Any value the XML or styles give is kept as is; with none, cardType is -1.
        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        ta.recycle();

        // Receives values already extracted, so the TypedArray is no longer needed when this runs.
        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardListPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardListPreferenceStyle);
    }
}
