package com.hihonor.uikit.hwscrollbarview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical scroll bar drawn beside a scrollable view. The bar fades in when it first appears
 * and when the view scrolls or is touched, and fades out after a short idle time. With fast
 * scroll on, the thumb can be dragged and the drag is passed to an {@link OnFastScrollListener}.
 */
public class HwScrollbarView extends View {
    private static final String TAG = "HwScrollbarView";

    private static final int THUMB_COLOR = 0x66000000;

    private static final float THUMB_WIDTH_DP = 4f;

    private static final float MIN_THUMB_HEIGHT_DP = 24f;

    private static final float DEFAULT_WIDTH_DP = 12f;

    private static final float TOUCH_EXTRA_DP = 8f;

    private static final long FADE_DURATION_MS = 200L;

    private static final long HIDE_DELAY_MS = 1500L;

    /**
     * Current bar alpha from 0 (hidden) to 1 (shown); written by the fade animation.
     */
    float animValue;

    /**
     * The value the running fade animation starts from.
     */
    float animStartValue;

    /**
     * The value the running fade animation ends at.
     */
    float animEndValue;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF thumbRect = new RectF();

    private final Runnable hideRunnable = this::hideBar;

    private final float density;

    private View scrollableView;

    private boolean isFastScrollEnabled;

    private OnFastScrollListener fastScrollListener;

    private ValueAnimator fadeAnimator;

    private int scrollOffset;

    private int scrollRange;

    private int scrollExtent;

    private float thumbTop;

    private float thumbHeight;

    private boolean isDragging;

    private float dragOffsetY;

    /**
     * Listener for drags of the thumb.
     */
    public interface OnFastScrollListener {
        /**
         * Called on each move of a thumb drag.
         *
         * @param x        the horizontal scroll wanted, in pixels of content; always 0
         * @param y        the vertical scroll wanted from the current position, in pixels of
         *                 content
         * @param percentY the thumb position from 0 (top) to 1 (bottom)
         */
        void onFastScrollChanged(int x, int y, float percentY);
    }

    /**
     * Creates a scroll bar from code.
     *
     * @param context the Context the view is running in
     */
    public HwScrollbarView(Context context) {
        this(context, null);
    }

