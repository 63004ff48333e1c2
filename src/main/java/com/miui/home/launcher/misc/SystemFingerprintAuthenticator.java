/*
 * Wraps the platform FingerprintManager as a lazily created singleton holding the application
 * context. Each query and each authenticate call first checks the fingerprint permission and that
 * the manager exists, and returns false or does nothing otherwise. authenticate stores a fresh
 * CancellationSignal that cancelAuthentication later uses to stop the scan.
 */
package com.miui.home.launcher.misc;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.miui.home.launcher.allapps.hideapps.UnlockCallback;

@TargetApi(23)
public final class SystemFingerprintAuthenticator extends FingerprintAuthenticator {
    private Context context;
    private FingerprintManager fingerprintManager = null;
    private CancellationSignal cancellationSignal = null;
    private static SystemFingerprintAuthenticator sInstance = null;

    private SystemFingerprintAuthenticator(Context context) {
        this.context = context.getApplicationContext();
        this.fingerprintManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * The first caller's context fixes the instance; contexts passed on later calls are ignored.
     */
    public synchronized static SystemFingerprintAuthenticator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemFingerprintAuthenticator(context);
        }

        return sInstance;
    }

    @Override
    public final boolean isHardwareDetected() {
        return (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) && this.fingerprintManager != null && this.fingerprintManager.isHardwareDetected();
    }

    @Override
    public final boolean hasEnrolledFingerprints() {
        boolean enrolled = false;

        try {
            // Any exception from the manager is printed and treated as no enrolled fingerprints.
            if ((android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) && this.fingerprintManager != null) {
                enrolled = this.fingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enrolled;
    }

    @Override
    public final void authenticate(final UnlockCallback callback) {
        // The signal is created before the permission check and replaces any earlier one, so
        // cancelAuthentication reaches only the most recent request.
        this.cancellationSignal = new CancellationSignal();
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) && this.fingerprintManager != null) {
            // Only success and failure reach the callback; error and help events fall through to
            // the base class's empty handlers.
            this.fingerprintManager.authenticate(null, this.cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    callback.onUnlocked();
                }

                @Override
                public final void onAuthenticationFailed() {
                    callback.onFingerprintFailed();
                }
            }, null);
        }
    }

    @Override
    public final void cancelAuthentication() {
        // Cancels each signal at most once and then clears it, so a repeated call, or a call
        // before any authenticate, does nothing.
        if (this.cancellationSignal != null && !this.cancellationSignal.isCanceled()) {
            this.cancellationSignal.cancel();
            this.cancellationSignal = null;
        }
    }
}
