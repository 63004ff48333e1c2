package com.miui.home.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drops on the running launcher's home screen: an icon onto the delete button of the drop-target
 * bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceDropTest {
    private Launcher launcher;
    private Workspace workspace;
    private CellLayout layout;

    @Before
    public void setUp() {
        this.launcher = StartLauncher.startLauncher();
        settle();
        this.workspace = this.launcher.workspace;
        if (this.workspace.getScreenCount() == 0) {
            this.workspace.addScreen(0);
            settle();
        }
        this.layout = this.workspace.getCurrentCellLayout();
        for (int i = this.layout.getChildCount() - 1; i >= 0; i--) {
            this.layout.removeViewAt(i);
        }
    }

    private void settle() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app icon saved in the model at (cellX, cellY) of the current screen. */
    private ShortcutIcon addIcon(long id, int cellX, int cellY) {
        ShortcutInfo info = new ShortcutInfo();
        info.id = id;
        info.itemType = 0;
        info.title = "App " + id;
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.app" + id, "com.example.Main"));
        info.container = -100;
        info.screen = this.layout.getScreenId();
        info.cellX = cellX;
        info.cellY = cellY;
        ContentValues values = new ContentValues();
        info.writeToValues(this.launcher, values);
        values.put("_id", id);
        this.launcher.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, values);
        ShortcutIcon icon = (ShortcutIcon) this.launcher.createItemIcon(this.layout, info);
        this.workspace.addViewToScreen(icon, info.screen, false);
        this.workspace.requestLayout();
        settle();
        return icon;
    }

    /** Starts a drag of icon as a long press on the workspace does, and holds it over target. */
    private DragObject dragOnto(ShortcutIcon icon, View target) {
        CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
        ItemInfo info = (ItemInfo) icon.getTag();
        cellInfo.view = icon;
        cellInfo.cellX = info.cellX;
        cellInfo.cellY = info.cellY;
        cellInfo.screenId = info.screen;
        this.workspace.dragInfo = cellInfo;
        // As the drag controller does for a workspace drag: the icon is hidden and frees its cell.
        icon.setVisibility(View.INVISIBLE);
        this.layout.markCellsUnoccupied(icon);
        DragView dragView = new DragView(this.launcher.dragLayer, icon, false, info, icon.getWidth() / 2, icon.getHeight() / 2,
                0, 0, icon.getWidth() / 2, icon.getHeight() / 2, 1.0f, 0.0f, 0, false, this.workspace);
        this.launcher.dragLayer.addView(dragView);
        dragView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dragView.layout(0, 0, dragView.getMeasuredWidth(), dragView.getMeasuredHeight());
        DragObject d = new DragObject(new DragView[]{dragView}, new DragSource[]{this.workspace});
        d.offsetX = dragView.getRegistrationX();
        d.offsetY = dragView.getRegistrationY();
        settle();
        int[] location = new int[2];
        this.launcher.dragLayer.getLocationInDragLayer(target, location, false);
        d.originX = location[0] + target.getWidth() / 2 - dragView.getOutline().getWidth() / 2 + d.offsetX;
        d.originY = location[1] + target.getHeight() / 2 - dragView.getOutline().getHeight() / 2 + d.offsetY;
        return d;
    }

    @Test
    public void deletingFromTheDropBarRemovesTheItem() {
        ShortcutIcon icon = addIcon(201, 2, 2);
        DeleteDropTarget delete = this.launcher.dropTargetBar.getDeleteDropTarget();
        assertNotNull(delete);

        DragObject d = dragOnto(icon, delete);
        delete.completeDrop(d);
        settle();

        try (Cursor cursor = this.launcher.getContentResolver().query(LauncherProviderContract.FavoritesColumns.getFavoriteUri(201), null, null, null, null)) {
            assertFalse(cursor != null && cursor.moveToFirst());
        }
        assertTrue(this.layout.isCellFree(2, 2, 1, 1));
    }
}
