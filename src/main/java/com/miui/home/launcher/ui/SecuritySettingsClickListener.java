/*
 * Opens a security or fingerprint settings screen when clicked. On a real MIUI system it starts
 * one of two settings activities for a result under request code 2000. Elsewhere it opens the
 * generic security settings.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.view.View;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;

final class SecuritySettingsClickListener implements View.OnClickListener {
    private final Launcher launcher;

    @Override
    public final void onClick(View view) {
        Launcher launcher = this.launcher;
        if (SystemUtil.isRealMiuiSystem()) {
            // The unlock chooser is picked only when no secure keyguard exists but fingerprint
            // hardware is detected; otherwise the fingerprint screen opens.
            if (!DeviceUtils.isKeyguardSecure(launcher) && launcher.mainHelper.isHardwareDetected()) {
                launcher.startActivityForResult(HideAppsUtil.createComponentIntent("com.android.settings", "com.android.settings.MiuiSecurityChooseUnlock"), 2000);
            } else {
                launcher.startActivityForResult(HideAppsUtil.createComponentIntent("com.android.settings", "com.android.settings.NewFingerprintActivity"), 2000);
            }
        } else {
            launcher.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
            // Only this non-MIUI path posts the launcher's startup runnable, since no activity
            // result comes back here.
            launcher.handler.post(launcher.startupRunnable);
        }
    }

    SecuritySettingsClickListener(Launcher launcher) {
        this.launcher = launcher;
    }
}
