/*
 * Drives a caret drawable's progress with one reusable ObjectAnimator, whose duration comes from
 * resources and whose interpolator is the platform fast-out-slow-in. Callers pick a target with
 * getTargetProgress, which depends on the flat-caret config and the isFocused flag, and pass it to
 * animateProgressTo, which restarts the animator only when the target changes.
 */
package com.miui.home.launcher.allapps;

import android.animation.ObjectAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.pageindicators.CaretDrawable;
import com.miui.home.launcher.ui.Launcher;

public final class CaretAnimator {
    CaretDrawable caretDrawable;
    float progress;
    boolean isFocused;
    private Launcher launcher;
    private ObjectAnimator caretAnimator;

    public CaretAnimator(CaretDrawable caretDrawable, Launcher launcher) {
        this.launcher = launcher;
        this.caretDrawable = caretDrawable;
        long duration = launcher.getResources().getInteger(R.integer.config_caretAnimationDuration);
        Interpolator interpolator = AnimationUtils.loadInterpolator(launcher, android.R.interpolator.fast_out_slow_in);

        // Only an end value is given, so each run starts from the drawable's current
        // caretProgress, read through its getter.
        caretAnimator = ObjectAnimator.ofFloat(caretDrawable, "caretProgress", 0f);
        caretAnimator.setDuration(duration);
        caretAnimator.setInterpolator(interpolator);
    }

    /**
     * Animates the progress of the caret to the given value.
     *
     * @param target the target value.
     */
    final void animateProgressTo(float target) {
        // Equal targets are ignored so repeated calls don't restart the animation; progress holds
        // the last requested target, not the drawable's live value.
        if (Float.compare(progress, target) != 0) {
            // A running animation is cancelled before its end value is changed.
            if (caretAnimator.isRunning()) {
                caretAnimator.cancel();
            }
            progress = target;
            caretAnimator.setFloatValues(progress);
            caretAnimator.start();
        }
    }

    final float getTargetProgress() {
        // A flat caret always targets 0.5; otherwise focused targets 0.015 and unfocused 0.0.
        return LauncherConfig.useFlatCaret() ? 0.5f : isFocused ? 0.015f : 0.0f;
    }
}
