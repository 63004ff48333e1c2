/*
 * Exercises the launcher's content provider through a ContentResolver under Robolectric: rows are
 * inserted, read back into item objects, renamed, moved and deleted, new ids are drawn through a
 * provider call, and package and screen changes are checked to reach the item rows. setUp gives
 * each test the application's resolver. insertApp builds a one-cell app row and returns its URI,
 * which the tests pass to queryItem to read that single row again.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        this.context = RuntimeEnvironment.getApplication();
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Builds a one-by-one app row whose title is the package name and whose intent names the
     * package's .Main activity, then inserts it into the favorites table; the returned URI ends in
     * the new row's id, which the tests parse with ContentUris.
     */
    private Uri insertApp(String packageName, long screen, int cellX, int cellY) {
        ContentValues values = new ContentValues();
        values.put("title", packageName);
        values.put("intent", "#Intent;component=" + packageName + "/.Main;end");
        values.put("itemType", 0);
        values.put("container", -100);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", 1);
        values.put("spanY", 1);
        return this.resolver.insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }

    /**
     * Queries one row by its item URI with the columns ItemInfo reads; a deleted row must still
     * give a cursor, just an empty one, which is why the tests check moveToFirst rather than null.
     */
    private Cursor queryItem(Uri uri) {
        Cursor cursor = this.resolver.query(uri, ItemInfo.getQueryColumns(), null, null, null);
        assertNotNull(cursor);
        return cursor;
    }

    @Test
    public void insertsUpdatesMovesAndDeletesAnItem() {
        Uri uri = insertApp("com.example.app", 1, 2, 3);
        assertNotNull(uri);
        long id = ContentUris.parseId(uri);

        // One ShortcutInfo is reused for both reads; the second readFromCursor must replace the
        // fields with the renamed, moved values checked below.
        ShortcutInfo info = new ShortcutInfo();
        try (Cursor cursor = queryItem(uri)) {
            assertTrue(cursor.moveToFirst());
            info.readFromCursor(this.context, cursor);
        }
        assertEquals(id, info.id);
        assertEquals(2, info.cellX);
        assertEquals("com.example.app", info.getPackageName());

        ContentValues title = new ContentValues();
        title.put("title", "Renamed");
        // The update targets the item URI, so exactly one row may change and the count must be 1.
        assertEquals(1, this.resolver.update(uri, title, null, null));

        // The move changes container and cellX in one update; the earlier rename must survive it,
        // as the title check after the second read shows.
        ContentValues move = new ContentValues();
        move.put("container", -101);
        move.put("cellX", 0);
        assertEquals(1, this.resolver.update(uri, move, null, null));
        try (Cursor cursor = queryItem(uri)) {
            assertTrue(cursor.moveToFirst());
            info.readFromCursor(this.context, cursor);
        }
        assertEquals("Renamed", info.title.toString());
        assertEquals(-101, info.container);
        assertEquals(0, info.cellX);

        assertEquals(1, this.resolver.delete(uri, null, null));
        try (Cursor cursor = queryItem(uri)) {
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void newIdsAreUniqueAndExplicitIdsAreKept() {
        // METHOD_NEW_ID is reached through ContentResolver.call and its id is read from the
        // returned Bundle under "value"; a second call must give a larger id than the first.
        long first = this.resolver.call(LauncherProvider.CONTENT_URI, LauncherProvider.METHOD_NEW_ID, null, null).getLong("value");
        long second = this.resolver.call(LauncherProvider.CONTENT_URI, LauncherProvider.METHOD_NEW_ID, null, null).getLong("value");
        assertTrue(second > first);

        // An insert that carries an _id keeps it: the row with itemType 2 takes the id just drawn,
        // and the returned URI must end in that same number.
        ContentValues values = new ContentValues();
        values.put("_id", second);
        values.put("itemType", 2);
        values.put("title", "Folder");
        Uri uri = this.resolver.insert(LauncherSettings.Favorites.CONTENT_URI, values);
        assertEquals(second, ContentUris.parseId(uri));
    }

    @Test
    public void packageDeleteDropsOnlyThatPackagesItems() {
        Uri kept = insertApp("com.example.kept", 1, 0, 0);
        Uri dropped = insertApp("com.example.gone", 1, 1, 0);

        // The packages URI takes a package name and a delete flag; only rows of com.example.gone
        // may go, so the row of com.example.kept must still be found.
        ContentValues values = new ContentValues();
        values.put("name", "com.example.gone");
        values.put("delete", true);
        this.resolver.update(LauncherProviderContract.PackagesColumns.packagesUri, values, null, null);

        try (Cursor cursor = queryItem(dropped)) {
            assertFalse(cursor.moveToFirst());
        }
        try (Cursor cursor = queryItem(kept)) {
            assertTrue(cursor.moveToFirst());
        }
    }

    @Test
    public void deletingAScreenDeletesItsItemsAndReorderKeepsTheGivenOrder() {
        // Empty ContentValues are enough to create a screen row; its id is the last segment of the
        // returned URI.
        Uri first = this.resolver.insert(LauncherSettings.ScreensColumns.CONTENT_URI, new ContentValues());
        Uri second = this.resolver.insert(LauncherSettings.ScreensColumns.CONTENT_URI, new ContentValues());
        long firstId = ContentUris.parseId(first);
        long secondId = ContentUris.parseId(second);
        Uri item = insertApp("com.example.onscreen", firstId, 0, 0);

        // screenOrder lists screen ids separated by commas, with a trailing comma; naming the
        // second screen first must make loadScreens give it the smaller index.
        ContentValues order = new ContentValues();
        order.put("screenOrder", secondId + "," + firstId + ",");
        this.resolver.update(LauncherSettings.ScreensColumns.CONTENT_URI, order, null, null);
        java.util.ArrayList<ScreenLoader.ScreenInfo> screens = ScreenLoader.loadScreens(this.resolver);
        int secondIndex = -1;
        int firstIndex = -1;
        for (ScreenLoader.ScreenInfo screen : screens) {
            if (screen.screenId == secondId) {
                secondIndex = screen.index;
            } else if (screen.screenId == firstId) {
                firstIndex = screen.index;
            }
        }
        // Both indices start at -1, so this check also fails when either screen is missing from
        // the loaded list.
        assertTrue(secondIndex >= 0 && secondIndex < firstIndex);

        // Deleting the screen through its URI must also remove the app placed on it, so the item's
        // query comes back empty.
        assertEquals(1, this.resolver.delete(first, null, null));
        try (Cursor cursor = queryItem(item)) {
            assertFalse(cursor.moveToFirst());
        }
    }
}
