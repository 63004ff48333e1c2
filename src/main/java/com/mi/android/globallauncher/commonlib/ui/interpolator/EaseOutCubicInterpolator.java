/*
 * Eases out along a cubic: shifting t down by one gives (t-1)³+1, so 0 maps to 0 and 1 to 1.
 */
package com.mi.android.globallauncher.commonlib.ui.interpolator;

import android.view.animation.Interpolator;

public final class EaseOutCubicInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t + 1.0f;
    }
}
