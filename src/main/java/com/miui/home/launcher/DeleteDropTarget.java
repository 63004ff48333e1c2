/*
 * Drop target button that removes dragged items. While a drag runs, its label reads remove when
 * the dragged item can be deleted and the framework's cancel text otherwise, and the label returns
 * to remove once the bar is hidden. Clicking it drops the launcher's checked icons onto it.
 * completeDrop hands the whole drop to the scene screen when the launcher has one. Otherwise, for
 * each dragged view from the workspace, a folder or the hotseat, it removes folders from the
 * database together with their contents, releases widget ids, and passes every removed item to the
 * uninstall dialog proxy.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.SceneScreen;

public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTag("DeleteDropTarget");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.color = this.getResources().getColor(R.color.delete_target_hover_tint);
        this.setDrawable(R.integer.remove);
        this.setText(R.string.remove_drop_target_label);
    }

    @Override
    public final void onDragStart(DragObject dragObject) {
        super.onDragStart(dragObject);
        setTextBasedOnDragSource(dragObject);
    }

    @Override
    protected final void onTargetClicked() {
        Launcher launcher = this.launcher;
        // With no checked icons a click does nothing; otherwise the checked items are dropped with
        // this target as the destination.
        if (!launcher.checkedIcons.isEmpty()) {
            launcher.dropDragItems(null, true, launcher.dropTargetBar.getDeleteDropTarget());
        }
    }

    @Override
    protected final boolean canAcceptDrag(DragObject dragObject) {
        DragSource dragSource = dragObject.getCurrentDragSource();
        // Drags of workspace thumbnails are refused, matching the label logic that also ignores
        // them.
        return !(dragSource instanceof WorkspaceThumbnailView);
    }

    @Override
    protected final boolean acceptsItems(ShortcutInfo[] shortcutInfos) {
        return true;
    }

    @Override
    public View getHitView() {
        return this;
    }

    @Override
    public final void onHideComplete() {
        super.onHideComplete();
        // Resets the label so the next drag starts from the remove text.
        this.setText(R.string.remove_drop_target_label);
    }

    @Override
    public final DropTarget findDropTarget(DragObject dragObject) {
        // Returning null means no nested target is offered inside this one.
        return null;
    }

    @Override
    public final void onDragCancelled() {
    }

    public void setTextBasedOnDragSource(DragObject dragObject) {
        boolean isDeleteActionAvailable = false;

        // The label is left unchanged for thumbnail drags and when the button shows no text.
        if (!(dragObject.getCurrentDragSource() instanceof WorkspaceThumbnailView) && !TextUtils.isEmpty(this.getText())) {
            ItemInfo itemInfo = dragObject.getCurrentDragInfo();
            if (itemInfo != null) {
                if (itemInfo instanceof ShortcutInfo && ((ShortcutInfo) itemInfo).isNonRemovable) {
                    isDeleteActionAvailable = false;
                } else if (itemInfo instanceof PendingAppWidgetInfo) {
                    isDeleteActionAvailable = false;
                } else {
                    // Items that are neither non-removable shortcuts nor pending widgets can be
                    // deleted unless their id is -1.
                    isDeleteActionAvailable = itemInfo.id != -1;
                }
            }
            // A scene sprite carries no item; the scene removes it on the drop (completeDrop).
            isDeleteActionAvailable |= dragObject.getCurrentDragSource() instanceof SceneScreen;

            if (!isDeleteActionAvailable) {
                this.setText(android.R.string.cancel);
            } else {
                this.setText(R.string.remove_drop_target_label);
            }
        }
    }

    @Override
    public final void completeDrop(DragObject dragObject) {
        // With a scene screen the whole drop goes to it and the per-item loop below never runs.
        if (launcher.hasSceneScreen()) {
            launcher.getSceneScreen().handleDeleteDrop();
            return;
        }
        int length = dragObject.dragViews.length;
        for (int i = 0; i < length; i++) {
            DragSource dragSource = dragObject.getDragSource2(i);
            // Items dragged from any other source are left untouched.
            if (!(dragSource instanceof Workspace) && !(dragSource instanceof Folder) && !(dragSource instanceof HotSeats)) {
                continue;
            }
            ItemInfo itemInfo = dragObject.getDragInfo2(i);
            DragSource dragSource2 = dragObject.getDragSource2(i);
            DragView dragView = dragObject.dragViews[i];
            // Type 2 is handled as a folder: it is removed from the database and from the
            // launcher's records before its contents are processed.
            if (itemInfo.itemType == 2) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                LauncherModel.removeFolderFromDatabase(launcher, folderInfo);
                launcher.deleteFolderInfo(folderInfo);
                if (dragSource2 instanceof Workspace) {
                    // Only a folder taken from the workspace has its emptied cell refilled.
                    launcher.fillEmptyCell((ItemInfo) folderInfo);
                }

                for (ShortcutInfo shortcutInfo : folderInfo.contents) {
                    // A checked app goes with its folder, out of the checked icons too.
                    launcher.setIconChecked(false, shortcutInfo);
                    dropTargetBar.getUninstallDialogProxy().removeItem(shortcutInfo, dragSource2, true);
                }
            } else if (itemInfo.itemType == 4) {
                LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfo;
                this.launcher.addedItems.remove(launcherAppWidgetInfo);
                // The widget's host view is dropped, and its id is released only when a widget
                // host exists.
                launcherAppWidgetInfo.hostView = null;
                LauncherAppWidgetHost host = this.launcher.appWidgetHelper;
                if (host != null) {
                    host.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
                }
                dropTargetBar.getUninstallDialogProxy().removeItem(itemInfo, dragSource2, true);
            } else {
                if (itemInfo.itemType == 5) {
                    // For type 5 the launcher is told the item was removed only when the drag view
                    // runs its remove callback, not during this loop.
                    dragView.setOnRemoveCallback(new Runnable() {

                        @Override
                        public void run() {
                            DeleteDropTarget.this.launcher.onItemRemoved(itemInfo);
                        }
                    });
                }
                dropTargetBar.getUninstallDialogProxy().removeItem(itemInfo, dragSource2, true);
            }
            // Every item that got past the source check is notified of its change, whatever its
            // type.
            itemInfo.onChanged();
        }
    }

}
