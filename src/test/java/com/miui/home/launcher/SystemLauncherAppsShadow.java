package com.miui.home.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host's part (robolectric.properties): LauncherApps as the system serves it. A phone lists the
 * launchable activities in the same order at every call, while Robolectric's keeps them in a hash set,
 * so they are listed by component; and it resolves an installed activity and answers for an installed
 * app, which Robolectric's, asking no service, does not, so the package manager is asked. The apps'
 * shortcuts (Robolectric's list, pinned ones flagged so) are served to the home app, the one that
 * answers HOME, by the kinds the query asks for, and start as the system starts them.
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
        // The system resolves the intent's component only; an intent without one resolves to nothing.
        ResolveInfo resolved = intent.getComponent() == null ? null : context.getPackageManager().resolveActivity(intent, 0);
        return resolved == null ? null : launcherActivityInfo(resolved.activityInfo, user);
    }

    /** The system's record of an installed activity, as LauncherApps hands it out. */
    static LauncherActivityInfo launcherActivityInfo(ActivityInfo activityInfo, UserHandle user) {
        return ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activityInfo, new IncrementalStatesInfo(false, 1f, 0), user)));
    }

    @Implementation
    protected ApplicationInfo getApplicationInfo(String packageName, int flags, UserHandle user) throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, flags);
    }

    @Implementation
    protected boolean hasShortcutHostPermission() {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo home = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        return home != null && context.getPackageName().equals(home.activityInfo.packageName);
    }

    @Implementation
    protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
        int kinds = ReflectionHelpers.getField(query, "mQueryFlags");
        String packageName = ReflectionHelpers.getField(query, "mPackage");
        List<String> ids = ReflectionHelpers.getField(query, "mShortcutIds");
        List<ShortcutInfo> found = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts(user)) {
            if (((kinds & LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC) != 0 && shortcut.isDynamic()
                    || (kinds & LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST) != 0 && shortcut.isDeclaredInManifest()
                    || (kinds & LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED) != 0 && shortcut.isPinned())
                    && (packageName == null || packageName.equals(shortcut.getPackage())) && (ids == null || ids.contains(shortcut.getId()))) {
                found.add(shortcut);
            }
        }
        return found;
    }

    /** The users that startMainActivity started an activity as, in order: the system starts each in its user. */
    final List<UserHandle> mainActivityUsers = new ArrayList<>();

    /** Starts a launchable activity that the user's list holds in a new task, as the system does in that user; another is refused. */
    @Implementation
    protected void startMainActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        if (getActivityList(component.getPackageName(), user).stream().noneMatch(listed -> listed.getComponentName().equals(component))) {
            throw new SecurityException("Attempt to launch activity without category Intent.CATEGORY_LAUNCHER " + component);
        }
        Intent intent = Intent.makeMainActivity(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setSourceBounds(sourceBounds);
        mainActivityUsers.add(user);
        RuntimeEnvironment.getApplication().startActivity(intent, opts);
    }

    /** The users that startShortcut started a shortcut as, in order. */
    final List<UserHandle> shortcutUsers = new ArrayList<>();

    /** Starts the shortcut's intent in a new task, as the system does in its user; one it does not have is not found. */
    @Implementation
    protected void startShortcut(String packageName, String shortcutId, Rect sourceBounds, Bundle startActivityOptions, UserHandle user) {
        for (ShortcutInfo shortcut : shortcuts(user)) {
            if (packageName.equals(shortcut.getPackage()) && shortcutId.equals(shortcut.getId())) {
                shortcutUsers.add(user);
                Intent intent = new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setSourceBounds(sourceBounds);
                RuntimeEnvironment.getApplication().startActivity(intent, startActivityOptions);
                return;
            }
        }
        throw new ActivityNotFoundException("Shortcut " + packageName + "/" + shortcutId + " not found");
    }

    private static List<ShortcutInfo> shortcuts(UserHandle user) {
        List<ShortcutInfo> shortcuts = new ArrayList<>(ReflectionHelpers.<List<ShortcutInfo>>getStaticField(ShadowLauncherApps.class, "shortcuts"));
        shortcuts.removeIf(shortcut -> !user.equals(shortcut.getUserHandle()));
        return shortcuts;
    }
}
