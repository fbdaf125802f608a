package com.hihonor.cardreader.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.contactscamcard.HwLog;

/**
 * Mode control of the card camera. Each child stands for one mode and carries the mode name as
 * its tag, in slide order ("single" then "multiple"). The current child is shown selected. The
 * first child is current at start.
 *
 * <p>Slides and taps that change the mode are reported to the {@link ModeChangeListener} found in
 * the view's context; {@link #enableMode(String)} changes it silently.
 */
public class CardSwitcher extends LinearLayout {
    private static final String TAG = "CardSwitcher";

    private int mCurrentIndex = 0;

    private final View.OnClickListener mChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = indexOfChild(view);
            if (index >= 0) {
                changeMode(index, true);
            }
        }
    };

    /**
     * Constructor.
     *
     * @param context context
     */
    public CardSwitcher(Context context) {
        super(context);
    }

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context context
     * @param attrs attributes
     */
    public CardSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with a default style attribute.
     *
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr default style attribute
     */
    public CardSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child, inflated or added later, selects its mode when tapped.
        child.setOnClickListener(mChildClickListener);
        child.setSelected(indexOfChild(child) == mCurrentIndex);
    }

    /**
     * Moves to the next mode, for example from "single" to "multiple".
     *
     * @return whether the mode changed; false when already on the last mode
     */
    public boolean slideLeft() {
        return changeMode(mCurrentIndex + 1, true);
    }

    /**
     * Moves to the previous mode, for example from "multiple" to "single".
     *
     * @return whether the mode changed; false when already on the first mode
     */
    public boolean slideRight() {
        return changeMode(mCurrentIndex - 1, true);
    }

    /**
     * Makes the given mode current and shows it selected, without telling the listener. An unknown
     * mode changes nothing.
     *
     * @param mode the mode name
     */
    public void enableMode(String mode) {
        for (int i = 0; i < getChildCount(); i++) {
            if (mode != null && mode.equals(getModeAt(i))) {
                changeMode(i, false);
                return;
            }
        }
        HwLog.w(TAG, "enableMode: unknown mode " + mode);
    }

    /**
     * Applies the accessibility importance to every mode child.
     *
     * @param mode one of the View.IMPORTANT_FOR_ACCESSIBILITY_* values
     */
    public void setChildImportantForAccessibility(int mode) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setImportantForAccessibility(mode);
        }
    }

    /**
     * Makes the child at index current. Nothing happens when the index is out of range or already
     * current.
     *
     * @return whether the mode changed
     */
    private boolean changeMode(int index, boolean notify) {
        if (index < 0 || index >= getChildCount() || index == mCurrentIndex) {
            return false;
        }
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mCurrentIndex);
        }
        String newMode = getModeAt(index);
        HwLog.i(TAG, "changeMode to " + newMode + ", notify: " + notify);
        if (notify) {
            ModeChangeListener listener = findListener();
            if (listener != null && newMode != null) {
                listener.onModeChange(newMode);
            }
        }
        return true;
    }

    private String getModeAt(int index) {
        Object tag = getChildAt(index).getTag();
        return tag instanceof String ? (String) tag : null;
    }

    /**
     * The listener is the context itself, or a context wrapped by it, for example the activity
     * behind a themed wrapper.
     */
    private ModeChangeListener findListener() {
        Context context = getContext();
        while (context != null) {
            if (context instanceof ModeChangeListener) {
                return (ModeChangeListener) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        HwLog.w(TAG, "no ModeChangeListener in context");
        return null;
    }
}
