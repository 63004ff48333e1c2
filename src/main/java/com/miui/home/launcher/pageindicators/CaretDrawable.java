/*
 * Rebuilds a two-segment stroke path from the current bounds and progress on every draw, reusing a
 * single Path object. setCaretProgress clamps and invalidates; color, alpha and the color filter
 * all live on the one Paint and apply to every later draw.
 */
package com.miui.home.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;

/**
 * A caret (chevron) whose two arms tilt with the progress: -1 points up, 0 is flat, 1 points
 * down. ObjectAnimator drives it through the "caretProgress" property.
 */
public class CaretDrawable extends Drawable {
    private final Paint caretPaint = new Paint();
    private final Path path = new Path();
    private final int caretSizePx;
    private float caretProgress;

    public CaretDrawable(Context context) {
        this.caretSizePx = context.getResources().getDimensionPixelSize(R.dimen.all_apps_caret_size);
        // Opaque white by default; setColor replaces it.
        this.caretPaint.setColor(0xffffffff);
        this.caretPaint.setAntiAlias(true);
        this.caretPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.all_apps_caret_stroke_width));
        this.caretPaint.setStyle(Paint.Style.STROKE);
        // Square caps and a miter join keep the arm ends and the tip sharp.
        this.caretPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.caretPaint.setStrokeJoin(Paint.Join.MITER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        // Empty bounds draw nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The arms span the middle of the bounds; the tip moves up or down by a quarter of the
        // height times the progress.
        float left = bounds.left + width * 0.15f;
        float right = bounds.right - width * 0.15f;
        float centreY = bounds.top + height / 2.0f;
        // Example: bounds 0,0,100,40 and progress 1 give arms from x 15 to 85, centre 20, tip at
        // (50, 30) and sides at y 10, so the caret points down; progress 0 gives a flat line at y
        // 20.
        float tipY = centreY + this.caretProgress * height / 4.0f;
        float sideY = centreY - this.caretProgress * height / 4.0f;
        // Reset so the previous frame's segments are not appended to.
        this.path.reset();
        this.path.moveTo(left, sideY);
        this.path.lineTo(bounds.left + width / 2.0f, tipY);
        this.path.lineTo(right, sideY);
        canvas.drawPath(this.path, this.caretPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Width and height are the same dimension, so the intrinsic size is square.
        return this.caretSizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.caretSizePx;
    }

    @Override
    public int getOpacity() {
        // Only a stroke is drawn, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.caretPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.caretPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setColor(int color) {
        this.caretPaint.setColor(color);
        invalidateSelf();
    }

    public float getCaretProgress() {
        return this.caretProgress;
    }

    public void setCaretProgress(float progress) {
        // Out-of-range values are clamped: 1.5 becomes 1 and -3 becomes -1.
        this.caretProgress = Math.max(-1.0f, Math.min(1.0f, progress));
        invalidateSelf();
    }
}
