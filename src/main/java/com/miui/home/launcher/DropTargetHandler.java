/*
 * Holds the behaviour shared by the drop targets of a drop target bar. Subclasses decide whether
 * they accept the dragged items, whether they show and are active, and how to react when a drag
 * starts. canRemoveAny and canRemove judge from the item alone whether a shortcut may be removed,
 * using the hidden-app filter built at construction. removeItem takes the item out of its drag
 * source view and, when asked, deletes it from the database. uninstallItem, dismissItem,
 * removeFromWorkspace and removeViews all end by notifying the item through onChanged.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.FavoriteRemover;
import com.miui.launcher.utils.LauncherUtils;

public abstract class DropTargetHandler {
	protected DropTargetBar dropTargetBar;
	protected Context context;
	protected Launcher launcher;
	private AppFilter hiddenApps;
	
    public abstract boolean acceptsAll(ItemInfo[] itemInfo);

	public abstract boolean isShowing();

	public abstract boolean isActive();

	public abstract void onDragStart(DragObject dragObject);

	/**
	 * Context and launcher both come from the bar, so the bar must already have a context that
	 * getLauncher can resolve. The hidden-app filter is created once here and reused by every
	 * canRemove call.
	 */
	public DropTargetHandler(DropTargetBar dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
        this.context = dropTargetBar.getContext();
        this.launcher = Launcher.getLauncher(this.context);
        this.hiddenApps = new AppFilter(this.context);
    }
	
	/**
	 * Returns true as soon as one item passes canRemove, so [link, app] is true if the app
	 * qualifies. A null or empty array gives false without looping.
	 */
	public final boolean canRemoveAny(ItemInfo[] infos) {
        boolean empty = true;
        if (!(infos == null || infos.length == 0)) {
            empty = false;
        }
        if (empty) {
            return false;
        }
        for (ItemInfo info : infos) {
            if (canRemove(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only non-link ShortcutInfo items of itemType 0 can qualify. They are refused when their
     * package is in the hidden-app filter, when the device is a tablet and the package is a
     * protected-data app, or when the package is hidden for the item's user. An intent without a
     * component skips both the filter and the hidden-package check.
     */
    public final boolean canRemove(ItemInfo info) {
        boolean removable = false;
        if (info != null && info instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            if (!shortcutInfo.isLink) {
                boolean filtered;
                AppFilter appFilter = this.hiddenApps;
                Intent intent = shortcutInfo.intent;
                if (intent == null || intent.getComponent() == null) {
                    filtered = false;
                } else {
                    // Membership is checked by package name only, so every component of a filtered
                    // package is refused.
                    filtered = appFilter.packageNames.contains(intent.getComponent().getPackageName());
                }
                if (!filtered && info.itemType == 0
                        && (!DeviceUtils.isTabletDevice() || !LauncherUtils.isProtectedDataApp(this.context, shortcutInfo.getPackageName(), 0))
                        && (shortcutInfo.intent.getComponent() == null
                        || !DeviceUtils.isPackageHidden(this.context, shortcutInfo.intent.getComponent().getPackageName(), shortcutInfo.getUser()))) {
                    removable = true;
                }
            }
        }
        return removable;
    }

	
	/**
	 * The view leaves its drag source first. Then, only when deleteFromDb is set, the data goes:
	 * the shortcut leaves the launcher, type 14 also informs the model, the database row is
	 * deleted, and a 1x1 workspace item's cell is refilled.
	 */
	public final void removeItem(ItemInfo info, DragSource dragSource, boolean deleteFromDb) {
        if (dragSource instanceof Folder) {
            ((Folder) dragSource).removeFromFolder((ShortcutInfo) info);
        } else if (dragSource instanceof HotSeats) {
            // An icon of the hotseat leaves its slot, and so does the folder there an app is taken
            // from (the folder went on Remove: DeleteDropTarget.completeDrop); the rest close up.
            HotSeats hotSeats = (HotSeats) dragSource;
            hotSeats.removeView(hotSeats.findViewWithTag(info));
            // Walks the children backwards so that removeViewAt does not shift indices still to be
            // visited.
            for (int i = hotSeats.getChildCount() - 1; i >= 0; i--) {
                if (((ItemInfo) hotSeats.getChildAt(i).getTag()).id == info.container) {
                    hotSeats.removeViewAt(i);
                }
            }
            hotSeats.refresh();
        }
        if (deleteFromDb) {
            if (info instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                this.launcher.removeShortcutInfo(shortcutInfo, true);
                if (shortcutInfo.itemType == 14) {
                    this.launcher.model.onShortcutRemoved(this.launcher, shortcutInfo);
                }
            }
            LauncherModel.deleteItemFromDatabase(this.launcher, info);
            if ((dragSource instanceof Workspace) && info.spanX == 1 && info.spanY == 1) {
                this.launcher.fillEmptyCell(info);
            }
            if (info.itemType == 1 && "com.xiaomi.market".equals(((ShortcutInfo) info).getPackageName())) {
                // The deletion broadcast is posted to the UI thread instead of being sent from the
                // caller's thread.
                this.launcher.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent("android.intent.action.ACTION_MARKET_RECOMMEND_SHORTCUT_DELETED");
                        intent.setPackage("com.xiaomi.market");
                        DropTargetHandler.this.launcher.sendBroadcast(intent);
                    }
                });
            }
        }
    }

	/**
	 * For shortcuts this calls addItemView with false, unless the item's folder or the hotseat
	 * still holds it or it was never placed (a drawer app's drag copy); every item is then
	 * notified through onChanged.
	 */
	private void removeFromLauncher(ItemInfo info) {
        if (info instanceof ShortcutInfo && info.id != -1) {
            FolderInfo folder = Launcher.getFolderInfoOf((ShortcutInfo) info);
            // With no folder the hotseat is searched, so the item counts as held only if a hotseat
            // view carries it as its tag.
            boolean stillHeld = folder != null ? folder.contents.contains(info) : this.launcher.hotSeats.findViewWithTag(info) != null;
            if (!stillHeld) {
                this.launcher.addItemView(info, false);
                // Back in its place: the folder lists it (and its preview shows it) by rank, the
                // hotseat saves its slots again.
                if (folder != null) {
                    folder.sortByRank();
                    folder.notifyDataSetChanged();
                } else if (info.container == -101) {
                    this.launcher.hotSeats.refresh();
                }
            }
        }
        info.onChanged();
    }
	
	/**
	 * Deletes the package's favorite entry for the item's user, asks the launcher to fill the
	 * item's cell, then removes the shortcut. Non-shortcut items are only notified.
	 */
	protected final void uninstallItem(ItemInfo item) {
		if (item instanceof ShortcutInfo) {
            ShortcutInfo si = (ShortcutInfo) item;
            FavoriteRemover.deleteFavoriteEntry(this.context, si.getPackageName(), item.getUser());
            this.launcher.fillEmptyCell(item);
            this.launcher.removeShortcutInfo(si, true);
        }
        item.onChanged();
	}

    /**
     * dismissItem and removeFromWorkspace both delegate to removeFromLauncher, so they restore a
     * shortcut's view in exactly the same way.
     */
    protected final void dismissItem(ItemInfo item) {
		removeFromLauncher(item);
    }

    protected final void removeFromWorkspace(ItemInfo item) {
        removeFromLauncher(item);
    }
	
	/**
	 * Each item info that DeviceUtils.getItemInfos returns for the views goes through
	 * removeFromLauncher in array order.
	 */
	protected final void removeViews(View[] views) {
		for (ItemInfo info : DeviceUtils.getItemInfos(views)) {
			removeFromLauncher(info);
		}
	}
}
