/*
 * Eases in and out with a quartic curve: doubled input rises as 0.5·t⁴, then mirrors, so 0.5 maps
 * to 0.5 and 1 to 1.
 */
package com.mi.android.globallauncher.commonlib.ui.interpolator;

import android.view.animation.Interpolator;

public final class EaseInOutCubicInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float t) {
        t *= 2f;
        if (t < 1) {
            return t * (0.5f * t * t * t);
        } else {
            t -= 2f;
            return (t * (t * t * t) - 2f) * -0.5f;
        }
    }
}
