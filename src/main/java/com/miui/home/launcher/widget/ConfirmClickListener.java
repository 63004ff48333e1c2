/*
 * Forwards every click on the view it is attached to into the wrapped preference's onConfirmClick,
 * with no state or logic of its own.
 */
package com.miui.home.launcher.widget;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    private final NeedConfirmMiuiCheckBoxPreference checkBoxPreference;

    public ConfirmClickListener(NeedConfirmMiuiCheckBoxPreference checkBoxPreference) {
        this.checkBoxPreference = checkBoxPreference;
    }

    @Override
    public final void onClick(View view) {
        checkBoxPreference.onConfirmClick();
    }
}
