/*
 * Moves the scrollbar view's animValue between its start and end values on each animator frame,
 * then lets the view react and requests a redraw.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.animation.ValueAnimator;

class ScrollBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final HwScrollbarView scrollBarView;

    ScrollBarAnimationListener(HwScrollbarView scrollBarView) {
        this.scrollBarView = scrollBarView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Interpolate the animated value between its start and end values.
        float value = animation.getAnimatedFraction();
        // Example: start 0.2, end 1.0 and fraction 0.5 give 0.2 + 0.5 * 0.8 = 0.6.
        scrollBarView.animValue = scrollBarView.animStartValue
                + value * (scrollBarView.animEndValue - scrollBarView.animStartValue);
        scrollBarView.onAnimValueUpdated();
        scrollBarView.postInvalidate();
    }
}
