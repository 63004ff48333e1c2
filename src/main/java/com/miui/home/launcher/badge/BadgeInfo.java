package com.miui.home.launcher.badge;

import com.miui.home.launcher.util.PackageUserKey;

import java.util.HashSet;
import java.util.Set;

/**
 * The notifications one app (package and user) shows; their number is the icon's badge.
 */
public final class BadgeInfo {
    public final PackageUserKey packageUserKey;
    private final Set<String> notificationKeys = new HashSet<>();

    public BadgeInfo(PackageUserKey packageUserKey) {
        this.packageUserKey = packageUserKey;
    }

    /** Returns true when the key was not counted yet. */
    public final boolean addNotificationKey(String key) {
        return this.notificationKeys.add(key);
    }

    public final boolean removeNotificationKey(String key) {
        return this.notificationKeys.remove(key);
    }

    public final int getBadgeCount() {
        return this.notificationKeys.size();
    }
}
