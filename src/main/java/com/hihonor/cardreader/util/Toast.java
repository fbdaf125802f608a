package com.hihonor.cardreader.util;

import android.view.View;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class Toast {
    /**
     * Hides the view only after the fade-out has finished.
     */
    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.setVisibility(View.GONE);
        }
    };
    private final Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.animate().withLayer().alpha(0F).setDuration(400L).withEndAction(
                    mEndRunnable);
        }
    };
    private HwTextView mToast;
    public Toast(HwTextView toast) {
        mToast = toast;
    }

    public void show(int resId) {
        mToast.setText(resId);
        mToast.animate().withLayer().alphaBy(0F).alpha(1F).setDuration(400L).withStartAction(
                mStartRunnable);
        // The fade-out starts 3000 ms after the last show and lasts 400 ms. An earlier pending
        // fade-out is removed, so a repeat show gets its full time.
        mToast.removeCallbacks(mRunnable);
        mToast.postDelayed(mRunnable, 3000L);
    }
}
