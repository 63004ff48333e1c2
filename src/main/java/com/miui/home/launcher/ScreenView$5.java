/*
 * Hides the seek bar indicator and restores its alpha to 1 whether its animation ends or is
 * cancelled, so both exits leave the same state.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ScreenView$5 extends AnimatorListenerAdapter {
    final ScreenView screenView;

    ScreenView$5(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // 4 is View.INVISIBLE, so the view keeps its layout space but is not drawn.
        this.screenView.seekBarIndicator.setVisibility(4);
        this.screenView.seekBarIndicator.setAlpha(1.0f);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.screenView.seekBarIndicator.setVisibility(4);
        this.screenView.seekBarIndicator.setAlpha(1.0f);
    }
}
