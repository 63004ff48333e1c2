/*
 * Easing curves for animations, one cubic ease-in plus cubic and quintic ease-outs. Each maps
 * input 0 to 0 and input 1 to 1.
 */
package com.miui.home.launcher.animate;

import android.view.animation.Interpolator;

public final class Interpolators {

    public static final class EaseInCubic implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            return (input * input) * input;
        }
    }

    public static final class EaseOutCubic implements Interpolator {
        @Override
        public final float getInterpolation(float input2) {
            // Shifting the input into -1..0 and cubing gives a fast start and a slow finish, e.g.
            // 0.5 maps to 0.875.
            float input = input2 - 1.0f;
            return (input * (input * input)) + 1.0f;
        }
    }

    public static final class EaseOutQuint implements Interpolator {
        @Override
        public final float getInterpolation(float input2) {
            // Same shape with a fifth power, so it settles harder: 0.5 maps to 0.96875.
            float input = input2 - 1.0f;
            return (input * (input * input * input * input)) + 1.0f;
        }
    }
}
