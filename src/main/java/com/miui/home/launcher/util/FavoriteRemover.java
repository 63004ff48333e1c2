/*
 * Asks the launcher's content provider, through an update on its packages URI, to delete the
 * favorite entries for the given name under one user profile, identified by that user's serial
 * number.
 */
package com.miui.home.launcher.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.miui.home.launcher.LauncherProviderContract;

public final class FavoriteRemover {
    public static void deleteFavoriteEntry(Context context, String str, UserHandle handle) {
        ContentResolver localContentResolver = context.getContentResolver();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("name", str);
        localContentValues.put("delete", Boolean.valueOf(true));
        UserManager manager = (UserManager) context.getSystemService("user");
        // A null handle falls back to the calling process's own user, so the serial number lookup
        // always has a user.
        if (handle == null) {
            handle = android.os.Process.myUserHandle();
        }
        long profileId = manager.getSerialNumberForUser(handle);
        localContentValues.put("profileId", Long.valueOf(profileId));
        localContentResolver.update(LauncherProviderContract.PackagesColumns.packagesUri, localContentValues, null, null);
    }

}
