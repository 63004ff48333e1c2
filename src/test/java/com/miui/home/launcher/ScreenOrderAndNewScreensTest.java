package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.HomeDragAndDropTest.Finger;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens of the started home screen, by touch: a screen thumbnail dragged in edit mode moves
 * its screen, checked icons dropped on a thumbnail move to its screen, and a screen added for a
 * drag or for checked icons goes again when it stays empty.
 * Checked on the screen, in the database's screen rows and after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenOrderAndNewScreensTest {
    private Launcher launcher;

    @Before
    public void start() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        this.launcher = StartLauncher.startLauncher();
    }

    /** The screen ids in their saved order. */
    private List<Long> savedScreens() {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = this.launcher.getContentResolver().query(LauncherSettings.ScreensColumns.CONTENT_URI,
                new String[]{"_id"}, null, null, "screenOrder ASC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** Screens are added and deleted on a worker thread; the phone's frames go on meanwhile. */
    private void waitForScreens(int count) throws InterruptedException {
        for (int i = 0; i < 100 && (this.launcher.workspace.getScreenCount() != count || savedScreens().size() != count); i++) {
            Thread.sleep(20);
            HomeDragAndDropTest.frames(this.launcher, 50);
        }
        assertEquals(count, this.launcher.workspace.getScreenCount());
        assertEquals(count, savedScreens().size());
    }

    /** Edit mode: a tap checks an icon and shows the screen thumbnails; a second tap unchecks it again. */
    private WorkspaceThumbnailView showThumbnails() throws InterruptedException {
        HomeDragAndDropTest.enterEditMode(this.launcher);
        View notes = HomeDragAndDropTest.icon(this.launcher, "Notes");
        HomeDragAndDropTest.tap(this.launcher, notes);
        HomeDragAndDropTest.tap(this.launcher, notes);
        waitForScreens(2);
        return this.launcher.workspaceThumbnail;
    }

    @Test
    public void aDraggedThumbnailMovesItsScreen() throws Exception {
        List<Long> screens = new ArrayList<>(this.launcher.workspace.screenIds);
        assertEquals(2, screens.size());
        WorkspaceThumbnailView thumbnails = showThumbnails();
        assertTrue(thumbnails.isShowing);

        // The first thumbnail, dragged past the middle of the second, moves its screen there.
        View second = thumbnails.getScreenView(1);
        float[] to = HomeDragAndDropTest.centre(second);
        new Finger(this.launcher, thumbnails.getThumbnail(0)).moveTo(new float[]{to[0] + second.getWidth() / 4f, to[1]}).release();
        List<Long> moved = Arrays.asList(screens.get(1), screens.get(0));
        assertEquals(moved, this.launcher.workspace.screenIds);
        assertEquals(moved.get(0), thumbnails.getThumbnail(0).getTag());
        assertEquals(moved, savedScreens());
        // The strip takes taps again: one shows that screen.
        assertEquals(1, this.launcher.workspace.getCurrentScreenIndex());
        HomeDragAndDropTest.tap(this.launcher, thumbnails.getThumbnail(0));
        assertEquals(0, this.launcher.workspace.getCurrentScreenIndex());

        assertEquals(moved, HomeDragAndDropTest.restart(this.launcher).workspace.screenIds);
    }

    @Test
    @Config(qualifiers = "ar-rXB-ldrtl-w360dp-h640dp-xhdpi")
    public void inARightToLeftLanguageAThumbnailDraggedLeftPastTheNextMovesItsScreenAfterIt() throws Exception {
        List<Long> screens = new ArrayList<>(this.launcher.workspace.screenIds);
        WorkspaceThumbnailView thumbnails = showThumbnails();
        // The thumbnails run from the right, as the screens do: the second is left of the first.
        View second = thumbnails.getScreenView(1);
        float[] to = HomeDragAndDropTest.centre(second);
        new Finger(this.launcher, thumbnails.getThumbnail(0)).moveTo(new float[]{to[0] - second.getWidth() / 4f, to[1]}).release();
        assertEquals(Arrays.asList(screens.get(1), screens.get(0)), savedScreens());
    }

    @Test
    public void theScreenAddedForADragGoesWhenNothingIsDroppedOnIt() throws Exception {
        List<Long> screens = new ArrayList<>(this.launcher.workspace.screenIds);
        // While an icon is dragged, an empty screen waits after the last one.
        Finger finger = new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Notes"));
        waitForScreens(3);
        finger.moveTo(HomeDragAndDropTest.cell(this.launcher.workspace.getCellLayout2(0), 2, 3)).release();
        waitForScreens(2);
        assertEquals(screens, savedScreens());

        assertEquals(screens, HomeDragAndDropTest.restart(this.launcher).workspace.screenIds);
    }

    @Test
    public void theScreenAddedForCheckedIconsGoesWhenTheyAreUncheckedByTapBackHomeOrGroup() throws Exception {
        List<Long> screens = new ArrayList<>(this.launcher.workspace.screenIds);
        HomeDragAndDropTest.enterEditMode(this.launcher);
        // Checking an icon adds an empty screen to take the checked icons, once; unchecking takes it away.
        View notes = HomeDragAndDropTest.icon(this.launcher, "Notes");
        HomeDragAndDropTest.tap(this.launcher, notes);
        waitForScreens(3);
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Launcher"));
        waitForScreens(3);
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Launcher"));
        HomeDragAndDropTest.tap(this.launcher, notes);
        waitForScreens(2);
        // Back unchecks them too.
        HomeDragAndDropTest.tap(this.launcher, notes);
        waitForScreens(3);
        HomeDragAndDropTest.key(this.launcher, KeyEvent.KEYCODE_BACK);
        waitForScreens(2);
        // So does the home key (the window has focus, as on the phone), which leaves edit mode.
        HomeDragAndDropTest.tap(this.launcher, notes);
        waitForScreens(3);
        this.launcher.onWindowFocusChanged(true);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(this.launcher);
        instrumentation.callActivityOnNewIntent(this.launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(this.launcher);
        waitForScreens(2);
        // And Group, which puts them into a folder on their screen.
        HomeDragAndDropTest.enterEditMode(this.launcher);
        HomeDragAndDropTest.tap(this.launcher, notes);
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Launcher"));
        waitForScreens(3);
        HomeDragAndDropTest.tap(this.launcher, this.launcher.dropTargetBar.getGroupDropTarget());
        waitForScreens(2);
        assertEquals(screens, savedScreens());

        assertEquals(screens, HomeDragAndDropTest.restart(this.launcher).workspace.screenIds);
    }

    /** In edit mode, Notes and Launcher checked by a tap each; a new empty screen joins the end. */
    private void checkNotesAndLauncher() throws InterruptedException {
        HomeDragAndDropTest.enterEditMode(this.launcher);
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Notes"));
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Launcher"));
        waitForScreens(3);
    }

    @Test
    public void checkedIconsDroppedOnTheirOwnScreensThumbnailShowAgainWhereTheyWere() throws Exception {
        ItemInfo notes = HomeDragAndDropTest.info(this.launcher, "Notes");
        ItemInfo launcherIcon = HomeDragAndDropTest.info(this.launcher, "Launcher");
        checkNotesAndLauncher();
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Notes"))
                .moveTo(this.launcher.workspaceThumbnail.getThumbnail(0)).release();
        assertNotNull(HomeDragAndDropTest.icon(this.launcher, "Notes"));
        assertNotNull(HomeDragAndDropTest.icon(this.launcher, "Launcher"));
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 0L, 2L), HomeDragAndDropTest.row(this.launcher, notes));
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 1L, 2L), HomeDragAndDropTest.row(this.launcher, launcherIcon));
    }

    @Test
    public void checkedIconsDroppedOnAScreensThumbnailMoveToThatScreen() throws Exception {
        ItemInfo notes = HomeDragAndDropTest.info(this.launcher, "Notes");
        ItemInfo launcherIcon = HomeDragAndDropTest.info(this.launcher, "Launcher");
        checkNotesAndLauncher();
        // A long press on one checked icon carries both; released over the second screen's thumbnail.
        long second = this.launcher.workspace.screenIds.get(1);
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Notes"))
                .moveTo(this.launcher.workspaceThumbnail.getThumbnail(1)).release();
        assertEquals(second, HomeDragAndDropTest.row(this.launcher, notes).get(1).longValue());
        assertEquals(second, HomeDragAndDropTest.row(this.launcher, launcherIcon).get(1).longValue());

        Launcher again = HomeDragAndDropTest.restart(this.launcher);
        assertEquals(second, HomeDragAndDropTest.info(again, "Notes").screen);
        assertEquals(second, HomeDragAndDropTest.info(again, "Launcher").screen);
    }

    @Test
    public void oneIconDroppedOnAnotherScreensThumbnailMovesToThatScreenAndCanBeDraggedAgain() throws Exception {
        HomeDragAndDropTest.swipeToScreen(this.launcher, 1);
        HomeDragAndDropTest.enterEditMode(this.launcher);
        CellLayout first = this.launcher.workspace.getCellLayout2(0);
        ItemInfo files = HomeDragAndDropTest.info(this.launcher, "Files");
        // Held over the first screen's thumbnail until that screen shows; the single icon is taken there.
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Files"))
                .moveTo(this.launcher.workspaceThumbnail.getThumbnail(0)).tremble().release();
        assertEquals(0, this.launcher.workspace.getCurrentScreenIndex());
        List<Long> row = HomeDragAndDropTest.row(this.launcher, files);
        assertEquals(Long.valueOf(first.getScreenId()), row.get(1));
        assertSame(HomeDragAndDropTest.icon(this.launcher, "Files"), first.cellViews[row.get(2).intValue()][row.get(3).intValue()]);
        // It drags again, and Settings dropped on its cell does not share it.
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Files")).tremble().release();
        ItemInfo settings = HomeDragAndDropTest.info(this.launcher, "Settings");
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Settings"))
                .moveTo(HomeDragAndDropTest.cell(first, row.get(2).intValue(), row.get(3).intValue())).release();
        assertNotEquals(HomeDragAndDropTest.row(this.launcher, files), HomeDragAndDropTest.row(this.launcher, settings));
    }

    @Test
    public void aScreenEmptiedByADropOnAnotherThumbnailOffersDelete() throws Exception {
        HomeDragAndDropTest.swipeToScreen(this.launcher, 1);
        HomeDragAndDropTest.enterEditMode(this.launcher);
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Email"));
        HomeDragAndDropTest.tap(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Files"));
        new Finger(this.launcher, HomeDragAndDropTest.icon(this.launcher, "Email"))
                .moveTo(this.launcher.workspaceThumbnail.getThumbnail(0)).release();
        // The second screen is empty now: its thumbnail offers delete, which removes it.
        View delete = this.launcher.workspaceThumbnail.getScreenView(1).findViewById(R.id.thumbnail_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        HomeDragAndDropTest.tap(this.launcher, delete);
        waitForScreens(1);
    }
}
