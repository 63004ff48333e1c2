/*
 * Decides which fingerprint prompt to offer for hidden apps. It returns 0 whenever there is no
 * fingerprint hardware or the hide-apps fingerprint is already enabled.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;

import java.util.concurrent.Callable;

final class FingerprintStateCallable implements Callable {
    private final Launcher launcher;

    FingerprintStateCallable(Launcher launcher) {
        this.launcher = launcher;
    }

    // 0: nothing to show, 1: verify the fingerprint, 2: remind the user to set one up
    public final Object call() {
        if (this.launcher.mainHelper.isHardwareDetected() && !HideAppsUtil.isHideAppsFingerprintEnabled()) {
            if (!DeviceUtils.isKeyguardSecure(this.launcher) || !this.launcher.mainHelper.hasEnrolledFingerprints()) {
                // With no secure keyguard or no enrolled fingerprint, it reminds (2) while the
                // guide-cancel count is below 10. For example, 9 cancels still give 2, and 10 give
                // 0.
                return Integer.valueOf(DefaultPrefManager.sInstance.getInt("cancel_fingerprint_guide_times", 0) < 10 ? 2 : 0);
            } else if (DefaultPrefManager.sInstance.getInt("cancel_fingerprint_verify_times", 0) < 10) {
                return Integer.valueOf(1);
            }
        }
        return Integer.valueOf(0);
    }
}
