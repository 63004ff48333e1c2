package com.miui.home.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

/**
 * App labels, kept packages and the grid-size setting.
 */
public final class AppLabelUtils {
    /** The application's label, or the package name when it is not installed. */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = info.loadLabel(packageManager);
            return label != null ? label.toString() : packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** Parses "columnsxrows" (e.g. "4x5") into size[0] and size[1]; other text leaves size as it is. */
    public static void parseCellsSize(String value, int[] size) {
        String[] parts = value.trim().toLowerCase().split("x");
        if (parts.length != 2) {
            return;
        }
        try {
            int x = Integer.parseInt(parts[0].trim());
            int y = Integer.parseInt(parts[1].trim());
            size[0] = x;
            size[1] = y;
        } catch (NumberFormatException e) {
            // not a grid size
        }
    }

    /** True when the packages table marks the package as kept (its items stay when it is removed). */
    public static boolean isKeptPackage(Context context, String packageName) {
        Cursor cursor = context.getContentResolver().query(LauncherProviderContract.PackagesColumns.packagesUri,
                new String[]{"keeped"}, "name=?", new String[]{packageName}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }
}
