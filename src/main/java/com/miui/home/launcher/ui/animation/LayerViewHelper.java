package com.miui.home.launcher.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Switches the registered views to hardware layers while the animation runs
 * and restores their previous layer types when it ends.
 */
public final class LayerViewHelper extends AnimatorListenerAdapter {
    private final HashMap<View, Integer> layerTypes = new HashMap<>();

    public final void addView(View view) {
        // The stored type is refreshed in onAnimationStart, so only the view set matters here.
        this.layerTypes.put(view, view.getLayerType());
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Iterator it = this.layerTypes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            View view = (View) entry.getKey();
            // The type is re-read at start, so a change made after addView is what gets
            // restored at the end.
            entry.setValue(view.getLayerType());
            // 2 is LAYER_TYPE_HARDWARE.
            view.setLayerType(2, null);
            // buildLayer() needs an attached view, and 0 is VISIBLE. Other views get their layer
            // built when first drawn.
            if (view.isAttachedToWindow() && view.getVisibility() == 0) {
                view.buildLayer();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Animator also calls onAnimationEnd after a cancel, so cancelled animations restore types
        // too.
        for (Map.Entry<View, Integer> next : this.layerTypes.entrySet()) {
            next.getKey().setLayerType(next.getValue().intValue(), null);
        }
    }
}
