package com.miui.home.launcher.ui;

import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.HideAppsUtil;

public final class HideAppsClickListener implements View.OnClickListener {
    private final Launcher launcher;

    public HideAppsClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * This resets all hide-apps state, committing each preference: hidden set, password,
     * fingerprint count, countdown deadline and unlock mode; the menu switch is stored off. It
     * then logs the switch as 0.
     */
    public final void onClick(View v) {
        this.launcher.hideAppsPlaceHolder.hide();
        DefaultPrefManager.sInstance.putStringSetWithCommit("hide_apps", null);
        HideAppsUtil.setHideAppsPassword(null);
        HideAppsUtil.setHideAppsEnabled(false);
        DefaultPrefManager.sInstance.putIntWithCommit("privacy_password_finger_authentication_num", 0);
        DefaultPrefManager.sInstance.putLongWithCommit("hideappslock_countDownTimer_deadline", 0L);
        DefaultPrefManager.sInstance.putIntWithCommit("hideappslock_unlock_mode", 0);
        HideAppsUtil.setHideAppsFingerprintState(false);
        HideAppsUtil.setHideAppsGuideNeeded(false);
        Event.create("Setting_Switch").addParam("switch_name", "hide_app_icon").addParam("switch_state", 0).log();
    }
}
