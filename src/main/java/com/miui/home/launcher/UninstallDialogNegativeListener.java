/*
 * Forwards a click on the dialog's cancel button to its callback's onCancel and does nothing when
 * no callback is set.
 */
package com.miui.home.launcher;

import android.view.View;

final class UninstallDialogNegativeListener implements View.OnClickListener {
    private final UninstallDialog dialog;

    UninstallDialogNegativeListener(UninstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
