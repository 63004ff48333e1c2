/*
 * Edit-mode drop button that gathers dragged shortcuts into a new folder. completeDrop checks
 * whether all items came from one folder that holds only them, and if so switches the button off
 * with error code 2. It then either builds the folder through the launcher or puts the items back
 * and shows a toast. setGroupState is the switch and records the error code the toast is picked
 * from.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.ThemeUtils;

public class GroupDropTarget extends ButtonDropTarget {

    /**
     * Code stored by the last switch-off; -1 shows no toast. Switching on does not reset it.
     */
    private int errorState = -1;

    public GroupDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTag("GroupDropTarget");
    }

    public GroupDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        color = ThemeUtils.getAttrColor(getContext(), android.R.attr.colorAccent);
        setDrawable(R.integer.group);
        setText(R.string.edit_mode_group);
    }

    @Override
    public final void completeDrop(DragObject d) {
        boolean allInOneFolder = false;
        ShortcutInfo[] infos = new ShortcutInfo[d.dragViews.length];
        DragSource[] sources = new DragSource[d.dragViews.length];
        // Drag infos and drag sources are paired by index for createFolderFromIcons.
        for (int i = 0; i < d.dragViews.length; i++) {
            infos[i] = (ShortcutInfo) d.getDragInfo2(i);
            sources[i] = d.getDragSource2(i);
        }
        FolderInfo folderInfo = null;
        // allInOneFolder ends true only if every item's container resolves to the same FolderInfo;
        // a container of -100 or -101, an unresolved container or a second folder stops the loop
        // with it false. Example: three items from a folder holding three items give error 2.
        for (ShortcutInfo info : infos) {
            if (info.container == -100L || info.container == -101L) {
                allInOneFolder = false;
                break;
            }
            FolderInfo fi = Launcher.getItemInfo(info.container);
            if (fi != null) {
                if (folderInfo == null) {
                    folderInfo = fi;
                } else {
                    if (folderInfo != fi) {
                        allInOneFolder = false;
                        break;
                    }
                }
            } else {
                allInOneFolder = false;
                break;
            }
            allInOneFolder = true;
        }

        // Items all taken from one folder that holds nothing else switch the target off with error
        // 2. The folder has them back by now: it puts back at the drop what no target moved.
        if (allInOneFolder && folderInfo != null && folderInfo.contents.size() == infos.length) {
            setGroupState(false, 2);
        }

        // When active, a folder is built from the items. Otherwise each item its folder has not
        // taken back is added back to its place, and a toast is shown.
        if (buttonActive) {
            for (ShortcutInfo info : infos) {
                // Each item gets onChanged before it is handed to the launcher.
                info.onChanged();
            }
            launcher.createFolderFromIcons(infos, sources);
        } else {
            for (ShortcutInfo info : infos) {
                FolderInfo folder = Launcher.getItemInfo(info.container);
                // Items their folder still holds are left alone, so none is added twice.
                if (folder == null || !folder.contents.contains(info)) {
                    launcher.addItemView((ItemInfo) info, false);
                }
                info.onChanged();
            }
            animateIn();
        }
    }

    @Override
    public final void onDrop(DragObject d) {
        super.onDrop(d);
    }

    @Override
    protected final void onTargetClicked() {
        if (buttonActive) {
            launcher.createFolderFromIcons(launcher.getDragItemInfos(), launcher.getDragItemViews());
        } else {
            animateIn();
        }
    }

    private void animateIn() {
        // Only shows the toast for the stored error code; any other code shows nothing.
        switch (errorState) {
            case 1:
                DeviceUtils.showToast(launcher, R.string.edit_mode_group_error_in_folder, Toast.LENGTH_SHORT);
                break;
            case 0:
                DeviceUtils.showToast(launcher, R.string.edit_mode_group_error_full, Toast.LENGTH_SHORT);
                break;
            case 2:
                DeviceUtils.showToast(launcher, R.string.edit_mode_group_error_one_folder, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public final void onDragCancelled() {
    }

    @Override
    public final DropTarget findDropTarget(DragObject d) {
        return null;
    }

    /**
     * Switching on keeps errorState as it was; switching off stores the new code first, so the
     * toast reflects the latest refusal.
     */
    public final void setGroupState(boolean active, int errorState) {
        if (active) {
            if (!this.buttonActive) {
                setButtonActive(true);
            }
        } else {
            this.errorState = errorState;
            if (this.buttonActive) {
                setButtonActive(false);
            }
        }
    }

    @Override
    public View getHitView() {
        return this;
    }

    @Override
    protected final boolean canAcceptDrag(DragObject d) {
        // Accepts only shortcuts and only in edit mode; acceptsItems then takes any set.
        if (!launcher.isInEditMode2()) {
            return false;
        }

        if (d.getCurrentDragInfo() instanceof ShortcutInfo) {
            return true;
        }
        return false;
    }

    @Override
    protected final boolean acceptsItems(ShortcutInfo[] infos) {
        return true;
    }

}
