/*
 * Looks up an app's label and icon by package name through the application context's
 * PackageManager. It returns an empty string or null when the package is not installed, and uses a
 * localized label resource instead of the manifest label for the launcher's own package.
 */
package com.miui.home.settings.iconpack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;

public final class AppInfoUtils {
    public static String getAppLabel(String packageName) {
        String label = "";
        try {
            Context context = MainApplication.getInstance();
            // The launcher package is shown under the system_text string, the same text the
            // icon-pack list uses for its built-in system entry.
            if ("com.mi.android.go.globallauncher".equals(packageName)) {
                label = context.getResources().getString(R.string.system_text);
            } else {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = info.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return label;
    }

    public static Drawable getAppIcon(String packageName) {
        // Stays null when the package is missing, and loadPrimaryEntries and loadSecondaryEntries
        // then store a null icon for that slot.
        Drawable icon = null;
        try {
            Context context = MainApplication.getInstance();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }
}
