package com.miui.home.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.shortcuts.PinItemRequestCompat;
import com.miui.home.launcher.ui.Launcher;

/**
 * Puts shortcuts other apps ask for on the home screen: the legacy INSTALL_SHORTCUT broadcast
 * and, through AddItemActivity, pinned shortcuts. Each goes into the first free cell of the
 * current screen.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent data) {
        if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(data.getAction())) {
            return;
        }
        final Launcher launcher = MainApplication.getLauncher();
        if (launcher == null) {
            return;
        }
        ShortcutInfo info = launcher.model.infoFromShortcutIntent(data, 1);
        if (info != null) {
            // The app the shortcut starts owns it and may take it back (UNINSTALL_SHORTCUT).
            info.shortcutPackage = info.packageName;
            addToWorkspace(launcher, info, null);
        }
    }

    /**
     * Adds a shortcut that starts the intent, accepting the pin request once a cell is found. The
     * label and icon come from the pinned shortcut when the request carries one.
     */
    public static void installShortcut(Context context, PinItemRequestCompat request, Intent intent, String packageName, int itemType) {
        final ShortcutInfo info = new ShortcutInfo();
        info.itemType = itemType;
        info.setIntent(intent);
        info.shortcutPackage = packageName;
        Object shortcut = request != null ? request.invokeMethod("getShortcutInfo") : null;
        if (shortcut instanceof android.content.pm.ShortcutInfo) {
            android.content.pm.ShortcutInfo pinned = (android.content.pm.ShortcutInfo) shortcut;
            info.title = pinned.getShortLabel();
            info.setUser(pinned.getUserHandle());
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            info.setIcon(launcherApps.getShortcutIconDrawable(pinned, context.getResources().getDisplayMetrics().densityDpi));
        } else {
            info.title = info.loadLabel(context);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = MainApplication.getLauncher();
                if (launcher != null) {
                    addToWorkspace(launcher, info, request);
                }
            }
        });
    }

    static void addToWorkspace(Launcher launcher, ShortcutInfo info, PinItemRequestCompat request) {
        CellLayout.CellInfo cellInfo = launcher.findVacantCell(0, 0, 1, 1, true);
        if (cellInfo == null || request != null && !request.accept()) {
            // findVacantCell has shown the out-of-space message; a request without room is not pinned.
            return;
        }
        LauncherModel.setItemCell(info, cellInfo);
        launcher.model.addItemToDatabase(launcher, info);
        launcher.addItemView(info, true);
    }
}
