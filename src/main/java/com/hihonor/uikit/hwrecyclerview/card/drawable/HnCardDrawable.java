package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Card background of a list item. The card type picks the rounded corners: 0 single (all four),
 * 1 top (top two), 2 middle (none), 3 bottom (bottom two). The card fills the bounds minus the
 * start and end insets, each the inset set by the user plus the safe inset. Top and middle cards
 * also get a 1px divider along their bottom edge, running from the divider start padding to the
 * divider end padding, both measured from the card's own edges.
 *
 * <p>It can be inflated from a drawable XML whose root tag is this class name, with
 * android:color (the fill colour) and android:radius (the corner radius).
 */
public class HnCardDrawable extends Drawable {
    private static final int[] CARD_ATTRS = new int[] {android.R.attr.color, android.R.attr.radius};

    private static final int INDEX_COLOR = 0;

    private static final int INDEX_RADIUS = 1;

    private static final int DEFAULT_COLOR = 0xFFF1F3F5;

    private static final float DEFAULT_RADIUS_DP = 16f;

    private static final int DIVIDER_COLOR = 0x1A000000;

    private static final int CARD_SINGLE = 0;

    private static final int CARD_TOP = 1;

    private static final int CARD_MIDDLE = 2;

    private static final int CARD_BOTTOM = 3;

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint dividerPaint = new Paint();

    private final Path path = new Path();

    private final RectF cardRect = new RectF();

    private CardState state;

    private boolean isMutated;

    private int cardType = CARD_SINGLE;

    private int dividerPaddingStart;

    private int dividerPaddingEnd;

    private int insetStartByUser;

    private int insetEndByUser;

    private int safeInsetStart;

    private int safeInsetEnd;

    /**
     * Creates a single card with the default colour and a 0 radius; used by drawable inflation,
     * which then reads the colour and radius from XML.
     */
    public HnCardDrawable() {
        this(new CardState());
    }

    private HnCardDrawable(CardState state) {
        this.state = state;
        cardPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        super.inflate(resources, parser, attrs, theme);
        TypedArray ta = theme != null ? theme.obtainStyledAttributes(attrs, CARD_ATTRS, 0, 0)
                : resources.obtainAttributes(attrs, CARD_ATTRS);
        float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_RADIUS_DP, resources.getDisplayMetrics());
        state.color = ta.getColor(INDEX_COLOR, DEFAULT_COLOR);
        state.radius = Math.max(0f, ta.getDimension(INDEX_RADIUS, defaultRadius));
        ta.recycle();
        invalidateSelf();
    }

    /**
     * Returns the card type.
     *
     * @return 0 single, 1 top, 2 middle or 3 bottom
     */
    public int getCardType() {
        return cardType;
    }

    /**
     * Returns the divider start padding.
     *
     * @return the padding in pixels
     */
    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    /**
     * Returns the divider end padding.
     *
     * @return the padding in pixels
     */
    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    /**
     * Returns the start inset set by {@link #setCardBackground}, without the safe inset.
     *
     * @return the inset in pixels
     */
    public int getInsetStartOffsetByUser() {
        return insetStartByUser;
    }

    /**
     * Returns the end inset set by {@link #setCardBackground}, without the safe inset.
     *
     * @return the inset in pixels
     */
    public int getInsetEndOffsetByUser() {
        return insetEndByUser;
    }

    /**
     * Sets the safe inset added to the start inset, such as a display cut-out.
     *
     * @param offset the inset in pixels
     */
    public void setSafeInsetStartOffset(int offset) {
        safeInsetStart = offset;
        invalidateSelf();
    }

    /**
     * Sets the safe inset added to the end inset, such as a display cut-out.
     *
     * @param offset the inset in pixels
     */
    public void setSafeInsetEndOffset(int offset) {
        safeInsetEnd = offset;
        invalidateSelf();
    }

    /**
     * Sets the card type, divider paddings and user insets together.
     *
     * @param type                0 single, 1 top, 2 middle or 3 bottom; other values draw a
     *                            card without rounded corners or divider
     * @param dividerPaddingStart the divider start padding in pixels; negative counts as 0
     * @param dividerPaddingEnd   the divider end padding in pixels; negative counts as 0
     * @param insetStart          the start inset in pixels
     * @param insetEnd            the end inset in pixels
     */
    public void setCardBackground(int type, int dividerPaddingStart, int dividerPaddingEnd,
            int insetStart, int insetEnd) {
        this.cardType = type;
        this.dividerPaddingStart = dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd;
        this.insetStartByUser = insetStart;
        this.insetEndByUser = insetEnd;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int insetStart = insetStartByUser + safeInsetStart;
        int insetEnd = insetEndByUser + safeInsetEnd;
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float left = bounds.left + (isRtl ? insetEnd : insetStart);
        float right = bounds.right - (isRtl ? insetStart : insetEnd);
        if (right <= left || bounds.height() <= 0) {
            return;
        }
        cardRect.set(left, bounds.top, right, bounds.bottom);
        cardPaint.setColor(applyAlpha(state.color));
        path.reset();
        path.addRoundRect(cardRect, getCornerRadii(), Path.Direction.CW);
        canvas.drawPath(path, cardPaint);

        if (cardType == CARD_TOP || cardType == CARD_MIDDLE) {
            int paddingStart = Math.max(0, dividerPaddingStart);
            int paddingEnd = Math.max(0, dividerPaddingEnd);
            float dividerLeft = left + (isRtl ? paddingEnd : paddingStart);
            float dividerRight = right - (isRtl ? paddingStart : paddingEnd);
            if (dividerRight > dividerLeft) {
                dividerPaint.setColor(applyAlpha(DIVIDER_COLOR));
                canvas.drawRect(dividerLeft, bounds.bottom - 1, dividerRight, bounds.bottom,
                        dividerPaint);
            }
        }
    }

    private float[] getCornerRadii() {
        float radius = state.radius;
        float top = cardType == CARD_SINGLE || cardType == CARD_TOP ? radius : 0f;
        float bottom = cardType == CARD_SINGLE || cardType == CARD_BOTTOM ? radius : 0f;
        return new float[] {top, top, top, top, bottom, bottom, bottom, bottom};
    }

    private int applyAlpha(int color) {
        int alpha = (color >>> 24) * state.alpha / 255;
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = Math.max(0, Math.min(255, alpha));
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return state.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        cardPaint.setColorFilter(colorFilter);
        dividerPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Makes this drawable's colour, radius and alpha its own, so changing them no longer changes
     * other drawables loaded from the same resource. Card type, paddings and insets are always
     * per drawable.
     *
     * @return this drawable
     */
    @Override
    public HnCardDrawable mutate() {
        if (!isMutated && super.mutate() == this) {
            state = new CardState(state);
            isMutated = true;
        }
        return this;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    /**
     * The colour, radius and alpha shared by drawables created from one resource until one of
     * them mutates. Card type, paddings and insets belong to each drawable and start at their
     * defaults in a new drawable.
     */
    private static final class CardState extends ConstantState {
        int color = DEFAULT_COLOR;

        float radius;

        int alpha = 255;

        CardState() {
        }

        CardState(CardState other) {
            color = other.color;
            radius = other.radius;
            alpha = other.alpha;
        }

        @Override
        public Drawable newDrawable() {
            return new HnCardDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
