/*
 * Builds a check-box preference inside a card theme. The context is wrapped before the base class
 * sees it, then the card type and the start and end divider paddings are read and passed, with the
 * preference itself, to a CardPreferenceHelper. The shorter constructors only supply defaults and
 * delegate.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardCheckBoxPreference
 */
public class HnCardCheckBoxPreference extends CheckBoxPreference {
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardCheckBoxPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardCheckBoxPreference(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Java permits no statement before super(), so the themed context is made inline here,
        // which is why wrapCardContext is static.
        super(
                wrapCardContext(context, defStyleAttr),
                attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        // Falls back to -1 when neither the XML tag, the defStyleAttr style nor defStyleRes sets
        // hnCardType.
        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycling must follow all three reads, because the array cannot be read afterwards.
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardCheckBoxPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardCheckBoxPreference(Context context, AttributeSet attrs) {
        // Supplies hnCardCheckBoxPreferenceStyle, and the next constructor then adds defStyleRes
        // 0.
        this(context, attrs, R.attr.hnCardCheckBoxPreferenceStyle);
    }
}
