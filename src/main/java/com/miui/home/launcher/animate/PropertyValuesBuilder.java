package com.miui.home.launcher.animate;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view properties an animator should move, each to its end value.
 */
public class PropertyValuesBuilder {
    private final List<PropertyValuesHolder> values = new ArrayList<>();

    public PropertyValuesBuilder translationY(float value) {
        this.values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, value));
        return this;
    }

    public PropertyValuesHolder[] build() {
        return this.values.toArray(new PropertyValuesHolder[0]);
    }
}
