/*
 * Reads and writes the apps_category table, which holds one row per package with its integer
 * category, through AppCategoryDbHelper. Each method opens the database, does its work and closes
 * it before returning, so no connection is kept between calls. Writes run inside a transaction,
 * and reads issue one query per package.
 */
package com.miui.home.launcher.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.miui.home.launcher.data.model.AppCategoryData;

import java.util.HashMap;
import java.util.List;

public final class AppCategoryDao {

  /**
   * Public so that the manager and the update handler can open the database for their own inserts.
   */
  public AppCategoryDbHelper dbHelper;

  public AppCategoryDao(Context context) {
    this.dbHelper = new AppCategoryDbHelper(context);
  }

  public final void saveCategory(AppCategoryData categoryData) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // The category is written into the SQL text once and only the package is bound, so one
    // compiled statement serves every package.
    String sql = "INSERT OR REPLACE INTO apps_category (package, category) VALUES (?, " + categoryData.category + ")";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
          db.beginTransaction();
          for (String packageName : categoryData.packageNames) {
            statement.bindString(1, packageName);
            statement.execute();
          }
          db.setTransactionSuccessful();
        } finally {
          statement.close();
          db.endTransaction();
          db.close();
        }
  }

    /**
     * Every input name gets an entry, 0 when it has no row, and duplicate names collapse to one
     * key.
     */
    public final HashMap<String, Integer> getCategoryMap(List<String> list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String, Integer> hashMap = new HashMap<>(list.size());
        try {
            for (String pkgName : list) {
                Cursor cursor = db.query("apps_category", new String[]{"category"}, "package = ?", new String[]{pkgName}, null, null, null);
                if (cursor.moveToFirst()) {
                   hashMap.put(pkgName, cursor.getInt(0));
                } else {
                    hashMap.put(pkgName, 0);
                }
                cursor.close();
            }
        } finally {
            db.close();
        }
        return hashMap;
    }

  public final int getCategory(String pkgName) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    try {
          Cursor cursor = db.query("apps_category", new String[]{"category"}, "package = ?", new String[]{pkgName}, null, null, null);
          int category;
          if (cursor.moveToFirst()) {
            category = cursor.getInt(0);
          } else {
            // Unknown packages fall back to the default category
            category = 0;
          }
           cursor.close();
          return category;
    } finally {
      db.close();
    }
  }

    /**
     * A null or empty list returns without opening the database.
     */
    public final void deleteCategories(List<String> packages) {
        if (packages != null && packages.size() > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
          db.beginTransaction();
          for (String s : packages) {
            // Deleting a package that has no row changes nothing.
            db.delete("apps_category", "package = ?", new String[]{s});
          }
          db.setTransactionSuccessful();
          } finally {
            db.endTransaction();
            db.close();
          }
      }

    }
}
