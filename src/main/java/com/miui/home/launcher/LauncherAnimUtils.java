package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.miui.home.launcher.util.DeviceUtils;

/**
 * Animators the launcher creates are tracked while they run, so that a destroyed launcher can
 * cancel them (DeviceUtils.clearCache).
 */
public final class LauncherAnimUtils {
    private LauncherAnimUtils() {
    }

    public static AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                DeviceUtils.onAnimatorStarted(animation);
            }
        });
        return set;
    }
}
