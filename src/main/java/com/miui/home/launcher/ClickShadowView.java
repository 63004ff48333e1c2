/*
 * Draws a shadow from a supplied bitmap in two passes: one in place at low alpha and one shifted
 * down by a dimension resource at higher alpha. setShadowBitmap swaps the bitmap and redraws only
 * when the reference changes. getExtraSize reports three times the blur dimension as extra room
 * around the shadow. The static interpolator shapes the strength of the shadow over an animation.
 */
package com.miui.home.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewDebug;

import com.mi.android.go.globallauncher.R;

public class ClickShadowView extends View {

    // Rises quickly to full strength, holds, then fades out.
    public static final TimeInterpolator CLICK_SHADOW_INTERPOLATOR = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // For example, input 0.025 gives 0.5 and input 0.1 gives 1. Input 0.65 gives 0.5 and
            // input 1 gives 0. At 0.3 the fade branch also yields 1, so the curve has no jump.
            float result = 1f;
            if (input < 0.05f) {
                result = input / 0.05f;
            } else if (!(input < 0.3f)) {
                result = (1f - input) / 0.7f;
            }
            return result;
        }
    };

    @ViewDebug.ExportedProperty(category = "launcher")
    private final float highShift;
    @ViewDebug.ExportedProperty(category = "launcher")
    private final float blurSize;
    /**
     * Flag value 2 is Paint.FILTER_BITMAP_FLAG, which smooths the bitmap when it is scaled.
     */
    private final Paint shadowPaint = new Paint(2);
    private Bitmap shadowBitmap;

    public ClickShadowView(Context context) {
        super(context);
        shadowPaint.setColor(Color.BLACK);
        Resources res = getResources();
        blurSize = res.getDimension(R.dimen.blur_size_click_shadow);
        highShift = res.getDimension(R.dimen.click_shadow_high_shift);
    }

    public static void warmUp() {
    }

    public int getExtraSize() {
        return (int) (blurSize * 3);
    }

    /**
     * Returns true only when a different reference is stored. Passing the current bitmap again
     * neither redraws nor returns true, and passing null clears the shadow on the next draw.
     */
    public final boolean setShadowBitmap(Bitmap shadowBitmap) {
        if (shadowBitmap != this.shadowBitmap) {
            this.shadowBitmap = shadowBitmap;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowBitmap != null) {
            // The paint is shared, so its alpha is set again before each of the two passes.
            shadowPaint.setAlpha(30);
            canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);
            shadowPaint.setAlpha(60);
            canvas.drawBitmap(shadowBitmap, 0, highShift, shadowPaint);
        }
    }
}
