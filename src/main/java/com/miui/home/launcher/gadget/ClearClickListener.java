package com.miui.home.launcher.gadget;

import android.view.View;

/**
 * Every tap triggers the button's clear action, with no checks here.
 */
final class ClearClickListener implements View.OnClickListener {
    private final ClearButton clearButton;

    ClearClickListener(ClearButton clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View v) {
        this.clearButton.performClear();
    }
}
