/*
 * Prepares the page indicator to be revealed: at start it becomes visible at zero alpha, and on
 * cancel it becomes fully opaque; both steps are skipped without an indicator.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScreenView$7 extends AnimatorListenerAdapter {
    final ScreenView screenView;

    ScreenView$7(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (this.screenView.pageIndicator != null) {
            // Alpha is zeroed before visibility 0 (View.VISIBLE), so no frame shows the old alpha.
            this.screenView.pageIndicator.setAlpha(0.0f);
            this.screenView.pageIndicator.setVisibility(0);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        if (this.screenView.pageIndicator != null) {
            // A cancelled reveal ends fully opaque instead of partway.
            this.screenView.pageIndicator.setAlpha(1.0f);
            this.screenView.pageIndicator.setVisibility(0);
        }
    }
}
