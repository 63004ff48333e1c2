/*
 * Runs launcher setup steps and returns true when done. When checkLocalePreferences() is true or
 * sChangingConfigurations is set, it reloads the icon cache's default icon. On MIUI it also
 * registers the edit-mode listener and writes a share-progress flag to system settings.
 */
package com.miui.home.launcher.ui;

import android.provider.Settings;

import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.concurrent.Callable;

import miui.util.FileAccessable;

final class EnableShareProgressCallable implements Callable {
    private final Launcher launcher;

    EnableShareProgressCallable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final Object call() {
        if (this.launcher.checkLocalePreferences() || Launcher.sChangingConfigurations) {
            this.launcher.iconCache.defaultIcon = this.launcher.iconCache.packageManager.getDefaultActivityIcon();
            if (DeviceUtils.isMiui()) {
                // The FileAccessable cache is cleared only on MIUI, and only together with the
                // default-icon reset above.
                FileAccessable.Factory.clearCache();
            }
        }
        if (DeviceUtils.isMiui()) {
            EditModeListenerManager.register(this.launcher);
            // The key is the package name plus ".enable_share_progress_status", and the value is
            // the string "true", not a boolean.
            Settings.System.putString(this.launcher.getContentResolver(), this.launcher.getPackageName() + ".enable_share_progress_status", "true");
        }
        // The result is always true whichever branches ran.
        return Boolean.valueOf(true);
    }
}
