/*
 * Puts a switch preference in card form. Its context is wrapped with the card switch theme for the
 * base SwitchPreference. hnCardType and the two divider paddings are then read, each falling back
 * to -1, and given to a CardPreferenceHelper along with this preference.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardSwitchPreference
 */
public class HnCardSwitchPreference extends SwitchPreference {
    /**
     * Assigned last in construction, once the switch base class and the attribute values are
     * ready.
     */
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardSwitchPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        // Resolved in the order XML attributes, then the defStyleAttr style from the theme, then
        // defStyleRes.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycling must wait until every value is copied into a local.
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    /**
     * Static because it is evaluated as a super() argument, before the instance exists.
     */
    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardSwitchPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardSwitchPreference(Context context, AttributeSet attrs) {
        // Defaults the style attribute to hnCardSwitchPreferenceStyle.
        this(context, attrs, R.attr.hnCardSwitchPreferenceStyle);
    }
}
