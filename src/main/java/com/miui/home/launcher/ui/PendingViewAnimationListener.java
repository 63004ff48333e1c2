/*
 * Empties the launcher's pendingView and then refreshes the launcher state when an animation ends.
 * Start and repeat events do nothing.
 */
package com.miui.home.launcher.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.miui.home.launcher.ThumbnailView;

final class PendingViewAnimationListener implements Animation.AnimationListener {
    final Launcher launcher;

    PendingViewAnimationListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // ThumbnailView is tested first, so a ThumbnailView that is also a ViewGroup has its
        // thumbnails cleared, not all its children removed. Any other view, or null, is left
        // alone, and the state refresh still runs.
        if (this.launcher.pendingView instanceof ThumbnailView) {
            ((ThumbnailView) this.launcher.pendingView).clearThumbnails();
        } else if (this.launcher.pendingView instanceof ViewGroup) {
            ((ViewGroup) this.launcher.pendingView).removeAllViews();
        }
        Launcher.refreshLauncherState(this.launcher);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
