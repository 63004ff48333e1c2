/*
 * Chooses the fingerprint back end: the platform-backed singleton on Marshmallow or later,
 * otherwise a singleton that reports no hardware and ignores requests. Callers unlock through
 * authenticate and stop with cancelAuthentication.
 */
package com.miui.home.launcher.misc;

import android.content.Context;

import com.miui.home.launcher.allapps.hideapps.UnlockCallback;
import com.miui.home.launcher.util.DeviceUtils;

public abstract class FingerprintAuthenticator {
    public static FingerprintAuthenticator getInstance(Context context) {
        return DeviceUtils.ATLEAST_MARSHMALLOW ? SystemFingerprintAuthenticator.getInstance(context) : NoopFingerprintAuthenticator.getInstance();
    }

    public abstract boolean isHardwareDetected();

    public abstract boolean hasEnrolledFingerprints();

    public abstract void authenticate(UnlockCallback callback);

    public abstract void cancelAuthentication();
}
