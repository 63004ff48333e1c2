/*
 * Builds and caches the color filter used to draw icons in a disabled look, desaturated and
 * lightened. One shared instance holds the current state and two integer levels out of 48;
 * disabled switches it to DISABLED, and each level change calls updateFilter, which packs the
 * levels into a key, reuses the cached filter for that key or builds one, and publishes it in
 * colorFilter.
 */
package com.miui.home.launcher.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

public final class IconDisabledFilter {
    private static final int FILTER_TYPE_NONE = 0;
    private static final int FILTER_TYPE_BRIGHTNESS = 1;
    /**
     * Filters keyed by packed levels, kept for the life of the process so each level combination
     * is built once.
     */
    private static final SparseArray<ColorFilter> filterCache = new SparseArray<>();
    /**
     * Scratch matrices reused by every filter build.
     */
    private static final ColorMatrix brightnessMatrix = new ColorMatrix();
    private static final ColorMatrix saturationMatrix = new ColorMatrix();
    private static IconDisabledFilter instance = new IconDisabledFilter();
    public ColorFilter colorFilter = null;
    private State state = State.NORMAL;
    private int desaturationLevel = 0;
    private int brightnessLevel = 0;
    /**
     * Starts at a value no key can take, so the first updateFilter always looks up or builds a
     * filter.
     */
    private int currentFilterKey = Integer.MAX_VALUE;

    private IconDisabledFilter() {
    }

    public static IconDisabledFilter disabled() {
        IconDisabledFilter instance = IconDisabledFilter.instance;
        State state = State.DISABLED;
        // Nothing is recomputed when the instance is already DISABLED, so repeated calls just
        // return it.
        if (instance.state != state) {
            instance.state = state;
            // DISABLED gives desaturation level floor(1.0 × 48) = 48 and brightness level
            // floor(0.5 × 48) = 24.
            int desaturationLevel = (int) Math.floor(state.desaturation * IconDisabledFilter.State.LEVEL_MAX_VALUE);//desaturation是浮点型，需要转换为整型
            if (instance.desaturationLevel != desaturationLevel) {
                instance.desaturationLevel = desaturationLevel;
                // On the first switch updateFilter can run twice: with levels 48 and 0 the key is
                // 48 << 16 = 3145728, then with 48 and 24 it is 3145752; both filters end up
                // cached.
                instance.updateFilter();
            }
            int brightnessLevel = (int) Math.floor(state.brightness * IconDisabledFilter.State.LEVEL_MAX_VALUE);
            if (instance.brightnessLevel != brightnessLevel) {
                instance.brightnessLevel = brightnessLevel;
                instance.updateFilter();
            }
        }
        return instance;
    }

    private void updateFilter() {
        int filterType = FILTER_TYPE_NONE;
        int hashCode;
        if (desaturationLevel > 0) {
            // Desaturation fills the upper 16 bits and brightness the lower; brightness alone sets
            // bit 16 and selects the brightness filter; both zero give -1, for which nothing is
            // built or assigned.
            hashCode = (desaturationLevel << 16) | brightnessLevel;
        } else if (brightnessLevel > 0) {
            hashCode = 0x10000 | brightnessLevel;
            filterType = FILTER_TYPE_BRIGHTNESS;
        } else {
            hashCode = -1;
        }
        if (hashCode != currentFilterKey) {
            currentFilterKey = hashCode;
            if (hashCode != -1) {
                ColorFilter filter = filterCache.get(hashCode);
                if (filter == null) {
                    float brightness = brightnessLevel / (float) State.LEVEL_MAX_VALUE;
                    // Brightness level 24 gives 0.5 and a target of 127.
                    int brightnessTarget = (int) (255 * brightness);
                    if ((filterType & FILTER_TYPE_BRIGHTNESS) != 0) {
                        // Brightness only: white at alpha 127 drawn SRC_ATOP over the icon
                        // lightens only where the icon already has pixels.
                        filter = new PorterDuffColorFilter(Color.argb(brightnessTarget, 255, 255, 255),
                                PorterDuff.Mode.SRC_ATOP);
                    } else {
                        // Level 48 gives saturation 0, a grayscale matrix.
                        float desaturation = 1.0f - desaturationLevel / (float) State.LEVEL_MAX_VALUE;
                        saturationMatrix.setSaturation(desaturation);
                        if (brightnessLevel > 0) {
                            float brightnessInv = 1.0f - brightness;
                            float[] array = brightnessMatrix.getArray();
                            // Each color channel becomes c × (1 − b) + 255b, a blend toward white:
                            // at b 0.5 black becomes 127 and 255 about 254. Indexes 4, 9 and 14
                            // are the offsets of the red, green and blue rows of the 4×5 matrix.
                            array[0] = brightnessInv;
                            array[6] = brightnessInv;
                            array[12] = brightnessInv;
                            array[4] = brightnessTarget;
                            array[9] = brightnessTarget;
                            array[14] = brightnessTarget;
                            // preConcat makes the brightness step apply before the desaturation.
                            saturationMatrix.preConcat(brightnessMatrix);
                        }
                        filter = new ColorMatrixColorFilter(saturationMatrix);
                    }
                    filterCache.append(hashCode, filter);
                }
                colorFilter = filter;
            }
        }
    }

    public enum State {
        NORMAL(0f, 0f, 1f),
        PRESSED(0f, 0.39215687f, 1f),
        FAST_SCROLL_HIGHLIGHTED(0f, 0f, 1.15f),
        FAST_SCROLL_UNHIGHLIGHTED(0f, 0f, 1.0f),
        DISABLED(1.0f, 0.5f, 1.0f);

        /**
         * State fractions are multiplied by 48 and floored into the integer levels used in filter
         * keys.
         */
        static final int LEVEL_MAX_VALUE = 48;

        public final float desaturation;
        public final float brightness;
        public final float viewScale;

        State(float desaturation, float brightness, float viewScale) {
            this.desaturation = desaturation;
            this.brightness = brightness;
            this.viewScale = viewScale;
        }
    }

}
