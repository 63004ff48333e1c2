package com.miui.home.launcher.shortcuts;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

/**
 * A pin-shortcut request another app sent (LauncherApps.PinItemRequest, Android O and later).
 */
public final class PinItemRequestCompat {
    private final Parcelable request;

    private PinItemRequestCompat(Parcelable request) {
        this.request = request;
    }

    /** The request carried by the intent, or null when there is none. */
    public static PinItemRequestCompat fromIntent(Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        Parcelable request = intent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
        return request == null ? null : new PinItemRequestCompat(request);
    }

    public static PinItemRequestCompat getPinItemRequest(Intent intent) {
        return fromIntent(intent);
    }

    private LauncherApps.PinItemRequest get() {
        return (LauncherApps.PinItemRequest) this.request;
    }

    /** 1 for a shortcut, 2 for an app widget. */
    public final int getRequestType() {
        return get().getRequestType();
    }

    public final boolean isValid() {
        return get().isValid();
    }

    public final boolean accept() {
        return get().accept();
    }

    /** Calls a no-argument getter of the request by name, e.g. "getShortcutInfo". */
    public final Object invokeMethod(String methodName) {
        try {
            return this.request.getClass().getDeclaredMethod(methodName).invoke(this.request);
        } catch (Exception e) {
            Log.e("PinItemRequestCompat", "Error calling " + methodName, e);
            return null;
        }
    }
}
