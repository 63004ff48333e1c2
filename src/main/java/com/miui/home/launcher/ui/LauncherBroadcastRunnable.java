/*
 * Handles one broadcast intent by matching its action against a fixed chain and running the first
 * branch that matches; other actions are ignored. Most branches call static helpers or fields of
 * the receiver's launcher. Slow work goes to a background helper, an Rx computation thread or an
 * executed task, and one branch kills the process.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mi.android.globallauncher.commonlib.concurrent.BackgroundThreadHelper;
import com.mi.event.EventControl;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.common.RegionUtils;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

final class LauncherBroadcastRunnable implements Runnable {
    final LauncherBroadcastReceiver receiver;
    final Intent receivedIntent;

    LauncherBroadcastRunnable(LauncherBroadcastReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.receivedIntent = intent;
    }

    public final void run() {
        // The workspace dump starts only for the secret-code host 4663, and it runs on the
        // background thread helper.
        if ("android.provider.Telephony.SECRET_CODE".equals(this.receivedIntent.getAction())) {
            if ("4663".equals(this.receivedIntent.getData().getHost())) {
                BackgroundThreadHelper.post(new DumpWorkspaceTask(this));
            }
        } else if ("android.intent.action.USER_PRESENT".equals(this.receivedIntent.getAction())) {
            if (!EditModeListenerManager.shouldSkipUserPresentUpdate()) {
                // The edit-mode check can skip showing the workspace, but the calls below still
                // run on every unlock.
                Launcher.showWorkspaceWithoutCallback(this.receiver.launcher, DeviceUtils.getLockScreenState(this.receiver.launcher));
            }
            if (DeviceUtils.isMiui()) {
                Launcher.startRefreshTask(this.receiver.launcher, false);
            }
            Launcher.initFsGestureHomeStatus(this.receiver.launcher);
            // A wallpaper the provider gave since goes to the lock screen, and the keyguard is told.
            Launcher.syncLockWallpaper(this.receiver.launcher);
        } else if ("android.intent.action.SCREEN_ON".equals(this.receivedIntent.getAction())) {
            AllAppsTransitionController controller;
            // Screen-on with all apps shown returns to the workspace only when the panel's state
            // animation is idle (no animator, or not running) and no pull drag is in progress; the
            // flag named isRunning holds that idle test.
            if (this.receiver.launcher.isInAllAppsState()) {
                controller = this.receiver.launcher.allAppsTransitionController;
                boolean isRunning = controller.stateAnimator == null || !controller.stateAnimator.isRunning();
                if (isRunning && !this.receiver.launcher.allAppsTransitionController.pullDetector.isDragging()) {
                    this.receiver.launcher.backToWorkspace(false);
                }
            }
            if (!this.receiver.launcher.foreground && !this.receiver.launcher.isFolderOpen()) {
                // TopActivityCallable runs on a computation thread and LauncherComponentConsumer
                // gets its result on the main thread; on error, only the message is read.
                Observable.fromCallable(new TopActivityCallable(this)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LauncherComponentConsumer(this), e -> ((Throwable) e).getMessage());
            }
        } else if ("android.intent.action.SYSTEM_UI_VISIBILITY_CHANGED".equals(this.receivedIntent.getAction())) {
            // Only on MIUI while the launcher is resumed: MAML threads pause when is_show is true
            // and resume otherwise, including when the extra is missing.
            if (DeviceUtils.isMiui() && LauncherUtils.isResumed(this.receiver.launcher)) {
                if (this.receivedIntent.getBooleanExtra("is_show", false)) {
                    MamlUtils.setGlobalThreadPause(true);
                } else {
                    MamlUtils.setGlobalThreadPause(false);
                }
            }
        } else if ("android.miui.REQUEST_LOCKSCREEN_WALLPAPER".equals(this.receivedIntent.getAction())) {
            String stringExtra = this.receivedIntent.getStringExtra("wallpaperInfo");
            // Without wallpaperInfo, the showTime extra is tried next and a refresh with true
            // comes last.
            if (!TextUtils.isEmpty(stringExtra)) {
                // Only wallpaperUri is read from the parsed JSON; an empty one leaves uri null.
                String str = ((WallpaperInfo) this.receiver.launcher.gson.fromJson(stringExtra, WallpaperInfo.class)).wallpaperUri;
                Uri uri = null;
                if (!TextUtils.isEmpty(str)) {
                    uri = Uri.parse(str);
                }
                if (uri != null) {
                    new LockWallpaperApplyTask(this, stringExtra).execute(new Uri[]{uri});
                } else {
                    // Without a usable uri, the keyguard is told at once, through this broadcast,
                    // that setting the lock wallpaper failed.
                    Intent intent = new Intent("com.miui.keyguard.setwallpaper");
                    intent.putExtra("set_lock_wallpaper_result", false);
                    this.receiver.launcher.sendBroadcast(intent);
                }
            } else if (this.receivedIntent.hasExtra("showTime")) {
                // getLongExtra gives 0 when the extra holds no long.
                long longExtra = this.receivedIntent.getLongExtra("showTime", 0);
                Launcher.startRecordTimeTask(this.receiver.launcher, longExtra);
            } else {
                Launcher.startRefreshTask(this.receiver.launcher, true);
            }
        } else if (Build.VERSION.SDK_INT >= 21 && ("android.intent.action.MANAGED_PROFILE_ADDED".equals(this.receivedIntent.getAction()) || "android.intent.action.MANAGED_PROFILE_REMOVED".equals(this.receivedIntent.getAction()))) {
            this.receiver.launcher.model.onManagedProfileChanged(this.receiver.launcher.getApplicationContext());
        } else if ("miui.intent.action.MIUI_REGION_CHANGED".equals(this.receivedIntent.getAction()) || "android.intent.action.LOCALE_CHANGED".equals(this.receivedIntent.getAction())) {
            if (RegionUtils.isSupportedRegion(MainApplication.getInstance())) {
                EventControl.enable();
            } else {
                EventControl.disable();
            }
        } else if ("com.xiaomi.mihomemanager.clearMiuiHome".equals(this.receivedIntent.getAction())) {
            // The reset runs only on MIUI and only when the sender is that same manager package.
            if (DeviceUtils.isMiui() && "com.xiaomi.mihomemanager".equals(LauncherUtils.getSender(this.receivedIntent))) {
                // The database-ready flag is cleared before the kill, so the next start finds it
                // false.
                DefaultPrefManager.sInstance.putBooleanWithCommit("database_ready_pref_key", false);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if ("android.intent.action.USER_FOREGROUND".equals(this.receivedIntent.getAction())) {
            this.receiver.launcher.startTextContentExtension();
            if (DeviceUtils.isMiui()) {
                ActivityUtilsCompat.registerAppTransitionAnimationHelper(this.receiver.launcher, this.receiver.launcher);
            }
        } else if ("com.miui.action.appcompatibility.update".equals(this.receivedIntent.getAction())) {
            DeviceUtils.updateAppCompatibility(this.receiver.launcher.getApplicationContext());
        } else if ("com.android.launcher.action.UPDATE_SHORTCUT".equals(this.receivedIntent.getAction())) {
            Launcher.updateShortcut(this.receiver.launcher, this.receivedIntent);
        } else if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(this.receivedIntent.getAction())) {
            // An app takes back a shortcut it installed: the one with this name for its intent's package.
            Intent target = this.receivedIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (target != null) {
                // The package comes from the intent's component when it has one, else from its
                // package field, which can be null.
                String packageName = target.getComponent() != null ? target.getComponent().getPackageName() : target.getPackage();
                // run is called directly, so the removal finishes on this UI thread before the
                // runnable returns; the name extra may be null.
                new UninstallShortcutTask(this.receiver.launcher, packageName, this.receivedIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME), this.receiver.launcher).run();
            }
        }
    }
}
