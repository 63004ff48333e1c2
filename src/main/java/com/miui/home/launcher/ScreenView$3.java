/*
 * Hides the owning ScreenView's slide bar once its animation ends or is cancelled.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScreenView$3 extends AnimatorListenerAdapter {
    final ScreenView screenView;

    ScreenView$3(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.screenView.slideBar.setVisibility(4);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.screenView.slideBar.setVisibility(4);
        // A cancelled animation may stop at a partial alpha, so alpha is reset to keep the bar
        // opaque when it is next shown.
        this.screenView.slideBar.setAlpha(1.0f);
    }
}
