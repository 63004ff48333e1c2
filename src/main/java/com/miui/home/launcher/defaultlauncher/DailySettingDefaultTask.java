/*
 * When an is-default check reports false, it asks the manager to show the set-default dialog under
 * source 2 ("every_day") and stores the current time as the daily prompt time. A true result
 * leaves both untouched.
 */
package com.miui.home.launcher.defaultlauncher;

import com.miui.home.launcher.data.pref.DefaultPrefManager;

public final class DailySettingDefaultTask extends DefaultSettingManager.ResultObserver<Boolean> {
    final DefaultSettingManager manager;

    public DailySettingDefaultTask(DefaultSettingManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void onNext(Boolean isDefault) {
        if (!isDefault) {
            manager.requestSetDefault(2, true);
            DefaultPrefManager.sInstance.setDailySettingDefaultTime(System.currentTimeMillis());
        }
    }
}
