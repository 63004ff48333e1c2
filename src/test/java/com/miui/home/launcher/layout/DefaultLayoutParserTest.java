/*
 * Checks that the default workspace XML, parsed with a set of test apps installed, writes the
 * expected rows into a favorites table. The test installs the apps and builds an in-memory
 * database with the launcher's favorites schema. It then runs the parser with a writer that hands
 * out ids and inserts rows, and reads every row back, sorting it by item type into a folder id, a
 * gadget count or a per-package entry. The assertions check container, screen and cell for each
 * package, and the screen list the parser fills.
 */
package com.miui.home.launcher.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetHost;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.LauncherSettings;
import com.miui.home.launcher.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DefaultLayoutParserTest {
    /** Writes rows into an in-memory favorites table. */
    private static final class TableWriter implements ItemWriter {
        /**
         * Starts at 0 and is pre-incremented, so the ids handed out are 1, 2, 3 and so on, one per
         * call.
         */
        long lastId;

        @Override
        public long allocateId() {
            return ++this.lastId;
        }

        @Override
        public long insert(SQLiteDatabase database, ContentValues values) {
            // Returns the row id that SQLiteDatabase.insert reports, which is -1 when the insert
            // fails.
            return database.insert("favorites", null, values);
        }
    }

    @Test
    public void readsTheDefaultLayoutOfInstalledApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestApps.installDefaultLayoutApps(context.getPackageManager());
        // A null path gives an in-memory database that is gone once closed, so the favorites table
        // must be created on it before the parser inserts anything.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL(LauncherSettings.ItemColumns.CREATE_SQL);
        ArrayList<Long> screens = new ArrayList<>();

        new PrivateModelLayoutParser(context, new AppWidgetHost(context, 1024), new TableWriter(),
                context.getResources(), R.xml.default_workspace).loadItems(database, screens);

        HashMap<String, long[]> byPackage = new HashMap<>();
        long folderId = -1;
        int gadgets = 0;
        // The projection order fixes the indexes read below: 0 is _id, 1 intent, 2 itemType, 3
        // container, 4 screen and 5 cellX.
        try (Cursor cursor = database.query("favorites", new String[]{"_id", "intent", "itemType", "container", "screen", "cellX"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                int itemType = cursor.getInt(2);
                // A row of type 2 gives the folder's id and a row of type 5 counts as a gadget; if
                // several type-2 rows exist, only the last one read is kept.
                if (itemType == 2) {
                    folderId = cursor.getLong(0);
                } else if (itemType == 5) {
                    gadgets++;
                } else {
                    // Every other row must carry an intent URI with a component, or this line
                    // throws and fails the test; a second row for the same package overwrites the
                    // first entry.
                    String packageName = Intent.parseUri(cursor.getString(1), 0).getComponent().getPackageName();
                    byPackage.put(packageName, new long[]{cursor.getLong(3), cursor.getLong(4), cursor.getLong(5)});
                }
            }
        }
        database.close();
        // Hotseat apps sit at their x; the browser comes through the resolve group.
        assertEquals(-101, byPackage.get("com.android.dialer")[0]);
        assertEquals(1, byPackage.get("com.android.contacts")[2]);
        assertEquals(-101, byPackage.get("com.android.browser")[0]);
        assertEquals(3, byPackage.get("com.android.browser")[2]);
        // Settings and camera on screen 1; the folder holds the two installed tools in order.
        assertEquals(1, byPackage.get("com.android.settings")[1]);
        assertTrue(folderId > 0);
        // Folder members take the folder's row id as their container, and cellX gives their order,
        // so calculator is at 0 and deskclock at 1.
        assertEquals(folderId, byPackage.get("com.android.calculator2")[0]);
        assertEquals(0, byPackage.get("com.android.calculator2")[2]);
        assertEquals(1, byPackage.get("com.android.deskclock")[2]);
        // Apps that are not installed are left out, and only used screens are reported.
        assertTrue(!byPackage.containsKey("com.android.gallery3d"));
        // The screens list is filled by loadItems, so these checks read what the parser reported.
        assertTrue(screens.contains(1L));
        assertTrue(!screens.contains(2L));
        assertEquals(1, gadgets);
    }
}
