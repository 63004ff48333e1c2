package com.miui.launcher.utils;

import android.app.Activity;
import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInstaller;
import android.content.pm.VersionedPackage;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;

import com.miui.launcher.common.PackageDeleteObserverDelegate;

import java.io.File;

/**
 * Wrappers of system calls the launcher makes: users (including the maker's second space),
 * uninstalls, the status bar, process importance and backup state.
 */
public final class LauncherUtils {
    /** User id of the maker's second space ("XSpace") for dual apps. */
    public static final int XSPACE_USER_ID = 999;
    /** Hidden PackageManager.DELETE_ALL_USERS. */
    private static final int DELETE_ALL_USERS = 0x00000002;
    /** Preference the backup and restore services keep: 0 idle, 1 backing up, 2 restoring. */
    public static final String KEY_BACKUP_STATE = "launcher_backup_state";

    private LauncherUtils() {
    }

    public static int getUserId(UserHandle user) {
        return user.getIdentifier();
    }

    public static boolean isXSpaceUser(UserHandle user) {
        return user != null && user.getIdentifier() == XSPACE_USER_ID;
    }

    /** Whether the package also has a copy in the second space, as far as this user may see it. */
    public static boolean hasRelativeXSpaceApp(Context context, String packageName) {
        UserHandle xspace = UserHandle.of(XSPACE_USER_ID);
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (!um.getUserProfiles().contains(xspace)) {
            return false;
        }
        try {
            return ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).isPackageEnabled(packageName, xspace);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Uninstalls the package for every user; falls back to the current user where that is refused. */
    public static void deletePackage(Context context, String packageName, PackageDeleteObserverDelegate observer) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            installer.uninstall(new VersionedPackage(packageName, -1), DELETE_ALL_USERS, sender(context, packageName, observer));
        } catch (SecurityException | LinkageError e) {
            deletePackageAsCurrentUser(context, packageName, observer);
        }
    }

    public static void deletePackageAsCurrentUser(Context context, String packageName, PackageDeleteObserverDelegate observer) {
        context.getPackageManager().getPackageInstaller().uninstall(packageName, sender(context, packageName, observer));
    }

    /** Uninstalls the second space's copy; needs the cross-user permission the system launcher holds. */
    public static void deletePackageAsXspaceUser(Context context, String packageName, PackageDeleteObserverDelegate observer) {
        Context xspaceContext;
        try {
            xspaceContext = context.createContextAsUser(UserHandle.of(XSPACE_USER_ID), 0);
        } catch (RuntimeException e) {
            if (observer != null) {
                observer.onPackageDeleted(packageName, PackageDeleteObserverDelegate.DELETE_FAILED);
            }
            return;
        }
        xspaceContext.getPackageManager().getPackageInstaller().uninstall(packageName, sender(context, packageName, observer));
    }

    private static android.content.IntentSender sender(Context context, String packageName, PackageDeleteObserverDelegate observer) {
        PackageDeleteObserverDelegate target = observer != null ? observer : new PackageDeleteObserverDelegate() {
            @Override
            public void onPackageDeleted(String name, int returnCode) {
            }
        };
        return target.createIntentSender(context, packageName);
    }

    /** Apps with an active device administrator keep their data protected and are not removed. */
    public static boolean isProtectedDataApp(Context context, String packageName, int flags) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.packageHasActiveAdmins(packageName);
    }

    public static File getSharedPrefsFile(Context context, String name) {
        return context.getSharedPreferencesPath(name);
    }

    public static boolean isStatusBarManagerExist(Context context) {
        return context.getSystemService(Context.STATUS_BAR_SERVICE) != null;
    }

    public static void expandStatusBar(Context context) {
        StatusBarManager statusBar = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (statusBar != null) {
            statusBar.expandNotificationsPanel();
        }
    }

    /** Hides the status bar clock (the launcher shows its own); needs the system's status bar permission. */
    public static void disableStatusBarClock(Context context, boolean disable) {
        StatusBarManager statusBar = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (statusBar != null) {
            try {
                statusBar.disable(disable ? StatusBarManager.DISABLE_CLOCK : StatusBarManager.DISABLE_NONE);
            } catch (SecurityException e) {
                android.util.Log.w("LauncherUtils", "disableStatusBarClock refused", e);
            }
        }
    }

    public static boolean isResumed(Activity activity) {
        return activity.isResumed();
    }

    /** Asks the activity manager to treat this process as foreground while the token lives. */
    public static void setProcessForeground(IBinder token) throws Exception {
        Object am = Class.forName("android.app.ActivityManager").getMethod("getService").invoke(null);
        am.getClass().getMethod("setProcessImportant", IBinder.class, int.class, boolean.class, String.class)
                .invoke(am, token, Process.myPid(), true, "launcher");
    }

    /** The package that sent a broadcast, as the sender put it in the "sender" extra. */
    public static String getSender(Intent intent) {
        return intent.getStringExtra("sender");
    }

    public static int getBackupState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_BACKUP_STATE, 0);
    }

    /** Starts the main activity of another user's copy of an app. */
    public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
        ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                .startMainActivity(intent.getComponent(), user, intent.getSourceBounds(), options);
    }
}
