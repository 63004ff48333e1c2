/*
 * Lock-wallpaper JSON is kept in the preferences file LockWallpaperPrefs opens, keyed by
 * preference URI. write and saveWallpaperInfo store the value and then notify the URI's content
 * observers, while syncPreference only seeds a missing key and notifies nobody. getAppEntries
 * queries LauncherAppsCompat once per user profile and wraps each activity as an AppEntry.
 * registerCallback wraps a PackageChangeCallback in a LauncherApps.Callback that converts shortcut
 * lists to DeepShortcutInfo before passing them on.
 */
package com.miui.home.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;

import com.google.gson.Gson;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes the lock-wallpaper state the launcher publishes (observers of its URI are notified), and
 * lists the launchable activities the launcher may place, through LauncherApps.
 */
public final class WallpaperPrefHelper {
    public static final String PREFERENCE_URI = "content://com.mi.android.go.globallauncher.launcher.settings/preference";

    private WallpaperPrefHelper() {
    }

    /** Stores the JSON and notifies the URI's observers. */
    public static void write(Context context, String json, String preferenceUri) {
        // apply() writes to disk later, but the in-memory preferences already hold the new value,
        // so a reader in this process sees it as soon as the notification goes out.
        LockWallpaperPrefs.prefs(context).edit().putString(preferenceUri, json).apply();
        // A null observer argument means no registered observer is left out of the notification.
        context.getContentResolver().notifyChange(Uri.parse(preferenceUri), null);
    }

    public static void saveWallpaperInfo(Context context, WallpaperInfo info, String preferenceUri) {
        // A new Gson instance serialises the info on each call. The JSON then goes through write,
        // so observers are notified too.
        write(context, new Gson().toJson(info), preferenceUri);
    }

    /** Seeds the URI's value with defaultJson when nothing is stored yet, without notifying. */
    public static void syncPreference(Context context, String defaultJson, String preferenceUri) {
        // Any stored value blocks the seed, so a value saved by write is never overwritten here.
        // Since nothing is notified, observers learn of the default only by reading it.
        if (!LockWallpaperPrefs.prefs(context).contains(preferenceUri)) {
            LockWallpaperPrefs.prefs(context).edit().putString(preferenceUri, defaultJson).apply();
        }
    }

    /** A launchable activity of a user. */
    public static final class AppEntry {
        public final ComponentName componentName;
        public final UserHandle user;

        public AppEntry(ComponentName componentName, UserHandle user) {
            this.componentName = componentName;
            this.user = user;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false. Equality needs both the
            // component and the user to match, and Objects.equals lets either of them be null.
            if (!(o instanceof AppEntry)) {
                return false;
            }
            AppEntry other = (AppEntry) o;
            return Objects.equals(this.componentName, other.componentName) && Objects.equals(this.user, other.user);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so entries behave correctly as
            // HashMap or HashSet keys.
            return Objects.hash(this.componentName, this.user);
        }

        @Override
        public String toString() {
            return this.componentName + "#" + this.user;
        }
    }

    /** The launchable activities of a package (all packages when null) for a user (all profiles when null). */
    public static List<AppEntry> getAppEntries(Context context, String packageName, UserHandle user) {
        List<UserHandle> users = new ArrayList<>();
        // A given user narrows the query to that user; null widens it to every profile UserManager
        // reports.
        if (user != null) {
            users.add(user);
        } else {
            users.addAll(((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserProfiles());
        }
        List<AppEntry> entries = new ArrayList<>();
        for (UserHandle profile : users) {
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(packageName, profile)) {
                // Each AppEntry takes its user from the activity info, not from the loop variable.
                entries.add(new AppEntry(info.getComponentName(), info.getUser()));
            }
        }
        // Entries come grouped by profile, in the order the profiles were listed. An app installed
        // in two profiles yields two entries that differ only in user, so they are not equal.
        return entries;
    }

    /** Forwards LauncherApps' package events to a PackageChangeCallback. */
    public static final class LauncherAppsCallback extends LauncherApps.Callback {
        private final PackageChangeCallback callback;

        /**
         * Package-private, so instances come from registerCallback, which also registers them.
         */
        LauncherAppsCallback(PackageChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            this.callback.onPackageRemoved(packageName, user);
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            this.callback.onPackageAdded(packageName, user);
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            this.callback.onPackageChanged(packageName, user);
        }

        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            // The replacing flag is dropped, so the callback sees the same call whether or not the
            // packages are being replaced; the same holds for the unavailable case below.
            this.callback.onPackagesAvailable(packageNames, user);
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            this.callback.onPackagesUnavailable(packageNames, user);
        }

        @Override
        public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts, UserHandle user) {
            // Each platform ShortcutInfo is wrapped in a DeepShortcutInfo in the same order; an
            // empty list is passed on as an empty list.
            List<DeepShortcutInfo> deepShortcuts = new ArrayList<>(shortcuts.size());
            for (ShortcutInfo shortcut : shortcuts) {
                deepShortcuts.add(new DeepShortcutInfo(shortcut));
            }
            this.callback.onShortcutsChanged(packageName, deepShortcuts, user);
        }
    }

    /** Registers the callback with LauncherApps; the caller unregisters the returned one. */
    public static LauncherAppsCallback registerCallback(Context context, PackageChangeCallback callback) {
        // The returned object is the instance that gets registered, so the caller must pass this
        // same object to LauncherApps.unregisterCallback to stop the events.
        LauncherAppsCallback launcherAppsCallback = new LauncherAppsCallback(callback);
        ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).registerCallback(launcherAppsCallback);
        return launcherAppsCallback;
    }
}
