/*
 * Drawable that paints a circle around a chosen point, with a radius that grows from a minimum to
 * a maximum while an animator runs. The constructor sets up one 0-to-1 animator with a sine ease.
 * Its updates turn progress into a radius and invalidate the drawable. startAnimation stores the
 * center and starts the animator only when the settings are valid. draw paints nothing once the
 * animator has stopped.
 */
package com.miui.home.launcher.animate;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.util.Interpolators;

public class SpreadCircle extends Drawable {
    private long mDuration;
    private float mMaxRadius;
    private float mMinRadius;
    private Paint mPaint = new Paint();
    private float mRadius;
    private float mCenterX;
    private float mCenterY;
    /**
     * A single animator is reused for every start. Its duration is copied from mDuration each time
     * startAnimation passes its checks.
     */
    private ValueAnimator mValueAnimator = new ValueAnimator();

    public SpreadCircle() {
        this.mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Radius = min + progress × (max − min), e.g. min 10, max 50 and progress 0.5 give
                // 30. Both limits are read on every frame, so changing them mid-run takes effect
                // at once.
                SpreadCircle.this.mRadius = (((Float) animation.getAnimatedValue()) * (SpreadCircle.this.mMaxRadius - SpreadCircle.this.mMinRadius)) + SpreadCircle.this.mMinRadius;
                SpreadCircle.this.invalidateSelf();
            }
        });
        this.mValueAnimator.setFloatValues(0.0f, 1.0f);
        this.mValueAnimator.setInterpolator(Interpolators.SineInterpolators.easeInSine);
    }

    @Override
    public void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN rather than one of the opacity constants.
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing only while running makes the circle vanish when the animation ends instead of
        // staying at full size.
        if (this.mValueAnimator.isRunning()) {
            canvas.drawCircle(this.mCenterX, this.mCenterY, this.mRadius, this.mPaint);
        }
    }

    public void setCircleColor(int color) {
        this.mPaint.setColor(color);
    }

    private void setCenterXAndCenterY(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
    }

    public void setMinRadius(float minRadius) {
        this.mMinRadius = minRadius;
    }

    public void setMaxRadius(float maxRadius) {
        this.mMaxRadius = maxRadius;
    }

    public void setDuraton(long duration) {
        this.mDuration = duration;
    }

    public void startAnimation(float centerX, float centerY) {
        setCenterXAndCenterY(centerX, centerY);
        // Starting needs max above min, a positive duration and a center, truncated to int, inside
        // the current bounds. The center is stored even when the start is skipped, and with empty
        // default bounds nothing starts.
        if (this.mMaxRadius > this.mMinRadius && this.mDuration > 0 && getBounds().contains((int) this.mCenterX, (int) this.mCenterY)) {
            this.mValueAnimator.setDuration(this.mDuration);
            this.mValueAnimator.start();
        }
    }

    public long getDuration() {
        return this.mDuration;
    }
}
