/*
 * The two outcomes of a fingerprint check; HideAppsUnlockContainerView passes an implementation to
 * authenticate.
 */
package com.miui.home.launcher.allapps.hideapps;

public interface UnlockCallback {
    void onUnlocked();

    void onFingerprintFailed();
}
