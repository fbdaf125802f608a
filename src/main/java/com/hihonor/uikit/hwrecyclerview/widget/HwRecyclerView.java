package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells a listener when the list is dragged vertically past its top or
 * bottom.
 */
public class HwRecyclerView extends RecyclerView {
    private static final String TAG = "HwRecyclerView";

    private HwOnOverScrollListener overScrollListener;

    private float lastTouchY;

    private float overScrollDistance;

    private boolean isOverScrolling;

    /**
     * Creates a list from code.
     *
     * @param context the Context the view is running in
     */
    public HwRecyclerView(Context context) {
        super(context);
    }

    /**
     * Creates a list from XML.
     *
     * @param context the Context the view is running in
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a list with a default style attribute.
     *
     * @param context      the Context the view is running in
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr an attribute in the theme holding the default style, or 0 for none
     */
    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the listener told about over-scroll, used by a bound scroll bar. It replaces any
     * listener set before; null removes it.
     *
     * @param listener the listener, or null
     */
    public void setOverScrollListenerForScrollBarView(HwOnOverScrollListener listener) {
        overScrollListener = listener;
    }

    /**
     * The whole gesture passes here, also when a row takes the finger-down before the list
     * takes over the drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        trackOverScroll(event);
        return super.dispatchTouchEvent(event);
    }

    private void trackOverScroll(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                overScrollDistance = 0f;
                isOverScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isOverScrolling) {
                    isOverScrolling = false;
                    overScrollDistance = 0f;
                    if (overScrollListener != null) {
                        overScrollListener.onOverScrollEnd();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onTouchMove(float touchY) {
        float deltaY = touchY - lastTouchY;
        lastTouchY = touchY;
        if (deltaY == 0f) {
            return;
        }
        // A finger moving down scrolls towards the top, which is direction -1.
        int direction = deltaY > 0 ? -1 : 1;
        if (canScrollVertically(direction)) {
            return;
        }
        overScrollDistance += deltaY;
        if (overScrollListener == null) {
            return;
        }
        if (!isOverScrolling) {
            isOverScrolling = true;
            Log.i(TAG, "Over-scroll starts, direction = " + direction);
            overScrollListener.onOverScrollStart();
        }
        overScrollListener.onOverScrolled(overScrollDistance);
    }
}
