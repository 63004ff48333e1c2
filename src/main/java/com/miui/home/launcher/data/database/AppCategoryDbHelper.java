/*
 * Opens apps_data.db at version 1 and, on first open, creates the apps_category table with package
 * as its primary key, so each package holds one category.
 */
package com.miui.home.launcher.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppCategoryDbHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "apps_data.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the schema unchanged.
   */
  private static final int DATABASE_VERSION = 1;

  AppCategoryDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS apps_category (package TEXT PRIMARY KEY, category INTEGER);");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
