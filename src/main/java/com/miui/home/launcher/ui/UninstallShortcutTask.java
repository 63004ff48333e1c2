/*
 * Runnable that removes a package's shortcuts. findMatchingShortcuts picks candidates by package
 * name and title. Only candidates whose shortcutPackage equals the package are deleted from the
 * database, and they are taken off the launcher together in one removeShortcuts call.
 */
package com.miui.home.launcher.ui;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.ShortcutInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class UninstallShortcutTask implements Runnable {
    final Launcher launcher;
    private final String packageName;
    private final String title;
    private final Context context;

    public UninstallShortcutTask(Launcher launcher, String packageName, String title, Context context) {
        this.launcher = launcher;
        this.packageName = packageName;
        this.title = title;
        this.context = context;
    }

    public final void run() {
        ArrayList<ShortcutInfo> shortcuts = this.launcher.findMatchingShortcuts(this.packageName, this.title);
        ArrayList arrayList = new ArrayList();
        Iterator it = shortcuts.iterator();
        while (it.hasNext()) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) it.next();
            // A null or empty package name matches nothing, so removeShortcuts then gets an empty
            // list. Deletion uses the given context, not the launcher.
            if (!TextUtils.isEmpty(this.packageName) && this.packageName.equals(shortcutInfo.shortcutPackage)) {
                LauncherModel.deleteItemFromDatabase(this.context, shortcutInfo);
                arrayList.add(shortcutInfo);
            }
        }
        this.launcher.removeShortcuts(arrayList);
    }
}
