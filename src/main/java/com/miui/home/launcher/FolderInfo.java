package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.miui.home.launcher.ui.Launcher;

import java.util.ArrayList;

/**
 * A user folder (itemType 2): its shortcuts, the icon showing it, and the apps it recommends.
 */
public class FolderInfo extends ItemInfo implements ListenerRegistry {
    /** Apps the folder recommends below its contents, and the picture behind them (a path or URI). */
    public static final class RecommendHolder {
        public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
        public String backgroundImage;
    }

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
    public final ArrayList<WorkspaceListener> listeners = new ArrayList<>();
    public FolderIcon icon;
    public int folderStyle;
    /** A folder that takes no more items; folders have no item limit here, so nothing sets it. */
    public boolean isFull;
    public String preferenceKey;
    /** Whether the folder shows recommended apps (stored under preferenceKey, on by default). */
    public boolean recommendAppsEnabled = true;
    private ShortcutAdapter adapter;
    private RecommendHolder recommendHolder;

    public FolderInfo() {
        this.itemType = 2;
        this.preferenceKey = "pref_folder_recommend_" + this.id;
    }

    @Override
    public void readFromCursor(Context context, Cursor cursor) {
        super.readFromCursor(context, cursor);
        this.title = cursor.getString(1);
        this.preferenceKey = "pref_folder_recommend_" + this.id;
        this.recommendAppsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(this.preferenceKey, true);
    }

    @Override
    public void writeToValues(Context context, ContentValues values) {
        super.writeToValues(context, values);
        values.put("title", this.title != null ? this.title.toString() : null);
    }

    public final void setTitle(CharSequence title, Context context) {
        this.title = title;
    }

    public final FolderIcon getIcon(Launcher launcher) {
        return this.icon;
    }

    /** Adds an item to the folder; the item's container becomes this folder. */
    public final void add(ShortcutInfo item, boolean notify) {
        item.container = this.id;
        this.contents.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Puts the contents back in rank order, which the folder icon's preview follows. */
    public final void sortByRank() {
        this.contents.sort((a, b) -> a.cellX - b.cellX);
    }

    public final void remove(ShortcutInfo item) {
        this.contents.remove(item);
    }

    /** Removes the item with this id; returns whether the folder held it. */
    public final boolean removeItem(long itemId) {
        for (int i = this.contents.size() - 1; i >= 0; i--) {
            if (this.contents.get(i).id == itemId) {
                this.contents.remove(i);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /** The adapter the folder view lists the contents with. */
    public final ShortcutAdapter getAdapter(Context context) {
        if (this.adapter == null) {
            this.adapter = new ShortcutAdapter(context, this);
        }
        return this.adapter;
    }

    /** Re-sorts the open folder's list (the adapter then notifies the listeners). */
    public final void notifyDataSetChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        } else {
            notifyChanged();
        }
    }

    /** Tells every attached listener (the items inside) that the folder changed. */
    public final void notifyChanged() {
        for (WorkspaceListener listener : new ArrayList<>(this.listeners)) {
            listener.onChanged();
        }
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final void addListener(WorkspaceListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void removeListener(WorkspaceListener listener) {
        this.listeners.remove(listener);
    }

    /** Clears the not-yet-opened flag (bit 1 of itemFlags) of a new folder. */
    public final void markOpened() {
        this.itemFlags &= ~1;
    }

    public final boolean isRecommendAppsEnabled() {
        return this.recommendAppsEnabled;
    }

    /** Turns the folder's recommendations on or off and remembers the choice. */
    public final void saveRecommendAppsEnabled(Context context, boolean enabled) {
        this.recommendAppsEnabled = enabled;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(this.preferenceKey, enabled).apply();
    }

    public final RecommendHolder getRecommendData(Launcher launcher) {
        if (this.recommendHolder == null) {
            this.recommendHolder = new RecommendHolder();
        }
        return this.recommendHolder;
    }

    /** Drops recommendations for apps that are already in the folder. */
    public final void updateRecommendContents(Launcher launcher) {
        RecommendHolder holder = getRecommendData(launcher);
        ArrayList<ComponentName> present = new ArrayList<>();
        for (ShortcutInfo info : this.contents) {
            present.add(info.getComponentName());
        }
        for (int i = holder.contents.size() - 1; i >= 0; i--) {
            if (present.contains(holder.contents.get(i).getComponentName())) {
                holder.contents.remove(i);
            }
        }
    }
}
