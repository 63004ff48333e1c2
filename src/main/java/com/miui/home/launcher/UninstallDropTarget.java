package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mi.android.go.globallauncher.R;

/**
 * The "Uninstall" button of the drop-target bar. Items dropped on it go to the bar's uninstall
 * handler (the uninstall dialog, or the system uninstall screen).
 */
public class UninstallDropTarget extends ButtonDropTarget {
    public UninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTag("UninstallDropTarget");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.color = getResources().getColor(R.color.uninstall_target_hover_tint);
        setDrawable(R.integer.uninstall);
        setText(R.string.uninstall_drop_target_label);
    }

    /**
     * Accepted when the handler can remove every dragged item.
     */
    @Override
    protected final boolean canAcceptDrag(DragObject d) {
        ItemInfo[] items = new ItemInfo[d.dragViews.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = d.getDragInfo2(i);
        }
        return this.dropTargetBar.getUninstallDialogProxy().acceptsAll(items);
    }

    @Override
    protected final boolean acceptsItems(ShortcutInfo[] infos) {
        return this.dropTargetBar.getUninstallDialogProxy().acceptsAll(infos);
    }

    @Override
    public final void completeDrop(DragObject d) {
        this.dropTargetBar.getUninstallDialogProxy().onDragStart(d);
    }

    /**
     * A click uninstalls the checked icons.
     */
    @Override
    protected final void onTargetClicked() {
        if (!this.launcher.checkedIcons.isEmpty()) {
            this.launcher.dropDragItems(null, true, this);
        }
    }

    @Override
    public View getHitView() {
        return this;
    }

    @Override
    public final DropTarget findDropTarget(DragObject d) {
        return null;
    }

    @Override
    public final void onDragCancelled() {
    }
}
