package com.miui.home.launcher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.launcher.ui.Launcher;

/**
 * The dock row under the workspace (container -101). Its children are item icons in cellX
 * order, each one a "screen" of the row. Icons and folders can be dropped in and dragged out.
 */
public class HotSeats extends LinearLayout implements DropTarget, DragSource, ForceTouchLayer.Callback,
        EditModeListenerManager.ThemeAware {
    /** Set when the row was cleared and must be rebuilt from the model. */
    public boolean needsUpdate;
    private Launcher launcher;
    private DragController dragController;
    private Drawable savedBackground;
    private View touchedView;

    public HotSeats(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLaucher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * Only single-cell shortcuts and folders may sit in the row.
     */
    public static boolean isAcceptable(ItemInfo info) {
        return (info instanceof ShortcutInfo || info instanceof FolderInfo) && info.spanX <= 1 && info.spanY <= 1;
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public View getScreen(int index) {
        return getChildAt(index);
    }

    /**
     * Creates the item's icon and puts it at index (clamped to the row).
     */
    public ItemIcon addItemIcon(ItemInfo info, int index, boolean animate) {
        ItemIcon icon = this.launcher.createItemIcon(this, info);
        if (icon == null) {
            return null;
        }
        addView(icon, Math.max(0, Math.min(index, getChildCount())), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        if (animate) {
            icon.setAlpha(0.0f);
            icon.animate().alpha(1.0f).setDuration(200).start();
        }
        return icon;
    }

    /**
     * A long press on an icon of the row starts its drag (Launcher.onLongClick).
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnLongClickListener(this.launcher);
        CellScreen.applyTheme(child);
    }

    public void clearHotSeats() {
        removeAllViews();
    }

    /**
     * Gives every icon its position as cellX again and saves the changed ones.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ItemInfo info = (ItemInfo) getChildAt(i).getTag();
            if (info != null && (info.cellX != i || info.container != -101)) {
                info.cellX = i;
                info.cellY = -1;
                info.screen = -1;
                info.container = -101;
                LauncherModel.moveItemInDatabase(getContext(), info, -101L, -1L, i, -1);
            }
        }
        this.needsUpdate = false;
    }

    public int getBackgroundDrawableColor() {
        Drawable background = getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    /**
     * While the drawer opens the row shows without its own background.
     */
    public void setBackgroundTransparent(boolean transparent) {
        if (transparent) {
            if (getBackground() != null) {
                this.savedBackground = getBackground();
            }
            setBackground(null);
        } else if (this.savedBackground != null) {
            setBackground(this.savedBackground);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            this.touchedView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                    this.touchedView = child;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public View getForceTouchSelectedView() {
        return this.touchedView;
    }

    @Override
    public void onShow() {
        setAlpha(0.5f);
    }

    @Override
    public void onHide() {
        setAlpha(1.0f);
    }

    @Override
    public void updateTextColor() {
        for (int i = 0; i < getChildCount(); i++) {
            CellScreen.applyTheme(getChildAt(i));
        }
    }

    /**
     * The position a drop at x (in this row) takes: the slot under it. An icon of the row keeps
     * its slot while dragged, so the row has no slot more after its drop.
     */
    private int getDropIndex(int x, boolean inRow) {
        int count = getChildCount();
        if (count == 0 || getWidth() == 0) {
            return count;
        }
        int slots = inRow ? count : count + 1;
        return Math.max(0, Math.min(count, x * slots / getWidth()));
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        if (info == null || !isAcceptable(info)) {
            return false;
        }
        return info.container == -101 || getChildCount() < LauncherConfig.getHotSeatsMaxCount();
    }

    /**
     * A folder of the row under the drag point takes the items it accepts, as on the screens.
     */
    @Override
    public DropTarget findDropTarget(DragObject d) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FolderIcon && ((FolderIcon) child).acceptDrop(d) && d.originX >= child.getLeft() && d.originX < child.getRight()) {
                return (FolderIcon) child;
            }
        }
        return null;
    }

    @Override
    public View getHitView() {
        return this;
    }

    /**
     * Places the current item at the slot under the drop point and saves the row.
     */
    @Override
    public boolean isDragOver(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        int[] location = new int[2];
        this.launcher.dragLayer.getLocationInDragLayer(this, location, false);
        int index = getDropIndex(d.getCurrentPosition()[0] - location[0], info.container == -101);
        View view = d.getCurrentView().getContent();
        // An icon of an open folder's grid stays in the grid (FolderGridView.removeView): the row gets its own.
        if (view == null || view.getTag() != info || view instanceof DragView || view.getParent() instanceof FolderGridView) {
            if (info instanceof ShortcutInfo) {
                ((ShortcutInfo) info).bindIcon(null, null);
            }
            view = this.launcher.createItemIcon(this, info);
        }
        if (view == null) {
            return false;
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, Math.min(index, getChildCount()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        view.setVisibility(View.VISIBLE);
        d.getCurrentView().setDropTarget(view);
        refresh();
        if (info.id == -1) {
            // A new item (an app from the drawer) gets its row and, like the bound ones, leaves with its app.
            this.launcher.model.addItemToDatabase(getContext(), info);
            this.launcher.addShortcutInfo((ShortcutInfo) info);
        }
        return true;
    }

    @Override
    public boolean isDropEnabled() {
        return this.launcher != null && !this.launcher.isFolderOpen();
    }

    @Override
    public void onDragCancelled() {
        refresh();
    }

    @Override
    public void onDragDrop(DragObject d) {
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    @Override
    public void onDrop(DragObject d) {
    }

    /**
     * The drag has ended. A view that a target took (removed) reaches the source only here, not in
     * onDragCompleted, so it ends the same way; any other view had onDragCompleted already.
     */
    @Override
    public void onDragOver(DropTarget dropTarget, DragObject d) {
        if (d.getCurrentView().removed) {
            onDragCompleted(d);
        }
    }

    /**
     * An icon dragged out of the row and placed elsewhere leaves it; the rest close up.
     */
    @Override
    public void onDragCompleted(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTag() == info && info != null && info.container != -101) {
                removeViewAt(i);
            } else if (child.getTag() == info) {
                child.setVisibility(View.VISIBLE);
            }
        }
        refresh();
    }
}
