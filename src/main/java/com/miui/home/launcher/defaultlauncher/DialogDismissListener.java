/*
 * Clears the manager's dialog reference when the set-default dialog is dismissed, so the closed
 * dialog is no longer held.
 */
package com.miui.home.launcher.defaultlauncher;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final DefaultSettingManager manager;

    DialogDismissListener(DefaultSettingManager manager){
        this.manager = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.manager.dialog = null;
    }
}
