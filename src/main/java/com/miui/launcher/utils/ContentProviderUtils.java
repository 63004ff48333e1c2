package com.miui.launcher.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * Calls into other apps' content providers, tolerating providers that are missing or die.
 */
public final class ContentProviderUtils {
    private static final String TAG = "ContentProviderUtils";

    private ContentProviderUtils() {
    }

    public static boolean isProviderExists(Context context, Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    /** The result of the provider's call(method, arg, extras), or null when it is missing or fails. */
    public static Bundle getResultFromProvider(Context context, String uri, String method, String arg, Bundle extras) {
        Uri providerUri = Uri.parse(uri);
        try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(providerUri)) {
            return client == null ? null : client.call(method, arg, extras);
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "call " + method + " on " + uri + " failed", e);
            return null;
        }
    }
}
