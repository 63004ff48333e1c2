/*
 * When the forget-pattern dialog closes, restarts fingerprint checking through verifyPassword and
 * then clears the container's unlockDialog, so showUnlockDialog builds a new dialog the next time.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.DialogInterface;

final class UnlockDialogDismissListener implements DialogInterface.OnDismissListener {
    private final HideAppsUnlockContainerView container;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        HideAppsUnlockContainerView hideAppsUnlockContainerView = this.container;
        hideAppsUnlockContainerView.verifyPassword();
        hideAppsUnlockContainerView.unlockDialog = null;
    }

    UnlockDialogDismissListener(HideAppsUnlockContainerView container) {
        this.container = container;
    }
}
