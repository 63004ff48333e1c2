/*
 * Oreo version of the launcher queries. Application info comes from LauncherApps for the given
 * user and is kept only when flag bit 8388608 is set and the app is enabled; a missing package
 * gives null. Shortcut-config activities are gathered from every user profile.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import com.miui.home.launcher.util.UserProfileHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@TargetApi(26)
public final class OreoLauncherAppsCompat extends LegacyLauncherAppsCompat {
    OreoLauncherAppsCompat(Context context) {
        super(context);
    }

    @Override
    public final ApplicationInfo getApplicationInfo(String packageName, UserHandle user) {
        try {
            ApplicationInfo applicationInfo = this.launcherApps.getApplicationInfo(packageName, 8192, user);
            if ((applicationInfo.flags & 8388608) != 0 && applicationInfo.enabled) {
                return applicationInfo;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return null;
    }

    @Override
    public final List<AppInfoBase> getShortcutConfigActivities() {
        List<AppInfoBase> appInfos = new ArrayList();
        UserHandle me = android.os.Process.myUserHandle();

        try {
            // The method is looked up reflectively and called with a null package, so each profile
            // returns all its shortcut-config activities. Any exception ends the loop, logs the
            // error and returns whatever was collected so far.
            Method activityList = LauncherApps.class.getDeclaredMethod("getShortcutConfigActivityList", String.class, UserHandle.class);
            for (UserHandle user : UserProfileHelper.getInstance(this.context).getUserProfiles()) {
                boolean current = me.equals(user);
                List<LauncherActivityInfo> infos = (List<LauncherActivityInfo>)activityList.invoke(this.launcherApps, null, user);

                for (LauncherActivityInfo info : infos) {
                    // Other profiles only expose apps targeting API 26 or higher.
                    if (current || info.getApplicationInfo().targetSdkVersion >= 26) {
                        appInfos.add(new AppInfoBase.LauncherAppInfo(info));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("LauncherAppsCompatVO", "Error calling new API", ex);
        }
        return appInfos;
    }
}
