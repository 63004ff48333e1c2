package com.miui.home.launcher.gadget;

import android.view.View;

/**
 * A tap triggers the button's clear action while the button is clickable (not in edit mode). The
 * screen's long-click listener keeps the view taking taps when it is not clickable.
 */
final class ClearClickListener implements View.OnClickListener {
    private final ClearButton clearButton;

    ClearClickListener(ClearButton clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View v) {
        if (!v.isClickable()) {
            return;
        }
        this.clearButton.performClear();
    }
}
