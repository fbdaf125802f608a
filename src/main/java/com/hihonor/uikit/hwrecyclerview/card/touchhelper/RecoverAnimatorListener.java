/*
 * Listens to a recover animation and makes the held view holder recyclable again when the
 * animation first ends; a cancel only stores an alpha of 1.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RecoverAnimatorListener implements Animator.AnimatorListener {
    RecyclerView.ViewHolder viewHolder;

    ValueAnimator animator;

    boolean ended;

    private float alpha;

    @Override
    public void onAnimationEnd(Animator animation) {
        // The ended flag lets only the first end callback re-enable recycling, so a later end does
        // not repeat the call.
        if (!ended) {
            viewHolder.setIsRecyclable(true);
        }
        ended = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        setAlpha(1);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Sets the alpha; used when the animation is cancelled.
     *
     * @param alpha alpha
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
