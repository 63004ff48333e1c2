package com.miui.home.launcher.ui;

import android.view.View;

final class Launcher$49 implements View.OnClickListener {
    final Launcher launcher;

    Launcher$49(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(View view) {
        this.launcher.setEditingMode(false);
    }
}
