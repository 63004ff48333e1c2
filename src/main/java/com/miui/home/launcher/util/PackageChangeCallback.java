/*
 * Receives package and shortcut change events for a given user; every method is empty, so
 * subclasses override only the events they need and the rest are ignored.
 */
package com.miui.home.launcher.util;

import android.os.UserHandle;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;

import java.util.List;

public class PackageChangeCallback {

    public void onPackageChanged(String packageName, UserHandle user) {
    }

    public void onPackageRemoved(String packageName, UserHandle user) {
    }

    public void onPackageAdded(String packageName, UserHandle user) {
    }

    public void onPackagesAvailable(String[] packageNameArr, UserHandle user) {
    }

    public void onPackagesUnavailable(String[] packageNameArr, UserHandle user) {
    }

    public void onShortcutsChanged(String packageName, List<DeepShortcutInfo> shortcuts, UserHandle user) {
    }
}
