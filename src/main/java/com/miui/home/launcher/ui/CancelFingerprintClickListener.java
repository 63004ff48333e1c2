/*
 * Handles the cancel button of the fingerprint verify dialog. It raises the stored cancel count,
 * turns the hide-apps fingerprint state off, cancels authentication and dismisses the dialog.
 */
package com.miui.home.launcher.ui;

import android.view.View;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.HideAppsUtil;

final class CancelFingerprintClickListener implements View.OnClickListener {
    private final Launcher launcher;

    CancelFingerprintClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(View v) {
        int cancelTimes = DefaultPrefManager.sInstance.getInt("cancel_fingerprint_verify_times", 0);
        // The count is committed at once. FingerprintStateCallable stops offering verification
        // (code 1) once this count reaches 10.
        DefaultPrefManager.sInstance.putIntWithCommit("cancel_fingerprint_verify_times", cancelTimes + 1);
        HideAppsUtil.setHideAppsFingerprintState(false);
        this.launcher.mainHelper.cancelAuthentication();
        this.launcher.guideDialog.dismiss();
    }
}
