/*
 * Registers launchable activities with Robolectric's package manager so that launcher tests start
 * with known apps installed. install builds the component from a package and class name, adds the
 * activity if it is absent, and passes the returned activity info to
 * StartLauncher.listInLauncherApps. It then gives the activity a MAIN filter with the LAUNCHER
 * category. installDefaultLayoutApps calls install for seven fixed apps in a set order.
 */
package com.miui.home.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs launchable activities into Robolectric's package manager. */
public final class TestApps {
    public static ComponentName install(PackageManager packageManager, String packageName, String className) throws Exception {
        ShadowPackageManager shadow = shadowOf(packageManager);
        ComponentName component = new ComponentName(packageName, className);
        StartLauncher.listInLauncherApps(shadow.addActivityIfNotPresent(component));
        // An activity is listed as launchable by the package manager only when it has this MAIN
        // filter with the LAUNCHER category, so install adds both, after the activity exists.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadow.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The apps the default layout names, in layout order. */
    public static void installDefaultLayoutApps(PackageManager packageManager) throws Exception {
        install(packageManager, "com.android.settings", "com.android.settings.Settings");
        install(packageManager, "com.android.camera", "com.android.camera.Camera");
        install(packageManager, "com.android.calculator2", "com.android.calculator2.Calculator");
        install(packageManager, "com.android.deskclock", "com.android.deskclock.DeskClock");
        install(packageManager, "com.android.dialer", "com.android.dialer.DialtactsActivity");
        install(packageManager, "com.android.contacts", "com.android.contacts.activities.PeopleActivity");
        install(packageManager, "com.android.browser", "com.android.browser.BrowserActivity");
    }
}
