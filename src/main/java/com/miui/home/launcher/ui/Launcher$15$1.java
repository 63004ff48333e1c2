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

final class Launcher$15$1 implements Runnable {
    final Launcher$15 receiver;
    final Intent receivedIntent;

    Launcher$15$1(Launcher$15 receiver, Intent intent) {
        this.receiver = receiver;
        this.receivedIntent = intent;
    }

    public final void run() {
        if ("android.provider.Telephony.SECRET_CODE".equals(this.receivedIntent.getAction())) {
            if ("4663".equals(this.receivedIntent.getData().getHost())) {
                BackgroundThreadHelper.post(new SecretCodeRunnable(this));
            }
        } else if ("android.intent.action.USER_PRESENT".equals(this.receivedIntent.getAction())) {
            if (!EditModeListenerManager.shouldSkipUserPresentUpdate()) {
                Launcher.access$8100(this.receiver.launcher, DeviceUtils.getLockScreenState(this.receiver.launcher));
            }
            if (DeviceUtils.isMiui()) {
                Launcher.access$11300(this.receiver.launcher, false);
            }
            Launcher.access$1400(this.receiver.launcher);
        } else if ("android.intent.action.SCREEN_ON".equals(this.receivedIntent.getAction())) {
            AllAppsTransitionController controller;
            if (this.receiver.launcher.isInAllAppsState()) {
                controller = this.receiver.launcher.allAppsTransitionController;
                boolean isRunning = controller.stateAnimator == null || !controller.stateAnimator.isRunning();
                if (isRunning && !this.receiver.launcher.allAppsTransitionController.pullDetector.isDragging()) {
                    this.receiver.launcher.backToWorkspace(false);
                }
            }
            if (!this.receiver.launcher.foreground && !this.receiver.launcher.isFolderOpen()) {
                io.reactivex.g.a(new ScreenOnCallable(this)).b(io.reactivex.e.a.a()).a(io.reactivex.a.b.a.a()).a(new ScreenOnConsumer(this), e -> e.getMessage());
            }
        } else if ("android.intent.action.SYSTEM_UI_VISIBILITY_CHANGED".equals(this.receivedIntent.getAction())) {
            if (DeviceUtils.isMiui() && LauncherUtils.isResumed(this.receiver.launcher)) {
                if (this.receivedIntent.getBooleanExtra("is_show", false)) {
                    MamlUtils.setGlobalThreadPause(true);
                } else {
                    MamlUtils.setGlobalThreadPause(false);
                }
            }
        } else if ("android.miui.REQUEST_LOCKSCREEN_WALLPAPER".equals(this.receivedIntent.getAction())) {
            String stringExtra = this.receivedIntent.getStringExtra("wallpaperInfo");
            if (!TextUtils.isEmpty(stringExtra)) {
                String str = ((WallpaperInfo) this.receiver.launcher.gson.a(stringExtra, WallpaperInfo.class)).wallpaperUri;
                Uri uri = null;
                if (!TextUtils.isEmpty(str)) {
                    uri = Uri.parse(str);
                }
                if (uri != null) {
                    new Launcher$15$1$1(this, stringExtra).execute(new Uri[]{uri});
                } else {
                    Intent intent = new Intent("com.miui.keyguard.setwallpaper");
                    intent.putExtra("set_lock_wallpaper_result", false);
                    this.receiver.launcher.sendBroadcast(intent);
                }
            } else if (this.receivedIntent.hasExtra("showTime")) {
                long longExtra = this.receivedIntent.getLongExtra("showTime", 0);
                Launcher.access$5600(this.receiver.launcher, longExtra);
            } else {
                Launcher.access$11300(this.receiver.launcher, true);
            }
        } else if (Build.VERSION.SDK_INT >= 21 && ("android.intent.action.MANAGED_PROFILE_ADDED".equals(this.receivedIntent.getAction()) || "android.intent.action.MANAGED_PROFILE_REMOVED".equals(this.receivedIntent.getAction()))) {
            this.receiver.launcher.model.onManagedProfileChanged(this.receiver.launcher.getApplicationContext());
        } else if ("miui.intent.action.MIUI_REGION_CHANGED".equals(this.receivedIntent.getAction()) || "android.intent.action.LOCALE_CHANGED".equals(this.receivedIntent.getAction())) {
            if (RegionUtils.isSupportedRegion(MainApplication.getAppContext())) {
                EventControl.enable();
            } else {
                EventControl.disable();
            }
        } else if ("com.xiaomi.mihomemanager.clearMiuiHome".equals(this.receivedIntent.getAction())) {
            if (DeviceUtils.isMiui() && "com.xiaomi.mihomemanager".equals(LauncherUtils.getSender(this.receivedIntent))) {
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
            Launcher.access$11400(this.receiver.launcher, this.receivedIntent);
        }
    }
}
