package com.hihonor.uikit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.contactscamcard.LangDialogActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the language dialog, whose list and scroll bar are the uikit's, and a finger on it.
 */
public final class LanguageList {
    private LanguageList() {
    }

    /**
     * The language dialog as LangDialogActivity shows it: 17 rows in a list shorter than them.
     */
    public static Dialog open() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                LangDialogActivity.class.getName());
        Robolectric.buildActivity(LangDialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A finger on the view through the dialog's window: down at the first y, moving through the
     * others, up at the last.
     */
    public static void drag(Dialog dialog, View view, float... ys) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, x, at[1] + ys[Math.min(i, ys.length - 1)], 0);
            dialog.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
