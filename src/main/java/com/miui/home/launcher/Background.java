/*
 * Keeps a dim state and an edit state; while either is set, onDraw paints a translucent rectangle
 * over the whole view. A full-size RippleView child draws a circle whose radius animates outward
 * from a given point. The separate fadeAnimator lowers the ripple's alpha once started. Touch-down
 * positions are recorded while every event still passes through to the children below.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer behind the home screen. It dims the wallpaper in edit mode and under the uninstall
 * dialog (dimmed), and plays a ripple from the last touch when edit mode is entered by a long
 * press.
 */
public class Background extends FrameLayout implements EditModeListenerManager.ThemeAware {
    public boolean dimmed;
    public final RippleView rippleView;
    public final int darkCircleColor = 0x33000000;
    public final int lightCircleColor = 0x33ffffff;
    /** Fades the ripple out after it has spread. */
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    public float touchX;
    public float touchY;
    private boolean editing;
    private final Paint dimPaint = new Paint();

    public Background(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the dim rectangle would never be
        // painted.
        setWillNotDraw(false);
        this.rippleView = new RippleView(context);
        addView(this.rippleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Started together with the ripple, the 300 ms delay equals the grow duration, so the fade
        // begins once the circle is full.
        this.fadeAnimator.setDuration(300);
        this.fadeAnimator.setStartDelay(300);
        this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        // Sets the dim color for the current theme before the first draw.
        updateTextColor();
    }

    /**
     * Every touch down is remembered, as the ripple's start point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates, not coordinates local to this view.
            this.touchX = ev.getRawX();
            this.touchY = ev.getRawY();
        }
        // Never intercepts, so children still get the whole gesture.
        return false;
    }

    public void setEnterEditingMode() {
        this.editing = true;
        invalidate();
    }

    public void setExitEditingMode() {
        this.editing = false;
        invalidate();
    }

    @Override
    public void updateTextColor() {
        // ARGB values: white at about 20% alpha in dark mode, otherwise black at about 30%.
        this.dimPaint.setColor(EditModeListenerManager.isDarkMode() ? 0x33ffffff : 0x4d000000);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw, which runs before the children draw, so the ripple shows above the dim.
        if (this.dimmed || this.editing) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.dimPaint);
        }
    }

    /**
     * A circle that grows from a point over the screen.
     */
    public static final class RippleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float centerX;
        private float centerY;
        private float radius;

        public RippleView(Context context) {
            super(context);
        }

        public void setCircleColor(int color) {
            this.paint.setColor(color);
        }

        public void startAnimation(float x, float y) {
            this.centerX = x;
            this.centerY = y;
            // Restores full opacity after an earlier fade.
            setAlpha(1.0f);
            // Distance to the farthest corner, so the circle covers the view. In a 1080x1920 view
            // from (200, 300): hypot(880, 1620) ≈ 1844.
            float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
            ValueAnimator grow = ValueAnimator.ofFloat(0.0f, maxRadius);
            grow.setDuration(300);
            grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    radius = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            grow.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is 0 until the first frame of a grow, so nothing is drawn before one
            // starts.
            if (this.radius > 0.0f) {
                canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
            }
        }
    }
}
