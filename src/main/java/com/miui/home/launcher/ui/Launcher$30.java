package com.miui.home.launcher.ui;

import android.widget.FrameLayout;
import android.widget.PopupWindow;

final class Launcher$30 implements PopupWindow.OnDismissListener {
    final Launcher launcher;
    private final FrameLayout layout;

    Launcher$30(Launcher launcher, FrameLayout frameLayout) {
        this.launcher = launcher;
        this.layout = frameLayout;
    }

    public final void onDismiss() {
        this.launcher.dragLayer.removeView(this.layout);
    }
}
