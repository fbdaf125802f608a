/*
 * Blends each keyed pair of start and end colours at a given animation fraction and passes every
 * blended colour, with its key and the stored animator, to one listener.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.util.Pair;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

public class HwGradientAnimatorMgr {
    private Map<String, Pair<Integer, Integer>> rangeValues = new HashMap<>(16);

    private Animator animator;

    private OnAnimatorListener animationListener;

    @Keep
    protected void setGradientValue(float fraction) {
        // Does no work unless both the listener and the animator are set; otherwise each key gets
        // its start colour at fraction 0 and its end colour at fraction 1.
        if (animationListener == null || animator == null) {
            return;
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        for (Map.Entry<String, Pair<Integer, Integer>> entry : rangeValues.entrySet()) {
            Pair<Integer, Integer> value = entry.getValue();
            int result = (int) evaluator.evaluate(fraction, value.first, value.second);
            animationListener.onAnimationUpdate(animator, entry.getKey(), result);
        }
    }

    public interface OnAnimatorListener {
        void onAnimationUpdate(Animator animator, String key, int animatedValue);
    }
}
