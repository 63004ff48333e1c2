/*
 * Fluent collector of PropertyValuesHolder entries for View properties. Each call appends holders
 * and returns the same builder, and build turns them into an array.
 */
package com.miui.home.launcher.animate;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

public final class AnimatorBuilder {
    private final ArrayList<PropertyValuesHolder> holders = new ArrayList<>();

    public final AnimatorBuilder translateY(float translationY) {
        this.holders.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY));
        return this;
    }

    /**
     * One value drives both axes, so two holders are added and the aspect ratio is kept.
     */
    public final AnimatorBuilder scale(float scale) {
        this.holders.add(PropertyValuesHolder.ofFloat(View.SCALE_X, scale));
        this.holders.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        return this;
    }

    /**
     * The list is never cleared, so a second build also returns every entry added before the
     * first.
     */
    public final PropertyValuesHolder[] build() {
        return (PropertyValuesHolder[]) this.holders.toArray(new PropertyValuesHolder[this.holders.size()]);
    }
}
