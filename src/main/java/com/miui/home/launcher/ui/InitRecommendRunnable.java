/*
 * Finishes binding the launcher and ends by setting isBound. Along the way it shows every
 * non-default screen, fills the recommend screen with placeholders and refreshes folder icons and
 * labels. It starts deep-shortcut sync, runs the pending runnables and subscribes to all-apps
 * preparation.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.os.Build;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.RecommendScreen;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

final class InitRecommendRunnable implements Runnable {
    private final Launcher launcher;

    InitRecommendRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        int i;
        for (i = 0; i < this.launcher.workspace.getScreenCount(); i++) {
            // A screen whose id is the default screen id is skipped and keeps its current
            // visibility.
            if (!this.launcher.workspace.isDefaultScreenId(this.launcher.workspace.getScreenIdAt(i))) {
                this.launcher.workspace.getCellScreen(i).setVisibility(0);
            }
        }
        RecommendScreen recommendScreen = this.launcher.folderCling.recommendScreen;
        // placeholder icons for the recommend screen, up to four (a reload keeps those it has)
        for (int i2 = recommendScreen.recommendItems.size(); i2 < 4; i2++) {
            Intent intent = new Intent();
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            // For example, with 1 item already present the loop adds 3, and with 4 or more it adds
            // none. Each placeholder has itemType 13 and an empty Intent.
            shortcutInfo.itemType = 13;
            shortcutInfo.intent = intent;
            shortcutInfo.applyPlaceholder(LauncherConfig.sRecommendPlaceholder, this.launcher);
            // Each placeholder is inflated into the recommend screen's content and made
            // non-interactive.
            ShortcutIcon.inflate(R.layout.recommend_icon, this.launcher, this.launcher.folderCling.getRecommendScreen().getContent(), shortcutInfo).interactive = false;
            recommendScreen.recommendItems.add(shortcutInfo);
        }
        this.launcher.refreshFolderIcons();
        this.launcher.loadShortcutLabels();
        // This runs only on API 26 and up. The Boolean that syncDeepShortcuts returns is not read
        // here.
        if (Build.VERSION.SDK_INT >= 26) {
            // The sync runs on the io scheduler.
            Observable.fromCallable((Callable<Boolean>) () -> this.launcher.syncDeepShortcuts()).subscribeOn(Schedulers.io()).subscribe();
        }
        // foreground is cleared before the pending runnables run, so they see it as false.
        this.launcher.foreground = false;
        if (this.launcher.pendingRunnables.size() > 0) {
            // The size is re-read on each pass, so a runnable added during the loop also runs
            // before clear() empties the list.
            for (i = 0; i < this.launcher.pendingRunnables.size(); i++) {
                ((Runnable) this.launcher.pendingRunnables.get(i)).run();
            }
            this.launcher.pendingRunnables.clear();
        }
        // isBound is set right after subscribing, before LauncherIdleConsumer receives any
        // emission from prepareAllAppsDelayed().
        this.launcher.prepareAllAppsDelayed().subscribe(new LauncherIdleConsumer(this.launcher));
        this.launcher.isBound = true;
    }
}
