/*
 * Horizontal slider whose foreground image is dragged left and right across a view twice its
 * width, then springs back on release. onMeasure sizes the view and background from the
 * foreground; onLayout shifts the foreground by an initial fraction of its width and sets the drag
 * limits; onTouchEvent passes drag distances to translateForeground, which clamps them into those
 * limits.
 */
package com.miui.home.launcher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mi.android.go.globallauncher.R;

import java.util.HashSet;

public class HorzontalSliderView extends FrameLayout {

    private ImageView foreground;
    private ImageView background;

    /**
     * Fraction of the foreground's width added to its laid-out left edge; 0.5 with a 120 px
     * foreground moves it 60 px right. Only onLayout reads it, so it must be set before layout.
     */
    private float foregroundOffsetXPercent = 0f;
    private int foregroundWidth;
    /**
     * -1 marks no offset applied yet, no limits computed and no drag in progress.
     */
    private int lastOffset = -1;
    private int minOffset = -1;
    private int maxOffset = -1;
    private int touchDownX = -1;
    private HashSet<Object> listeners = new HashSet<>();

    public HorzontalSliderView(Context context) {
        this(context, null);
    }

    public HorzontalSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorzontalSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setClipChildren(false);
        setClipToPadding(false);

        foreground = (ImageView) findViewById(R.id.foreground);
        // Before layout this width is normally 0; onMeasure replaces it with the measured width.
        foregroundWidth = foreground.getWidth();

        background = (ImageView) findViewById(R.id.background);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        // Clipping is turned off here and on the parent so the translated foreground stays visible
        // outside this view's bounds.
        if (parent != null) {
            ((ViewGroup) getParent()).setClipChildren(false);
            ((ViewGroup) getParent()).setClipToPadding(false);
        }
    }

    public void setSliderFgInitOffsetXPercent(float fraction) {
        foregroundOffsetXPercent = fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        foregroundWidth = foreground.getMeasuredWidth();
        // The view and background are both measured to exactly twice the foreground's width and
        // its height, e.g. 240 by 60 for a 120 by 60 foreground.
        int width = foregroundWidth * 2;
        int height = foreground.getMeasuredHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        background.measure(widthSpec, heightSpec);
        setMeasuredDimension(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Shift the foreground by its initial offset
        int scrollOffset = (int) (foregroundWidth * foregroundOffsetXPercent);
        // The limits let the foreground's visual left return to where it was before the shift and
        // its right edge reach this view's right edge: width 240, a 120 px foreground at left 0
        // and offset 60 give min -60 and max 60.
        minOffset = -scrollOffset;
        maxOffset = getWidth() - foregroundWidth - (foreground.getLeft() + scrollOffset);
        foreground.layout(foreground.getLeft() + scrollOffset,
                foreground.getTop(),
                foreground.getRight() + scrollOffset,
                foreground.getBottom());
    }

    private void translateForeground(int dx, boolean snap) {
        // A drag of 100 with max 60 stops at 60. snap forces a redraw even when the clamped offset
        // has not changed.
        int newOffset = Math.min(Math.max(minOffset, dx), maxOffset);
        foreground.setTranslationX(newOffset);
        if (newOffset != lastOffset || snap) {
            invalidate();
            if (listeners != null) {
                for (Object object : listeners) {
                }
            }
        }
        lastOffset = newOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only a press inside the foreground's horizontal span, taken from its layout
                // position, starts a drag.
                boolean touchInForeground = foreground.getLeft() <= x &&
                        x <= foreground.getLeft() + foreground.getWidth();
                if (touchInForeground) {
                    touchDownX = x;
                    for (Object object : listeners) {
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel resets the translation to 0, back to the shifted layout
                // position.
                if (touchDownX >= 0) {
                    translateForeground(0, true);
                    touchDownX = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDownX >= 0) {
                    // dx is measured from the press point, not from the previous move.
                    int dx = x - touchDownX;
                    translateForeground(dx, false);
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
