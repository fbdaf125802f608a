package com.hihonor.uikit.hwcommon.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Hover background: a rounded rectangle in the hover colour that fills the drawable's bounds.
 * It is drawn only while the drawable's state is both enabled and hovered, or always when forced
 * drawing is on.
 */
public class HnHoveredDrawable extends Drawable {
    private static final String TAG = "HnHoveredDrawable";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private final RectF rectF = new RectF();

    private final float radius;

    private final int hoverColor;

    private int alpha = 255;

    private Rect borderRadii;

    private boolean isForceDrawBackground;

    private boolean isHoveredAndEnabled;

    /**
     * Creates a hover background.
     *
     * @param context    the context the drawable is shown in; only checked, not kept
     * @param radius     the corner radius in pixels, used for all corners unless {@link #setRect}
     *                   gives per-corner radii
     * @param hoverColor the ARGB colour drawn while hovered
     */
    public HnHoveredDrawable(Context context, float radius, int hoverColor) {
        if (context == null) {
            Log.w(TAG, "HnHoveredDrawable created without a context.");
        }
        this.radius = Math.max(0f, radius);
        this.hoverColor = hoverColor;
        paint.setStyle(Paint.Style.FILL);
        updatePaintColor();
    }

    /**
     * Sets whether the background is drawn whatever the state.
     *
     * @param isForceDrawBackground true to draw even when not hovered or not enabled
     */
    public void setIsForceDrawBackground(boolean isForceDrawBackground) {
        if (this.isForceDrawBackground != isForceDrawBackground) {
            this.isForceDrawBackground = isForceDrawBackground;
            invalidateSelf();
        }
    }

    /**
     * Sets per-corner radii in pixels. The rect fields are used as corners: left is the top-left
     * radius, top the top-right, right the bottom-right and bottom the bottom-left. A null rect
     * brings back the single radius given to the constructor for all corners.
     *
     * @param borderRadii the corner radii, or null
     */
    public void setRect(Rect borderRadii) {
        this.borderRadii = borderRadii == null ? null : new Rect(borderRadii);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isForceDrawBackground && !isHoveredAndEnabled) {
            return;
        }
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        rectF.set(bounds);
        path.reset();
        path.addRoundRect(rectF, getCornerRadii(), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private float[] getCornerRadii() {
        float topLeft = radius;
        float topRight = radius;
        float bottomRight = radius;
        float bottomLeft = radius;
        if (borderRadii != null) {
            topLeft = borderRadii.left;
            topRight = borderRadii.top;
            bottomRight = borderRadii.right;
            bottomLeft = borderRadii.bottom;
        }
        return new float[] {topLeft, topLeft, topRight, topRight,
            bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean isHovered = false;
        boolean isEnabled = false;
        for (int item : state) {
            if (item == android.R.attr.state_hovered) {
                isHovered = true;
            } else if (item == android.R.attr.state_enabled) {
                isEnabled = true;
            }
        }
        boolean isActive = isHovered && isEnabled;
        if (isActive == isHoveredAndEnabled) {
            return false;
        }
        isHoveredAndEnabled = isActive;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        updatePaintColor();
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void updatePaintColor() {
        int colorAlpha = hoverColor >>> 24;
        int combined = colorAlpha * alpha / 255;
        paint.setColor((hoverColor & 0x00ffffff) | (combined << 24));
    }
}
