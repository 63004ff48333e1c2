/*
 * A content provider for the launcher database, with three tables addressed by URIs whose first
 * path segment names the table and whose optional second segment is a row id. query, insert,
 * update, delete and call open the database through getDatabase. When the helper has just created
 * the database, getDatabase fills it from the default workspace XML and its screens before
 * returning it. Writes run under the shared lock, and the helper keeps the highest favorites and
 * screens ids in memory so new ids come from incrementing a counter. call also hands out ids and
 * writes the current layout to an XML file in the default layout's tag format, and changed URIs
 * are announced to observers.
 */
package com.miui.home.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.layout.ItemWriter;
import com.miui.home.launcher.layout.PrivateModelLayoutParser;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The launcher database: favorites (home items), screens and packages, under
 * content://com.mi.android.go.globallauncher.launcher.settings/&lt;table&gt;[/id]. On first run it is
 * filled from the default workspace XML.
 */
public class LauncherProvider extends ContentProvider {
    private static final String TAG = "LauncherProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherSettings.AUTHORITY);
    /**
     * Method names accepted by call. The first returns a fresh favorites id under the key "value".
     * The second dumps the layout, using arg as the defaultScreen attribute.
     */
    static final String METHOD_NEW_ID = "generate_new_id";
    static final String METHOD_DUMP_DEFAULT_WORKSPACE = "dumpDefaultWorkspace";
    /** The home layout dumped by the secret code, in the app's files. */
    public static final String DUMP_FILE = "default_workspace.xml";
    /** Favorites with the type of the screen each one is on, as ItemInfo.getQueryColumns reads them. */
    private static final String FAVORITES_WITH_SCREEN = "(SELECT favorites.*, screens.screenType AS screenType"
            + " FROM favorites LEFT JOIN screens ON favorites.screen = screens._id)";

    /** Whether the database exists (from an earlier process too) or the default layout (if due) has been written. */
    public static final class State {
        /**
         * Volatile so other threads can read it without taking the lock. onCreate sets it from the
         * database file and getDatabase sets it true.
         */
        public volatile boolean ready;
    }

