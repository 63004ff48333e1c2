/*
 * Reacts to the clear button finishing a clean. The work happens only when DeviceUtils.isMiui() is
 * false and the preference showSettingDefaultAfterClean is on. It then swaps the setting manager's
 * default-launcher observer for a new AfterCleanDefaultTask and subscribes it to
 * observeIsDefault().
 */
package com.miui.home.launcher.ui;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.AfterCleanDefaultTask;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.gadget.ClearButton;
import com.miui.home.launcher.util.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

final class CleanButtonListener implements ClearButton.ClearListener {
    private final Launcher launcher;

    @Override
    public final void onCleared() {
        DefaultSettingManager settingManager = this.launcher.dailySettingManager;
        if (!DeviceUtils.isMiui() && DefaultPrefManager.sInstance.showSettingDefaultAfterClean()) {
            // The previous observer goes to disposeObserver before the field is overwritten and
            // its reference is lost.
            settingManager.disposeObserver(settingManager.defaultObserver);
            settingManager.defaultObserver = new AfterCleanDefaultTask(settingManager);
            // The is-default check is subscribed on the io scheduler, and its result is delivered
            // on the main thread. The new observer is also kept in the manager's disposables.
            settingManager.observeIsDefault().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(settingManager.defaultObserver);
            settingManager.disposables.add(settingManager.defaultObserver);
        }
    }

    CleanButtonListener(Launcher launcher) {
        this.launcher = launcher;
    }
}
