package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.ui.Launcher;

import java.util.ArrayList;

/**
 * One page of the workspace (root of res/layout/cell_screen): it holds the page's CellLayout and
 * its editing state, and places dropped items into the grid.
 */
public class CellScreen extends FrameLayout implements ThemeManager.ThemeAware {
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_INACTIVE = 1;
    private static final ArrayList<CellScreen> sScreens = new ArrayList<>();
    public CellLayout cellLayout;
    /** True while the edit-mode scale animates; the launcher switches no mode until it ends. */
    public boolean isEditing;
    private boolean editMode;
    public boolean isNewScreen;
    public boolean isPinned;
    private int screenState = STATE_INACTIVE;

    public CellScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.cellLayout = (CellLayout) findViewById(R.id.cell_layout);
        // The page reaches down behind the hotseat; the grid ends above it and the page indicator.
        this.cellLayout.setPadding(this.cellLayout.getPaddingLeft(), this.cellLayout.getPaddingTop(), this.cellLayout.getPaddingRight(), DeviceConfig.getWorkspaceBottomPadding());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sScreens.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sScreens.remove(this);
    }

    /** The page's labels and gadgets follow the wallpaper (Workspace.refreshSeekPointStyle). */
    @Override
    public void refreshSeekPointStyle() {
        for (int i = 0; i < this.cellLayout.getChildCount(); i++) {
            applyTheme(this.cellLayout.getChildAt(i));
        }
    }

    /** An icon's label (not its badge) or a gadget takes the wallpaper's text colour. */
    static void applyTheme(View item) {
        if (item instanceof ItemIcon) {
            EditModeListenerManager.applyTheme(((ItemIcon) item).getTitle(), false);
        } else if (item instanceof Gadget) {
            ((Gadget) item).applyTheme();
        }
    }

    public CellLayout getCellLayout() {
        return this.cellLayout;
    }

    public void setScreenType(int type) {
        this.cellLayout.setScreenType(type);
    }

    /**
     * While editing, only the active screen's items take the focus and inactive screens are dimmed;
     * otherwise the arrow keys move the focus on to a neighbour screen's items (Workspace.addFocusables).
     */
    public void setScreenState(int state) {
        this.screenState = state;
        updateScreenState();
    }

    public void updateScreenState() {
        this.cellLayout.setDescendantFocusability(!this.editMode || this.screenState == STATE_ACTIVE ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setAlpha(this.editMode && this.screenState != STATE_ACTIVE ? 0.6f : 1.0f);
    }

    /**
     * Enters or leaves edit mode. The grid shrinks around its centre (the page itself takes the
     * page transition's transform), staggered by the distance from the current screen;
     * Integer.MIN_VALUE sets it at once.
     */
    public void setEditMode(boolean editing, int offsetFromCurrent) {
        this.editMode = editing;
        float scale = editing ? Workspace.getScreenScaleRatio() : 1.0f;
        this.cellLayout.animate().cancel();
        this.isEditing = offsetFromCurrent != Integer.MIN_VALUE;
        if (offsetFromCurrent == Integer.MIN_VALUE) {
            this.cellLayout.setScaleX(scale);
            this.cellLayout.setScaleY(scale);
        } else {
            this.cellLayout.animate().scaleX(scale).scaleY(scale).setStartDelay(Math.abs(offsetFromCurrent) * 30L).setDuration(250).withEndAction(() -> this.isEditing = false).start();
        }
        updateScreenState();
    }

    /**
     * In screen-editing mode the current screen is marked (selected) for editing; not activated,
     * which its icons would take on and show as checked.
     */
    public void setEditingLayout(boolean editingLayout, boolean isCurrent) {
        setSelected(editingLayout && isCurrent);
    }

    /**
     * Re-reads the occupancy from the children and lays the grid out again.
     */
    public void refresh() {
        this.cellLayout.refreshCellViews();
        this.cellLayout.requestLayout();
        invalidate();
    }

    public static void updateAll() {
        for (CellScreen screen : new ArrayList<>(sScreens)) {
            screen.refresh();
        }
    }

    public void clearDragPreview(DragObject d) {
        this.cellLayout.clearPreviewState();
    }

    public void onDragOverPreview(DragObject d) {
        this.cellLayout.updateDragOver(d, !this.cellLayout.canAcceptDrag(d));
    }

    /**
     * Before the first item of a multi-drop, the preview is cleared so each item takes a cell of
     * its own.
     */
    public void prepareDrop(DragObject d) {
        this.cellLayout.clearPreviewState();
        this.cellLayout.refreshCellViews();
    }

    /**
     * Drops the current item of d here. Dropped on an icon, a single shortcut makes a new folder
     * with it; dropped on a folder, it goes into the folder. Otherwise the view takes the free
     * cell nearest the drop point, and the new position is written through the model. Returns
     * false when there is no room.
     */
    public boolean placeItem(DragObject d, View view) {
        ItemInfo info = d.getCurrentDragInfo();
        Launcher launcher = this.cellLayout.launcher;
        if (info == null) {
            return false;
        }
        // Checked icons carried together join a folder they are dropped on, but make none of an icon.
        View over = this.cellLayout.getViewUnderDrop(d);
        over = d.isMultiple() && !(over instanceof FolderIcon) ? null : over;
        if (over != null && launcher != null && info instanceof ShortcutInfo) {
            if (over instanceof FolderIcon) {
                FolderInfo folderInfo = ((FolderIcon) over).getFolderInfo();
                addToFolder(getContext(), (ShortcutInfo) info, folderInfo);
                removeFromParent(view);
                ((FolderIcon) over).completeDrop(d);
                refresh();
                return true;
            } else if (over.getTag() instanceof ShortcutInfo && over instanceof ShortcutIcon) {
                if (launcher.workspace.addToNewFolder(d, (ShortcutInfo) over.getTag())) {
                    removeFromParent(view);
                    refresh();
                    return true;
                }
            }
        }
        int[] cell = this.cellLayout.findDropCell(d);
        if (cell == null) {
            this.cellLayout.needsSpaceReset = true;
            return false;
        }
        info.cellX = cell[0];
        info.cellY = cell[1];
        info.screen = this.cellLayout.getScreenId();
        info.container = -100;
        if (view != null) {
            if (view.getParent() != this.cellLayout) {
                removeFromParent(view);
                this.cellLayout.addView(view, -1, new CellLayout.LayoutParams());
            }
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            lp.isDragging = false;
            lp.isLocked = false;
            lp.dropped = true;
            this.cellLayout.updateChildLayout(view, false);
            d.getCurrentView().setDropTarget(view);
        }
        this.cellLayout.clearPreviewState();
        if (info.id != -1) {
            LauncherModel.moveItemInDatabase(getContext(), info, -100L, info.screen, info.cellX, info.cellY);
        } else if (launcher != null) {
            // A new item (an app from the drawer) gets its row and, like the bound ones, leaves with its app.
            launcher.model.addItemToDatabase(getContext(), info);
            launcher.addShortcutInfo((ShortcutInfo) info);
        }
        return true;
    }

    /**
     * The item joins the folder at its end, in the folder and in the model.
     */
    static void addToFolder(Context context, ShortcutInfo item, FolderInfo folderInfo) {
        if (!folderInfo.contents.contains(item)) {
            // Ranked after the folder's highest rank (a folder never opened keeps the gaps a removal
            // left) before an opened folder's adapter sorts and saves them.
            item.cellX = 0;
            for (ShortcutInfo own : folderInfo.contents) {
                item.cellX = Math.max(item.cellX, own.cellX + 1);
            }
            folderInfo.add(item, true);
        }
        if (item.id != -1) {
            LauncherModel.moveItemInDatabase(context, item, folderInfo.id, -1L, item.cellX, 0);
        } else {
            // A new item (an app from the drawer) gets its row in the folder and leaves with its app.
            item.screen = -1L;
            item.cellY = 0;
            Launcher launcher = Launcher.getLauncher(context);
            launcher.model.addItemToDatabase(context, item);
            launcher.addShortcutInfo(item);
        }
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
