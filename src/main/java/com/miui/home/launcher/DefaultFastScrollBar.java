/*
 * Fast scroll bar for a BaseRecyclerView. It draws a track and a thumb whose offset the recycler
 * view sets, and turns touches into a fraction of the scrollable height for a select-index
 * listener. ACTION_DOWN inside the bounds cancels any pending delayed hide and claims the gesture,
 * and move events report positions while dragging. On up or cancel, a tap shorter than 80 ms
 * schedules the popup to hide after 2 seconds; otherwise it hides at once. setUp must supply the
 * recycler view before any touch, and the popup methods expect setPopupView to have been called.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DefaultFastScrollBar extends BaseRecyclerViewScrollBar {
    private int textColor;
    private float textSize;
    private float viewHeight;
    private float thumbWidth;
    private float thumbHeight;
    private float thumbRound;
    private long lastTouchTime;
    private RectF touchBounds = new RectF();
    private boolean detachThumbOnFastScroll;
    private boolean thumbDetached;
    private boolean dragging = false;
    private boolean touching = false;
    private View popupView;
    private Paint textPaint = new Paint();
    private boolean popupVisible;
    private BaseRecyclerView recyclerView;
    private int trackBarColor;
    private ThumbState thumbState;
    /**
     * True when no delayed hide is pending; set false only when the delayed hide is posted.
     */
    private boolean idle = true;
    /**
     * Run after the 2 second delay: it marks the bar idle, hides the popup and reports completion
     * to the recycler view.
     */
    private Runnable hideThumbRunnable = new Runnable() {
        @Override
        public void run() {
            idle = true;
            hidePopupView();
            recyclerView.onFastScrollCompleted();
        }
    };
    private int popViewBottomOffset;
    private float lastTouchY;
    private OnSelectIndexItemListener selectIndexItemListener;

    public DefaultFastScrollBar(Context context) {
        this(context, null);
    }

    public DefaultFastScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultFastScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.setAntiAlias(true);
        // textColor and textSize still hold their field defaults of 0 here; the setters later
        // update the paint.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        thumbState = new ThumbState();
    }

    @Override
    public void setUp(BaseRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = getMinimumHeight();
        // Measurements are taken only when there is no minimum height or the given height reaches
        // it; otherwise the previous viewHeight and touch bounds stay.
        if (minHeight == 0 || heightSize >= minHeight) {
            viewHeight = heightSize - getPaddingTop() - getPaddingBottom();
            touchBounds.set(0, 0, widthSize, heightSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint serves both the track and the thumb, so its color is set before each shape.
        textPaint.setColor(trackBarColor);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getPaddingLeft() + thumbWidth;
        float bottom = getPaddingTop() + getHeight();
        canvas.drawRoundRect(left, top, right, bottom, thumbRound, thumbRound, textPaint);

        textPaint.setAlpha(255);
        textPaint.setColor(thumbState.thumbColor);
        canvas.save();
        // Moving the origin to the thumb's horizontal centre lets the thumb be drawn from minus to
        // plus half its width.
        canvas.translate(getPaddingLeft() + thumbWidth / 2, 0);
        if (thumbState.thumbOffsetY >= 0) {
            float thumbHalfWidth = thumbWidth / 2;
            int lTop = getPaddingTop() + thumbState.thumbOffsetY;
            float lBottom = lTop + thumbHeight;
            canvas.drawRoundRect(-thumbHalfWidth, lTop, thumbHalfWidth, lBottom, thumbRound, thumbRound, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        float x = event.getX();
        float y = event.getY();
        // Once setDetachThumbOnFastScroll has been called, every touch marks the thumb detached
        // until reattachThumbToScroll clears it.
        if (detachThumbOnFastScroll) {
            thumbDetached = true;
        }
        lastTouchY = y - getPaddingTop();

        // The fraction is not clamped. With top padding 50, touch y 250 and an available height of
        // 800, p is 0.25; touches above or below the range give values below 0 or above 1.
        float p = lastTouchY / recyclerView.getAvailableScrollBarHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchBounds.contains(x, y)) {
                    // A delayed hide left over from an earlier tap is cancelled, and completion is
                    // reported now so the hide cannot fire during the new drag.
                    if (!idle) {
                        removeCallbacks(hideThumbRunnable);
                        idle = true;
                        recyclerView.onFastScrollCompleted();
                    }
                    // Stops the parent from taking over the gesture while the thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    if (selectIndexItemListener != null) {
                        selectIndexItemListener.onSelectIndexItem(p);
                    }
                    lastTouchTime = System.currentTimeMillis();
                    touching = true;
                } else {
                    // Returning false for a down outside the bounds means the rest of that gesture
                    // is not delivered here.
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves report positions only if the gesture began inside the touch bounds.
                if (dragging && selectIndexItemListener != null) {
                    selectIndexItemListener.onSelectIndexItem(p);
                }
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touching = false;
                // after a short tap the popup stays visible for a while before it is hidden
                if (System.currentTimeMillis() - lastTouchTime < 80) {
                    idle = false;
                    postDelayed(hideThumbRunnable, 2000);
                } else {
                    hidePopupView();
                    recyclerView.onFastScrollCompleted();
                }
                break;
            default:
                // Other actions are consumed only while a touch is in progress.
                result = touching;
        }
        return result;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(float textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            invalidate();
        }
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
        invalidate();
    }

    public void setThumbRound(float thumbRound) {
        this.thumbRound = thumbRound;
        invalidate();
    }

    public void setThumbWidth(float thumbWidth) {
        this.thumbWidth = thumbWidth;
        invalidate();
    }

    public void setTrackBarColor(int trackBarColor) {
        this.trackBarColor = trackBarColor;
    }

    public int getThumbWidth() {
        return (int) thumbWidth;
    }

    public void setThumbColor(int thumbColor) {
        thumbState.thumbColor = thumbColor;
    }

    @Override
    public float getLastTouchY() {
        // The offset is truncated to a whole pixel, although the return type is float.
        return (int) lastTouchY;
    }

    @Override
    public void setOnSelectIndexItemListener(OnSelectIndexItemListener selectIndexItemListener) {
        this.selectIndexItemListener = selectIndexItemListener;
    }

    @Override
    public void removeOnSelectIndexItemListener() {
        selectIndexItemListener = null;
    }

    private void animatePopupAlpha(final boolean visible) {
        // Does nothing when the popup is missing or already in the requested state. The running
        // animation is cancelled first so two fades never compete; fading in takes 200 ms and
        // fading out 150 ms.
        if (popupView != null && popupVisible != visible) {
            popupVisible = visible;
            popupView.animate().cancel();
            popupView.animate().alpha(visible ? 1f : 0f).setDuration(visible ? 200 : 150).start();
        }
    }

    @Override
    public void setPopupView(View view) {
        popupView = view;
    }

    public void setPopViewBottomOffset(int value) {
        popViewBottomOffset = value;
    }

    @Override
    public void setDetachThumbOnFastScroll() {
        this.detachThumbOnFastScroll = true;
    }

    @Override
    public void reattachThumbToScroll() {
        thumbDetached = false;
        thumbState.thumbOffsetY = 0;
    }

    @Override
    public void setThumbOffsetY(float thumbOffset) {
        // The offset is clamped between 0 and paddingTop + viewHeight - thumbHeight -
        // paddingBottom. With top and bottom padding of 10, viewHeight 500 and thumb height 60,
        // the maximum is 440, so 470 becomes 440 and -5 becomes 0.
        thumbState.thumbOffsetY = (int) Math.max(0f,
                Math.min((int) (getPaddingTop() + viewHeight - thumbHeight - getPaddingBottom()), thumbOffset));
        // The hit rectangle spans the full width and extends half a thumb height above and below
        // the thumb; at offset 100 with height 60 it runs from 70 to 190.
        thumbState.thumbRect.set(0, thumbState.thumbOffsetY - thumbHeight / 2, getWidth(),
                thumbState.thumbOffsetY + thumbHeight + thumbHeight / 2);
        invalidate();
    }

    @Override
    public int getThumbOffsetY() {
        return thumbState.thumbOffsetY;
    }

    @Override
    public int getThumbHeight() {
        return (int) thumbHeight;
    }

    @Override
    public boolean isDraggingThumb() {
        // Reports touching, which stays true through move events until up or cancel.
        return touching;
    }

    @Override
    public boolean isThumbDetached() {
        return thumbDetached;
    }

    @Override
    public void updatePopupPosition() {
        if (popupView != null) {
            // y is the popup's bottom edge measured from this bar's top plus its top padding.
            int y = popupView.getTop() + popupView.getHeight() - getTop() - getPaddingTop();
            int popRange = (int) (viewHeight - y - popViewBottomOffset);
            // The popup follows the touch but stays within its range. With y 100, lastTouchY 300,
            // viewHeight 800 and bottom offset 50, the range is 650 and the translation is 200.
            float offset = Math.max(0f, Math.min(lastTouchY - y, popRange));
            popupView.setTranslationY(offset);
        }
    }

    @Override
    public void hidePopupView() {
        animatePopupAlpha(false);
        popupView.setVisibility(View.GONE);
        // The flag is set even when animatePopupAlpha skipped, so later calls see the popup as
        // hidden.
        popupVisible = false;
    }

    @Override
    public void showPopupView() {
        animatePopupAlpha(true);
        popupView.setVisibility(View.VISIBLE);
        popupVisible = true;
    }

    /**
     * Holds the thumb's color, its clamped vertical offset and its hit rectangle, which
     * setThumbOffsetY updates.
     */
    private final class ThumbState {
        int thumbOffsetY;
        int thumbColor;
        RectF thumbRect = new RectF();
    }
}
