package com.hihonor.uikit.hwrecyclerview.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.LanguageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        mDialog = LanguageList.open();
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

    /** A finger on the list: down at the first y, moving through the others, up at the last. */
    private void drag(float... ys) {
        LanguageList.drag(mDialog, mList, ys);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
