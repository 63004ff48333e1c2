/*
 * Wraps LauncherApps for reading and pinning deep shortcuts, through one shared instance built
 * from the application context. Each LauncherApps call catches SecurityException and
 * IllegalStateException and logs them instead of throwing. After such a failure, a query returns
 * an empty list and a pin request just stops. pinShortcut reads the package's pinned ids and
 * passes the whole list to pinShortcuts, because pinning replaces the pinned set.
 */
package com.miui.home.launcher.shortcuts;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.util.Log;

import com.miui.home.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the apps' deep shortcuts through LauncherApps (needs the default-launcher role).
 */
public final class DeepShortcutManager {
    private static DeepShortcutManager sInstance;
    private final LauncherApps launcherApps;

    private DeepShortcutManager(Context context) {
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * Synchronized so that two threads asking at once still get a single instance.
     */
    public static synchronized DeepShortcutManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton does not hold on to the
            // short-lived context it was first asked with.
            sInstance = new DeepShortcutManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Only apps (0) and shortcuts (1) with a target component have deep shortcuts. */
    public static boolean supportsShortcuts(ItemInfo itemInfo) {
        return (itemInfo.itemType == 0 || itemInfo.itemType == 1) && itemInfo.getComponentName() != null;
    }

    /** The pinned shortcuts of every app for this user; empty when the launcher may not read them. */
    public final List<DeepShortcutInfo> queryShortcuts(UserHandle user) {
        ArrayList<DeepShortcutInfo> result = new ArrayList<>();
        // FLAG_MATCH_PINNED limits the query to shortcuts already pinned; with no package set it
        // covers every app of the user.
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        try {
            // Checked first, so a launcher without shortcut-host permission returns the empty list
            // without calling getShortcuts.
            if (!this.launcherApps.hasShortcutHostPermission()) {
                return result;
            }
            List<android.content.pm.ShortcutInfo> shortcuts = this.launcherApps.getShortcuts(query, user);
            if (shortcuts != null) {
                for (android.content.pm.ShortcutInfo shortcut : shortcuts) {
                    result.add(new DeepShortcutInfo(shortcut));
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.w("DeepShortcutManager", "Failed to query shortcuts", e);
        }
        return result;
    }

    /** Pins just these shortcuts of the package for this user; the system lets the others go. */
    public final void pinShortcuts(String packageName, List<String> shortcutIds, UserHandle user) {
        try {
            this.launcherApps.pinShortcuts(packageName, shortcutIds, user);
        } catch (SecurityException | IllegalStateException e) {
            Log.w("DeepShortcutManager", "Failed to pin shortcuts of " + packageName, e);
        }
    }

    /** Adds the shortcut to the package's pinned shortcuts for this user. */
    public final void pinShortcut(String packageName, String shortcutId, UserHandle user) {
        // A null package or id returns without any call.
        if (packageName == null || shortcutId == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(packageName)
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        try {
            // The ids already pinned for the package; a null answer counts as none.
            List<android.content.pm.ShortcutInfo> pinned = this.launcherApps.getShortcuts(query, user);
            if (pinned != null) {
                for (android.content.pm.ShortcutInfo shortcut : pinned) {
                    ids.add(shortcut.getId());
                }
            }
            // Example: with [a, b] pinned, id c leads to a pinShortcuts call with [a, b, c]; id b
            // leads to no call, since it is already pinned.
            if (!ids.contains(shortcutId)) {
                ids.add(shortcutId);
                this.launcherApps.pinShortcuts(packageName, ids, user);
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.w("DeepShortcutManager", "Failed to pin shortcut " + shortcutId, e);
        }
    }
}
