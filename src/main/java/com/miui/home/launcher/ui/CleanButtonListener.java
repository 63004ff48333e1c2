package com.miui.home.launcher.ui;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaults.SetDefaultManager;
import com.miui.home.launcher.defaults.SetDefaultManager$2;
import com.miui.home.launcher.gadget.ClearButton;
import com.miui.home.launcher.util.DeviceUtils;

import io.reactivex.a.b.a;

final class CleanButtonListener implements ClearButton.OnClearListener {
    private final Launcher launcher;

    @Override
    public final void onCleared() {
        SetDefaultManager settingManager = this.launcher.dailySettingManager;
        // This runs only off MIUI, and only when the preference asks for the default prompt after
        // cleaning.
        if (!DeviceUtils.isMiui() && DefaultPrefManager.sInstance.showSettingDefaultAfterClean()) {
            // The previous observer goes to disposeObserver before it is replaced. The new
            // observer is subscribed and also added to disposables.
            settingManager.disposeObserver(settingManager.defaultObserver);
            settingManager.defaultObserver = new SetDefaultManager$2(settingManager);
            settingManager.observeIsDefault().b(io.reactivex.e.a.b()).a(a.a()).a(settingManager.defaultObserver);
            settingManager.disposables.a(settingManager.defaultObserver);
        }
    }

    CleanButtonListener(Launcher launcher) {
        this.launcher = launcher;
    }
}
