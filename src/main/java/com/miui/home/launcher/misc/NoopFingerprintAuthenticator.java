package com.miui.home.launcher.misc;

import com.miui.home.launcher.allapps.hideapps.UnlockCallback;

/**
 * Fingerprint authenticator used before Marshmallow. It reports no hardware and no enrolled
 * fingerprints, and ignores authenticate and cancel requests, so any callback passed in is never
 * invoked. One lazily created instance is shared, guarded by the class lock.
 */
public final class NoopFingerprintAuthenticator extends FingerprintAuthenticator {
    private static NoopFingerprintAuthenticator sInstance = null;

    public synchronized static NoopFingerprintAuthenticator getInstance() {
        if (sInstance == null) {
            sInstance = new NoopFingerprintAuthenticator();
        }

        return sInstance;
    }

    private NoopFingerprintAuthenticator() {
    }

    @Override
    public final boolean isHardwareDetected() {
        return false;
    }

    @Override
    public final boolean hasEnrolledFingerprints() {
        return false;
    }

    @Override
    public final void authenticate(UnlockCallback callback) {
    }

    @Override
    public final void cancelAuthentication() {
    }
}
