package com.miui.home.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Comparator;
import java.util.List;

/**
 * The host's part (robolectric.properties): LauncherApps as the system serves it. A phone lists the
 * launchable activities in the same order at every call, while Robolectric's keeps them in a hash set,
 * so they are listed by component; and it resolves an installed activity, which Robolectric's, asking
 * no service, does not, so the package manager is asked.
 */
@Implements(LauncherApps.class)
public class SystemLauncherAppsShadow extends ShadowLauncherApps {
    @Implementation
    @Override
    protected List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        List<LauncherActivityInfo> activities = super.getActivityList(packageName, user);
        activities.sort(Comparator.comparing(LauncherActivityInfo::getComponentName));
        return activities;
    }

    @Implementation
    protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        return resolved == null ? null : ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(resolved.activityInfo, new IncrementalStatesInfo(false, 1f, 0), user)));
    }
}
