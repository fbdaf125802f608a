/*
 * Calls HnCardEffectUtils.drawCardBackground on rows of known padding and minimum height. It
 * checks the HnCardDrawable set on the row, the padding and minimum height derived for each card
 * type, and how repeated calls behave. The Callback supplies divider paddings and insets, and its
 * insetStart is changed mid-test to show that a rebind passes new values to the existing drawable.
 * Rows from row() start at padding 10 top and 12 bottom and minimum height 100, so most expected
 * sizes are increments over those.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HnCardEffectUtils.drawCardBackground pads a list row by card type and gives it the card background. */
@RunWith(RobolectricTestRunner.class)
public class HnCardEffectUtilsTest {
    private static final int CARD = R.drawable.hn_card_background;

    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.hihonor.contactscamcard.R.style.Theme_CamCard);

    /** Divider paddings 10 + position and 20, insets 5 and 6. */
    private final Callback mCallback = new Callback();

    @Test
    public void singleCardRowGetsCardBackgroundPaddingAndMinimumHeight() {
        View row = LayoutInflater.from(mContext).inflate(com.hihonor.contactscamcard.R.layout.lang_dialog_item, null);
        int minHeight = (int) mContext.getResources().getDimension(R.dimen.single_card_min_height);
        // Position 3 reaches the callback, so the divider start becomes 10 + 3 = 13, while the end
        // (20) and the insets (5 and 6) come from the callback unchanged.
        HnCardEffectUtils.drawCardBackground(row, 0, mCallback, 3, CARD);

        HnCardDrawable card = (HnCardDrawable) row.getBackground();
        assertEquals(0, card.getCardType());
        assertArrayEquals(new int[] {13, 20, 5, 6}, new int[] {card.getDividerPaddingStart(), card.getDividerPaddingEnd(),
            card.getInsetStartOffsetByUser(), card.getInsetEndOffsetByUser()});
        assertEquals(4, row.getPaddingTop());
        assertEquals(24, row.getPaddingStart());
        assertEquals(4, row.getPaddingBottom());
        assertEquals(64, minHeight);
        assertEquals(minHeight, row.getMinimumHeight());
    }

    @Test
    public void paddingAndMinimumHeightFollowTheCardType() {
        // {type, padding top, padding bottom, minimum height} from a row padded 10/12 with minimum height 100.
        int[][] expected = {{0, 14, 16, 108}, {1, 14, 12, 104}, {2, 10, 12, 100}, {3, 10, 16, 104}};
        // Reading the table: single (0) adds 4 top, 4 bottom and 8 height; top (1) adds 4 top and
        // 4 height; middle (2) changes nothing; bottom (3) adds 4 bottom and 4 height. For
        // example, type 3 gives bottom 12 + 4 = 16 and height 100 + 4 = 104.
        for (int[] want : expected) {
            View row = row();
            HnCardEffectUtils.drawCardBackground(row, want[0], mCallback, 0, CARD);
            assertArrayEquals("type " + want[0], want, new int[] {((HnCardDrawable) row.getBackground()).getCardType(),
                row.getPaddingTop(), row.getPaddingBottom(), row.getMinimumHeight()});
        }
        View row = row();
        row.setBackground(new ColorDrawable(0xFF00FF00));
        // Type 4 removes the background, even one the caller set, and leaves padding and height as
        // they were.
        HnCardEffectUtils.drawCardBackground(row, 4, mCallback, 0, CARD);
        assertNull(row.getBackground());
        assertArrayEquals(new int[] {10, 12, 100}, size(row));
    }

    @Test
    public void rebindingStartsFromTheSavedSize() {
        View row = row();
        HnCardEffectUtils.drawCardBackground(row, 0, mCallback, 0, CARD);
        // The second call with the same type must not add padding again; the row is recomputed
        // from its size before the first call.
        HnCardEffectUtils.drawCardBackground(row, 0, mCallback, 0, CARD);
        assertArrayEquals("no double padding", new int[] {14, 16, 108}, size(row));

        HnCardDrawable card = (HnCardDrawable) row.getBackground();
        mCallback.insetStart = 9;
        // A new type and position on the same row reuse the drawable already set, updating its
        // type, its divider start (10 + 7 = 17) and its start inset (9, from the changed
        // callback).
        HnCardEffectUtils.drawCardBackground(row, 1, mCallback, 7, CARD);
        assertArrayEquals(new int[] {14, 12, 104}, size(row));
        assertSame(card, row.getBackground());
        assertEquals(1, card.getCardType());
        assertEquals(17, card.getDividerPaddingStart());
        assertEquals(9, card.getInsetStartOffsetByUser());

        HnCardEffectUtils.drawCardBackground(row, 4, mCallback, 7, CARD);
        assertNull(row.getBackground());
        assertArrayEquals("type 4 restores the saved size", new int[] {10, 12, 100}, size(row));

        // A resource id of 0 leaves the row alone: no background is made and the size stays.
        HnCardEffectUtils.drawCardBackground(row, 0, mCallback, 0, 0);
        assertNull("resource 0 does nothing", row.getBackground());
        assertArrayEquals(new int[] {10, 12, 100}, size(row));
    }

    @Test
    public void cardEffectChildTakesTheCardInsteadOfTheRow() {
        FrameLayout parent = new FrameLayout(mContext);
        View effect = row();
        effect.setId(R.id.magic_card_effect_view_id);
        parent.addView(effect);
        // The child with id magic_card_effect_view_id takes the card, and the parent gets no
        // background. As a bottom card (3), the child gets bottom 12 + 4 = 16 and height 100 + 4 =
        // 104.
        HnCardEffectUtils.drawCardBackground(parent, 3, mCallback, 0, CARD);
        assertNull(parent.getBackground());
        assertTrue(effect.getBackground() instanceof HnCardDrawable);
        assertArrayEquals(new int[] {10, 16, 104}, size(effect));
    }

    private View row() {
        View row = new View(mContext);
        row.setPaddingRelative(24, 10, 16, 12);
        row.setMinimumHeight(100);
        return row;
    }

    private static int[] size(View row) {
        return new int[] {row.getPaddingTop(), row.getPaddingBottom(), row.getMinimumHeight()};
    }

    /**
     * Returns fixed values except the divider start, which depends on the position, and the start
     * inset, which tests may change between calls.
     */
    private static final class Callback implements HnCardTypeCallBack {
        int insetStart = 5;

        @Override
        public int getDividerPaddingStart(int position) {
            return 10 + position;
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            return 20;
        }

        @Override
        public int getInsetStartOffset() {
            return insetStart;
        }

        @Override
        public int getInsetEndOffset() {
            return 6;
        }
    }
}
