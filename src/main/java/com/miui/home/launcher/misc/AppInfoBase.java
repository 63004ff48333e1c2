/*
 * Describes one launchable activity as a launcher item, with two ways to load its label and icon.
 * LauncherAppInfo reads both from a LauncherActivityInfo and takes that object's user.
 * ActivityAppInfo reads them from an ActivityInfo through a PackageManager and an IconLoader,
 * always for the current process user. The shared constructor sets item type 7 and a one-by-one
 * span.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemInfo;

public abstract class AppInfoBase extends ItemInfo {
    public final ComponentName componentName;
    /**
     * Starts at -1000 until a caller assigns an order.
     */
    public int sortOrder = -1000;
    private final UserHandle userHandle;

    @TargetApi(26)
    static final class LauncherAppInfo extends AppInfoBase {
        private final LauncherActivityInfo launcherActivityInfo;

        public LauncherAppInfo(LauncherActivityInfo launcherActivityInfo) {
            super(launcherActivityInfo.getComponentName(), launcherActivityInfo.getUser());
            this.launcherActivityInfo = launcherActivityInfo;
        }

        @Override
        public final CharSequence loadLabel() {
            return this.launcherActivityInfo.getLabel();
        }

        @Override
        public final Drawable loadIcon(IconLoader iconLoader) {
            return this.launcherActivityInfo.getIcon(0);
        }
    }

    static final class ActivityAppInfo extends AppInfoBase {
        private final ActivityInfo activityInfo;
        private final PackageManager packageManager;

        public ActivityAppInfo(ActivityInfo activityInfo, PackageManager packageManager) {
            // ActivityInfo carries no user, so the calling process's user is assumed.
            super(new ComponentName(activityInfo.packageName, activityInfo.name), Process.myUserHandle());
            this.activityInfo = activityInfo;
            this.packageManager = packageManager;
        }

        @Override
        public final CharSequence loadLabel() {
            return this.activityInfo.loadLabel(this.packageManager);
        }

        @Override
        public final Drawable loadIcon(IconLoader iconLoader) {
            return iconLoader.getActivityIcon(this.activityInfo);
        }
    }

    public abstract Drawable loadIcon(IconLoader iconLoader);

    public abstract CharSequence loadLabel();

    protected AppInfoBase(ComponentName componentName, UserHandle userHandle) {
        this.itemType = 7;
        this.spanX = 1;
        this.spanY = 1;
        this.componentName = componentName;
        this.userHandle = userHandle;
    }

    @Override
    public final UserHandle getUser() {
        return this.userHandle;
    }
}
