package com.hihonor.contactscamcard;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;

/**
 * BaseWindow
 *
 */
public interface BaseWindow {
    /**
     * Adapt curve screen.
     *
     * @param wlp the WindowManager.LayoutParams.
     * @param mode display side mode.
     */
    default void setDisplaySideMode(WindowManager.LayoutParams wlp, int mode) {
        // No-op on devices without a curved side display or without layout params.
        if (wlp == null || !CommonUtils.IS_CURVED_SIDE) {
            return;
        }
        new WindowManagerEx.LayoutParamsEx(wlp).setDisplaySideMode(mode);
    }

    /**
     * Determine if layout constrained by safe region.
     *
     * @param configuration the display configuration.
     * @return true if layout constrained by safe region, false otherwise.
     */
    default boolean isConstrainedBySafeRegion(Configuration configuration) {
        // Only portrait layouts on curved side devices are constrained. A null configuration
        // counts as unconstrained.
        return CommonUtils.IS_CURVED_SIDE && configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets the horizontal safe padding on the view when layout is constrained
     * by the safe region.
     *
     * @param view the view need to be set padding.
     */
    default void setSideRegionSafePadding(View view) {
        if (view == null || !isConstrainedBySafeRegion(view.getResources().getConfiguration())) {
            return;
        }
        // The same padding goes on start and end. Top and bottom padding are kept.
        view.setPaddingRelative(CommonUtils.getHorizontalSafePadding(),
            view.getPaddingTop(), CommonUtils.getHorizontalSafePadding(), view.getPaddingBottom());
    }

    /**
     * set OnApplyWindowInsetsListener
     *
     * @param view the view that need to apply WindowInsets.
     * @param handler the handler to handle screen insets.
     */
    default void setOnApplyWindowInsetsListener(View view, BaseActivity.BaseHandler handler) {
        if (view == null || handler == null) {
            return;
        }
        view.setOnApplyWindowInsetsListener((decorView, windowInsets) -> {
            DisplaySideRegionEx sideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
            // When the region is null, the previously stored insets stay and are reused below.
            if (sideRegion == null) {
                HwLog.w("BaseWindow", "getDisplaySideRegion: displaySideRegion is null");
            } else {
                CommonUtils.setSafeInsets(sideRegion.getSafeInsets());
            }
            // Padding follows the left inset, or 0 when no insets are known.
            CommonUtils.setHorizontalSafePadding(CommonUtils.getSafeInsets() == null
                ? 0 : CommonUtils.getSafeInsets().left);
            int msgWhat = 1000;
            // Dropping the pending message means a burst of inset callbacks is delivered once, 10
            // ms after the last one.
            if (handler.hasMessages(msgWhat)) {
                handler.removeMessages(msgWhat);
            }
            Message message = Message.obtain();
            message.what = msgWhat;
            // This is the same Rect instance held in CommonUtils.
            message.obj = CommonUtils.getSafeInsets();
            handler.sendMessageDelayed(message, 10L);
            // Returning the view's own result keeps the default inset handling.
            return decorView.onApplyWindowInsets(windowInsets);
        });
    }

    /**
     * onWindowInsetsChange
     *
     * @param safeInsets Rect
     */
    default void onWindowInsetsChange(Rect safeInsets) {
        // default implementation ignored
    }
}
