/*
 * Adapts a folder's contents to a list shown in rank order (cellX) rather than list order.
 * refreshOrder sorts the contents into sortedIndices, which every position lookup goes through.
 * Unless orderLocked is set, it also renumbers ranks to 0..n-1 and saves the folder order when
 * they changed. moveItem shifts ranks during reordering, treating pendingItems as the block being
 * moved. getView styles each icon by its pending, drag-view, edit-mode and dragging state.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.TreeMap;

public class ShortcutAdapter extends ArrayAdapter {

    HashSet<ShortcutInfo> pendingItems = new HashSet<ShortcutInfo>();
    HashMap<ShortcutInfo, DragView> dragViews = new HashMap<ShortcutInfo, DragView>();
    ShortcutInfo lastDraggedItem;
    boolean orderLocked = false;
	boolean dragging = false;

	private final Launcher launcher;
    FolderInfo data;

    ShortcutInfo pendingItem;
    private Object[] sortedIndices;

    public static final class ItemOrderComparator implements Comparator {
        // Never returns 0, so items with equal ranks are all kept in the sorted map.
        @Override
        public final int compare(Object obj1, Object obj2) {
            ShortcutInfo item1 = (ShortcutInfo)obj1;
            ShortcutInfo item2 = (ShortcutInfo)obj2;
            // TreeMap compares the new key against existing ones, and ties return -1, so equal
            // ranks come out in reverse list order: contents [A(0), B(0)] sort as B, A.
            return item1.cellX <= item2.cellX ? -1 : 1;
        }
    }

    private static ItemOrderComparator itemOrderComparator = new ItemOrderComparator();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ShortcutAdapter(Context context, FolderInfo data) {
        // The base adapter counts the folder's own contents list, while positions are remapped
        // through sortedIndices.
        super(context, 0, data.contents);
        this.data = data;

		Launcher launcher = MainApplication.getDelegate(context).launcher;
		this.launcher = launcher;

        refreshOrder();
    }

    @Override
    public void notifyDataSetChanged() {
		// While the force-touch layer animates, refreshes are dropped unless a drag holds a
		// pending item. Otherwise the order is rebuilt before the base notify so views read the
		// new mapping, then the folder message and the folder are updated.
		if (this.launcher.forceTouchLayer.isAnimating && (!this.dragging || this.pendingItem == null)) {
		} else {
			refreshOrder();
        	super.notifyDataSetChanged();
			this.launcher.updateFolderMessage(this.data);
			this.data.notifyChanged();
		}
    }

    public final ShortcutInfo getItemAt(int row) {
        // Row is a rank position that sortedIndices maps to an index in the contents list, so the
        // map must be rebuilt after contents change.
        return (ShortcutInfo)super.getItem((Integer)sortedIndices[row]);
    }

    @Override
    public long getItemId(int row) {
        return getItemAt(row).id;
    }

    // Shifts the ranks of the items between both positions; the pending items move by the distance.
    public final void moveItem(int from, int to) {
        // One pending item moved from 4 to 1 gives start 1, end 4, amount 3 and down true. Items
        // at 1..3 gain one rank and the pending item loses three, landing on 1.
        int len = pendingItems.size();
        int start = Math.min(to, from);
        // end reaches past the whole pending block and is clamped to the last row.
        int end = Math.min(Math.max(to + len - 1, from + len - 1), getCount() - 1);
        int amount = Math.abs(to - from);
        boolean down = start == to;

        if (start >= 0) {
            for (int i=start; i<=end; i++) {
                ShortcutInfo item = getItemAt(i);

                if (down) {
                    if (!pendingItems.contains(item)) {
                        item.cellX = item.cellX + len;
                    } else {
                        item.cellX = item.cellX - amount;
                    }
                } else {
                    if (!pendingItems.contains(item)) {
                        item.cellX = item.cellX - len;
                    } else {
                        item.cellX = item.cellX + amount;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public final void saveOrder() {
        LauncherModel.saveFolderOrder(getContext(), data);
    }

    private void refreshOrder() {
        // Items are the keys and their list indices the values, so values() in key order lists the
        // indices by rank.
        SortedMap<ShortcutInfo, Integer> sortedMap = new TreeMap<ShortcutInfo, Integer>(itemOrderComparator);
        int index = 0;
        for (ShortcutInfo item : data.contents) {
            sortedMap.put(item, index++);
        }
        sortedIndices = sortedMap.values().toArray();

        // With orderLocked set, normalizeRanks is skipped, so ranks may keep gaps or ties and
        // nothing is saved.
        if (!orderLocked && normalizeRanks()) {
            saveOrder();
        }
    }

    private boolean normalizeRanks() {
        boolean reorder = false;
        int count = getCount();
        for (int i=0; i<count; i++) {
            // Every item is rewritten to its position, so ranks 0,2,5 become 0,1,2 and the method
            // reports a change.
            if (getItemAt(i).cellX != i) {
                reorder = true;
            }
            getItemAt(i).cellX = i;
        }

        return reorder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutInfo item = getItemAt(position);
        // A fresh icon is built on every call; convertView is not reused.
        ShortcutIcon icon = ShortcutIcon.create(R.layout.application, launcher, parent, item);
        // As on home: a tap launches the item and a long press drags it out.
        icon.setOnClickListener(this.launcher);
        icon.setOnLongClickListener(this.launcher);

        if (icon.getGhostView() != null) {
            icon.setVisibility(View.INVISIBLE);
        }

        // Pending items are drawn as outlines in a software layer, at 0.2 alpha, or fully
        // transparent in edit mode.
        if (pendingItems.contains(item)) {
            icon.setOutLineShortcutIcon(true);
            icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            icon.setAlpha(launcher.isInEditMode2() ? 0.0f : 0.2f);
        } else {
            icon.setOutLineShortcutIcon(false);
            icon.setLayerType(icon.getDefaultLayerType(), null);
            icon.setAlpha(1.0f);
        }

        // If the item's drag view is attached, the icon is handed to it and hidden in the grid, so
        // only the drag view shows it.
        if (dragViews.containsKey(item)) {
            DragView view = dragViews.get(item);
            if (view.isAttached()) {
                view.attachIcon(icon);
                icon.setVisibility(View.INVISIBLE);
            }
        }

        // In edit mode, titles are hidden only for items whose container is this folder.
        if (launcher.isInEditMode2() && item.container == data.id) {
            icon.hideTitle();
        } else {
            icon.setTitleColorMode(false, false, 0);
            icon.showTitle();
        }

        if (pendingItem != null && pendingItem == item && dragging) {
            icon.setVisibility(View.INVISIBLE);
        }

        if (icon.getIconContainer().getScaleX() != 1.0f) {
            icon.resetScale();
        }

        // Icon edit mode also requires the lock-screen-cells switch to be off.
        icon.setEditMode(!DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn() && launcher.isInEditMode2());

        return icon;
    }
}
