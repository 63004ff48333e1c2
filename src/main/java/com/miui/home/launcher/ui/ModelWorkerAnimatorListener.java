/*
 * Animator listener that queues a LauncherModel$4 job, built from the launcher's model, on the
 * model's worker thread each time an animation ends. Animator calls onAnimationEnd after a cancel
 * as well.
 */
package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherModel$4;

public final class ModelWorkerAnimatorListener extends AnimatorListenerAdapter {
    final Launcher launcher;

    public ModelWorkerAnimatorListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationEnd(Animator animator) {
        LauncherModel launcherModel = this.launcher.model;
        LauncherModel.runOnWorkerThread(new LauncherModel$4(launcherModel));
    }
}
