/*
 * When the popup window is dismissed, removes its frame layout from the drag layer so the layout
 * does not stay behind there.
 */
package com.miui.home.launcher.ui;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

final class ExitTipDismissListener implements PopupWindow.OnDismissListener {
    final Launcher launcher;
    private final FrameLayout layout;

    ExitTipDismissListener(Launcher launcher, FrameLayout frameLayout) {
        this.launcher = launcher;
        this.layout = frameLayout;
    }

    public final void onDismiss() {
        this.launcher.dragLayer.removeView(this.layout);
    }
}
