/*
 * Draws a filled circle at a chosen center whose radius tracks force-touch pressure. setCenterXY
 * starts each touch at the minimum radius and full opacity. setPressure then scales the radius
 * linearly between the bounds. menuShowAnimator swells it past the maximum while fading, and
 * setZoomingOut shrinks it from its current size to zero. Both animators and setPressure write the
 * shared radius field and invalidate, so the last writer decides what onDraw shows.
 */
package com.miui.home.launcher;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle under a force-touched icon. Between the start and the menu pressure its radius
 * follows the pressure; when the menu opens it swells and fades, and without a menu it zooms out.
 */
public class ForceTouchPressureCircle extends View {
    private static final int COLOR = 0x66ffffff;
    private static final int FOLDER_COLOR = 0x66000000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minRadius;
    private final float maxRadius;
    private float centerX;
    private float centerY;
    float radius;
    public final ValueAnimator zoomOutAnimator = new ValueAnimator();
    public final ValueAnimator menuShowAnimator = new ValueAnimator();
    public boolean zoomingOut = false;

    public ForceTouchPressureCircle(Context context) {
        this(context, null);
    }

    public ForceTouchPressureCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceTouchPressureCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // The bounds are 30dp and 60dp in pixels; at density 2 they are 60px and 120px.
        this.minRadius = 30.0f * density;
        this.maxRadius = 60.0f * density;
        this.paint.setColor(COLOR);
        // Reads the animated value itself, so the zoom-out range set in setZoomingOut drives the
        // radius directly.
        ValueAnimator.AnimatorUpdateListener radiusUpdater = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ForceTouchPressureCircle.this.radius = ((Float) animation.getAnimatedValue()).floatValue();
                invalidate();
            }
        };
        this.zoomOutAnimator.setDuration(200L);
        this.zoomOutAnimator.addUpdateListener(radiusUpdater);
        this.menuShowAnimator.setDuration(200L);
        this.menuShowAnimator.setFloatValues(0.0f, 1.0f);
        this.menuShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // At the end of the animation the radius is 1.2 times the maximum and alpha is
                // 0.5; at density 2 that is 144px at half opacity.
                ForceTouchPressureCircle.this.radius = maxRadius * (1.0f + 0.2f * fraction);
                setAlpha(1.0f - 0.5f * fraction);
                invalidate();
            }
        });
    }

    public void setCenterXY(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        // Resetting radius and alpha here undoes any fade left by a previous menu animation.
        this.radius = this.minRadius;
        setAlpha(1.0f);
        invalidate();
    }

    /** Inside an open folder the background is light, so the circle turns dark. */
    public void setIsInFolder(boolean inFolder) {
        this.paint.setColor(inFolder ? FOLDER_COLOR : COLOR);
        invalidate();
    }

    /** Maps the pressure between start and menu onto the radius between its bounds. */
    public void setPressure(float pressure, float start, float menu) {
        // With start 0.2, menu 0.6 and pressure 0.4, progress is 0.5 and the radius is 45dp.
        float progress = (pressure - start) / (menu - start);
        // Clamping keeps the radius at the minimum below the start pressure and at the maximum
        // above the menu pressure.
        progress = Math.max(0.0f, Math.min(1.0f, progress));
        this.radius = this.minRadius + (this.maxRadius - this.minRadius) * progress;
        invalidate();
    }

    public void setZoomOutAnimatorListenerAdapter(AnimatorListenerAdapter listener) {
        // Each call adds another listener rather than replacing earlier ones.
        this.zoomOutAnimator.addListener(listener);
    }

    /** true shrinks the circle to nothing; false only records that the zoom is over. */
    public void setZoomingOut(boolean zoomingOut) {
        this.zoomingOut = zoomingOut;
        if (zoomingOut) {
            // The shrink begins at whatever radius the pressure or menu animation left.
            this.zoomOutAnimator.setFloatValues(this.radius, 0.0f);
            this.zoomOutAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once the zoom-out reaches zero, nothing is drawn.
        if (this.radius > 0.0f) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        }
    }
}
