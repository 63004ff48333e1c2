package com.miui.home.launcher.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherSettings;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GadgetPlacementTest {

    private static void settle() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A gadget item becomes its gadget view in a cell layout of its screen, and is stored. */
    @Test
    public void searchGadgetIsPlacedOnItsScreenAndStored() {
        Launcher launcher = StartLauncher.startLauncher();
        settle();
        Workspace workspace = launcher.workspace;
        if (workspace.getScreenCount() == 0) {
            workspace.addScreen(0);
            settle();
        }
        GadgetInfo info = GadgetFactory.getGadgetInfo(21);
        info.container = -100;
        info.screen = workspace.getCurrentScreenId();
        info.cellX = 0;
        info.cellY = 0;
        int before = launcher.gadgets.size();

        View view = launcher.addGadget(info, true);
        settle();

        assertTrue(view instanceof CommonGlobalSearch);
        assertEquals(before + 1, launcher.gadgets.size());
        assertSame(info, view.getTag());
        assertEquals(info.screen, ((CellLayout) view.getParent()).getScreenId());
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "itemType=? AND appWidgetId=?", new String[]{"5", "21"}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
