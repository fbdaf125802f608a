/*
 * Makes an edit-text preference that carries card styling. Its context is wrapped with the card
 * edit-text theme before the base constructor runs. Three card attributes are then read with -1 as
 * the not-set value and handed to a CardPreferenceHelper together with the preference.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardEditTextPreference
 */
public class HnCardEditTextPreference extends EditTextPreference {
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardEditTextPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        // Lookup order is the XML attributes, then the theme style named by defStyleAttr, then
        // defStyleRes, which is 0 when reached through the shorter constructors.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Releases the array back to the system; nothing may read ta after this.
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardEditTextPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleRes 0 means no fallback style resource, so values missing from the XML come only
        // from the defStyleAttr style.
        this(context, attrs, defStyleAttr, 0);
    }
    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardEditTextPreferenceStyle);
    }
}
