/*
 * Draws a translucent white disc with a smaller opaque white dot at its centre, both sized from
 * the bounds width. setAlpha scales both paints from their base alphas, so their ratio is kept.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class HideAppsGuideDrawable extends Drawable {
    private Paint mInsidePaint = new Paint();
    private Paint mOutsidePaint = new Paint();
    /**
     * The outer disc's base alpha is 155 of 255, and the inner dot's is fully opaque.
     */
    private static final int ALPHA_OUTSIDE_PAINT = 155;
    private static final int ALPHA_INSIDE_PAINT = 255;

    public HideAppsGuideDrawable() {
        this.mOutsidePaint.setColor(-1);
        this.mOutsidePaint.setAntiAlias(true);
        this.mOutsidePaint.setAlpha(ALPHA_OUTSIDE_PAINT);
        this.mInsidePaint.setColor(-1);
        this.mInsidePaint.setAntiAlias(true);
        this.mInsidePaint.setAlpha(ALPHA_INSIDE_PAINT);
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing once the inner alpha reaches 0, as after setAlpha(0).
        if (Float.compare((float) this.mInsidePaint.getAlpha(), 0.0f) != 0) {
            int width = getBounds().width();
            // Uses only the width, with the centre at (w/2, w/2) from the canvas origin; for a
            // width of 100 the outer radius is 50 and the inner radius is 100/5 = 20.
            canvas.drawCircle((float) (width / 2), (float) (width / 2), (float) (width / 2), this.mOutsidePaint);
            canvas.drawCircle((float) (width / 2), (float) (width / 2), (float) (width / 5), this.mInsidePaint);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        // For example, setAlpha(128) gives the inner paint 128*255/255 = 128 and the outer paint
        // 128*155/255 = 77, after integer truncation.
        this.mInsidePaint.setAlpha((alpha * ALPHA_INSIDE_PAINT) / 255);
        this.mOutsidePaint.setAlpha((alpha * ALPHA_OUTSIDE_PAINT) / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }
}
