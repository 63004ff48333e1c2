/*
 * Wraps common SQLite calls for launcher tables. Each write helper runs only on a non-null, open
 * database, logs and swallows SQLiteException, and returns a fallback (0 rows, or -1 for inserts)
 * instead of throwing. loadScreenInfos turns a screens cursor into ScreenInfo objects and closes
 * the cursor; insertFavoriteRow checks the id for the favorites table, then delegates to
 * insertRow.
 */
package com.miui.home.launcher;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

final class LauncherDbUtils {
    /**
     * Returns null for a null cursor and an empty list for an empty one. Each screen's second
     * argument is its position in cursor order: the first row gets 0, the second 1, and so on.
     */
    public static ArrayList<ScreenLoader.ScreenInfo> loadScreenInfos(Cursor cursor) {
        ArrayList<ScreenLoader.ScreenInfo> screens = null;
        if (cursor != null) {
            try {
                screens = new ArrayList<>();
                int idIndex = cursor.getColumnIndex("_id");
                int screenTypeIndex = cursor.getColumnIndex("screenType");
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    // The screen type falls back to 0 when the column is missing.
                    ScreenLoader.ScreenInfo screenInfo = new ScreenLoader.ScreenInfo(id, screens.size(), screenTypeIndex != -1 ? cursor.getInt(screenTypeIndex) : 0);
                    screens.add(screenInfo);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return screens;
    }
    public static void execSql(SQLiteDatabase database, String sql) {
        if (database != null && database.isOpen()) {
            try {
                database.execSQL(sql);
            } catch (SQLiteException e) {
                Log.d("LauncherDbUtils", "exec sql fail", e);
            }
        }
    }
    /**
     * Returns the number of rows deleted, or 0 when the database is null or closed or the delete
     * fails, so a failure looks the same as no matching rows.
     */
    public static int deleteRows(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        if (database != null && database.isOpen()) {
            try {
                return database.delete(table, whereClause, whereArgs);
            } catch (SQLiteException e) {
                Log.d("LauncherDbUtils", "delete from db fail", e);
            }
        }
        return 0;
    }
    public static int updateRows(SQLiteDatabase database, String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (database != null && database.isOpen()) {
            try {
                return database.update(table, values, whereClause, whereArgs);
            } catch (SQLiteException e) {
                Log.d("LauncherDbUtils", "update db fail", e);
            }
        }
        return 0;
    }
    public static long insertRow(SQLiteDatabase database, String table, ContentValues values) {
        if (database != null && database.isOpen()) {
            try {
                return database.insert(table, null, values);
            } catch (SQLiteException e) {
                Log.d("LauncherDbUtils", "insert to db fail", e);
            }
        }
        // -1 matches the failure value of SQLiteDatabase.insert itself.
        return -1;
    }
    /**
     * For the favorites table, the values must carry a non-null _id of 0 or more; for example, a
     * missing _id or _id = -1 throws RuntimeException. Other tables pass through unchecked.
     */
    public static long insertFavoriteRow(SQLiteDatabase database, String table, ContentValues values) {
        if (TextUtils.equals("favorites", table) && !(values.containsKey("_id") &&
                values.get("_id") != null &&
                values.getAsLong("_id") >= 0)) {
            throw new RuntimeException("Error: attempting to add item to Favorites table without " +
                    "specifying an id");
        }
        return insertRow(database, table, values);
    }
}
