/*
 * Runs when the fingerprint dialog is dismissed. It resets the hidden-apps page state when the
 * current page is below 5 and apps are hidden, then turns the hide-apps fingerprint state off and
 * cancels authentication.
 */
package com.miui.home.launcher.ui;

import android.content.DialogInterface;

import com.miui.home.launcher.util.HideAppsUtil;

final class FingerprintDismissListener implements DialogInterface.OnDismissListener {
    private final Launcher launcher;

    FingerprintDismissListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onDismiss(DialogInterface dialog) {
        // Example: currentPage 3 with isAppsHidden true becomes page 0 and not hidden. Page 5 or
        // higher is left as it is.
        if (this.launcher.currentPage < 5 && this.launcher.isAppsHidden) {
            this.launcher.isAppsHidden = false;
            this.launcher.currentPage = 0;
        }
        HideAppsUtil.setHideAppsFingerprintState(false);
        this.launcher.mainHelper.cancelAuthentication();
    }
}
