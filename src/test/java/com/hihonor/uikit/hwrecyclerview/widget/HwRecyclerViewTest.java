package com.hihonor.uikit.hwrecyclerview.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hihonor.contactscamcard.LangDialogActivity;
import com.hihonor.contactscamcard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dragging the language list past one of its ends tells the over-scroll listener. */
@RunWith(RobolectricTestRunner.class)
public class HwRecyclerViewTest {
    private final List<String> mEvents = new ArrayList<>();
    private Dialog mDialog;
    private HwRecyclerView mList;

    /** The language dialog's list: 17 rows, taller than the list. */
    @Before
    public void openLanguageList() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                LangDialogActivity.class.getName());
        Robolectric.buildActivity(LangDialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        mDialog = ShadowDialog.getLatestDialog();
        mList = mDialog.findViewById(R.id.dialog_recyclerview);
    }

    /** A listener recording what it is told; the bound scroll bar replaces it whenever the list scrolls. */
    private void listen() {
        mList.setOverScrollListenerForScrollBarView(new HwOnOverScrollListener() {
            @Override
            public void onOverScrollStart() {
                mEvents.add("start");
            }

            @Override
            public void onOverScrolled(float overScroll) {
                mEvents.add(String.valueOf(overScroll));
            }

            @Override
            public void onOverScrollEnd() {
                mEvents.add("end");
            }
        });
    }

    @Test
    public void draggingPastTheTopReportsStartAmountsAndEnd() {
        listen();
        drag(50, 80, 110, 140);
        assertEquals(Arrays.asList("start", "30.0", "60.0", "90.0", "end"), mEvents);
    }

    @Test
    public void onlyDraggingPastAnEndIsReported() {
        mList.scrollBy(0, 100);
        listen();
        drag(60, 90, 120);
        assertEquals("the list scrolled instead", Arrays.asList(), mEvents);

        mList.scrollBy(0, 10000);
        listen();
        drag(200, 170, 140);
        assertEquals(Arrays.asList("start", "-30.0", "-60.0", "end"), mEvents);
    }

    /** A finger on the list through the dialog's window: down at the first y, moving through the others, up at the last. */
    private void drag(float... ys) {
        int[] at = new int[2];
        mList.getLocationInWindow(at);
        float x = at[0] + mList.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, x, at[1] + ys[Math.min(i, ys.length - 1)], 0);
            mDialog.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
