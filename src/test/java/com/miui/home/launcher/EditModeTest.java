/*
 * Drives the started launcher through edit mode with touches, keys and activity-lifecycle calls,
 * then checks its views, its preferences and its content-provider rows. Most tests start through
 * start with the shared app list, and the full-screen tests use StartLauncher's start with extra
 * apps instead. Taps, keys, drags and restarts come from HomeDragAndDropTest's helpers. Work
 * posted to the model's looper and to the main looper is drained by idle, and screen changes are
 * awaited by polling. Tests that switch on a preference or set a pattern clear it again at their
 * end.
 */
package com.miui.home.launcher;

import static com.miui.home.launcher.HomeDragAndDropTest.enterEditMode;
import static com.miui.home.launcher.HomeDragAndDropTest.key;
import static com.miui.home.launcher.HomeDragAndDropTest.swipeToScreen;
import static com.miui.home.launcher.HomeDragAndDropTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.hideapps.HiddenAppsUnlockTest;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Edit mode on the started launcher: entering and leaving it, screens, default screen, transitions, menu switches, grouping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditModeTest {

    /**
     * Installs the shared app list, starts the launcher and gives it window focus. Tests that
     * start it with extra apps call onWindowFocusChanged(true) themselves.
     */
    private static Launcher start() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        return launcher;
    }

    /**
     * The model's looper is drained first, so results it posts to the main looper run in the same
     * call. The main looper then advances one second of its clock, which runs delayed work due by
     * then.
     */
    private static void idle() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Edit mode as a long press opens it, then the entry row's settings item (tag 2) opens the launcher menu. */
    public static void openLauncherMenu(Launcher launcher) {
        enterEditMode(launcher);
        ViewGroup entries = launcher.findViewById(R.id.editing_entry_view);
        View settings = entries.findViewWithTag(2);
        // Fails here rather than tapping null.
        assertNotNull(settings);
        tap(launcher, settings);
    }

    private static int screenRows(Launcher launcher) {
        // One row per saved screen; the cursor is closed once the count is read.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.ScreensColumns.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The screens' rows are written on a worker thread; the workspace follows on the main one. */
    private static void waitForScreenCount(Workspace workspace, int count) throws InterruptedException {
        // Up to 100 rounds of 20 ms with idle between them. It returns quietly when the count
        // never matches, so callers assert the count afterwards.
        for (int i = 0; i < 100 && workspace.getScreenCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The shortcut icons on a screen. */
    private static List<ShortcutIcon> icons(CellLayout layout) {
        List<ShortcutIcon> icons = new ArrayList<>();
        for (View view : StartLauncher.items(layout, new ArrayList<>())) {
            // Folders and other items are left out; only shortcut icons are returned.
            if (view instanceof ShortcutIcon) {
                icons.add((ShortcutIcon) view);
            }
        }
        return icons;
    }

    /**
     * Edit mode is entered by long press through enterEditMode and also by MENU. The entry row's
     * visibility follows the mode both ways.
     */
    @Test
    public void longPressAndMenuKeyEnterEditModeAndBackLeavesIt() throws Exception {
        Launcher launcher = start();
        enterEditMode(launcher);
        assertTrue(launcher.workspace.isInEditMode());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.editing_entry_view).getVisibility());
        // One BACK both ends edit mode and hides the entry row.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInEditState());
        assertFalse(launcher.workspace.isInEditMode());
        assertTrue(launcher.findViewById(R.id.editing_entry_view).getVisibility() != View.VISIBLE);

        // The menu key opens and closes it too.
        key(launcher, KeyEvent.KEYCODE_MENU);
        assertTrue(launcher.isInEditMode2());
        key(launcher, KeyEvent.KEYCODE_MENU);
        assertFalse(launcher.isInEditState());
    }

    /**
     * Checks the edit-mode layout: the top menu, the shrunk grid, a check made by a press, and the
     * menu giving way once the drop bar appears.
     */
    @Test
    public void inEditModeTheScreensShrinkBelowTheTopMenuAndATopRowIconIsChecked() throws Exception {
        Launcher launcher = start();
        enterEditMode(launcher);
        View menu = launcher.findViewById(R.id.edit_mode_top_menu);
        assertTrue(menu.isShown());
        Rect page = new Rect();
        Rect grid = new Rect();
        launcher.workspace.getCurrentCellScreen().getGlobalVisibleRect(page);
        launcher.workspace.getCurrentCellLayout().getGlobalVisibleRect(grid);
        // Smaller on both sides shows the grid is scaled inside its page, not just shifted.
        assertTrue(grid.width() < page.width() && grid.height() < page.height());
        // Mail, in the top row, is drawn below the menu, and a tap on it checks it.
        ShortcutIcon mail = (ShortcutIcon) HomeDragAndDropTest.icon(launcher, "Mail");
        Rect drawn = new Rect();
        mail.getIcon().getGlobalVisibleRect(drawn);
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        assertTrue(drawn.top >= at[1] + menu.getHeight());
        HomeDragAndDropTest.press(launcher, new float[]{drawn.exactCenterX(), drawn.exactCenterY()}, 50);
        assertTrue(((ShortcutInfo) mail.getTag()).checkState.checked);
        // The drop bar takes the top; the menu makes way for it.
        assertFalse(menu.isShown());
    }

    /**
     * Works on the last screen, so the added screen is the trailing one. The database rows and the
     * thumbnail list are each checked against the workspace.
     */
    @Test
    public void checkingAnIconOnTheLastScreenAddsAScreenAndItsThumbnailDeletesIt() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        // N screens and R screen rows before the check. For N = 3, the added screen is index 3 and
        // the counts become 4 and R + 1.
        int screens = workspace.getScreenCount();
        int rows = screenRows(launcher);
        swipeToScreen(launcher, screens - 1);
        List<ShortcutIcon> icons = icons(workspace.getCellLayout2(screens - 1));
        // A second icon keeps something unchecked on the last screen.
        assertTrue(icons.size() > 1);
        enterEditMode(launcher);

        // A checked icon on the last screen, with others still there, adds an empty screen after it
        // and shows the screen thumbnails, so the checked icons can be dropped on any screen.
        tap(launcher, icons.get(0));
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
        tap(launcher, delete);
        waitForScreenCount(workspace, screens);
        assertEquals(screens, workspace.getScreenCount());
        assertEquals(rows, screenRows(launcher));
        assertFalse(workspace.screenIds.contains(added));
        assertEquals(screens, thumbnails.getScreenCount());
    }

    /**
     * The chosen screen must win over whichever screen the user is on when HOME arrives.
     */
    @Test
    public void theDefaultScreenChosenInThePreviewIsStoredAndHomeGoesToIt() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        assertTrue(workspace.getScreenCount() > 1);
        // Picks a screen other than the default from the first two: index 1 when the default is 0,
        // otherwise 0.
        int chosen = workspace.getDefaultScreenIndex() == 0 ? 1 : 0;
        // Screen ids are kept because the preview tags its entries with them.
        long chosenId = workspace.screenIds.get(chosen);
        openLauncherMenu(launcher);
        tap(launcher, launcher.findViewById(R.id.menu_default_screen_preview));
        assertEquals(View.VISIBLE, launcher.defaultScreenPreview.getVisibility());
        tap(launcher, launcher.defaultScreenPreview.findViewWithTag(chosenId));
        assertEquals(chosen, workspace.getDefaultScreenIndex());
        // The preference holds the screen's id, not its index.
        assertEquals(chosenId, launcher.getPreferences().getLong("pref_default_screen", -1L));

        // The first BACK closes only the preview; the second leaves edit mode.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, launcher.defaultScreenPreview.getVisibility());
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInEditState());
        // Moves to the other of the first two screens, so that HOME has a different screen to
        // return from.
        swipeToScreen(launcher, 1 - chosen);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, a new HOME intent and resume stand for a HOME key press while the launcher is in
        // front.
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(launcher);
        idle();
        assertEquals(chosen, workspace.getCurrentScreenIndex());
    }

    @Test
    public void eachOpeningOfTheDefaultScreenChooserListsEachScreenOnce() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        // Three openings: a chooser that kept earlier previews would show more children than
        // screens on a later pass.
        for (int i = 0; i < 3; i++) {
            openLauncherMenu(launcher);
            tap(launcher, launcher.findViewById(R.id.menu_default_screen_preview));
            ViewGroup previews = launcher.defaultScreenPreview.findViewById(R.id.preview_container);
            // One preview per screen, checked both by count and by each screen's id tag.
            assertEquals(workspace.getScreenCount(), previews.getChildCount());
            for (long screenId : workspace.screenIds) {
                assertNotNull(previews.findViewWithTag(screenId));
            }
            // BACK is pressed until edit mode is left, at most three times, because the number of
            // open layers can vary here.
            for (int back = 0; back < 3 && launcher.isInEditState(); back++) {
                key(launcher, KeyEvent.KEYCODE_BACK);
            }
        }
    }

    /**
     * Checks that the effect is applied at once, survives BACK out of the picker, and is written
     * when edit mode ends.
     */
    @Test
    public void theChosenTransitionIsUsedAndStored() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        openLauncherMenu(launcher);
        tap(launcher, launcher.findViewById(R.id.menu_trans_effect));
        TransitionEffectThumbnailView picker = launcher.findViewById(R.id.transition_thumbnail_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Picks the thumbnail tagged 4; the workspace takes that effect at once.
        tap(launcher, picker.findViewWithTag(4));
        assertEquals(4, workspace.getScreenTransitionType());

        // BACK returns from the picker to edit mode, as it does from the default-screen chooser.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertTrue(launcher.isInEditMode2());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.editing_entry_view).getVisibility());
        assertFalse(picker.isShown());

        // Leaving edit mode stores the effect, and the workspace pages with it.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInEditState());
        // Stored as a string in the default shared preferences.
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_key_transformation_type", null));
        assertEquals(4, workspace.getScreenTransitionType());
    }

    @Test
    public void theMenuSwitchesWriteTheirPreferences() throws Exception {
        Launcher launcher = start();
        // The starting values are read first, so the test holds whether each switch starts on or
        // off.
        boolean autoFill = DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn();
        boolean lock = DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn();
        openLauncherMenu(launcher);
        tap(launcher, launcher.findViewById(R.id.menu_auto_fill));
        tap(launcher, launcher.findViewById(R.id.menu_lock));
        assertEquals(!autoFill, DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertEquals(!lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        // Lock is tapped twice and ends where it began; auto fill is tapped once and stays
        // flipped.
        tap(launcher, launcher.findViewById(R.id.menu_lock));
        assertEquals(lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());

        // Closing the menu applies the switches as they stand.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertEquals(!autoFill, DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertEquals(lock, DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
    }

    @Test
    public void withTheLayoutLockedAnAppDraggedFromTheDrawerIsNotAdded() throws Exception {
        Launcher launcher = start();
        openLauncherMenu(launcher);
        tap(launcher, launcher.findViewById(R.id.menu_lock));
        // The first BACK closes the menu and the second leaves edit mode.
        key(launcher, KeyEvent.KEYCODE_BACK);
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInEditState());
        CellLayout layout = launcher.workspace.getCellLayout2(0);
        View mail = HomeDragAndDropTest.drawerApp(launcher, "Mail");
        // Held, moved to a free cell and lifted there: the hint shows and the cell stays free.
        View root = launcher.getWindow().getDecorView();
        float[] from = HomeDragAndDropTest.centre(mail);
        float[] to = HomeDragAndDropTest.cell(layout, 3, 2);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // The press is held without moving, so it turns into a drag before any move arrives.
        HomeDragAndDropTest.frames(launcher, 1000);
        // Ten steps, each a tenth of the way; step 5 lies at the midpoint of from and to.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, 0));
            HomeDragAndDropTest.frames(launcher, 50);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
        HomeDragAndDropTest.frames(launcher, 1000);
        assertEquals(launcher.getString(R.string.lock_screen_cells_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(layout.isCellFree(3, 2, 1, 1));
        // No activity was started, so the release did not count as a tap on Mail.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Turns the lock switch back off at the end.
        DefaultPrefManager.sInstance.setLockScreenCellsSwitchOn(false);
    }

    @Test
    public void theHideAppsSwitchAsksForThePatternFirst() throws Exception {
        Launcher launcher = start();
        openLauncherMenu(launcher);
        // No pattern is set yet, so the switch has to ask for one first.
        assertFalse(HideAppsUtil.hasHideAppsPassword());
        tap(launcher, launcher.findViewById(R.id.menu_hide_apps));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.hide_apps_view_place_holder).getVisibility());
        // The page is over the menu: the first drawing and the same one again set the pattern.
        LockPatternView pattern = launcher.findViewById(R.id.lockPattern);
        HiddenAppsUnlockTest.draw(launcher, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        // The second drawing confirms the first. Taking each pair as row and column of a
        // three-by-three grid numbered 1 to 9 by rows, the points read 1, 2, 3, 6, which is the
        // string whose digest is expected.
        HiddenAppsUnlockTest.draw(launcher, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(CryptoUtil.md5("1236"), HideAppsUtil.getHideAppsPassword());
        // Clears the password and two hide-apps keys again.
        HideAppsUtil.setHideAppsPassword(null);
        DefaultPrefManager.sInstance.removeKey("hide_apps_need_to_show_guide_in_drawer");
        DefaultPrefManager.sInstance.removeKey("hide_apps_enabled");
    }

    @Test
    public void afterCheckedIconsAreLeftByBackOrHomeTheBarIsGoneAndATopRowIconStartsItsApp() throws Exception {
        Launcher launcher = start();
        GroupDropTarget group = launcher.dropTargetBar.getGroupDropTarget();
        enterEditMode(launcher);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Launcher"));
        // Two checked icons bring up the bar with Group.
        assertTrue(group.isShown());
        // BACK is the first way out; pause, a HOME intent and resume below are the second.
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(group.isShown() || launcher.dropTargetBar.getDeleteDropTarget().isShown());

        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Launcher"));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(launcher);
        idle();
        assertFalse(group.isShown() || launcher.dropTargetBar.getDeleteDropTarget().isShown());
        // Mail lies in the top row, where the bar was.
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Mail"));
        // The started package shows the tap reached Mail rather than a leftover bar.
        assertEquals("com.example.mail", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void checkedIconsTappedOntoRemoveAreGoneAlsoAfterARestart() throws Exception {
        Launcher launcher = start();
        ItemInfo mail = HomeDragAndDropTest.info(launcher, "Mail");
        // The infos are taken before removal, so their database rows can be looked up afterwards.
        ItemInfo music = HomeDragAndDropTest.info(launcher, "Music");
        enterEditMode(launcher);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Mail"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Music"));
        // One tap on Remove deletes every checked icon, with no drag.
        tap(launcher, launcher.dropTargetBar.getDeleteDropTarget());

        // No toast: the removal went through without a warning.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.checkedIcons.isEmpty());
        assertNull(HomeDragAndDropTest.icon(launcher, "Mail"));
        assertNull(HomeDragAndDropTest.icon(launcher, "Music"));
        // row returns null once an item's database row is gone.
        assertNull(HomeDragAndDropTest.row(launcher, mail));
        assertNull(HomeDragAndDropTest.row(launcher, music));
        // A restart reloads from the database, so this shows the removal was saved.
        launcher = HomeDragAndDropTest.restart(launcher);
        assertNull(HomeDragAndDropTest.icon(launcher, "Mail"));
        assertNull(HomeDragAndDropTest.icon(launcher, "Music"));
    }

    /**
     * Group is tapped, not dragged onto, so the folder is made from the checked icons as they
     * stand.
     */
    @Test
    public void checkedIconsGroupIntoOneNewFolder() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        // The first two shortcut icons of the current screen, taken before edit mode changes
        // anything.
        List<ShortcutIcon> icons = icons(workspace.getCurrentCellLayout());
        assertTrue(icons.size() > 1);
        ShortcutInfo first = (ShortcutInfo) icons.get(0).getTag();
        ShortcutInfo second = (ShortcutInfo) icons.get(1).getTag();
        enterEditMode(launcher);
        tap(launcher, icons.get(0));
        tap(launcher, icons.get(1));
        GroupDropTarget group = launcher.dropTargetBar.getGroupDropTarget();
        assertEquals(View.VISIBLE, group.getVisibility());
        tap(launcher, group);

        // A positive container is the new folder's id, and both apps share it.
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
        // The first icon's own view has left the screen; its app now belongs to the folder.
        assertFalse(StartLauncher.items(workspace.getCurrentCellLayout(), new ArrayList<>()).contains(icons.get(0)));
        // Two database rows name the folder as their container, so the grouping was saved.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "container=?", new String[]{String.valueOf(folder.id)}, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void checkedIconsCarriedOntoGroupMakeOneFolder() throws Exception {
        Launcher launcher = start();
        ShortcutInfo notes = (ShortcutInfo) HomeDragAndDropTest.info(launcher, "Notes");
        enterEditMode(launcher);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Music"));
        // Only Notes is dragged; Music, also checked, travels with it.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(launcher.dropTargetBar.getGroupDropTarget()).release();
        List<FolderInfo> made = new ArrayList<>();
        // Every folder on the workspace that holds Notes is collected; a second one would mean the
        // group was made twice.
        for (View view : StartLauncher.items(launcher.workspace, new ArrayList<>())) {
            if (view.getTag() instanceof FolderInfo && ((FolderInfo) view.getTag()).contents.contains(notes)) {
                made.add((FolderInfo) view.getTag());
            }
        }
        assertEquals(1, made.size());
        // Notes' container is this folder's id, and the folder holds two apps.
        assertEquals(notes.container, made.get(0).id);
        assertEquals(2, made.get(0).contents.size());
    }

    @Test
    public void checkedIconsOfTwoScreensCarriedOntoAThumbnailTakeCellsOfTheirOwn() throws Exception {
        Launcher launcher = start();
        ItemInfo notes = HomeDragAndDropTest.info(launcher, "Notes");
        ItemInfo files = (ItemInfo) launcher.workspace.getCellLayout2(1).cellViews[0][0].getTag();
        enterEditMode(launcher);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        swipeToScreen(launcher, 1);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Files"));
        // Back on the first screen, so the drag starts from Notes while Files is checked on
        // another screen.
        swipeToScreen(launcher, 0);
        // Notes carries Files with it onto the thumbnail of Files' own screen.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(launcher.workspaceThumbnail.getScreenView(1)).release();
        // row gives the container first and the screen second, as the comparisons here and in the
        // next test show.
        List<Long> notesRow = HomeDragAndDropTest.row(launcher, notes);
        List<Long> filesRow = HomeDragAndDropTest.row(launcher, files);
        assertEquals(files.screen, (long) notesRow.get(1));
        assertEquals(files.screen, (long) filesRow.get(1));
        // Different rows mean the two did not land on one cell.
        assertFalse(notesRow.equals(filesRow));
        assertEquals(3, launcher.workspace.getCellLayout2(1).getChildCount());
    }

    @Test
    public void checkedIconsCarriedOntoAFolderJoinIt() throws Exception {
        Launcher launcher = start();
        // The folder sits at cellViews[3][4] of the first screen; the other folder tests use the
        // same one.
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        ItemInfo notes = HomeDragAndDropTest.info(launcher, "Notes");
        ItemInfo music = HomeDragAndDropTest.info(launcher, "Music");
        enterEditMode(launcher);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Music"));
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(folder.icon).release();
        // Five is the folder's three apps plus the two carried in.
        assertEquals(5, folder.contents.size());
        assertTrue(folder.contents.contains(notes) && folder.contents.contains(music));
        assertEquals(folder.id, (long) HomeDragAndDropTest.row(launcher, notes).get(0));
        // Both database rows name the folder as their container.
        assertEquals(folder.id, (long) HomeDragAndDropTest.row(launcher, music).get(0));
    }

    @Test
    public void onAFullScreenAFolderAppCheckedIsNotGroupedAwayAndTheBarSaysThereIsNoRoom() throws Exception {
        // Started with the extra apps that fill the first screen, as the next assertion confirms.
        Launcher launcher = StartLauncher.startLauncher(20, "Extra");
        launcher.onWindowFocusChanged(true);
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        // Copied so that the folder's list can be compared after the refusal, order included.
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        assertNull(launcher.workspace.getCellLayout2(0).findFreeCellWithSpan(1, 1));
        // The first screen is full: MENU opens edit mode, Clock is checked in the folder, the folder closed, Group tapped.
        key(launcher, KeyEvent.KEYCODE_MENU);
        tap(launcher, folder.icon);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Clock"));
        key(launcher, KeyEvent.KEYCODE_BACK);
        tap(launcher, launcher.dropTargetBar.getGroupDropTarget());

        assertEquals(launcher.getString(R.string.edit_mode_group_error_full), ShadowToast.getTextOfLatestToast());
        // A refused group leaves no drag running.
        assertFalse(launcher.dragController.isDragging());
        // The same apps in the same order after the refusal.
        assertEquals(inFolder, folder.contents);
    }

    @Test
    public void onAFullScreenItsCheckedIconsGroupIntoAFolderAtTheCellTheyFree() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(20, "Extra");
        launcher.onWindowFocusChanged(true);
        ItemInfo extra = HomeDragAndDropTest.info(launcher, "Extra 0");
        // The first screen is full: in edit mode Files of the second screen checked, back on the first (Group off, as
        // nothing of it is checked), BACK to clear the selection, then two apps of the first checked and Group tapped.
        key(launcher, KeyEvent.KEYCODE_MENU);
        swipeToScreen(launcher, 1);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Files"));
        swipeToScreen(launcher, 0);
        key(launcher, KeyEvent.KEYCODE_BACK);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Extra 0"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Extra 1"));
        // Putting the two apps into the folder frees their cells, so the full screen still has
        // room for it.
        tap(launcher, launcher.dropTargetBar.getGroupDropTarget());

        assertNull(ShadowToast.getTextOfLatestToast());
        // The folder is found through the new container id of Extra 0.
        FolderInfo made = Launcher.getItemInfo(extra.container);
        assertNotNull(made);
        assertEquals(2, made.contents.size());
    }

    /**
     * Grouping all of one folder's apps is refused both by tap and by drag, and the folder
     * survives a restart unchanged.
     */
    @Test
    public void allTheAppsOfOneFolderCheckedAreNotGroupedAndTheFolderStays() throws Exception {
        Launcher launcher = start();
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        enterEditMode(launcher);
        tap(launcher, folder.icon);
        for (ShortcutInfo app : inFolder) {
            // Every app of the folder is checked, each found by its title.
            tap(launcher, HomeDragAndDropTest.icon(launcher, app.getTitle(launcher).toString()));
        }
        key(launcher, KeyEvent.KEYCODE_BACK);
        tap(launcher, launcher.dropTargetBar.getGroupDropTarget());

        assertEquals(launcher.getString(R.string.edit_mode_group_error_one_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(inFolder, folder.contents);
        // The same view still sits at the folder's cell, so the folder was neither rebuilt nor
        // moved.
        assertSame(folder.icon, launcher.workspace.getCellLayout2(0).cellViews[3][4]);
        // Carried out of the open folder onto Group, they are refused the same way.
        ShadowToast.reset();
        tap(launcher, folder.icon);
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Clock")).moveTo(launcher.dropTargetBar.getGroupDropTarget()).release();

        assertEquals(launcher.getString(R.string.edit_mode_group_error_one_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(inFolder, folder.contents);
        assertSame(folder.icon, launcher.workspace.getCellLayout2(0).cellViews[3][4]);
        Launcher again = HomeDragAndDropTest.restart(launcher);
        // Compared by their strings, because the restarted launcher has its own objects.
        assertEquals(inFolder.toString(), ((FolderIcon) again.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo().contents.toString());
    }

    @Test
    public void withAFolderFirstOnTheLastScreenAnotherScreensCheckAddsTheTrailingScreenAndGroupWorksAlsoAfterARestart() throws Exception {
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        int screens = workspace.getScreenCount();
        ShortcutInfo mail = (ShortcutInfo) HomeDragAndDropTest.info(launcher, "Mail");
        // Files and Email, all of the last screen, grouped there: a folder at its (0,0).
        enterEditMode(launcher);
        swipeToScreen(launcher, screens - 1);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Files"));
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Email"));
        tap(launcher, launcher.dropTargetBar.getGroupDropTarget());
        // Grouping on the last screen must not change the count; the wait lets any change land
        // before the check.
        waitForScreenCount(workspace, screens);
        assertTrue(workspace.getCellLayout2(screens - 1).cellViews[0][0] instanceof FolderIcon);
        // Mail checked on the first screen: the folder's apps stay behind, so a trailing screen is added; unchecked, it goes.
        swipeToScreen(launcher, 0);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Mail"));
        assertTrue(mail.checkState.checked);
        waitForScreenCount(workspace, screens + 1);
        assertEquals(screens + 1, workspace.getScreenCount());
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Mail"));
        waitForScreenCount(workspace, screens);
        assertEquals(screens, workspace.getScreenCount());
        // After a restart, with the saved folder there, Mail and Music checked are grouped.
        Launcher again = HomeDragAndDropTest.restart(launcher);
        // The restarted launcher is given focus by hand, as start does.
        again.onWindowFocusChanged(true);
        ShortcutInfo mailAgain = (ShortcutInfo) HomeDragAndDropTest.info(again, "Mail");
        ShortcutInfo musicAgain = (ShortcutInfo) HomeDragAndDropTest.info(again, "Music");
        // MENU enters edit mode here, as in the full-screen tests.
        key(again, KeyEvent.KEYCODE_MENU);
        tap(again, HomeDragAndDropTest.icon(again, "Mail"));
        tap(again, HomeDragAndDropTest.icon(again, "Music"));
        tap(again, again.dropTargetBar.getGroupDropTarget());
        assertTrue(mailAgain.container > 0);
        assertEquals(mailAgain.container, musicAgain.container);
    }

    @Test
    public void groupIsDrawnDimmedWhileItIsOffAndFollowsEachCheck() throws Exception {
        Launcher launcher = start();
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        TextView title = launcher.dropTargetBar.getGroupDropTarget().findViewById(R.id.drop_title);
        enterEditMode(launcher);
        // Notes checked: Group is on.
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        // The title's colour while Group is on, kept as the reference.
        int on = title.getCurrentTextColor();
        // Notes unchecked and the whole folder checked: Group is off (the apps are in one folder already).
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        tap(launcher, folder.icon);
        for (ShortcutInfo app : new ArrayList<>(folder.contents)) {
            tap(launcher, HomeDragAndDropTest.icon(launcher, app.getTitle(launcher).toString()));
        }
        key(launcher, KeyEvent.KEYCODE_BACK);
        int off = title.getCurrentTextColor();
        // Off must keep less than half the alpha. With on at 255, integer division gives 127, so
        // off must be below 127.
        assertTrue(Color.alpha(off) < Color.alpha(on) / 2);
        // Notes checked again: Group is on again.
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        // Back to exactly the same colour, not only a brighter one.
        assertEquals(on, title.getCurrentTextColor());
    }

    @Test
    public void onAFullScreenAnAppCarriedOutOfAnOpenFolderOntoGroupIsRefusedAndStaysInTheFolderOnce() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(20, "Extra");
        launcher.onWindowFocusChanged(true);
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        // The first screen is full: in edit mode Clock is checked in the open folder and carried onto Group.
        key(launcher, KeyEvent.KEYCODE_MENU);
        tap(launcher, folder.icon);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Clock"));
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Clock")).moveTo(launcher.dropTargetBar.getGroupDropTarget()).release();

        assertEquals(launcher.getString(R.string.edit_mode_group_error_full), ShadowToast.getTextOfLatestToast());
        assertEquals(inFolder, folder.contents);
        tap(launcher, folder.icon);
        // Reopened, the folder shows one view per app, so the refused drag left no extra or
        // missing view.
        assertEquals(inFolder.size(), launcher.folderCling.getFolder().getContent().getChildCount());
    }

    /**
     * A folder dragged to Remove takes its checked Clock with it. Remove is then tapped for Notes,
     * which is still checked.
     */
    @Test
    public void aFolderHoldingACheckedAppDroppedOnRemoveTakesTheAppOutOfTheCheckedIcons() throws Exception {
        Launcher launcher = start();
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        ItemInfo notes = HomeDragAndDropTest.info(launcher, "Notes");
        enterEditMode(launcher);
        tap(launcher, folder.icon);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Clock"));
        key(launcher, KeyEvent.KEYCODE_BACK);
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        // The folder, with checked Clock in it, carried onto Remove; then Remove tapped for the checked Notes.
        new HomeDragAndDropTest.Finger(launcher, folder.icon).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();
        // Tapped after the folder's removal, when Notes is the checked item left.
        tap(launcher, launcher.dropTargetBar.getDeleteDropTarget());

        assertNull(HomeDragAndDropTest.icon(launcher, "Notes"));
        assertNull(HomeDragAndDropTest.row(launcher, notes));
        // Clock stays absent after a restart, so it was removed along with its folder.
        assertNull(HomeDragAndDropTest.icon(HomeDragAndDropTest.restart(launcher), "Clock"));
    }

    @Test
    public void inAnOpenFolderEachIconShowsItsCheckAndRemoveTakesTheAppsShownCheckedAlsoAfterARestart() throws Exception {
        Launcher launcher = start();
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        enterEditMode(launcher);
        tap(launcher, folder.icon);
        // Calculator, first in the folder, checked and unchecked; Clock checked, then Calculator again.
        for (String title : new String[]{"Calculator", "Calculator", "Clock", "Calculator"}) {
            tap(launcher, HomeDragAndDropTest.icon(launcher, title));
            for (ShortcutInfo app : folder.contents) {
                assertEquals(app.getTitle(launcher).toString(), app.checkState.checked,
                        HomeDragAndDropTest.icon(launcher, app.getTitle(launcher).toString()).isActivated());
            }
        }
        // Calculator unchecked again, the folder closed and opened: only Clock shows checked, and Remove takes it alone.
        tap(launcher, HomeDragAndDropTest.icon(launcher, "Calculator"));
        key(launcher, KeyEvent.KEYCODE_BACK);
        tap(launcher, folder.icon);
        // After closing and reopening, the views still reflect the checks: Clock on, Calculator
        // off.
        assertTrue(HomeDragAndDropTest.icon(launcher, "Clock").isActivated());
        assertFalse(HomeDragAndDropTest.icon(launcher, "Calculator").isActivated());
        tap(launcher, launcher.dropTargetBar.getDeleteDropTarget());
        tap(launcher, launcher.dropTargetBar.getDeleteDropTarget());

        Launcher again = HomeDragAndDropTest.restart(launcher);
        List<String> left = new ArrayList<>();
        for (ShortcutInfo app : ((FolderIcon) again.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo().contents) {
            left.add(app.getTitle(again).toString());
        }
        // Three apps before and two after: only Clock, the checked one, was removed.
        assertEquals(List.of("Calculator", "Calendar"), left);
    }
}
