package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.ui.Launcher;

import java.util.HashSet;

/**
 * The open folder's panel inside the FolderCling: its title and the grid of its items. Items
 * dragged out of the grid leave the folder when they land elsewhere.
 */
public class Folder extends LinearLayout implements DragSource {
    public static final int DEFAULT_OPEN_DURATION = 300;
    public static final int EDIT_OPEN_DURATION = 200;
    public static final int OPEN_ANIMATION_DURATION = 300;
    public static final int CLOSE_DURATION = 250;
    public static final String DEFAULT_NAME = "Folder";
    private FolderInfo info;
    private FolderGridView content;
    private TextView title;
    private ShortcutAdapter adapter;
    private boolean interactionEnabled = true;
    private View touchedView;
    /** The adapters a multi-item drag locked: this panel's and those of the other folders it carries apps of. */
    private final HashSet<ShortcutAdapter> lockedAdapters = new HashSet<>();

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.content = (FolderGridView) findViewById(R.id.folder_content);
        this.title = (TextView) findViewById(R.id.title);
    }

    /**
     * Shows info: its title and its items through the folder's adapter.
     */
    public void bind(FolderInfo info) {
        this.info = info;
        this.adapter = info.getAdapter(getContext());
        this.content.setAdapter(this.adapter);
        if (this.title != null) {
            this.title.setText(info.title);
        }
    }

    public FolderInfo getInfo() {
        return this.info;
    }

    public FolderGridView getContent() {
        return this.content;
    }

    public ShortcutAdapter getAdapter() {
        return this.adapter;
    }

    public int getFolderSize() {
        return this.info == null ? 0 : this.info.contents.size();
    }

    public void onOpen() {
        this.content.setSelection(0);
        this.content.setVisibility(View.VISIBLE);
        setAlpha(1.0f);
    }

    /**
     * Closes the panel, fading and shrinking it in place when animated; closeTarget is not used.
     */
    public void close(boolean animate, View closeTarget) {
        if (this.adapter != null) {
            this.adapter.dragging = false;
            this.adapter.pendingItems.clear();
            this.adapter.pendingItem = null;
        }
        if (animate) {
            animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(CLOSE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
            }).start();
        } else {
            setAlpha(0.0f);
        }
    }

    public void setInteractionEnabled(boolean enabled) {
        this.interactionEnabled = enabled;
        this.content.setEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
            // The icon under the finger, for a force touch.
            int position = this.content.pointToPosition((int) ev.getX() - this.content.getLeft(), (int) ev.getY() - this.content.getTop());
            this.touchedView = this.content.getChildAt(position - this.content.getFirstVisiblePosition());
        }
        return !this.interactionEnabled || super.onInterceptTouchEvent(ev);
    }

    /**
     * The rank of the first item of a multi-item drag from the grid; the adapter keeps the
     * order fixed until it ends.
     */
    public void beginMultiDrag(int rank) {
        if (this.adapter != null) {
            this.adapter.orderLocked = true;
            this.adapter.dragging = true;
            this.lockedAdapters.add(this.adapter);
        }
    }

    /** A folder whose checked apps the multi-item drag carries keeps its order too, until the drag ends. */
    public void lockOrder(FolderInfo folder) {
        ShortcutAdapter locked = folder.getAdapter(getContext());
        locked.orderLocked = true;
        this.lockedAdapters.add(locked);
    }

    public void endMultiDrag() {
        for (ShortcutAdapter locked : this.lockedAdapters) {
            // A drag still carrying the items keeps the others' ranks until it ends (onDragOver).
            locked.orderLocked = MainApplication.getLauncher().dragController.isDragging();
            locked.dragging = false;
            locked.notifyDataSetChanged();
        }
    }

    /**
     * Starts dragging an item of the grid; its cell stays empty while it is dragged.
     */
    public void startDrag(View view) {
        Launcher launcher = MainApplication.getLauncher();
        if (!(view.getTag() instanceof ShortcutInfo) || launcher == null) {
            return;
        }
        ShortcutInfo item = (ShortcutInfo) view.getTag();
        if (launcher.dragController.startDragFromView(view, this, 1, new DragState())) {
            this.adapter.pendingItem = item;
            this.adapter.pendingItems.add(item);
            this.adapter.dragging = true;
            this.adapter.lastDraggedItem = item;
        }
    }

    /**
     * The drag has ended. A view that a target took (removed) reaches the source only here, not in
     * onDragCompleted, so it ends the same way; any other view had onDragCompleted already. A
     * checked item taken out of its folder at the start that no target moved goes back into it.
     */
    @Override
    public void onDragOver(DropTarget dropTarget, DragObject dragObject) {
        do {
            ItemInfo dragged = dragObject.getCurrentDragInfo();
            if (dragObject.getCurrentDragSource() != this || !(dragged instanceof ShortcutInfo)) {
                continue;
            }
            FolderInfo folder = Launcher.getItemInfo(dragged.container);
            if (folder != null && !folder.contents.contains(dragged)) {
                // Back to its place in the list, before the first item ranked after it.
                int at = 0;
                while (at < folder.contents.size() && folder.contents.get(at).cellX <= dragged.cellX) {
                    at++;
                }
                folder.contents.add(at, (ShortcutInfo) dragged);
                folder.notifyDataSetChanged();
            } else if (dragObject.getCurrentView().removed) {
                onDragCompleted(dragObject);
            }
        } while (dragObject.advance(false));
        for (ShortcutAdapter locked : this.lockedAdapters) {
            if (locked.orderLocked) {
                locked.orderLocked = false;
                locked.notifyDataSetChanged();
            }
        }
        this.lockedAdapters.clear();
    }

    /**
     * Dropped outside this folder, the item leaves it; otherwise the grid shows it again.
     */
    @Override
    public void onDragCompleted(DragObject dragObject) {
        ItemInfo dragged = dragObject.getCurrentDragInfo();
        if (this.adapter != null) {
            this.adapter.dragging = false;
            this.adapter.pendingItem = null;
            this.adapter.pendingItems.clear();
        }
        if (dragged instanceof ShortcutInfo && this.info != null && dragged.container != this.info.id) {
            removeFromFolder((ShortcutInfo) dragged, this.info);
        } else if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Takes the item out of its own folder, which the panel may not show (another folder was opened since). */
    public void removeFromFolder(ShortcutInfo item) {
        removeFromFolder(item, Launcher.getItemInfo(item.container));
    }

    /**
     * Takes the item out of the folder's contents; the folder's views follow.
     */
    private void removeFromFolder(ShortcutInfo item, FolderInfo folder) {
        if (folder == null || !folder.contents.contains(item)) {
            return;
        }
        folder.remove(item);
        folder.notifyChanged();
        folder.notifyDataSetChanged();
    }

    public View getForceTouchSelectedView() {
        return this.touchedView;
    }
}
