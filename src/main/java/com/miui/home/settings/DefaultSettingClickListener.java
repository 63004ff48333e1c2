/*
 * Handles taps on the set-default preference by asking the running launcher's daily setting
 * manager to request default status. When no launcher instance exists the tap does nothing, yet it
 * is still reported as handled.
 */
package com.miui.home.settings;

import android.preference.Preference;

import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ui.Launcher;

final class DefaultSettingClickListener implements Preference.OnPreferenceClickListener {
    private final LauncherSettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            launcher.dailySettingManager.requestSetDefault(9, false);
        }
        return true;
    }

    DefaultSettingClickListener(LauncherSettingsFragment launcherSettingsFragment) {
        this.fragment = launcherSettingsFragment;
    }
}
