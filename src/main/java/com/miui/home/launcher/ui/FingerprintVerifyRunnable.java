/*
 * Finishes the fingerprint guide when the device has a secure keyguard and enrolled fingerprints.
 * Otherwise it only turns the hide-apps fingerprint state off and leaves the guide unfinished.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;

final class FingerprintVerifyRunnable implements Runnable {
    private final Launcher launcher;

    FingerprintVerifyRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        if (DeviceUtils.isKeyguardSecure(this.launcher) && this.launcher.mainHelper.hasEnrolledFingerprints()) {
            this.launcher.finishFingerprintGuide();
        } else {
            HideAppsUtil.setHideAppsFingerprintState(false);
        }
    }
}
