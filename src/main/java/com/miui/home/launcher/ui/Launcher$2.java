package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class Launcher$2 extends AnimatorListenerAdapter {
    final Launcher launcher;

    Launcher$2(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationEnd(Animator animator) {
        if (!this.launcher.isEditing2) {
            this.launcher.bottomBar.setVisibility(8);
        }
    }
}
