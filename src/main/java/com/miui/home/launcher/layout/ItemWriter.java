package com.miui.home.launcher.layout;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Where a layout parser writes its rows: allocates item ids and inserts favorites.
 */
public interface ItemWriter {
    long allocateId();

    /** Returns the new row id, or a negative value when the insert failed. */
    long insert(SQLiteDatabase database, ContentValues values);
}
