/*
 * Identifies an app by package name and user, plus a class name for the contacts dialer component,
 * so launcher items and status bar notifications map to the same key. The hash is computed
 * whenever fields are assigned, and updateFromItemInfo lets one instance be reused as a lookup
 * key.
 */
package com.miui.home.launcher.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.mi.android.globallauncher.commonlib.util.ReflectUtil;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.shortcuts.DeepShortcutManager;

import java.util.Arrays;

@TargetApi(21)
public final class PackageUserKey {
    /**
     * Only this component gets a class name in its key, keeping dialer keys distinct from other
     * keys of the contacts package.
     */
    private static final ComponentName TWELVE_KEY_DIALER = new ComponentName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
    private int hash;
    public String packageName;
    public UserHandle user;
    /**
     * Null except in keys built for the dialer component.
     */
    public String className;

    public static PackageUserKey fromItemInfo(ItemInfo info) {
        // getComponentName must not return null here, since equals is called on its result.
        if (info.getComponentName().equals(TWELVE_KEY_DIALER)) {
            return new PackageUserKey(info.getComponentName().getPackageName(), info.getUser(), "com.android.contacts.activities.TwelveKeyDialer");
        } else {
            return new PackageUserKey(info.getComponentName().getPackageName(), info.getUser());
        }
    }

    public static PackageUserKey fromNotification(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        PackageUserKey packageUserKey;

        if ("com.android.server.telecom".equals(packageName)) {
            // Telecom notifications are keyed to the contacts dialer, so they equal the key
            // fromItemInfo builds for the dialer icon of the same user.
            packageUserKey = new PackageUserKey("com.android.contacts", notification.getUser(), "com.android.contacts.activities.TwelveKeyDialer");
        } else if ("com.xiaomi.xmsf".equals(packageName)) {
            // Reads the target package by reflection; if the field or the target is null, the key
            // falls back to the notification's own package.
            Object extraNotification = ReflectUtil.getField(notification.getNotification(), "extraNotification");
            if (extraNotification != null) {
                String targetPkg = (String) ReflectUtil.callMethod(extraNotification, "getTargetPkg");
                if (targetPkg != null) {
                    return new PackageUserKey(targetPkg, notification.getUser());
                }
            }
            packageUserKey = new PackageUserKey(notification.getPackageName(), notification.getUser());
        } else {
            packageUserKey = new PackageUserKey(notification.getPackageName(), notification.getUser());
        }

        return packageUserKey;
    }

    private PackageUserKey(String packageName, UserHandle user, String className) {
        assignFields(packageName, user, className);
    }

    public PackageUserKey(String packageName, UserHandle user) {
        assignFields(packageName, user);
    }

    /**
     * Identity changes must go through these methods: assigning the public fields directly leaves
     * hash stale.
     */
    private void assignFields(String packageName, UserHandle user, String className) {
        this.packageName = packageName;
        this.user = user;
        this.className = className;
        hash = Arrays.hashCode(new Object[]{packageName, user, className});
    }

    private void assignFields(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
        this.className = null;
        hash = Arrays.hashCode(new Object[]{packageName, user});
    }

    public boolean updateFromItemInfo(ItemInfo itemInfo) {
        // Returns false and leaves the key unchanged when DeepShortcutManager.supportsShortcuts
        // rejects the item.
        if (!DeepShortcutManager.supportsShortcuts(itemInfo)) {
            return false;
        }
        if (TWELVE_KEY_DIALER.equals(itemInfo.getComponentName())) {
            assignFields(itemInfo.getComponentName().getPackageName(), itemInfo.getUser(), itemInfo.getComponentName().getClassName());
        } else {
            assignFields(itemInfo.getComponentName().getPackageName(), itemInfo.getUser());
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PackageUserKey) {
            PackageUserKey other = (PackageUserKey) obj;
            // TextUtils.equals treats two nulls as equal, but user must be non-null on this key.
            return TextUtils.equals(packageName, other.packageName) && user.equals(other.user) && TextUtils.equals(className, other.className);
        }
        return false;
    }

    @Override
    public String toString() {
        return "PackageUserKey{mPackageName='" + packageName + '\'' + ", mUser=" + user + ", mHashCode=" + hash + ", mClassName='" + className + '\'' + '}';
    }
}
