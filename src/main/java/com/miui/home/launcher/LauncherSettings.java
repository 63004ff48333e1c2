/*
 * Holds the content authority, column orders, table schemas and numeric codes that the launcher's
 * provider and loaders share. One nested class covers each table (favorites, screens, packages),
 * and the content URIs are taken from LauncherProviderContract. Every creation statement uses IF
 * NOT EXISTS, so running it against an existing database changes nothing.
 */
package com.miui.home.launcher;

import android.net.Uri;

/**
 * Tables, columns and constants of the launcher database (see LauncherProvider).
 */
public final class LauncherSettings {
    public static final String AUTHORITY = "com.mi.android.go.globallauncher.launcher.settings";

    /** Columns of the favorites table; projection gives the order ItemInfo.readFromCursor reads. */
    public static final class ItemColumns {
        public static final String[] projection = {"_id", "title", "intent", "iconType", "icon", "iconPackage",
                "iconResource", "container", "itemType", "appWidgetId", "screen", "cellX", "cellY", "spanX", "spanY",
                "uri", "displayMode", "launchCount", "isShortcut", "itemFlags", "profileId"};
        /**
         * The position of appWidgetId in projection, counting _id as 0; adding or moving a column
         * before it means this index must move too.
         */
        public static final int APP_WIDGET_ID_INDEX = 9;
        /**
         * The position of isShortcut in projection (index 18, with itemFlags at 19 and profileId
         * at 20); it must follow any reordering of the array.
         */
        public static final int IS_SHORTCUT_INDEX = 18;
        /**
         * When an insert leaves these columns out, appWidgetId gets -1 and isShortcut, itemFlags
         * and profileId get 0.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY,"
                + "title TEXT,intent TEXT,iconType INTEGER,icon BLOB,iconPackage TEXT,iconResource TEXT,"
                + "container INTEGER,itemType INTEGER,appWidgetId INTEGER NOT NULL DEFAULT -1,screen INTEGER,"
                + "cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,uri TEXT,displayMode INTEGER,"
                + "launchCount TEXT,isShortcut INTEGER NOT NULL DEFAULT 0,itemFlags INTEGER NOT NULL DEFAULT 0,"
                + "profileId INTEGER NOT NULL DEFAULT 0)";
    }

    public static final class Favorites {
        public static final Uri CONTENT_URI = LauncherProviderContract.FavoritesColumns.favoritesUri;
        /**
         * These codes go in the container column to mark items placed on the desktop or in the
         * hotseat.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
        /**
         * These codes go in the itemType column; no code 3 is defined here.
         */
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_SHORTCUT = 1;
        public static final int ITEM_TYPE_USER_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_GADGET = 5;
    }

    public static final class ScreensColumns {
        public static final Uri CONTENT_URI = LauncherProviderContract.ScreensColumns.screensUri;
        /**
         * A screen inserted without screenOrder gets -1 and so sorts before every screen with a
         * larger order.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS screens (_id INTEGER PRIMARY KEY,"
                + "title TEXT,screenOrder INTEGER NOT NULL DEFAULT -1,screenType INTEGER NOT NULL DEFAULT 0)";
    }

    public static final class PackagesColumns {
        public static final Uri CONTENT_URI = LauncherProviderContract.PackagesColumns.packagesUri;
        /**
         * name is required; delete_flag and keeped default to 0.
         */
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS packages (_id INTEGER PRIMARY KEY,"
                + "name TEXT NOT NULL,delete_flag INTEGER NOT NULL DEFAULT 0,keeped INTEGER NOT NULL DEFAULT 0)";
    }
}
