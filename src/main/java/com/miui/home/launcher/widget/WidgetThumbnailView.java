/*
 * Shows the widget list and acts as the drag source for the cells it holds. setLauncher creates
 * the adapter, so setScreenType has no effect before it. setDragController must also be called
 * before a long press, because onLongClick uses that controller. A long press drags an enlarged
 * copy of the cell's preview. A tap hands the cell to the launcher's auto-drag toward the
 * workspace. Both gestures only show a notice when the lock-screen-cells preference is on.
 */
package com.miui.home.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;

public class WidgetThumbnailView extends ListView implements View.OnClickListener, View.OnLongClickListener, DragSource {
    private float cameraDistance;
    private DragController dragController;
    private Context context;
    /**
     * A reused two-element buffer for getLocationOnScreen, holding x then y.
     */
    private final int[] location;
    private Launcher launcher;
    public WidgetThumbnailAdapter adapter;

    public WidgetThumbnailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetThumbnailView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.location = new int[2];
        // Starting at 0 means a first setCameraDistance(0) call is skipped.
        this.cameraDistance = 0.0f;
        this.context = context;
        setOnLongClickListener(this);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        this.adapter = new WidgetThumbnailAdapter(this.context, this, this.launcher, this);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false for anything but a WidgetCell, so a long press on the list itself is not
        // consumed.
        if (!(view instanceof WidgetCell)) {
            return false;
        }
        if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
            DeviceUtils.notifyScreenCellsLocked(getContext());
            return true;
        }
        WidgetCell widgetCell = (WidgetCell) view;
        Drawable drawable = widgetCell.imageView.getDrawable();
        // A cell whose preview has no drawable cannot be dragged, so the press is left unhandled.
        if (drawable == null) {
            return false;
        }
        ItemInfo itemInfo = (ItemInfo) widgetCell.getTag();
        Rect bounds = drawable.getBounds();
        widgetCell.imageView.getLocationOnScreen(this.location);
        int i = this.location[0];
        int i2 = this.location[1];
        RectF rectF = new RectF();
        // Maps the drawable bounds through the image matrix to get the rectangle actually drawn
        // inside the ImageView. For example, bounds of 100x50 scaled by 2 give 200x100, which the
        // next line enlarges to 220x110.
        widgetCell.imageView.getImageMatrix().mapRect(rectF, new RectF(bounds));
        // Enlarge the drag image slightly while dragging, then restore the original bounds
        drawable.setBounds(0, 0, (int) (rectF.width() * 1.1f), (int) (rectF.height() * 1.1f));
        this.launcher.switchEditMode(7, new Runnable() {
            @Override
            public final void run() {
                // Runs after the edit-mode switch and moves to the next mode only if the drag
                // started below is still in progress.
                if (WidgetThumbnailView.this.dragController.isDragging()) {
                    WidgetThumbnailView.this.launcher.switchEditMode(9, null);
                }
            }
        });
        // The drag origin is the image's screen position plus the drawn rectangle's offset. The
        // drag gets a copy of the ItemInfo rather than the cell's own tag.
        this.dragController.startDragFromDrawable(drawable, false, itemInfo.copy(), (int) ((float) i + rectF.left), (int) ((float) i2 + rectF.top), 0.0f, this);
        drawable.setBounds(bounds);
        // The picker is closed only after the drag has started and the drawable bounds are
        // restored.
        this.launcher.toggleWidgetPicker(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof WidgetCell) {
            if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
                DeviceUtils.notifyScreenCellsLocked(getContext());
                return;
            }
            ItemInfo itemInfo = (ItemInfo) view.getTag();
            // The cell's tag is replaced by a copy before the view is handed over, so each click
            // passes a fresh ItemInfo.
            view.setTag(itemInfo.copy());
            this.launcher.dragController.startAutoDrag(new View[]{view}, this, this.launcher.workspace, 2, 0);
        }
    }

    @Override
    public final void onDragOver(DropTarget dropTarget, DragObject dragObject) {
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void setCameraDistance(float f) {
        // Forwards to the view only when the value changes, which avoids repeated redundant
        // updates.
        if (f != this.cameraDistance) {
            this.cameraDistance = f;
            super.setCameraDistance(this.cameraDistance);
        }
    }

    @Override
    public final void onDragCompleted(DragObject dragObject) {
    }

    public long getContainerId() {
        return 0;
    }

    public void setScreenType(int i) {
        // Before setLauncher there is no adapter, and the screen type is silently dropped.
        if (this.adapter != null) {
            this.adapter.type = i;
        }
    }
}
