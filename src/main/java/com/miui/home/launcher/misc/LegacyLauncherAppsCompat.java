/*
 * Answers launcher queries through LauncherApps and PackageManager before Oreo. Activity list and
 * resolve calls pass straight to LauncherApps, application info comes from PackageManager with
 * extra filtering, and shortcut-config activities come from an intent query. The fields are
 * protected so the Oreo subclass can reuse them.
 */
package com.miui.home.launcher.misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LegacyLauncherAppsCompat extends LauncherAppsCompat {
    protected final Context context;
    protected final LauncherApps launcherApps;

    LegacyLauncherAppsCompat(Context context) {
        this.context = context;
        this.launcherApps = (LauncherApps)context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    @Override
    public final List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return this.launcherApps.getActivityList(packageName, user);
    }

    @Override
    public final LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        return this.launcherApps.resolveActivity(intent, user);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, UserHandle user) {
        PackageManager packageManager = this.context.getPackageManager();
        // The lookup below queries PackageManager without a user, so user only decides whether the
        // flag test applies.
        boolean isCurrentProfile = android.os.Process.myUserHandle().equals(user);

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 8192);
            // By operator precedence this reads (current profile and flag bit 8388608 clear) or
            // disabled. A disabled app is dropped for every user, while the flag bit is tested
            // only for the current profile.
            if (isCurrentProfile && (applicationInfo.flags & 8388608) == 0 || !applicationInfo.enabled) {
                applicationInfo = null;
            }

            return applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public List<AppInfoBase> getShortcutConfigActivities() {
        List<AppInfoBase> appInfos = new ArrayList();
        PackageManager packageManager = this.context.getPackageManager();
        // Each activity answering the create-shortcut action becomes one ActivityAppInfo; an empty
        // query gives an empty list.
        Iterator resolveInfo = packageManager.queryIntentActivities(new Intent("android.intent.action.CREATE_SHORTCUT"), 0).iterator();

        while(resolveInfo.hasNext()) {
            ResolveInfo info = (ResolveInfo)resolveInfo.next();
            appInfos.add(new AppInfoBase.ActivityAppInfo(info.activityInfo, packageManager));
        }

        return appInfos;
    }
}
