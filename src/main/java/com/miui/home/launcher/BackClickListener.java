/*
 * Click listener that turns a tap into a back press on the launcher held by the edit-mode top
 * menu.
 */
package com.miui.home.launcher;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final EditModeTopMenu menu;

    BackClickListener(EditModeTopMenu launcher) {
        this.menu = launcher;
    }

    public final void onClick(View v) {
        this.menu.launcher.onBackPressed();
    }
}
