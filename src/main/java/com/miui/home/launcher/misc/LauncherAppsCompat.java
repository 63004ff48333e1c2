/*
 * Process-wide access point for launcher app queries, created lazily under a lock as the Oreo or
 * legacy implementation by API level, using the application context. Callers then ask it for
 * activities, application info and shortcut-config activities. It also turns a pinned-shortcut
 * request into a shortcut item.
 */
package com.miui.home.launcher.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.concurrent.MainThreadExecutor;
import com.miui.home.launcher.graphics.LauncherIcons;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.shortcuts.PinItemRequestCompat;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.List;

public abstract class LauncherAppsCompat {
    private static Object sLock = new Object();
    private static LauncherAppsCompat sInstance;

    protected LauncherAppsCompat() {
    }

    /**
     * The first caller's context fixes the instance; contexts passed on later calls are ignored.
     */
    public static LauncherAppsCompat getInstance(Context context) {
        synchronized(sLock) {
            if (sInstance == null) {
                if (DeviceUtils.isAtLeastO()) {
                    sInstance = new OreoLauncherAppsCompat(context.getApplicationContext());
                } else {
                    sInstance = new LegacyLauncherAppsCompat(context.getApplicationContext());
                }
            }

            return sInstance;
        }
    }

    public static ShortcutInfo createItemFromPinRequest(final Context context, final PinItemRequestCompat compat) {
        // Only a valid request of type 1 is handled; a null, other-type or invalid request yields
        // null.
        if (compat != null && compat.getRequestType() == 1 && compat.isValid()) {
            final long delay = 0L;
            if (delay <= 0L) {
                // With a delay of 0 the request is accepted on the calling thread before the item
                // is built; if accept returns false, no item is made.
                if (!compat.accept()) {
                    return null;
                }
            } else {
                (new MainThreadExecutor(LauncherModel.getLooper())).execute(new Runnable() {
                    public final void run() {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                        }

                        if (compat.isValid()) {
                            compat.accept();
                        }

                    }
                });
            }

            // The request's shortcut is fetched reflectively through its getShortcutInfo method
            // and wrapped, and the icon is built from that wrapper.
            DeepShortcutInfo deepShortcutInfo = new DeepShortcutInfo(compat.invokeMethod("getShortcutInfo"));
            ShortcutInfo shortcutInfo = new ShortcutInfo(deepShortcutInfo, context);
            shortcutInfo.setIcon(LauncherIcons.createShortcutIcon(deepShortcutInfo, context));
            shortcutInfo.status = 1;
            return shortcutInfo;
        } else {
            return null;
        }
    }

    public abstract List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user);

    public abstract LauncherActivityInfo resolveActivity(Intent intent, UserHandle user);

    public abstract ApplicationInfo getApplicationInfo(String packageName, UserHandle user);

    public abstract List<AppInfoBase> getShortcutConfigActivities();
}
