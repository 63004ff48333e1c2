package com.mi.android.globallauncher.commonlib.ui.interpolator;

import android.view.animation.Interpolator;

public final class EaseOutBackInterpolator implements Interpolator {

    // Overshoot tension of the animation. A value of 0.0f selects the default of 1.70158f.
    private final float tension;

    public EaseOutBackInterpolator() { this(/* tension= */ 0.0f); }

    private EaseOutBackInterpolator(float tension) { this.tension = tension; }

    @Override
    public final float getInterpolation(float t) {
        float tension = this.tension != 0.0f ? this.tension : 1.70158f;
        // Shifts t into [-1, 0]. t=0 gives 0, t=1 gives 1, and the curve rises past 1 in between.
        t -= 1.0f;
        return t * t * (t * (tension + 1.0f) + tension) + 1.0f;
    }
}
