package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.miui.home.launcher.data.pref.DefaultPrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The preference store outlives a test: later launcher tests must start on the default grid. */
    @After
    public void restoreTheGrid() {
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.PREF_KEY_CELL_X);
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.PREF_KEY_CELL_Y);
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.ICON_ZOOM_RATIO);
        // The grid profile, which takes the stored grid, is built anew at the next start.
        ReflectionHelpers.setStaticField(LauncherConfig.class, "sProfile", null);
    }

    @Test
    public void theGridComesFromTheNearestDeviceProfile() {
        DeviceProfile grid = LauncherConfig.getDeviceProfile();
        // The default 320x470dp display is nearest the "Nexus S" profile of device_profiles.xml.
        assertEquals(4, grid.rows);
        assertEquals(4, grid.columns);
        assertEquals(4, grid.hotseatColumns);
        assertEquals(grid.columns, LauncherConfig.getCellCountX());
        assertEquals(grid.rows, LauncherConfig.getCellCountY());
    }

    @Test
    public void theUsersGridIsKeptWithinTheLimits() {
        int rows = LauncherConfig.getCellCountY();
        assertFalse(LauncherConfig.setCellCount(context, LauncherConfig.getCellCountX(), rows));
        assertFalse(LauncherConfig.setCellCount(context, 9, rows));
        assertFalse(LauncherConfig.setCellCount(context, 2, rows));

        assertTrue(LauncherConfig.setCellCount(context, 5, rows));
        assertEquals(5, LauncherConfig.getCellCountX());
        assertEquals(5, DefaultPrefManager.sInstance.getInt(DefaultPrefManager.PREF_KEY_CELL_X, 0));
        // The change is reported once, for the views to be rebuilt.
        assertTrue(LauncherConfig.needsRefresh());
        assertFalse(LauncherConfig.needsRefresh());
    }

    @Test
    public void widgetsTakeTheCellsTheirMinimumSizeNeeds() {
        Point cell = LauncherConfig.getDeviceProfile().portraitProfile.getCellCount();
        assertEquals(new Point(1, 1), LauncherConfig.getSpan(1, 1));
        assertEquals(new Point(2, 1), LauncherConfig.getSpan(cell.x + 1, cell.y));
        // A widget wider than the screen is cut to the grid.
        assertEquals(LauncherConfig.getCellCountX(), LauncherConfig.getSpan(cell.x * 20, 1).x);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void a720pxWideTallScreenIsANote720p() {
        assertEquals(720, LauncherConfig.getScreenWidth());
        assertTrue(LauncherConfig.isNote720p());
    }
}
