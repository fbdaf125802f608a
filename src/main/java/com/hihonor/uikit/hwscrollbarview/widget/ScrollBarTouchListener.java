/*
 * Passes touches on the watched view to the scrollbar unless the scrollbar wants them intercepted.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;

class ScrollBarTouchListener implements View.OnTouchListener {
    final HwScrollbarView scrollBarView;

    ScrollBarTouchListener(HwScrollbarView scrollBarView) {
        this.scrollBarView = scrollBarView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (scrollBarView.shouldInterceptTouch()) {
            // Returning true consumes the event, and the scrollbar's touch handler is skipped.
            return true;
        }
        scrollBarView.handleTouchEvent(motionEvent);
        return false;
    }
}
