/*
 * Gives list rows a card look by adding top and bottom padding and minimum height and by setting
 * an HnCardDrawable background that matches the row's position in a card group. Each call to
 * drawCardBackground first restores the size saved by the last call, then reads that base size,
 * applies the style for the card type, and saves the base size again. This keeps repeated binds of
 * the same view from stacking the padding. The drawable is rebuilt only when its card type,
 * divider paddings or inset offsets differ from the callback's values.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

public class HnCardEffectUtils {
    /**
     * These three static fields are overwritten from dimension resources on every applyCardStyle
     * call and only hold the latest values.
     */
    private static int listPaddingTop;

    private static int listPaddingBottom;

    private static int singleCardMinHeight;

    /**
     * Returns true when the background is not an HnCardDrawable, or when its type, divider
     * paddings or user inset offsets differ from what the callback gives for this position.
     */
    private static boolean needsRedraw(View view, int newCardType,
            HnCardTypeCallBack typeCallBack, int position) {
        Drawable background = view.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return true;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) background;

        return cardDrawable.getCardType() != newCardType
                || cardDrawable.getDividerPaddingStart() != typeCallBack.getDividerPaddingStart(position)
                || cardDrawable.getDividerPaddingEnd() != typeCallBack.getDividerPaddingEnd(position)
                || cardDrawable.getInsetStartOffsetByUser() != typeCallBack.getInsetStartOffset()
                || cardDrawable.getInsetEndOffsetByUser() != typeCallBack.getInsetEndOffset();
    }

    /**
     * Skips all work when needsRedraw finds the current drawable already matches.
     */
    private static void applyCardBackground(View view,
            int type, HnCardTypeCallBack typeCallBack, int position, int cardBackgroundId) {
        if (!needsRedraw(view, type, typeCallBack, position)) {
            Log.i("HnCardEffectUtils", "There is no need to draw the card background.  type = " + type);
            return;
        }
        // A non-card background is replaced from the resource id. Safe inset offsets stored as
        // view tags are copied onto the new drawable, but only when both tags are Integers.
        if (!(view.getBackground() instanceof HnCardDrawable)) {
            view.setBackgroundResource(cardBackgroundId);
            Object startTag = view.getTag(R.id.magic_safe_inset_start_offset);
            Object endTag = view.getTag(R.id.magic_safe_inset_end_offset);

            Drawable background = view.getBackground();
            if (background instanceof HnCardDrawable
                    && startTag instanceof Integer && endTag instanceof Integer) {
                HnCardDrawable cardDrawable = (HnCardDrawable) background;
                cardDrawable.setSafeInsetStartOffset((int) startTag);
                cardDrawable.setSafeInsetEndOffset((int) endTag);
            }
        }
        Drawable drawable = view.getBackground();
        if (drawable instanceof HnCardDrawable) {
            int dividerPaddingStart = typeCallBack.getDividerPaddingStart(position);
            int dividerPaddingEnd = typeCallBack.getDividerPaddingEnd(position);
            int insetStart = typeCallBack.getInsetStartOffset();
            int insetEnd = typeCallBack.getInsetEndOffset();
            // mutate() gives this view its own drawable state, so that setting the card values
            // does not change other views whose drawable was loaded from the same resource.
            HnCardDrawable cardDrawable = (HnCardDrawable) drawable.mutate();
            cardDrawable.setCardBackground(type, dividerPaddingStart, dividerPaddingEnd, insetStart, insetEnd);
        }
    }

    /**
     * confirm view bounds make card background.
     *
     * @param parent parentview
     * @param type cardtype
     * @param typeCallBack cardtypecallback
     * @param position position
     * @param cardBackgroundId card background drawable id
     */
    public static void drawCardBackground(
            View parent, int type, HnCardTypeCallBack typeCallBack, int position, int cardBackgroundId) {
        // A zero id or a null parent makes this a no-op.
        if (cardBackgroundId == 0 || parent == null) {
            return;
        }
        // Styles a child with the card effect id when one exists, and otherwise the parent itself.
        View view = parent.findViewById(R.id.magic_card_effect_view_id);
        if (view == null) {
            view = parent;
        }

        //restore old size
        restoreOldSize(view);

        //get old size
        int minimumHeight = view.getMinimumHeight();
        // These values are read after restoreOldSize, so they are the size before any card padding
        // was added. That keeps the saved size the same across repeated binds.
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();

        //draw card background and set card size
        applyCardStyle(view, type, typeCallBack, position, cardBackgroundId);

        //save old size
        saveOldSize(view, minimumHeight, paddingTop, paddingBottom);
    }

    /**
     * Restore old bounds info of view.
     *
     * @param view view
     */
    private static void restoreOldSize(View view) {
        // Puts back the minimum height and the vertical padding saved by saveOldSize. Start and
        // end padding are left alone. Each part is restored only when its tags hold Integers.
        Object oldMinHeightObj = view.getTag(R.id.magic_card_view_old_minimum_height);
        if (oldMinHeightObj instanceof Integer) {
            view.setMinimumHeight((Integer) oldMinHeightObj);
        }

        Object oldPaddingTopObj = view.getTag(R.id.magic_card_view_old_padding_top);
        Object oldPaddingBottomObj = view.getTag(R.id.magic_card_view_old_padding_bottom);
        if (oldPaddingTopObj instanceof Integer && oldPaddingBottomObj instanceof Integer) {
            view.setPaddingRelative(view.getPaddingStart(), (int) oldPaddingTopObj, view.getPaddingEnd(),
                    (int) oldPaddingBottomObj);
        }
    }

    /**
     * Apply card effect by style.
     *
     * @param view view
     * @param type cardtype
     * @param typeCallBack cardtypecallback
     * @param position position
     * @param cardBackgroundId card background drawable id
     */
    private static void applyCardStyle(View view, int type, HnCardTypeCallBack typeCallBack,
            int position, int cardBackgroundId) {
        // Dimensions are converted to int by truncation, not rounding.
        listPaddingTop = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        listPaddingBottom = (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        singleCardMinHeight = (int) view.getResources().getDimension(R.dimen.single_card_min_height);
        int oldMinHeight = view.getMinimumHeight();
        // Type 0 is a single card, 1 a group top, 2 a middle, 3 a bottom, and 4 removes the
        // background. Other values change nothing.
        switch (type) {
            //Single card
            case 0:
                // For example, with an old minimum height of 40, paddings of 8 and 8, and a
                // single-card minimum of 64, 40 + 16 = 56 is below 64, so the minimum height
                // becomes 64.
                int minHeight = oldMinHeight + listPaddingTop + listPaddingBottom;
                if (minHeight < singleCardMinHeight) {
                    view.setMinimumHeight(singleCardMinHeight);
                } else {
                    view.setMinimumHeight(minHeight);
                }
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() + listPaddingTop,
                        view.getPaddingEnd(), view.getPaddingBottom() + listPaddingBottom);
                applyCardBackground(view, type, typeCallBack, position, cardBackgroundId);
                break;
            //Card top
            case 1:
                // A top card gets only the top padding, added both to the minimum height and to
                // the top padding.
                view.setMinimumHeight(oldMinHeight + listPaddingTop);
                view.setPaddingRelative(
                        view.getPaddingStart(), view.getPaddingTop() + listPaddingTop,
                        view.getPaddingEnd(), view.getPaddingBottom());
                applyCardBackground(view, type, typeCallBack, position, cardBackgroundId);
                break;
            //Card middle
            case 2:
                // A middle card keeps its size and only gets the card background.
                applyCardBackground(view, type, typeCallBack, position, cardBackgroundId);
                break;
            //Card bottom
            case 3:
                // A bottom card gets only the bottom padding, added to the minimum height and to
                // the bottom padding.
                view.setMinimumHeight(oldMinHeight + listPaddingBottom);
                view.setPaddingRelative(
                        view.getPaddingStart(),
                        view.getPaddingTop(),
                        view.getPaddingEnd(),
                        view.getPaddingBottom() + listPaddingBottom);
                applyCardBackground(view, type, typeCallBack, position, cardBackgroundId);
                break;
            // With the background cleared, saveOldSize stores nothing, so tags from an earlier
            // call are left as they were.
            case 4:
                view.setBackground(null);
                break;
            default:
        }
    }

    /**
     * save old bounds of views.
     *
     * @param view view
     * @param minimumHeight minimumheight
     * @param paddingTop paddingtop
     * @param paddingBottom paddngbottom
     */
    private static void saveOldSize(View view, int minimumHeight, int paddingTop, int paddingBottom) {
        // The base size is saved only when a card drawable ended up as the background. Otherwise
        // the next restore uses whatever tags were stored before.
        if (view.getBackground() instanceof HnCardDrawable) {
            view.setTag(R.id.magic_card_view_old_minimum_height, minimumHeight);
            view.setTag(R.id.magic_card_view_old_padding_top, paddingTop);
            view.setTag(R.id.magic_card_view_old_padding_bottom, paddingBottom);
        }
    }
}
