package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.HideAppsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Edit mode on the started launcher: entering and leaving it, screens, default screen, transitions, menu switches, grouping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditModeTest {

    private static Launcher start() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        return launcher;
    }

    private static void idle() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger held on an empty cell of the current screen until the long press fires. */
    private static void longPressEmptyCell(Launcher launcher) {
        CellLayout layout = launcher.workspace.getCurrentCellLayout();
        int[] cell = layout.findFreeCellWithSpan(1, 1);
        assertNotNull(cell);
        int cellWidth = (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight()) / layout.cellCountX;
        int cellHeight = (layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom()) / layout.cellCountY;
        int[] location = new int[2];
        layout.getLocationInWindow(location);
        float x = location[0] + layout.getPaddingLeft() + cell[0] * cellWidth + cellWidth / 2f;
        float y = location[1] + layout.getPaddingTop() + cell[1] * cellHeight + cellHeight / 2f;
        long down = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launcher.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Edit mode as a long press opens it, then the entry row's settings item (tag 2) opens the launcher menu. */
    private static void openLauncherMenu(Launcher launcher) {
        launcher.switchEditMode(8, null);
        idle();
        ViewGroup entries = launcher.findViewById(R.id.editing_entry_view);
        View settings = entries.findViewWithTag(2);
        assertNotNull(settings);
        settings.performClick();
        idle();
    }

    private static int screenRows(Launcher launcher) {
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.ScreensColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The screens' rows are written on a worker thread; the workspace follows on the main one. */
    private static void waitForScreenCount(Workspace workspace, int count) throws InterruptedException {
        for (int i = 0; i < 100 && workspace.getScreenCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The shortcut icons on a screen. */
    private static List<ShortcutIcon> icons(CellLayout layout) {
        List<ShortcutIcon> icons = new ArrayList<>();
        for (View view : StartLauncher.items(layout, new ArrayList<>())) {
            if (view instanceof ShortcutIcon) {
                icons.add((ShortcutIcon) view);
            }
        }
        return icons;
    }

    @Test
    public void longPressAndMenuKeyEnterEditModeAndBackLeavesIt() throws Exception {
        Launcher launcher = start();
        longPressEmptyCell(launcher);
        assertTrue(launcher.isInEditMode2());
        assertTrue(launcher.workspace.isInEditMode());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.editing_entry_view).getVisibility());
        launcher.onBackPressed();
        idle();
        assertFalse(launcher.isInEditState());
        assertFalse(launcher.workspace.isInEditMode());
        assertTrue(launcher.findViewById(R.id.editing_entry_view).getVisibility() != View.VISIBLE);

        // The menu key opens and closes it too.
        launcher.onMenuOpened(0, null);
        idle();
        assertTrue(launcher.isInEditMode2());
        launcher.onMenuOpened(0, null);
        idle();
        assertFalse(launcher.isInEditState());
    }

    @Test
    public void checkingAnIconOnTheLastScreenAddsAScreenAndItsThumbnailDeletesIt() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        int screens = workspace.getScreenCount();
        int rows = screenRows(launcher);
        workspace.snapToScreen(screens - 1);
        idle();
        List<ShortcutIcon> icons = icons(workspace.getCellLayout2(screens - 1));
        assertTrue(icons.size() > 1);
        launcher.switchEditMode(8, null);
        idle();

        // A checked icon on the last screen, with others still there, adds an empty screen after it
        // and shows the screen thumbnails, so the checked icons can be dropped on any screen.
        icons.get(0).performClick();
        waitForScreenCount(workspace, screens + 1);
        assertEquals(screens + 1, workspace.getScreenCount());
        assertEquals(rows + 1, screenRows(launcher));
        WorkspaceThumbnailView thumbnails = launcher.workspaceThumbnail;
        assertTrue(thumbnails.isShowing);
        assertEquals(screens + 1, thumbnails.getScreenCount());

        // The empty screen's thumbnail offers delete; it removes the screen and its row.
        long added = workspace.screenIds.get(screens);
        View delete = thumbnails.getScreenView(screens).findViewById(R.id.thumbnail_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitForScreenCount(workspace, screens);
        assertEquals(screens, workspace.getScreenCount());
        assertEquals(rows, screenRows(launcher));
        assertFalse(workspace.screenIds.contains(added));
        assertEquals(screens, thumbnails.getScreenCount());
    }

    @Test
    public void theDefaultScreenChosenInThePreviewIsStoredAndHomeGoesToIt() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        assertTrue(workspace.getScreenCount() > 1);
        int chosen = workspace.getDefaultScreenIndex() == 0 ? 1 : 0;
        long chosenId = workspace.screenIds.get(chosen);
        openLauncherMenu(launcher);
        launcher.findViewById(R.id.menu_default_screen_preview).performClick();
        idle();
        assertEquals(View.VISIBLE, launcher.defaultScreenPreview.getVisibility());
        launcher.defaultScreenPreview.findViewWithTag(chosenId).performClick();
        idle();
        assertEquals(chosen, workspace.getDefaultScreenIndex());
        assertEquals(chosenId, launcher.getPreferences().getLong("pref_default_screen", -1L));

        launcher.onBackPressed();
        idle();
        assertEquals(View.GONE, launcher.defaultScreenPreview.getVisibility());
        launcher.onBackPressed();
        idle();
        assertFalse(launcher.isInEditState());
        workspace.snapToScreen(1 - chosen);
        idle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(launcher);
        idle();
        assertEquals(chosen, workspace.getCurrentScreenIndex());
    }

    @Test
    public void theChosenTransitionIsUsedAndStored() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        openLauncherMenu(launcher);
        launcher.findViewById(R.id.menu_trans_effect).performClick();
        idle();
        TransitionEffectThumbnailView picker = launcher.findViewById(R.id.transition_thumbnail_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.findViewWithTag(4).performClick();
        idle();
        assertEquals(4, workspace.getScreenTransitionType());

        // Leaving the picker stores the effect, and out of edit mode the workspace pages with it.
        for (int i = 0; i < 2 && launcher.isInEditState(); i++) {
            launcher.onBackPressed();
            idle();
        }
        assertFalse(launcher.isInEditState());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_key_transformation_type", null));
        assertEquals(4, workspace.getScreenTransitionType());
    }

    @Test
    public void theMenuSwitchesWriteTheirPreferences() throws Exception {
        Launcher launcher = start();
        boolean autoFill = DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn();
        boolean lock = DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn();
        openLauncherMenu(launcher);
        launcher.findViewById(R.id.menu_auto_fill).performClick();
        launcher.findViewById(R.id.menu_lock).performClick();
        assertEquals(!autoFill, DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertEquals(!lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        launcher.findViewById(R.id.menu_lock).performClick();
        assertEquals(lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());

        // Closing the menu applies the switches as they stand.
        launcher.onBackPressed();
        idle();
        assertEquals(!autoFill, DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertEquals(lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
    }

    @Test
    public void theHideAppsSwitchAsksForThePatternFirst() throws Exception {
        Launcher launcher = start();
        openLauncherMenu(launcher);
        assertFalse(HideAppsUtil.hasHideAppsPassword());
        launcher.findViewById(R.id.menu_hide_apps).performClick();
        idle();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.hide_apps_view_place_holder).getVisibility());
    }

    @Test
    public void checkedIconsGroupIntoOneNewFolder() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        List<ShortcutIcon> icons = icons(workspace.getCurrentCellLayout());
        assertTrue(icons.size() > 1);
        ShortcutInfo first = (ShortcutInfo) icons.get(0).getTag();
        ShortcutInfo second = (ShortcutInfo) icons.get(1).getTag();
        launcher.switchEditMode(8, null);
        idle();
        icons.get(0).performClick();
        icons.get(1).performClick();
        idle();
        GroupDropTarget group = launcher.dropTargetBar.getGroupDropTarget();
        assertEquals(View.VISIBLE, group.getVisibility());
        group.performClick();
        idle();

        assertTrue(first.container > 0);
        assertEquals(first.container, second.container);
        FolderInfo folder = null;
        for (View view : StartLauncher.items(workspace.getCurrentCellLayout(), new ArrayList<>())) {
            if (view.getTag() instanceof FolderInfo && ((FolderInfo) view.getTag()).id == first.container) {
                folder = (FolderInfo) view.getTag();
            }
        }
        assertNotNull(folder);
        assertEquals(2, folder.contents.size());
        assertFalse(StartLauncher.items(workspace.getCurrentCellLayout(), new ArrayList<>()).contains(icons.get(0)));
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "container=?", new String[]{String.valueOf(folder.id)}, null)) {
            assertEquals(2, cursor.getCount());
        }
    }
}
