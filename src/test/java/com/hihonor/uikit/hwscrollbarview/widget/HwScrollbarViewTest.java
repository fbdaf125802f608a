/*
 * Opens the language dialog through LanguageList and exercises its HwScrollbarView against the
 * dialog's RecyclerView. The tests cover the thumb following list scrolls, a thumb drag scrolling
 * the list in proportion, the bar fading when idle but not while held, and a list that fits
 * drawing no thumb. The thumb is found by rendering the bar into a bitmap and scanning the column
 * two pixels in from its right edge for non-transparent pixels. Time passes only when frames()
 * idles the main looper, so fades and redraws run only across those calls.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contactscamcard.R;
import com.hihonor.uikit.LanguageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The scroll bar bound to the language list follows the list and a drag on its thumb scrolls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwScrollbarViewTest {
    private Dialog mDialog;
    private RecyclerView mList;
    private HwScrollbarView mBar;

    /** The language dialog as LangDialogActivity shows it: 17 rows in a list shorter than them. */
    @Before
    public void openLanguageList() {
        mDialog = LanguageList.open();
        mList = mDialog.findViewById(R.id.dialog_recyclerview);
        mBar = mDialog.findViewById(R.id.scrollbar);
    }

    @Test
    public void barFollowsTheListAndThumbDragScrollsIt() {
        // Right after opening, the list is at its top, so the thumb's first drawn row is 0.
        assertEquals(0, thumbTop());
        mList.scrollBy(0, 200);
        frames(300);
        int thumb = thumbTop();
        // Scrolling and then idling 300 ms lets the bar show and redraw, so the thumb must be
        // below row 20 and the bar fully opaque.
        assertTrue("thumb moved down with the list: " + thumb, thumb > 20);
        assertEquals(1f, mBar.getAlpha(), 0f);

        int offset = mList.computeVerticalScrollOffset();
        // A 100 px drag that starts 10 px inside the thumb must move the thumb down 100 px, within
        // 1 px, and scroll the list further.
        drag(mBar, thumb + 10, thumb + 60, thumb + 110);
        assertTrue(mList.computeVerticalScrollOffset() > offset);
        assertEquals(thumb + 100, thumbTop(), 1);

        // Binding the already bound list and bar again is expected to return false.
        assertFalse(HwScrollbarHelper.bindRecyclerView(mList, mBar, true));
    }

    @Test
    public void barShowsAsTheListOpensSoItsThumbCanBeTakenAtOnce() {
        frames(300);
        assertEquals(1f, mBar.getAlpha(), 0f);
        // No scroll comes first here, so the drag can only take the thumb because the bar is shown
        // as the list opens.
        drag(mBar, 10, 110);
        assertTrue(mList.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void thumbPositionMapsToTheSameFractionOfTheList() {
        // Dragging the thumb half its travel should scroll half the range; for example, with range
        // 800 and travel 300, a 150 px drag should give an offset of 400, within 3.
        int range = mList.computeVerticalScrollRange() - mList.computeVerticalScrollExtent();
        int movable = mBar.getHeight() - thumbHeight();
        mList.scrollBy(0, 1); // shows the bar, so its thumb can be taken
        frames(300);
        drag(mBar, 10, 10 + movable / 2f);
        assertEquals(range / 2, mList.computeVerticalScrollOffset(), 3);

        // Dragging far below the bar clamps at the end, with the list unable to scroll further and
        // the thumb at the bottom of its travel; the drag far above clamps at offset 0 and thumb
        // top 0.
        drag(mBar, thumbTop() + 10, mBar.getHeight() + 50);
        assertFalse(mList.canScrollVertically(1));
        assertEquals(movable, thumbTop(), 1);

        drag(mBar, thumbTop() + 10, -100);
        assertEquals(0, mList.computeVerticalScrollOffset());
        assertEquals(0, thumbTop());
    }

    @Test
    public void barFadesWhenIdleButNotWhileTheThumbIsHeld() {
        mList.scrollBy(0, 100);
        frames(300);
        int thumb = thumbTop();
        // A touch below the thumb (beyond its 8dp margin) does not start a drag.
        assertFalse(mBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, thumb + thumbHeight() + 20)));

        // A touch 5 px into the thumb is taken, and while no up event follows, 2 s of idling does
        // not fade the bar.
        assertTrue(mBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, thumb + 5)));
        frames(2000);
        assertEquals("held thumb stays shown", 1f, mBar.getAlpha(), 0f);
        assertTrue(mBar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, thumb + 5)));
        // After the up event, 2 s of idling fades the bar fully, and a touch where the thumb was
        // is no longer consumed.
        frames(2000);
        assertEquals("bar fades out when idle", 0f, mBar.getAlpha(), 0f);
        assertFalse("hidden thumb ignores a touch", mBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, thumb + 5)));
    }

    @Test
    public void listThatFitsHasNoThumb() {
        // Replaces the adapter with two rows of at least 48 px, few enough that the no-thumb
        // result is expected.
        mList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(48);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        frames(2000); // past the showing of the bar as the list opened
        // A tap with no movement, so any showing of the bar can only come from the list itself.
        drag(mList, 20, 20);
        assertEquals(-1, thumbTop());
        assertEquals(0f, mBar.getAlpha(), 0f);
        assertFalse(mBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10)));
    }

    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Events sit at the bar's horizontal centre, so only y decides whether the thumb is hit.
        return MotionEvent.obtain(now, now, action, mBar.getWidth() / 2f, y, 0);
    }

    /** A finger on the view: down at the first y, moving through the others, up at the last. */
    private void drag(View view, float... ys) {
        LanguageList.drag(mDialog, view, ys);
        // Idling 50 ms lets the scroll and redraw from the drag land before the next check.
        frames(50);
    }

    /** The first drawn row of the bar, or -1 when it draws nothing. */
    private int thumbTop() {
        Bitmap drawn = draw();
        for (int y = 0; y < drawn.getHeight(); y++) {
            // The unsigned shift leaves only the alpha byte, so any row with non-zero alpha in
            // that column counts, whatever its colour.
            if (drawn.getPixel(drawn.getWidth() - 2, y) >>> 24 != 0) {
                return y;
            }
        }
        return -1;
    }

    private int thumbHeight() {
        Bitmap drawn = draw();
        int rows = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            // Counts every non-transparent row in the same column, which equals the thumb's height
            // as long as nothing else is drawn there.
            rows += drawn.getPixel(drawn.getWidth() - 2, y) >>> 24 != 0 ? 1 : 0;
        }
        return rows;
    }

    private Bitmap draw() {
        Bitmap drawn = Bitmap.createBitmap(mBar.getWidth(), mBar.getHeight(), Bitmap.Config.ARGB_8888);
        mBar.draw(new Canvas(drawn));
        return drawn;
    }
}