    /**
     * Held by getDatabase and by every write, so isNew, the in-memory id counters and multi-step
     * changes are touched by one caller at a time.
     */
    public final Object lock = new Object();
    public final State state = new State();
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        this.helper = new DatabaseHelper(getContext());
        // ready starts true only when the database file is already on disk. Otherwise it turns
        // true at the first getDatabase.
        this.state.ready = getContext().getDatabasePath(LauncherConfig.getDatabaseName()).exists();
        return true;
    }

    /** Opens the database, loading the default layout into a new one. */
    private SQLiteDatabase getDatabase() {
        synchronized (this.lock) {
            // Opening a missing database runs DatabaseHelper.onCreate, which sets isNew and zeroes
            // both counters.
            SQLiteDatabase db = this.helper.getWritableDatabase();
            if (this.helper.isNew) {
                // Cleared before loading, and inside the lock, so the default layout is loaded
                // once even when several callers arrive together.
                this.helper.isNew = false;
                loadDefaultWorkspace(db);
                // The loader has yet to place the installed apps into the new layout.
                DefaultPrefManager.sInstance.putBooleanWithCommit(DefaultPrefManager.DATABASE_READY_PREF_KEY, false);
            }
            this.state.ready = true;
            return db;
        }
    }

    /**
     * The parser writes favorites through the helper's insert and allocateId, and it collects the
     * screen ids it used. Those ids then become screens rows, and the whole load shares one
     * transaction.
     */
    private void loadDefaultWorkspace(SQLiteDatabase db) {
        Context context = getContext();
        ArrayList<Long> screenIds = new ArrayList<>();
        db.beginTransaction();
        try {
            new PrivateModelLayoutParser(context, new LauncherAppWidgetHost(context, null), this.helper,
                    context.getResources(), R.xml.default_workspace).loadItems(db, screenIds);
            // Sorting fixes screenOrder by id. Collected ids [3, 1, 2] give screen 1 order 0,
            // screen 2 order 1 and screen 3 order 2.
            Collections.sort(screenIds);
            for (int i = 0; i < screenIds.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_id", screenIds.get(i));
                values.put("screenOrder", i);
                values.put("screenType", 0);
                db.insert("screens", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Screens rows were inserted directly, not through the counters, so both maxima are reread
        // from the tables.
        this.helper.maxItemId = this.helper.queryMaxId(db, "favorites");
        this.helper.maxScreenId = this.helper.queryMaxId(db, "screens");
    }

    /**
     * An empty path gives a null table, which fails the checks and throws like any unknown name.
     */
    private static String getTable(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!"favorites".equals(table) && !"screens".equals(table) && !"packages".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /** Adds "_id=?" for a URI ending in an id; argsWithId puts the id first in the arguments. */
    private static String whereWithId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /**
     * The id must come first to match the placeholder order of whereWithId. Args ["3"] on
     * ".../favorites/42" become ["42", "3"].
     */
    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = getTable(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Favorites are read from the join so each row carries its screen's screenType. Items with
        // no matching screen get a null screenType from the LEFT JOIN.
        builder.setTables("favorites".equals(table) ? FAVORITES_WITH_SCREEN : table);
        Cursor cursor = builder.query(getDatabase(), projection, whereWithId(uri, selection), argsWithId(uri, selectionArgs), null, null, sortOrder);
        // Lets the cursor's observers hear the notifyChange calls made by the write methods for
        // this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = getTable(uri);
        // A URI without an id gets the dir type and one with an id gets the item type, for example
        // "vnd.android.cursor.item/screens".
        return (uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        SQLiteDatabase db = getDatabase();
        // Working on a copy keeps the caller's values free of the _id and screenOrder added here.
        ContentValues row = new ContentValues(values);
        long id;
        synchronized (this.lock) {
            if ("favorites".equals(table)) {
                if (!row.containsKey("_id")) {
                    // A favorite without an id takes the next counter value. helper.insert also
                    // raises the counter when a supplied id is larger.
                    row.put("_id", this.helper.allocateId());
                }
                id = this.helper.insert(db, row);
            } else {
                if ("screens".equals(table)) {
                    if (!row.containsKey("_id")) {
                        row.put("_id", ++this.helper.maxScreenId);
                    }
                    if (!row.containsKey("screenOrder")) {
                        // A new screen goes last by default: with three screens at orders 0 to 2
                        // it gets order 3.
                        row.put("screenOrder", DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM screens", null));
                    }
                }
                id = LauncherDbUtils.insertRow(db, table, row);
            }
        }
        // A negative id marks a failed insert, so nothing is returned or announced.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // If the caller's URI already ended in an id, the result is rebuilt from the table URI. An
        // insert on ".../favorites/7" therefore returns ".../favorites/<new id>".
        return ContentUris.withAppendedId(uri.getPathSegments().size() < 2 ? uri : Uri.withAppendedPath(CONTENT_URI, table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        SQLiteDatabase db = getDatabase();
        int count;
        synchronized (this.lock) {
            // Only a String screenOrder is taken as a whole reordering. A numeric value falls
            // through to a plain row update.
            if ("screens".equals(table) && values.get("screenOrder") instanceof String) {
                count = saveScreenOrder(db, values.getAsString("screenOrder"));
            } else if ("packages".equals(table) && Boolean.TRUE.equals(values.getAsBoolean("delete"))) {
                // A packages update marked delete removes that package's home items from favorites
                // instead of changing the packages table.
                count = deleteItemsOfPackage(db, values.getAsString("name"), values.getAsLong("profileId"));
            } else {
                count = LauncherDbUtils.updateRows(db, table, values, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
            }
        }
        // Observers are notified only when at least one row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** screenOrder is the comma-separated list of screen ids in their new order ("5,9,"). */
    private static int saveScreenOrder(SQLiteDatabase db, String order) {
        int count = 0;
        String[] ids = order.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (TextUtils.isEmpty(ids[i].trim())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("screenOrder", i);
            count += LauncherDbUtils.updateRows(db, "screens", values, "_id=?", new String[]{ids[i].trim()});
        }
        return count;
    }

    /** Drops the apps and shortcuts of a removed package (for one user when profileId is given). */
    private static int deleteItemsOfPackage(SQLiteDatabase db, String packageName, Long profileId) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        // The two patterns match intent URIs naming the package as component=<package>/ or as
        // ;package=<package>;. For "com.a" the first matches "component=com.a/.Main".
        String where = "itemType IN (0,1,14) AND (intent LIKE ? OR intent LIKE ?)";
        ArrayList<String> args = new ArrayList<>();
        args.add("%component=" + packageName + "/%");
        args.add("%;package=" + packageName + ";%");
        // Without a profileId, matching items of every profile are removed.
        if (profileId != null) {
            where += " AND profileId=?";
            args.add(String.valueOf(profileId));
        }
        return LauncherDbUtils.deleteRows(db, "favorites", where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTable(uri);
        SQLiteDatabase db = getDatabase();
        int count;
        synchronized (this.lock) {
            String where = whereWithId(uri, selection);
            String[] args = argsWithId(uri, selectionArgs);
            // The matching screen ids are read before those screens are deleted, because
            // afterwards the where clause finds nothing. The returned count covers only screens
            // rows, not the favorites removed with them.
            if ("screens".equals(table)) {
                // Workspace items on the deleted screens go with them.
                Cursor cursor = db.query("screens", new String[]{"_id"}, where, args, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        // Container -100 selects items placed directly on a screen.
                        LauncherDbUtils.deleteRows(db, "favorites", "container=-100 AND screen=?", new String[]{String.valueOf(cursor.getLong(0))});
                    }
                } finally {
                    cursor.close();
                }
            }
            count = LauncherDbUtils.deleteRows(db, table, where, args);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_NEW_ID.equals(method)) {
            // Opening first makes sure the counters are loaded, or the default layout is in place,
            // before an id is taken.
            getDatabase();
            Bundle result = new Bundle();
            synchronized (this.lock) {
                result.putLong("value", this.helper.allocateId());
            }
            return result;
        }
        if (METHOD_DUMP_DEFAULT_WORKSPACE.equals(method)) {
            try {
                dumpDefaultWorkspace(arg);
            } catch (IOException e) {
                Log.e(TAG, "Could not dump the workspace", e);
            }
        }
        return null;
    }

    /**
     * Writes the home layout in the tags of res/xml/default_workspace.xml (screens by their ids,
     * defaultScreen the given screen id) to DUMP_FILE, so it can serve as a default layout.
     */
    private void dumpDefaultWorkspace(String defaultScreen) throws IOException {
        ArrayList<ContentValues> rows = new ArrayList<>();
        // Sorting by container descending puts positive folder ids first, then -100 and then -101.
        // Within each container, rows go by screen, then row, then column.
        Cursor cursor = getDatabase().query("favorites", null, null, null, null, null, "container DESC, screen, cellY, cellX");
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        // The file in the app's files directory is replaced on each dump, and the stream is closed
        // even when writing fails.
        try (OutputStream out = new FileOutputStream(new File(getContext().getFilesDir(), DUMP_FILE))) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "workspace");
            serializer.attribute(null, "defaultScreen", defaultScreen);
            for (ContentValues row : rows) {
                long container = row.getAsLong("container");
                // Only top-level items start an element. Folder contents are written inside their
                // folder by writeItem.
                if (container == -100 || container == -101) {
                    writeItem(serializer, row, rows);
                }
            }
            serializer.endTag(null, "workspace");
            serializer.endDocument();
        }
    }

    /** One item with its place; a folder holds its items. Items no layout tag describes are left out. */
    private void writeItem(XmlSerializer serializer, ContentValues row, ArrayList<ContentValues> rows) throws IOException {
        // Indexed by itemType: 0 appicon, 1 shortcut, 2 folder, 4 appwidget, 5 gadget. Type 3 and
        // any type of 6 or more get no tag and are skipped.
        String[] tags = {"appicon", "shortcut", "folder", null, "appwidget", "gadget"};
        int itemType = row.getAsInteger("itemType");
        String tag = itemType < tags.length ? tags[itemType] : null;
        ComponentName component = null;
        if ((itemType == 0 || itemType == 1) && row.getAsString("intent") != null) {
            try {
                // A bad intent is logged and leaves component null, so the item is skipped below.
                component = Intent.parseUri(row.getAsString("intent"), 0).getComponent();
            } catch (URISyntaxException e) {
                Log.e(TAG, "Bad intent of item " + row.getAsLong("_id"), e);
            }
        } else if (itemType == 4) {
            // A widget id with no provider info yields null and the widget is skipped.
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(row.getAsInteger("appWidgetId"));
            component = info != null ? info.provider : null;
        }
        String gadgetName = itemType == 5 ? getGadgetName(row.getAsInteger("appWidgetId")) : null;
        // A skipped folder also drops its children, since they are written only from inside it.
        if (tag == null || (component == null && itemType != 2 && itemType != 5) || (itemType == 5 && gadgetName == null)) {
            return;
        }
        serializer.startTag(null, tag);
        long container = row.getAsLong("container");
        // Hotseat items carry container="-101" and screen items carry their screen. Folder
        // children get no place attributes, since their position comes from nesting.
        if (container == -101) {
            serializer.attribute(null, "container", "-101");
        } else if (container == -100) {
            serializer.attribute(null, "screen", row.getAsString("screen"));
        }
        if (container == -100 || container == -101) {
            serializer.attribute(null, "x", row.getAsString("cellX"));
            serializer.attribute(null, "y", row.getAsString("cellY"));
        }
        if (component != null) {
            serializer.attribute(null, "packageName", component.getPackageName());
            serializer.attribute(null, "className", component.getClassName());
        }
        if ((itemType == 1 || itemType == 2) && row.getAsString("title") != null) {
            serializer.attribute(null, "title", row.getAsString("title"));
        }
        if (itemType == 1 && row.getAsString("iconResource") != null) {
            serializer.attribute(null, "iconResource", row.getAsString("iconResource"));
        }
        if (itemType == 4) {
            serializer.attribute(null, "spanX", row.getAsString("spanX"));
            serializer.attribute(null, "spanY", row.getAsString("spanY"));
        }
        if (gadgetName != null) {
            serializer.attribute(null, "gadgetName", gadgetName);
        }
        // Every row is scanned for children whose container is this folder's _id. They come out in
        // the rows' sort order.
        for (ContentValues child : rows) {
            if (itemType == 2 && child.getAsLong("container").equals(row.getAsLong("_id"))) {
                writeItem(serializer, child, rows);
            }
        }
        serializer.endTag(null, tag);
    }

    /** The layout's name of a gadget id (gadgets keep their id in appWidgetId), or null. */
    private static String getGadgetName(int gadgetId) {
        switch (gadgetId) {
            case 12:
                return "clear_button";
            case 6:
            case 20:
                return "clock2x4";
            case 21:
                return "global_search";
            default:
                return null;
        }
    }

    private void notifyChange(Uri uri) {
        // A null observer means every registered observer for the URI is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Implements ItemWriter so the layout parser can write favorites through insert and
     * allocateId, keeping maxItemId in step. The schema is at version 1 and onUpgrade does
     * nothing.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper implements ItemWriter {
        boolean isNew;
        /**
         * -1 means not yet read. onOpen fills both counters from the tables, while onCreate sets
         * them to 0.
         */
        long maxItemId = -1;
        long maxScreenId = -1;

        DatabaseHelper(Context context) {
            super(context, LauncherConfig.getDatabaseName(), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LauncherSettings.ItemColumns.CREATE_SQL);
            db.execSQL(LauncherSettings.ScreensColumns.CREATE_SQL);
            db.execSQL(LauncherSettings.PackagesColumns.CREATE_SQL);
            this.isNew = true;
            this.maxItemId = 0;
            this.maxScreenId = 0;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onOpen after onCreate on every open. The check reads the
            // maxima only once per helper and skips rereading a just-created database.
            if (this.maxItemId < 0) {
                this.maxItemId = queryMaxId(db, "favorites");
                this.maxScreenId = queryMaxId(db, "screens");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        long queryMaxId(SQLiteDatabase db, String table) {
            // IFNULL turns an empty table's null maximum into 0, so the first allocated id is 1.
            return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) FROM " + table, null);
        }

        @Override
        public long allocateId() {
            // Not synchronized itself. The insert and call paths hold the provider's lock, and the
            // default layout load runs inside getDatabase's lock.
            return ++this.maxItemId;
        }

        @Override
        public long insert(SQLiteDatabase db, ContentValues values) {
            long id = LauncherDbUtils.insertFavoriteRow(db, "favorites", values);
            // Keeps the counter at or above any supplied id. With a maximum of 10, inserting id 15
            // raises it to 15, and the next allocateId returns 16.
            if (id > this.maxItemId) {
                this.maxItemId = id;
            }
            if (id < 0) {
                Log.w(TAG, "Insert into favorites failed: " + values);
            }
            return id;
        }
    }
}
