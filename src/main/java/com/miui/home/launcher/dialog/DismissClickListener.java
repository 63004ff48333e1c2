/*
 * Click listener that dismisses the dialog it was constructed with, whatever view it is attached
 * to.
 */
package com.miui.home.launcher.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    private final Dialog dialog;

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    public DismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }
}
