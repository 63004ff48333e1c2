/*
 * RxJava Consumer that applies badge counts one shortcut at a time. The shared PackageUserKey is
 * refilled from each item, and only items whose key is in the given package set get a new message
 * and indicator state before being passed to workspace.removeFromFolder.
 */
package com.miui.home.launcher;

import com.miui.home.launcher.badge.BadgeInfo;
import com.miui.home.launcher.util.PackageUserKey;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Set;

public final class BadgeUpdateConsumer implements Consumer {
    private final Workspace workspace;
    private final PackageUserKey packageUserKey;
    private final Set packages;
    private final Map badgeMap;

    public BadgeUpdateConsumer(Workspace workspace, PackageUserKey packageUserKey, Set packages, Map badgeMap) {
        this.workspace = workspace;
        this.packageUserKey = packageUserKey;
        this.packages = packages;
        this.badgeMap = badgeMap;
    }

    @Override
    public final void accept(Object si) {
        BadgeUpdateConsumer consumer = this;
        Workspace workspace = consumer.workspace;
        PackageUserKey packageUserKey = consumer.packageUserKey;
        Set packages = consumer.packages;
        Map badgeMap = consumer.badgeMap;
        ShortcutInfo info = (ShortcutInfo) si;
        // The same key object is overwritten for every item, so the lookups in packages and
        // badgeMap use the item just received; a false return skips the item.
        if (packageUserKey.updateFromItemInfo(info)) {
            if (packages.contains(packageUserKey)) {
                new StringBuilder("package name that need to update badge icon :").append(packageUserKey.packageName);
                BadgeInfo badgeInfo = (BadgeInfo) badgeMap.get(packageUserKey);
                boolean showIndicator = true;
                // Hotseat items show no indicator while the hotseat is hidden.
                if (info.container == -101 && workspace.launcher.hotSeats.getVisibility() != 0) {
                    showIndicator = false;
                }
                // A count of 3 is set as the message "3"; a package in the set with no badgeMap
                // entry gets a null message instead.
                if (badgeInfo != null) {
                    info.setMessage(String.valueOf(badgeInfo.getBadgeCount()), showIndicator);
                } else {
                    info.setMessage(null, showIndicator);
                }
                workspace.removeFromFolder(info);
            }
        }
    }
}
