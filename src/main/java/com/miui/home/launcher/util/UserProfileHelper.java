package com.miui.home.launcher.util;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The users whose apps the launcher shows (this user and its work profiles), and the serial
 * numbers that identify them in the database.
 */
public final class UserProfileHelper {
    private static UserProfileHelper sInstance;
    private final UserManager userManager;

    private UserProfileHelper(Context context) {
        this.userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserProfileHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserProfileHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public List<UserHandle> getUserProfiles() {
        return this.userManager.getUserProfiles();
    }

    public long getSerialNumberForUser(UserHandle user) {
        return this.userManager.getSerialNumberForUser(user);
    }

    /** Null when no user has that serial number (any more). */
    public UserHandle getUserForSerialNumber(long serialNumber) {
        return this.userManager.getUserForSerialNumber(serialNumber);
    }

    public boolean isUserUnlocked(UserHandle user) {
        return this.userManager.isUserUnlocked(user);
    }
}
