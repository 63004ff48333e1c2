/*
 * Holds fixed easing curves as TimeInterpolators grouped by family, each mapping progress 0 to 0
 * and 1 to 1. The constants b, c and d are fixed at 0, 1 and 1, so each formula reduces to a plain
 * function of t.
 */
package com.miui.home.launcher.util;

import android.animation.TimeInterpolator;

public final class Interpolators {
    public static final class SineInterpolators {
        public static final TimeInterpolator easeOutSine = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float c = 1.0f - 0.0f;
                float d = 1.0f;
                // Computes 1 − cos(tπ/2): input 0.5 gives about 0.293.
                return (-1.0f) * c * ((float) Math.cos(t / d * (Math.PI / 2))) + 1.0f + 0.0f;
            }
        };
        public static final TimeInterpolator easeInSine = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float c = 1.0f - 0.0f;
                float d = 1.0f;
                // Computes sin(tπ/2): input 0.5 gives about 0.707.
                return c * ((float) Math.sin(t / d * (Math.PI / 2))) + 0.0f;
            }
        };
        public static final TimeInterpolator easeInOutSine = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float c = 1.0f - 0.0f;
                float d = 1.0f;
                // Computes (1 − cos(πt)) / 2: input 0.25 gives about 0.146 and 0.5 gives exactly
                // 0.5.
                return (-0.5f) * c * (((float) Math.cos((Math.PI * t) / d)) - 1.0f) + 0.0f;
            }
        };
    }

    public static final class QuartInterpolators {
        public static final TimeInterpolator easeInQuart = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                t /= 1f;
                float b = 0f;
                float c = 1f - 0f;
                // Computes t to the fifth power: input 0.5 gives 0.03125.
                return c * ((t) * t * t * t * t) + b;
            }
        };
        public static final TimeInterpolator easeOutQuart = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float b = 0f;
                float c = 1f - 0f;
                t /= 1;
                t--;
                // With t shifted down by 1, computes t⁵ + 1: input 0.5 gives 0.96875.
                return c * ((t) * t * t * t * t + 1f) + b;
            }
        };
        public static final TimeInterpolator easeInOutQuart = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float b = 0f;
                float c = 1f - 0f;
                // Doubling t splits the range in half; the first half computes t⁵ / 2, so input
                // 0.25 gives 0.015625.
                t /= 0.5f;
                if (t < 1f) {
                    return c / 2f * t * t * t * t * t + b;
                }
                t -= 2f;
                // Input 0.75 becomes −0.5 after the shift and gives (−0.03125 + 2) / 2 ≈ 0.984;
                // input 0.5 lands here with t = −1 and gives 0.5, joining the halves.
                return c / 2f * ((t) * t * t * t * t + 2f) + b;
            }
        };
    }

    public static final class QuadInterpolators {
        public static final TimeInterpolator easeInQuad = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float b = 0f;
                float c = 1f - 0f;
                t /= 1f;
                // Computes t cubed: input 0.5 gives 0.125.
                return c * (t) * t * t + b;
            }
        };
        public static final TimeInterpolator easeOutQuad = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float b = 0f;
                float c = 1f - 0f;
                t /= 1;
                t--;
                // Computes (t − 1)³ + 1: input 0.5 gives 0.875.
                return c * ((t) * t * t + 1f) + b;
            }
        };
        public static final TimeInterpolator easeInOutQuad = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                float b = 0f;
                float c = 1f - 0f;
                // Same split as easeInOutQuart but with cubes: input 0.25 gives 0.0625 and 0.75
                // gives 0.9375.
                t /= 0.5f;
                if (t < 1f) {
                    return c / 2f * t * t * t + b;
                }
                t -= 2f;
                return c / 2f * ((t) * t * t + 2f) + b;
            }
        };
    }
}
