/*
 * Receives each value from the launcher's is-default stream and disables the fragment's
 * set-default entry while the value is true, enabling it when false.
 */
package com.miui.home.settings;

import io.reactivex.functions.Consumer;

final class DefaultSettingEnabledConsumer implements Consumer {
    private final LauncherSettingsFragment fragment;

    @Override
    public final void accept(Object obj) {
        LauncherSettingsFragment launcherSettingsFragment = fragment;
        Boolean bool = (Boolean) obj;
        launcherSettingsFragment.defaultPref.setEnabled(!bool);
    }

    DefaultSettingEnabledConsumer(LauncherSettingsFragment launcherSettingsFragment) {
        fragment = launcherSettingsFragment;
    }
}
