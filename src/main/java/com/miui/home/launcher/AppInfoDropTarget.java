/*
 * Starts an uninstall for a single dragged app item as soon as the drag begins, and never reports
 * itself as showing or active. The item's intent is resolved through LauncherAppsCompat; a result
 * whose application flags have bit 1 clear starts a delete request, and a pending runnable later
 * picks uninstallItem or dismissItem. Any other result shows a toast and sends the item to
 * removeFromWorkspace.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.misc.LauncherAppsCompat;

public final class AppInfoDropTarget extends DropTargetHandler {
    public AppInfoDropTarget(DropTargetBar parent) {
        super(parent);
    }

    public final void onDragStart(DragObject d) {
        // Multi-item drags are ignored here, and acceptsAll accepts only a single item as well.
        if (!d.isMultiple()) {
            boolean success;
            ItemInfo item = d.getCurrentDragInfo();
            Intent intent = null;
            UserHandle user = null;
            // ComponentAppInfo extends ShortcutInfo, so it matches this branch first; a plain
            // ShortcutInfo is used only when its itemType is 0, the type a new ComponentAppInfo
            // gets.
            if (item instanceof ComponentAppInfo) {
                ComponentAppInfo componentAppInfo = (ComponentAppInfo) item;
                intent = componentAppInfo.intent;
                user = componentAppInfo.getUser();
            } else if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) item;
                if (shortcutInfo.itemType == 0) {
                    intent = shortcutInfo.intent;
                    user = shortcutInfo.getUser();
                }
            }
            ComponentName componentName = null;
            if (intent != null) {
                LauncherActivityInfo launcherActivityInfo = LauncherAppsCompat.getInstance(this.launcher).resolveActivity(intent, user);
                if (launcherActivityInfo != null && (launcherActivityInfo.getApplicationInfo().flags & 1) == 0) {
                    componentName = launcherActivityInfo.getComponentName();
                }
            }
            if (componentName != null) {
                // The package URI carries the class name as its fragment; package "a.b" with class
                // "a.b.Main" gives "package:a.b#Main".
                this.launcher.startActivity(new Intent("android.intent.action.DELETE", Uri.fromParts("package", componentName.getPackageName(), componentName.getClassName())).setFlags(276824064).putExtra("android.intent.extra.USER", item.getUser()));
                success = true;
            } else {
                Toast.makeText(this.launcher, R.string.uninstall_system_app_text, 0).show();
                success = false;
            }
            UserHandle user2 = item.getUser();
            if (success) {
                ComponentName component = componentName;
                // Once the launcher resumes, check whether the package is really gone.
                this.launcher.addPendingRunnable(() -> {
                    // A null application info for the package under the item's user counts as
                    // uninstalled.
                    if (LauncherAppsCompat.getInstance(this.launcher).getApplicationInfo(component.getPackageName(), user2) == null) {
                        uninstallItem(item);
                    } else {
                        dismissItem(item);
                    }
                });
            } else {
                removeFromWorkspace(item);
            }
        }
    }

    public final boolean isShowing() {
        return false;
    }

    public final boolean isActive() {
        return false;
    }

    public final boolean acceptsAll(ItemInfo[] items) {
        // Exactly one item is required; an empty or multi-item array gives false without calling
        // canRemove.
        return items.length == 1 ? canRemove(items[0]) : false;
    }
}
