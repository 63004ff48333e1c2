/*
 * Keeps one badge per app-and-user key, built from notification keys, and reports which keys
 * changed. The three notification callbacks add, remove or rebuild entries in badgeInfos. Each
 * change they detect goes through updateIconBadges, which posts an UpdateAllAppsRunnable with
 * copies of the changed keys and of the badge map. getPreviewFor reads the same map to give an
 * item its notification count, and these methods never touch deepShortcutMap.
 */
package com.miui.home.launcher.popup;

import android.service.notification.StatusBarNotification;

import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.badge.BadgeInfo;
import com.miui.home.launcher.notification.NotificationListener;
import com.miui.home.launcher.preview.PreviewInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.ui.UpdateAllAppsRunnable;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.MultiHashMap;
import com.miui.home.launcher.util.PackageUserKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what the icons' popups and badges show: the deep shortcuts of each activity and the
 * notifications of each app. A badge change updates the icons on the UI thread.
 */
public class PopupManager implements NotificationListener.NotificationsChangedListener {
    private final Launcher launcher;
    public MultiHashMap<ComponentKey, String> deepShortcutMap = new MultiHashMap<>();
    /**
     * Holds only keys that have had a notification added: removal drops an entry that reaches
     * zero, and a full refresh creates entries only for the notifications it is given.
     */
    final Map<PackageUserKey, BadgeInfo> badgeInfos = new HashMap<>();

    public PopupManager(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onNotificationPosted(PackageUserKey key, String notificationKey) {
        BadgeInfo badgeInfo = this.badgeInfos.get(key);
        if (badgeInfo == null) {
            badgeInfo = new BadgeInfo(key);
            this.badgeInfos.put(key, badgeInfo);
        }
        // Icons update only when addNotificationKey returns true; otherwise no runnable is posted.
        if (badgeInfo.addNotificationKey(notificationKey)) {
            updateIconBadges(Collections.singleton(key));
        }
    }

    @Override
    public void onNotificationRemoved(PackageUserKey key, String notificationKey) {
        BadgeInfo badgeInfo = this.badgeInfos.get(key);
        if (badgeInfo != null && badgeInfo.removeNotificationKey(notificationKey)) {
            // An entry left with no notifications is dropped, so getPreviewFor then returns null
            // for that app instead of a zero count.
            if (badgeInfo.getBadgeCount() == 0) {
                this.badgeInfos.remove(key);
            }
            updateIconBadges(Collections.singleton(key));
        }
    }

    /** Rebuilds every badge from the notifications now showing; changed and dropped apps update. */
    @Override
    public void onNotificationFullRefresh(List<StatusBarNotification> notifications) {
        // The snapshot is taken before clear, so the old counts can still be compared below.
        Map<PackageUserKey, BadgeInfo> old = new HashMap<>(this.badgeInfos);
        this.badgeInfos.clear();
        for (StatusBarNotification notification : notifications) {
            PackageUserKey key = PackageUserKey.fromNotification(notification);
            BadgeInfo badgeInfo = this.badgeInfos.get(key);
            if (badgeInfo == null) {
                badgeInfo = new BadgeInfo(key);
                this.badgeInfos.put(key, badgeInfo);
            }
            badgeInfo.addNotificationKey(notification.getKey());
        }
        // Every key now present starts as changed; the loop then clears the keys whose count is
        // unchanged and adds the keys that vanished. Example: old {A:2, B:1} and new {A:2, C:1}
        // start as {A, C}, then A is removed and B added, leaving {B, C}. Only counts are
        // compared, so an app whose notifications were swapped one for one stays out of the set.
        Set<PackageUserKey> changed = new HashSet<>(this.badgeInfos.keySet());
        for (Iterator<PackageUserKey> it = old.keySet().iterator(); it.hasNext(); ) {
            PackageUserKey key = it.next();
            BadgeInfo now = this.badgeInfos.get(key);
            if (now != null && now.getBadgeCount() == old.get(key).getBadgeCount()) {
                changed.remove(key);
            } else {
                changed.add(key);
            }
        }
        if (!changed.isEmpty()) {
            updateIconBadges(changed);
        }
    }

    /** What the drawer shows under an app: the number of its notifications, or null without any. */
    public PreviewInfo getPreviewFor(ItemInfo info) {
        PackageUserKey key = new PackageUserKey(null, null);
        // An item that yields no package-and-user key has no preview.
        if (!key.updateFromItemInfo(info)) {
            return null;
        }
        BadgeInfo badgeInfo = this.badgeInfos.get(key);
        return badgeInfo == null ? null : new PreviewInfo(badgeInfo.getBadgeCount());
    }

    private void updateIconBadges(Set<PackageUserKey> keys) {
        // Shallow copies go to the runnable, so later edits to badgeInfos do not change the set it
        // works on; the BadgeInfo objects inside stay shared.
        this.launcher.runOnUiThread(new UpdateAllAppsRunnable(this.launcher, new HashSet<>(keys), new HashMap<>(this.badgeInfos)));
    }
}
