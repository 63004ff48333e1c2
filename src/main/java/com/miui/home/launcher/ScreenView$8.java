/*
 * Scrolls the ScreenView without animation to the screen matching a clicked child of the seek bar
 * indicator.
 */
package com.miui.home.launcher;

import android.view.View;

final class ScreenView$8 implements View.OnClickListener {
    final ScreenView screenView;

    ScreenView$8(ScreenView this$0) {
        this.screenView = this$0;
    }

    @Override
    public final void onClick(View v) {
        // A view that is not a child of the indicator gives index -1.
        this.screenView.scrollToScreenNoAnimation(this.screenView.seekBarIndicator.indexOfChild(v));
    }
}
