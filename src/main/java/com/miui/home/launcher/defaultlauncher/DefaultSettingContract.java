package com.miui.home.launcher.defaultlauncher;

import android.content.Context;

/**
 * Callbacks DefaultSettingManager needs from the screen that owns it.
 */
public interface DefaultSettingContract {
    /**
     * Supplies DefaultSettingManager with the context it works in.
     */
    interface Host {
        boolean canShowDefaultSetting();
        /**
         * Read once in the DefaultSettingManager constructor, so later context changes are not
         * picked up.
         */
        Context getContext();
    }
}
