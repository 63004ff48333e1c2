/*
 * Closes the dialog it was built with; the scrollbar chooser uses it for its cancel button.
 */
package com.miui.home.settings;

import android.view.View;

import com.miui.home.launcher.dialog.CommonDialog;

final class DismissClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    DismissClickListener(CommonDialog commonDialog) {
        this.dialog = commonDialog;
    }
}
