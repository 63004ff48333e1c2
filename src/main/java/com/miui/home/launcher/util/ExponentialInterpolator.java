/*
 * Maps animation progress through an exponential curve with base 100 that starts slowly and rises
 * sharply near the end.
 */
package com.miui.home.launcher.util;

import android.animation.TimeInterpolator;

public class ExponentialInterpolator implements TimeInterpolator {
    final float normalization;
    int base = 100;
    int offset = 0;

    public ExponentialInterpolator() {
        // 1 / (1 − 100⁻¹) ≈ 1.0101, which brings input 0 to output 0.
        this.normalization = 1f / easeOutValue(1, base, offset);
    }

    // Scaled by normalization so that the curve ends exactly at 1.
    private static float easeOutValue(float p, int base, int offset) {
        float numerator = (float) Math.pow(base, -p);
        return -numerator + 1 + (offset * p);
    }
    @Override
    public float getInterpolation(float paramFloat) {
        // Example: input 0.5 gives 1 − (1 − 0.1) × 1.0101 ≈ 0.091; input exactly 1 returns 1
        // directly.
        return Float.compare(paramFloat, 1) != 0 ? 1 - easeOutValue(1 - paramFloat, base, offset) * normalization : 1;
    }
}
