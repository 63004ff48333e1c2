package com.miui.home.launcher.util;

/**
 * Process-wide state of the fingerprint check that guards hidden apps.
 */
public final class FingerprintUtils {
    private static volatile boolean sVerifying;

    private FingerprintUtils() {
    }

    /**
     * Marks whether a fingerprint verification is in progress; cleared when the user cancels it.
     */
    public static void setVerifying(boolean verifying) {
        sVerifying = verifying;
    }
}
