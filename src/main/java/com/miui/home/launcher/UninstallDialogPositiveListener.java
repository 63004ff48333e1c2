/*
 * Forwards a click on the dialog's confirm button to its callback's onConfirm and does nothing
 * when no callback is set.
 */
package com.miui.home.launcher;

import android.view.View;

final class UninstallDialogPositiveListener implements View.OnClickListener {
    private final UninstallDialog dialog;

    UninstallDialogPositiveListener(UninstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