    /**
     * Creates a scroll bar from XML.
     *
     * @param context the Context the view is running in
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a scroll bar with a default style attribute.
     *
     * @param context      the Context the view is running in
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr an attribute in the theme holding the default style, or 0 for none
     */
    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(THUMB_COLOR);
        setAlpha(animValue);
    }

    /**
     * Returns the binding to use on this platform version.
     *
     * @return an API 23 binding from API 23 on, otherwise a binding that does nothing
     */
    public static HwScrollBind getHwScrollBindImpl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new HwScrollBindApi23Impl();
        }
        return new HwScrollBindBaseImpl();
    }

    /**
     * Returns the view this bar follows.
     *
     * @return the scrollable view, or null if none is set
     */
    public View getScrollableView() {
        return scrollableView;
    }

    /**
     * Sets the view this bar follows. The view's touch listener is replaced so that its touches
     * show the bar and are held back while the thumb is dragged.
     *
     * @param view           the scrollable view, or null to unbind
     * @param showFastScroll true to let the thumb be dragged
     */
    public void setScrollableView(View view, boolean showFastScroll) {
        if (scrollableView != null && scrollableView != view) {
            scrollableView.setOnTouchListener(null);
        }
        scrollableView = view;
        isFastScrollEnabled = showFastScroll;
        if (view != null) {
            view.setOnTouchListener(new ScrollBarTouchListener(this));
        }
        updateThumb(true);
    }

    /**
     * Sets the listener told about thumb drags.
     *
     * @param listener the listener, or null
     */
    public void setOnFastScrollListener(OnFastScrollListener listener) {
        fastScrollListener = listener;
    }

    /**
     * Moves the thumb after the scrollable view scrolled and shows the bar.
     *
     * @param view       the view that scrolled
     * @param scrollX    the new horizontal scroll position
     * @param scrollY    the new vertical scroll position; used for views other than RecyclerView
     * @param oldScrollX the old horizontal scroll position
     * @param oldScrollY the old vertical scroll position
     */
    public void handleScrollChange(View view, int scrollX, int scrollY, int oldScrollX,
            int oldScrollY) {
        if (view == null) {
            return;
        }
        readScrollMetrics(view, scrollY);
        // While dragging, the thumb stays under the finger instead of following the list.
        updateThumbFromMetrics(!isDragging);
        showBar();
        if (!isDragging) {
            scheduleHide();
        }
    }

    /**
     * Returns whether touches on the scrollable view should be held back from it.
     *
     * @return true while the thumb is being dragged
     */
    boolean shouldInterceptTouch() {
        return isDragging;
    }

    /**
     * Handles a touch on the scrollable view: the bar is shown while the finger is down and
     * fades out some time after it is lifted.
     *
     * @param event the touch event on the scrollable view
     */
    void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateThumb(true);
                showBar();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleHide();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the current animation value as the bar's alpha.
     */
    void onAnimValueUpdated() {
        setAlpha(animValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = Math.round(DEFAULT_WIDTH_DP * density) + getPaddingLeft()
                + getPaddingRight();
        int width = resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()),
                widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateThumb(true);
        if (oldHeight == 0) {
            // As a view's own scroll bars do, the bar shows for a while when it first appears,
            // so a list that holds more than it shows is seen to scroll and its thumb can be taken.
            showBar();
            scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbHeight <= 0f) {
            return;
        }
        float thumbWidth = THUMB_WIDTH_DP * density;
        float left;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            left = getPaddingLeft();
        } else {
            left = getWidth() - getPaddingRight() - thumbWidth;
        }
        thumbRect.set(left, thumbTop, left + thumbWidth, thumbTop + thumbHeight);
        float radius = thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return startDrag(event.getY());
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    dragTo(event.getY());
                }
                return isDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                scheduleHide();
                return true;
            default:
                return isDragging;
        }
    }

    private boolean startDrag(float touchY) {
        if (!isFastScrollEnabled || scrollableView == null || thumbHeight <= 0f
                || animValue <= 0f) {
            return false;
        }
        float touchExtra = TOUCH_EXTRA_DP * density;
        if (touchY < thumbTop - touchExtra || touchY > thumbTop + thumbHeight + touchExtra) {
            return false;
        }
        isDragging = true;
        dragOffsetY = touchY - thumbTop;
        removeCallbacks(hideRunnable);
        showBar();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void dragTo(float touchY) {
        float trackTop = getPaddingTop();
        float movable = getTrackLength() - thumbHeight;
        if (movable <= 0f) {
            return;
        }
        float newTop = Math.max(trackTop, Math.min(trackTop + movable, touchY - dragOffsetY));
        if (newTop == thumbTop) {
            return;
        }
        thumbTop = newTop;
        invalidate();
        float percentY = (newTop - trackTop) / movable;
        readScrollMetrics(scrollableView, scrollableView.getScrollY());
        int targetOffset = Math.round(percentY * Math.max(0, scrollRange - scrollExtent));
        int deltaY = targetOffset - scrollOffset;
        if (fastScrollListener != null) {
            fastScrollListener.onFastScrollChanged(0, deltaY, percentY);
        } else {
            Log.w(TAG, "Thumb dragged without a fast scroll listener.");
        }
    }

    private void updateThumb(boolean moveThumb) {
        if (scrollableView == null) {
            thumbHeight = 0f;
            invalidate();
            return;
        }
        readScrollMetrics(scrollableView, scrollableView.getScrollY());
        updateThumbFromMetrics(moveThumb);
    }

    private void readScrollMetrics(View view, int scrollY) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            scrollOffset = recyclerView.computeVerticalScrollOffset();
            scrollRange = recyclerView.computeVerticalScrollRange();
            scrollExtent = recyclerView.computeVerticalScrollExtent();
            return;
        }
        scrollOffset = scrollY;
        scrollExtent = view.getHeight();
        int contentHeight = scrollExtent;
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            contentHeight = Math.max(contentHeight, ((ViewGroup) view).getChildAt(0).getHeight());
        }
        scrollRange = contentHeight;
    }

    private void updateThumbFromMetrics(boolean moveThumb) {
        float trackLength = getTrackLength();
        if (scrollRange <= scrollExtent || scrollExtent <= 0 || trackLength <= 0f) {
            thumbHeight = 0f;
            invalidate();
            return;
        }
        float minThumbHeight = Math.min(MIN_THUMB_HEIGHT_DP * density, trackLength);
        thumbHeight = Math.max(minThumbHeight, trackLength * scrollExtent / scrollRange);
        if (moveThumb) {
            float fraction = (float) scrollOffset / (scrollRange - scrollExtent);
            fraction = Math.max(0f, Math.min(1f, fraction));
            thumbTop = getPaddingTop() + (trackLength - thumbHeight) * fraction;
        }
        invalidate();
    }

    private float getTrackLength() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void showBar() {
        removeCallbacks(hideRunnable);
        if (thumbHeight > 0f) {
            animateTo(1f);
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private void hideBar() {
        if (!isDragging) {
            animateTo(0f);
        }
    }

    private void animateTo(float target) {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            if (animEndValue == target) {
                return;
            }
            fadeAnimator.cancel();
        } else if (animValue == target) {
            return;
        }
        animStartValue = animValue;
        animEndValue = target;
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(FADE_DURATION_MS);
        fadeAnimator.addUpdateListener(new ScrollBarAnimationListener(this));
        fadeAnimator.start();
    }
}
