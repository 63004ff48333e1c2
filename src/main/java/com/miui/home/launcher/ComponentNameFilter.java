/*
 * Holds a fixed set of component names that isNotHidden reports as hidden. Five components are
 * always listed. Two more are added only when DeviceConfig.isThemeManagerSupported or
 * DeviceUtils.isMiui is true at construction time.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.Context;

import com.miui.home.launcher.util.DeviceUtils;

import java.util.HashSet;

public final class ComponentNameFilter {
    private final HashSet<ComponentName> componentNames = new HashSet<>();

    /**
     * The context is used only for the theme check, and the set is not changed after construction.
     */
    public ComponentNameFilter(Context context) {
        this.componentNames.add(ComponentName.unflattenFromString("com.mi.android.go.globallauncher/com.miui.home.launcher.SplashActivity"));
        this.componentNames.add(ComponentName.unflattenFromString("com.qualcomm.qti.modemtestmode/com.qualcomm.qti.modemtestmode.MbnFileActivate"));
        this.componentNames.add(ComponentName.unflattenFromString("com.google.android.inputmethod.pinyin/com.google.android.apps.inputmethod.libs.framework.core.LauncherActivity"));
        this.componentNames.add(ComponentName.unflattenFromString("com.opera.max.oem.xiaomi/com.opera.max.ui.v2.MainActivity"));
        this.componentNames.add(ComponentName.unflattenFromString("com.google.android.inputmethod.latin/com.android.inputmethod.latin.setup.SetupActivity"));
        if (DeviceConfig.isThemeManagerSupported(context)) {
            this.componentNames.add(ComponentName.unflattenFromString("com.android.thememanager/com.android.thememanager.ThemeResourceTabActivity"));
        }
        if (DeviceUtils.isMiui()) {
            this.componentNames.add(ComponentName.unflattenFromString("com.miui.bugreport/com.miui.bugreport.ui.MainTabActivity"));
        }
    }

    public final boolean isNotHidden(ComponentName name) {
        // A match needs both the exact package and class; any name not in the set, null included,
        // gives true.
        return !this.componentNames.contains(name);
    }
}
