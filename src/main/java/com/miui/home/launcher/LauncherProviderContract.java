/*
 * Holds the launcher's fixed storage locations. These are content URIs for the favorites, packages
 * and screens tables under one settings provider authority, and two text files in the app's
 * database directory.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.miui.home.launcher.util.DeviceUtils;

public final class LauncherProviderContract {
    /**
     * Resolves the name against the context's database directory, so the file sits beside the
     * databases.
     */
    public static String getRemovedComponentInfoPath(final Context context) {
        return context.getDatabasePath("removed_component_info.txt").getAbsolutePath();
    }

    public static String getDownloadInstallInfoPath(final Context context) {
        return context.getDatabasePath("download_install_info.txt").getAbsolutePath();
    }

    public static final class FavoritesColumns implements LauncherColumns {

        public static final Uri favoritesUri = Uri.parse("content://com.mi.android.go.globallauncher.launcher.settings/favorites");

        /**
         * Appends the row id as the last path segment; for example, 42 gives .../favorites/42.
         */
        public static Uri getFavoriteUri(final long longId) {
            return Uri.parse("content://com.mi.android.go.globallauncher.launcher.settings/favorites/" + longId);
        }

        /**
         * The suffix is appended with no separator, so it must bring its own leading slash; for
         * example, "/42" gives the same URI as getFavoriteUri(42).
         */
        public static Uri getFavoritesUriWithSuffix(final String suffix) {
            return Uri.parse("content://com.mi.android.go.globallauncher.launcher.settings/favorites" + suffix);
        }

        public static final String getHotseatName() {
            return "hotseat";
        }
    }

    public static final class PackagesColumns implements BaseColumns {
        public static final Uri packagesUri = Uri.parse("content://com.mi.android.go.globallauncher.launcher.settings/packages");
    }

    public static final class ScreensColumns implements BaseColumns {
        public static final Uri screensUri = Uri.parse("content://com.mi.android.go.globallauncher.launcher.settings/screens");
    }

    public interface LauncherColumns extends BaseColumns {

    }

    public static final class FashionGalleryConstants {
        /**
         * Chosen once, at class initialization, from DeviceUtils.isGlobalVersion.
         */
        public static final String fashionGalleryPackage = DeviceUtils.isGlobalVersion() ? "com.miui.android.fashiongallery" : "com.mfashiongallery.emag";
    }
}
