/*
 * Inserts one launcher item as a new favorites row through the content resolver, using the id the
 * caller chose. Items of type 14 are also handed back to the model's added-item handling after the
 * insert.
 */
package com.miui.home.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

final class FavoriteInsertTask implements Runnable {
    private final LauncherModel launcher;
    private final long id;
    private final ItemInfo item;
    private final Context context;
    private final ContentResolver resolver;

    FavoriteInsertTask(final LauncherModel launcher, final long id, final ItemInfo item, final Context context, final ContentResolver resolver) {
        this.launcher = launcher;
        this.id = id;
        this.item = item;
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        final LauncherModel launcher = this.launcher;
        final long id = this.id;
        final ItemInfo item = this.item;
        final Context context = this.context;
        final ContentResolver resolver = this.resolver;
        final ContentValues contentValues = new ContentValues();
        // The caller's id is put first, so the inserted row carries it.
        contentValues.put("_id", id);
        item.writeToValues(context, contentValues);
        resolver.insert(LauncherProviderContract.FavoritesColumns.favoritesUri, contentValues);
        // Only type 14 items reach handleAddedItem, with true, and only after the insert; other
        // types are just stored.
        if (item.itemType == 14) {
            launcher.handleAddedItem(item, true);
        }
    }
}
