/*
 * When an is-default check reports false, it asks the manager to show the set-default dialog under
 * source 1 ("after_clean") and clears the after-clean preference flag. A true result does nothing.
 */
package com.miui.home.launcher.defaultlauncher;

import com.miui.home.launcher.data.pref.DefaultPrefManager;

public final class AfterCleanDefaultTask extends DefaultSettingManager.ResultObserver<Boolean> {
    final DefaultSettingManager manager;

    public AfterCleanDefaultTask(DefaultSettingManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void onNext(Boolean isDefault) {
        if (!isDefault) {
            manager.requestSetDefault(1, true);
            DefaultPrefManager.sInstance.setSettingDefaultAfterClean(false);
        }
    }
}
