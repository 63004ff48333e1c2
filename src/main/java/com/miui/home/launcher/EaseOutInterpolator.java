/*
 * Maps animation progress onto the ease-out curve 1 − 100^(−v), scaled so that 0 maps to 0 and 1
 * maps to exactly 1.
 */
package com.miui.home.launcher;

import android.animation.TimeInterpolator;

public final class EaseOutInterpolator implements TimeInterpolator {
    int strength = 100;
    int offset = 0;
    /**
     * Field initializers run in order, so strength and offset are set before this line. The curve
     * reaches 0.99 at v = 1, so this is 1 / 0.99 ≈ 1.0101. For example, v = 0.5 gives (1 − 0.1) ×
     * 1.0101 ≈ 0.909.
     */
    final float normalization = 1.0f / computeCurve(1.0f, this.strength, this.offset);

    private static float computeCurve(float value, int s, int o) {
        return (((float) (-Math.pow((double) s, (double) (-value)))) + 1.0f) + (((float) o) * value);
    }

    public final float getInterpolation(float v) {
        // An input of exactly 1 returns 1 directly, so float rounding in pow and the scale cannot
        // leave the animation short of its end value.
        if (Float.compare(v, 1.0f) != 0) {
            return computeCurve(v, this.strength, this.offset) * this.normalization;
        }
        return 1.0f;
    }
}
