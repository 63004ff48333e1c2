/*
 * Refreshes app badges for a set of packages on workspace shortcuts, all-apps icons and any open
 * popup. Workspace shortcuts are filtered by Workspace.shouldUpdateBadge on the computation
 * scheduler. They reach BadgeUpdateConsumer on the main thread, so that part finishes after run()
 * returns. The all-apps and popup updates run at once.
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.BadgeUpdateConsumer;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.popup.PopupContainerWithArrow;
import com.miui.home.launcher.util.PackageUserKey;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;

public final class UpdateAllAppsRunnable implements Runnable {
    private final Launcher launcher;
    private final Set pendingApps;
    private final Map pendingMap;

    public UpdateAllAppsRunnable(Launcher launcher, Set packages, Map pendingMap) {
        this.launcher = launcher;
        this.pendingApps = packages;
        this.pendingMap = pendingMap;
    }

    public final void run() {
        Workspace workspace = this.launcher.workspace;
        // The local names are swapped against the fields. packages holds the pendingApps Set, and
        // pendingApps holds the pendingMap Map.
        Set packages = this.pendingApps;
        Map pendingApps = this.pendingMap;
        // The consumer gets a PackageUserKey built from two nulls, together with the package set
        // and the map.
        Observable.fromIterable(workspace.launcher.getShortcutInfos()).filter((Predicate<ShortcutInfo>) Workspace::shouldUpdateBadge).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BadgeUpdateConsumer(workspace, new PackageUserKey(null, null), packages, pendingApps));
        AllAppsContainerView.updateIconBadges(this.pendingApps);
        // A null popup skips the popup update, leaving only the workspace and all-apps badges.
        PopupContainerWithArrow openFolder = PopupContainerWithArrow.getOpen(this.launcher);
        if (openFolder != null) {
            openFolder.updateBadges(this.pendingApps);
        }
    }
}
