/*
 * Creates a dialog preference styled as a card. wrapCardContext applies the card dialog theme to
 * the context given to the base class, and the four-argument constructor then reads hnCardType and
 * both divider paddings into a new CardPreferenceHelper. Both shorter constructors funnel into
 * that one.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardDialogPreference
 */
public class HnCardDialogPreference extends DialogPreference {
    /**
     * Built as the last constructor step, so it receives the preference after the base constructor
     * has finished.
     */
    private CardPreferenceHelper cardHelper;

    /**
     * HnCardDialogPreference
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapCardContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        // Uses the caller's context, not the wrapped one, so defStyleAttr is resolved against the
        // caller's theme.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.HwCardPreference, defStyleAttr, defStyleRes);

        int cardType = ta.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        // -1 marks an unset value: with no hnDividerPaddingStart in the XML or the styles,
        // dividerPaddingStart is -1.
        int dividerPaddingStart = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = ta.getDimensionPixelSize(R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        ta.recycle();

        cardHelper = new CardPreferenceHelper(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context wrapCardContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnCardDialogPreference);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardDialogPreference(Context context, AttributeSet attrs) {
        // Entry point with only attributes; it defaults the style attribute to
        // hnCardDialogPreferenceStyle.
        this(context, attrs, R.attr.hnCardDialogPreferenceStyle);
    }
}
