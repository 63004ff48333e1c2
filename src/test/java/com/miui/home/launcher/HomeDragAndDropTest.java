/*
 * Robolectric tests that drive the started home screen as a finger and keys would, dispatching
 * touches and keys to the window's decor view. The static helpers (frames, press, tap, tapAt, key,
 * swipe, centre, cell, icon, restart, drawerApp) are shared with other test classes. Each test
 * starts a launcher in the @Before method, moves icons, folders, gadgets and widgets with the
 * Finger class, and checks three places: the view tree, the favorites database through row, and a
 * new launcher made by restart. Time moves only through frames, which drains the model looper,
 * advances the main looper in 50 ms steps and draws the window, so each gesture helper calls it
 * before the next assertion.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.widget.WidgetPickerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drag and drop with a finger on the started home screen (README start, default layout): a long
 * press on an icon, moves and a release, all through the window. Each result is checked on the
 * screen, in the database and, where it moves an item for good, after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeDragAndDropTest {
    /**
     * The launcher under test, started anew before each test; titles and shownInOpenFolder read
     * it, while tests that call restart go on with the launcher restart returns.
     */
    private Launcher launcher;

    /**
     * Runs before each test, so no launcher, database row or folder state from one test is seen by
     * the next.
     */
    @Before
    public void start() throws Exception {
        // The apps are installed before the launcher is started, so the launcher's first load can
        // already find them.
        StartLauncher.installApps(StartLauncher.appList());
        this.launcher = StartLauncher.startLauncher();
    }

    /** Time passes as on the phone: queued work runs and the window draws its frames. */
    public static void frames(Launcher launcher, int millis) {
        // The decor view's current size sizes the bitmap, so the window must already be laid out:
        // Bitmap.createBitmap throws for a width or height of zero.
        View root = launcher.getWindow().getDecorView();
        // One offscreen canvas is reused for every step; drawing into it runs the window's draw
        // passes without a screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 50 ms. For example, 1000 runs 20 steps, while 120 runs t = 0, 50 and 100, i.e.
        // three steps or 150 ms. A value of 0 or less runs none.
        for (int t = 0; t < millis; t += 50) {
            // The model's looper is drained without moving the clock, so background work is done
            // and anything it posts to the main thread is handled in this same step.
            shadowOf(LauncherModel.getLooper()).idle();
            // The main looper's clock moves on 50 ms, running the messages and animation callbacks
            // that fall due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each step draws the whole tree, as a frame on the phone would.
            root.draw(canvas);
        }
    }

    /**
     * The window coordinates of the view's centre. These are the same coordinates the decor view
     * receives touch events in, so the point can be passed straight to press or to a Finger.
     */
    public static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view whose top-left lies at (100, 400) in the window and that is 72 by 96 px
        // gives (136, 448).
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** The window point at the centre of cell (cellX, cellY) of layout, also shrunk in edit mode. */
    static float[] cell(CellLayout layout, int cellX, int cellY) {
        // Integer division over the space inside the padding. Example: a width of 720 with 20 px
        // padding on both sides and 5 columns gives 680 / 5 = 136 px per cell.
        int cellWidth = (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight()) / layout.cellCountX;
        int cellHeight = (layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom()) / layout.cellCountY;
        int[] at = new int[2];
        // getLocationInWindow returns the layout's top-left after its scale is applied, so only
        // the offsets inside the layout need to be scaled below.
        layout.getLocationInWindow(at);
        // Example: the layout at (0, 200) with scale 1, padding 20 and 136 px cells gives cellX 3
        // at x = 0 + 20 + 3.5 * 136 = 496; with scale 0.8 the offset 496 becomes 396.8.
        return new float[]{at[0] + layout.getScaleX() * (layout.getPaddingLeft() + (cellX + 0.5f) * cellWidth),
                at[1] + layout.getScaleY() * (layout.getPaddingTop() + (cellY + 0.5f) * cellHeight)};
    }

    /** A finger put down at a window point, held for millis and lifted. */
    public static void press(Launcher launcher, float[] at, int millis) {
        // Touches are sent to the decor view so that they pass through the window's own dispatch,
        // as real input would.
        View root = launcher.getWindow().getDecorView();
        // The down time is kept and reused for the ACTION_UP, which ties both events to one
        // gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The finger stays still for millis. 50 ms makes a tap; 1000 ms is used wherever a long
        // press is wanted.
        frames(launcher, millis);
        // The finger is lifted at the same point, so the gesture has no movement that could be
        // read as a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        // A further second after the lift lets the tap's result, for instance a folder opening or
        // an app starting, finish before callers assert on it.
        frames(launcher, 1000);
    }

    /** A tap on the view, as a finger down and up. */
    public static void tap(Launcher launcher, View view) {
        // 50 ms down stays well under the long-press time used elsewhere (1000 ms).
        press(launcher, centre(view), 50);
    }

    /** A tap at a fraction of the view's width, through the window it is in (the launcher's, a dialog's, a settings screen's). */
    public static void tapAt(View view, float fraction) {
        // A window just shown is laid out on the next pass of the main loop.
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle above, the view's position is read from the layout pass that has now run.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: fraction 0.5 hits the middle, while 0.9 on a 600 px view at x 60 hits x = 60 +
        // 540 = 600.
        float x = at[0] + view.getWidth() * fraction;
        float y = at[1] + view.getHeight() / 2f;
        // The root of the view's own window, so a view in a dialog or another activity receives
        // the touch in that window's coordinates.
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only the main looper moves here, and nothing is drawn; a window outside the launcher
        // needs no frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A long press on an empty cell of the current screen opens edit mode. */
    public static void enterEditMode(Launcher launcher) {
        CellLayout layout = launcher.workspace.getCurrentCellLayout();
        // A 1 by 1 free cell is returned as its [cellX, cellY], so the press lands on empty space
        // and not on an icon.
        int[] free = layout.findFreeCellWithSpan(1, 1);
        // A 1000 ms hold on the empty cell is the long press; the assertion below fails the
        // calling test if edit mode did not open.
        press(launcher, cell(layout, free[0], free[1]), 1000);
        assertTrue(launcher.isInEditMode2());
    }

    /** A key (back, menu) pressed and released, through the window. */
    public static void key(Launcher launcher, int keyCode) {
        // Key events are sent to the decor view, where the focused view or the activity can handle
        // them, and not through the view root.
        View root = launcher.getWindow().getDecorView();
        // Both ACTION_DOWN and ACTION_UP are sent, because a handler may act on the release, as
        // back usually does.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // One second lets a close animation, such as a folder's, finish before the state is
        // checked.
        frames(launcher, 1000);
    }

    /** A finger swipe along the middle of the window, from one width fraction to another. */
    public static void swipe(Launcher launcher, float from, float to) {
        View root = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The swipe runs along the vertical middle of the window, which lies over the workspace.
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() * from, y, 0));
        // Five ACTION_MOVE steps 16 ms apart, about one frame each, give the pager a movement
        // speed to read. No frames are drawn here; callers wait afterwards.
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Example from 0.8 to 0.2 on 720 px: step 1 is at 0.68 * 720 = 489.6 and step 5 is at
            // 0.2 * 720 = 144, where the ACTION_UP below is sent too.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, root.getWidth() * (from + (to - from) * i / 5), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, root.getWidth() * to, y, 0));
    }

    /** Swipes left or right across the home screen until the screen at index shows. */
    public static void swipeToScreen(Launcher launcher, int index) {
        Workspace workspace = launcher.workspace;
        // At most five swipes, so a page that will not turn ends the loop instead of hanging the
        // test.
        for (int i = 0; i < 5 && workspace.getCurrentScreenIndex() != index; i++) {
            // A higher target index means the finger moves from right to left (0.8 to 0.2) to
            // reach the next screen; otherwise it moves from left to right.
            boolean left = workspace.getCurrentScreenIndex() < index;
            swipe(launcher, left ? 0.8f : 0.2f, left ? 0.2f : 0.8f);
            frames(launcher, 1000);
        }
        // Fails the test if five swipes did not reach the screen.
        assertEquals(index, workspace.getCurrentScreenIndex());
    }

    /** One finger: it long-presses a view until the drag starts, moves in steps and lifts. */
    static final class Finger {
        /**
         * The launcher whose window receives all of this finger's events.
         */
        private final Launcher launcher;
        /**
         * Fixed when the Finger is made: every event this finger sends shares this down time, so
         * they form one gesture.
         */
        private final long down = SystemClock.uptimeMillis();
        /**
         * Current pointer position. moveTo and tremble update it; send and second read it.
         */
        private float x;
        private float y;

        Finger(Launcher launcher, View view) {
            // Presses at the view's window centre.
            this(launcher, centre(view));
        }

        Finger(Launcher launcher, float[] at) {
            this.launcher = launcher;
            this.x = at[0];
            this.y = at[1];
            // The constructor puts the finger down, so a Finger is a long press begun; it is meant
            // to end with release.
            send(MotionEvent.ACTION_DOWN);
            // The finger is held still for 1000 ms, long enough for the long press to start a
            // drag.
            frames(launcher, 1000);
            // Fails here, and not at the drop, when the press does not pick up a drag.
            assertTrue(launcher.dragController.isDragging());
        }

        private void send(int action) {
            // A single-pointer event at the current point. The down time stays the same while the
            // event time moves on.
            this.launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(this.down, SystemClock.uptimeMillis(), action, this.x, this.y, 0));
        }

        Finger moveTo(float[] to) {
            float fromX = this.x;
            float fromY = this.y;
            // Ten even steps along a straight line. Example: from (100, 400) to (300, 600), step 1
            // is (120, 420) and step 10 is exactly (300, 600), so the finger ends on the target.
            for (int i = 1; i <= 10; i++) {
                this.x = fromX + (to[0] - fromX) * i / 10;
                this.y = fromY + (to[1] - fromY) * i / 10;
                send(MotionEvent.ACTION_MOVE);
                // A frame of 50 ms after each step, so the drag runs for about 500 ms as a real
                // one would.
                frames(this.launcher, 50);
            }
            // A further 300 ms with the finger at rest, so the launcher can respond to where it
            // rests before the next call or the release.
            frames(this.launcher, 300);
            // Returns the same finger so that moves, trembles and the release can be chained.
            return this;
        }

        Finger moveTo(View view) {
            return moveTo(centre(view));
        }

        /** Held for a second with a tremble: 3 px one way or back every 50 ms. */
        Finger tremble() {
            // Twenty steps of 50 ms make the second. Even i adds 3 and odd i takes 3 off, so x
            // goes base+3, base, base+3 and so on, and after the twentieth step (odd i = 19) it is
            // back at base; y does not change.
            for (int i = 0; i < 20; i++) {
                this.x += i % 2 == 0 ? 3 : -3;
                send(MotionEvent.ACTION_MOVE);
                frames(this.launcher, 50);
            }
            return this;
        }

        /** A second finger 200 px lower, at x2, with this one where it is. */
        Finger second(int action, float x2) {
            // Pointer ids 0 and 1, in the order their coordinates are given below.
            MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            ids[0].id = 0;
            ids[1].id = 1;
            // Pointer 0 stays where this finger is. The x and y fields are not changed, so the
            // first finger's later moves and release carry on from here.
            at[0].x = this.x;
            at[0].y = this.y;
            at[1].x = x2;
            at[1].y = this.y + 200;
            // A two-pointer event: pointer count 2, no meta or button state, precision 1, and
            // device, edge flags, source and flags all 0. The caller builds the action, including
            // the pointer index for ACTION_POINTER_DOWN or ACTION_POINTER_UP.
            this.launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(this.down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // A 50 ms frame after each event of the second finger.
            frames(this.launcher, 50);
            return this;
        }

        void release() {
            // ACTION_UP at the last point, which ends the drag and makes the drop there.
            send(MotionEvent.ACTION_UP);
            // One second for the drop animation and the database write to finish before the row is
            // read.
            frames(this.launcher, 1000);
        }
    }

    /** The shown icon titled title: on the screens, in the hotseat or in the open folder. */
    static View icon(Launcher launcher, String title) {
        // Searches every item view under the drag layer. Only views that are shown count, so icons
        // inside a closed folder or a hidden drawer are skipped.
        for (View view : StartLauncher.items(launcher.dragLayer, new ArrayList<>())) {
            // Titles are CharSequence, so contentEquals compares their characters, whatever the
            // runtime type.
            if (view.isShown() && view.getTag() instanceof ShortcutInfo
                    && title.contentEquals(((ShortcutInfo) view.getTag()).getTitle(launcher))) {
                // The first shown match is returned, in the order of the views collected.
                return view;
            }
        }
        // null when no shown icon has that title. Tests use this to check that an icon was removed
        // or went into a folder.
        return null;
    }

    static ItemInfo info(Launcher launcher, String title) {
        // The icon's tag. This throws a NullPointerException when no shown icon has the title, so
        // it is called only for icons that are on view.
        return (ItemInfo) icon(launcher, title).getTag();
    }

    /** The saved container, screen, cellX and cellY of an item. */
    static List<Long> row(Launcher launcher, ItemInfo info) {
        // Queries the row for the item's id. The column order fixes the list order: container,
        // screen, cellX, cellY.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherProviderContract.FavoritesColumns.getFavoriteUri(info.id),
                new String[]{"container", "screen", "cellX", "cellY"}, null, null, null)) {
            // Longs throughout, so the expected lists in the tests use long literals such as 3L;
            // an Integer 3 would not equal Long 3. A missing row, for example after a removal,
            // gives null.
            return cursor.moveToFirst() ? Arrays.asList(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)) : null;
        }
    }

    /** The launcher started again, as after a reboot; it shows what the database holds. */
    public static Launcher restart(Launcher launcher) {
        // The old activity is finished, and a new one is started that must load its layout again
        // from the database, so state held only in memory does not carry over.
        launcher.finish();
        // Views and item objects of the old launcher are not those of the new one, so after a
        // restart the tests compare ids, titles or rows.
        return StartLauncher.startLauncher();
    }

    private List<CharSequence> titles(FolderInfo folder) {
        // The titles in the order of folder.contents, which the folder icon's preview follows.
        List<CharSequence> titles = new ArrayList<>();
        for (ShortcutInfo item : folder.contents) {
            titles.add(item.getTitle(this.launcher));
        }
        return titles;
    }

    private FolderInfo folderAt(Launcher launcher, int screen, int cellX, int cellY) {
        // cellViews is indexed [cellX][cellY] on the layout of the screen at that index.
        View view = launcher.workspace.getCellLayout2(screen).cellViews[cellX][cellY];
        // null when the cell is empty or holds something other than a folder icon.
        return view instanceof FolderIcon ? ((FolderIcon) view).getFolderInfo() : null;
    }

    @Test
    public void anIconMovesToTheCellUnderTheFingerAndOntoAnotherIconMakesAFolder() {
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        // The screen id saved in the database, which differs from the screen index used for
        // getCellLayout2.
        long screen = layout.getScreenId();
        // A long press lifted in place ends the drag: the icon stays in its cell and no screen is added.
        press(this.launcher, centre(icon(this.launcher, "Notes")), 1000);
        assertFalse(this.launcher.dragController.isDragging());
        assertSame(icon(this.launcher, "Notes"), layout.cellViews[0][2]);
        // The drag did not leave an extra screen behind: the default layout has two.
        assertEquals(2, this.launcher.workspace.getScreenCount());

        // Long press on Notes, slide to cell (3, 2), lift.
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(cell(layout, 3, 2)).release();
        assertSame(icon(this.launcher, "Notes"), layout.cellViews[3][2]);
        // Expected row: the container value of items on a screen in these tests, the first
        // screen's id, then cellX 3 and cellY 2.
        assertEquals(Arrays.asList(-100L, screen, 3L, 2L), row(this.launcher, info(this.launcher, "Notes")));

        // Launcher is dropped onto Notes, which now sits at (3, 2), so the folder takes that cell
        // with Notes first.
        new Finger(this.launcher, icon(this.launcher, "Launcher")).moveTo(icon(this.launcher, "Notes")).release();
        FolderInfo folder = folderAt(this.launcher, 0, 3, 2);
        assertEquals(Arrays.asList("Notes", "Launcher"), titles(folder));
        // Inside the folder the container is the folder's id and the screen is -1; cellX 1 puts
        // Launcher after Notes.
        assertEquals(Arrays.asList(folder.id, -1L, 1L, 0L), row(this.launcher, folder.contents.get(1)));
        assertEquals(Arrays.asList(-100L, screen, 3L, 2L), row(this.launcher, folder));

        // The folder at the same cell holds the same two apps after a restart.
        assertEquals(Arrays.asList("Notes", "Launcher"), titles(folderAt(restart(this.launcher), 0, 3, 2)));
    }

    @Test
    public void aLongPressLiftedInPlaceOnTheTopRowLeavesTheIconUnderTheDropBarInItsCell() {
        // While dragging, the drop bar lies over the top row: Remove over Mail, Uninstall over Files.
        // A finger that trembles a few pixels for a second before it lifts is still in place.
        swipeToScreen(this.launcher, 1);
        // Files is the top-left icon of the second screen, at cell (0, 0).
        new Finger(this.launcher, icon(this.launcher, "Files")).tremble().release();
        assertSame(icon(this.launcher, "Files"), this.launcher.workspace.getCellLayout2(1).cellViews[0][0]);
        // No activity was started, so the lift in place did not also count as a tap that starts
        // Files.
        assertNull(shadowOf(this.launcher).getNextStartedActivity());
        swipeToScreen(this.launcher, 0);
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        // Read before the drag, so the row check below compares against Mail's own screen.
        ItemInfo mail = info(this.launcher, "Mail");
        new Finger(this.launcher, icon(this.launcher, "Mail")).tremble().release();
        // Mail sits in the top row at the right end, cell (4, 0).
        assertSame(icon(this.launcher, "Mail"), layout.cellViews[4][0]);
        assertEquals(Arrays.asList(-100L, mail.screen, 4L, 0L), row(this.launcher, mail));

        // The icon put back keeps its view: checked with Notes, a long press on it carries both.
        ItemInfo notes = info(this.launcher, "Notes");
        // In edit mode a tap on an icon checks it, so the two taps below check Mail and Notes.
        enterEditMode(this.launcher);
        tap(this.launcher, icon(this.launcher, "Mail"));
        tap(this.launcher, icon(this.launcher, "Notes"));
        // Moving Mail carries the checked Notes with it.
        new Finger(this.launcher, icon(this.launcher, "Mail")).moveTo(cell(layout, 2, 2)).release();
        // Mail lands at (2, 2) and Notes at (3, 2), the next cell to its right.
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 2L, 2L), row(this.launcher, mail));
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 3L, 2L), row(this.launcher, notes));
    }

    @Test
    public void theOuterColumnsTakeDropsOnTheFirstAndSecondScreens() {
        // Cell (4, 3) on the first screen and cells (0, 2) and (4, 2) on the second are the outer
        // columns of a 5-column grid.
        CellLayout first = this.launcher.workspace.getCellLayout2(0);
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(cell(first, 4, 3)).release();
        assertEquals(Arrays.asList(-100L, first.getScreenId(), 4L, 3L), row(this.launcher, info(this.launcher, "Notes")));

        swipeToScreen(this.launcher, 1);
        CellLayout second = this.launcher.workspace.getCellLayout2(1);
        // Files goes to the left column, Email to the right column.
        new Finger(this.launcher, icon(this.launcher, "Files")).moveTo(cell(second, 0, 2)).release();
        new Finger(this.launcher, icon(this.launcher, "Email")).moveTo(cell(second, 4, 2)).release();
        assertEquals(Arrays.asList(-100L, second.getScreenId(), 0L, 2L), row(this.launcher, info(this.launcher, "Files")));
        assertEquals(Arrays.asList(-100L, second.getScreenId(), 4L, 2L), row(this.launcher, info(this.launcher, "Email")));
    }

    @Test
    public void anAppDroppedOnAFolderGoesIntoIt() {
        // In the default layout the folder at (3, 4) holds Calculator, Clock and Calendar.
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(folder.icon).release();
        // The dropped app is appended after the folder's own items.
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar", "Notes"), titles(folder));
        // Notes is gone from the screen; inside the closed folder it is not shown.
        assertNull(icon(this.launcher, "Notes"));
        // The app's saved container is now the folder's id.
        assertEquals(folder.id, (long) row(this.launcher, folder.contents.get(3)).get(0));

        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar", "Notes"), titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void appsDroppedOnAFolderOpenedOnceFollowItsOwnInDropOrder() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // The folder is opened and closed once before the drops.
        tap(this.launcher, folder.icon);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        // The drop order Notes, Launcher, Phone must be the order in which the apps follow the
        // folder's own items.
        for (String title : Arrays.asList("Notes", "Launcher", "Phone")) {
            new Finger(this.launcher, icon(this.launcher, title)).moveTo(folder.icon).release();
        }
        List<String> order = Arrays.asList("Calculator", "Clock", "Calendar", "Notes", "Launcher", "Phone");
        tap(this.launcher, folder.icon);
        // The open folder's grid shows the same order as the list.
        assertEquals(order, shownInOpenFolder());
        assertEquals(order, titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void appsDroppedOnAFolderTheSystemTookAnAppFromFollowItsOwnInDropOrder() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // Calculator is uninstalled first, so the folder has lost an item before the drops.
        PackageChangesTest.uninstall(this.launcher, "com.android.calculator2");
        for (String title : Arrays.asList("Notes", "Launcher")) {
            new Finger(this.launcher, icon(this.launcher, title)).moveTo(folder.icon).release();
        }
        // The remaining apps keep their order, and the dropped apps follow in drop order.
        List<String> order = Arrays.asList("Clock", "Calendar", "Notes", "Launcher");
        tap(this.launcher, folder.icon);
        assertEquals(order, shownInOpenFolder());
        assertEquals(order, titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    /** The titles of the open folder's grid, as it shows them. */
    private List<CharSequence> shownInOpenFolder() {
        List<CharSequence> shown = new ArrayList<>();
        // The grid of the folder that is open now.
        FolderGridView grid = this.launcher.folderCling.getFolder().getContent();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The child order of the grid is the order shown; each child's tag is read as a
            // ShortcutInfo.
            shown.add(((ShortcutInfo) grid.getChildAt(i).getTag()).getTitle(this.launcher));
        }
        return shown;
    }

    @Test
    public void anAppDroppedOnAFolderInTheHotseatGoesIntoIt() {
        // The folder takes the hotseat slot Phone leaves.
        new Finger(this.launcher, icon(this.launcher, "Phone")).moveTo(cell(this.launcher.workspace.getCellLayout2(0), 3, 2)).release();
        // Phone moved out of the hotseat, leaving a free slot.
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // The folder is dropped on the first hotseat slot.
        new Finger(this.launcher, folder.icon).moveTo(this.launcher.hotSeats.getChildAt(0)).release();
        // The folder icon's view itself now sits in the hotseat row.
        assertSame(this.launcher.hotSeats, folder.icon.getParent());
        // Opened once, it keeps its own items' ranks and ranks the app after them.
        tap(this.launcher, folder.icon);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(folder.icon).release();
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar", "Notes"), titles(folder));
        assertNull(icon(this.launcher, "Notes"));
        // Each folder item's row holds the folder id, screen -1, and its place 0 to 3 as cellX.
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList(folder.id, -1L, (long) i, 0L), row(this.launcher, folder.contents.get(i)));
        }

        // The cast fails if, after the restart, the first hotseat slot is not a folder.
        FolderIcon again = (FolderIcon) restart(this.launcher).hotSeats.getChildAt(0);
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar", "Notes"), titles(again.getFolderInfo()));
    }

    @Test
    public void aFolderOfTheHotseatDroppedOnRemoveLeavesTheRow() {
        new Finger(this.launcher, icon(this.launcher, "Phone")).moveTo(cell(this.launcher.workspace.getCellLayout2(0), 3, 2)).release();
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // The folder is moved into the hotseat, then dragged from there onto Remove.
        new Finger(this.launcher, folder.icon).moveTo(this.launcher.hotSeats.getChildAt(0)).release();
        new Finger(this.launcher, folder.icon).moveTo(this.launcher.dropTargetBar.getDeleteDropTarget()).release();
        // The folder's row is deleted.
        assertNull(row(this.launcher, folder));
        // The row had four slots, lost Phone, gained the folder and lost it again, so three are
        // left.
        assertEquals(3, this.launcher.hotSeats.getChildCount());
        // Contacts is in slot 0 of the hotseat container, with screen and cellY -1, as hotseat
        // rows are in these tests.
        assertEquals(Arrays.asList(-101L, -1L, 0L, -1L), row(this.launcher, info(this.launcher, "Contacts")));
    }

    @Test
    public void anAppDraggedOutOfAnOpenFolderClosesItAndLandsOnTheScreen() {
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // The folder is opened by a tap before the drag starts inside it.
        tap(this.launcher, folder.icon);
        assertTrue(this.launcher.isFolderOpen());

        // Below the folder's panel the folder closes; the finger goes on to a cell it covered.
        Finger finger = new Finger(this.launcher, icon(this.launcher, "Calculator")).moveTo(cell(layout, 2, 5));
        // Row 5 of the screen lies below the folder's panel; reaching it has closed the folder
        // while the drag goes on.
        assertFalse(this.launcher.isFolderOpen());
        finger.moveTo(cell(layout, 3, 2)).release();
        // Read from the cell, so the check works even if the dropped view is not the one that was
        // in the folder.
        ItemInfo calculator = (ItemInfo) layout.cellViews[3][2].getTag();
        // Calculator left the folder; Clock and Calendar keep their order.
        assertEquals(Arrays.asList("Clock", "Calendar"), titles(folder));
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 3L, 2L), row(this.launcher, calculator));

        Launcher again = restart(this.launcher);
        assertEquals(Arrays.asList("Clock", "Calendar"), titles(folderAt(again, 0, 3, 4)));
        // Ids are compared because the restarted launcher holds new item objects.
        assertEquals(calculator.id, ((ItemInfo) again.workspace.getCellLayout2(0).cellViews[3][2].getTag()).id);
    }

    @Test
    public void anAppDraggedOntoAnotherPlaceOfItsOpenFolderTakesIt() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        tap(this.launcher, folder.icon);
        // Calculator, first in the folder, is dropped onto Calendar's place, the last.
        new Finger(this.launcher, icon(this.launcher, "Calculator")).moveTo(icon(this.launcher, "Calendar")).release();
        List<String> order = Arrays.asList("Clock", "Calendar", "Calculator");
        // The moved app takes that place and the others close up before it.
        assertEquals(order, shownInOpenFolder());
        // The folder icon's preview (list order) draws the new order at once.
        assertEquals(order, titles(folder));
        assertEquals(order, titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void checkedAppsOfAnOpenFolderDraggedAndLiftedInPlaceStayInIt() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // Edit mode comes first, so taps on the apps in the open folder check them.
        enterEditMode(this.launcher);
        tap(this.launcher, folder.icon);
        // Checked against their order, so ranks renumbered at the start would put Calendar before Clock.
        tap(this.launcher, icon(this.launcher, "Clock"));
        tap(this.launcher, icon(this.launcher, "Calculator"));
        // Clock is lifted where it was picked up, carrying the checked Calculator with it.
        new Finger(this.launcher, icon(this.launcher, "Clock")).tremble().release();
        for (String title : Arrays.asList("Calculator", "Clock", "Calendar")) {
            // Each app's view is still a child of the open folder's grid, and its row still names
            // the folder.
            assertSame(this.launcher.folderCling.getFolder().getContent(), icon(this.launcher, title).getParent());
            assertEquals(folder.id, (long) row(this.launcher, info(this.launcher, title)).get(0));
        }
        // The folder icon's preview (list order) shows them as the open folder does.
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar"), titles(folder));

        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar"), titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void checkedAppsOfAClosedFolderCarriedWithAnIconAndLiftedInPlaceKeepItsOrder() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        enterEditMode(this.launcher);
        tap(this.launcher, folder.icon);
        tap(this.launcher, icon(this.launcher, "Clock"));
        tap(this.launcher, icon(this.launcher, "Calculator"));
        // Back closes the folder with its apps still checked.
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        // Mail is checked too, and the long press on Mail carries all three items, lifted in place
        // after the tremble.
        tap(this.launcher, icon(this.launcher, "Mail"));
        new Finger(this.launcher, icon(this.launcher, "Mail")).tremble().release();
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar"), titles(folder));
        for (int i = 0; i < 3; i++) {
            // Each row keeps its place in the folder as cellX, 0 to 2, in list order.
            assertEquals(Arrays.asList(folder.id, -1L, (long) i, 0L), row(this.launcher, folder.contents.get(i)));
        }
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar"), titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void checkedAppsOfAFolderCarriedWithAnIconAfterAnotherFolderWasOpenedKeepItsOrder() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        // Notes joins the folder, and Launcher dropped on Music makes a second folder at Music's
        // cell (4, 1).
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(folder.icon).release();
        new Finger(this.launcher, icon(this.launcher, "Launcher")).moveTo(icon(this.launcher, "Music")).release();
        enterEditMode(this.launcher);
        tap(this.launcher, folder.icon);
        // Clock and Notes are checked in the first folder.
        tap(this.launcher, icon(this.launcher, "Clock"));
        tap(this.launcher, icon(this.launcher, "Notes"));
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        // The second folder is the one opened last.
        tap(this.launcher, folderAt(this.launcher, 0, 4, 1).icon);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        tap(this.launcher, icon(this.launcher, "Mail"));
        new Finger(this.launcher, icon(this.launcher, "Mail")).tremble().release();
        // The first folder's four apps keep their order and their places 0 to 3.
        List<String> order = Arrays.asList("Calculator", "Clock", "Calendar", "Notes");
        assertEquals(order, titles(folder));
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList(folder.id, -1L, (long) i, 0L), row(this.launcher, folder.contents.get(i)));
        }
        tap(this.launcher, folder.icon);
        assertEquals(order, shownInOpenFolder());
        assertEquals(order, titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void checkedAppsOfTwoFoldersCarriedWithAnIconKeepEachFoldersOrder() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(folder.icon).release();
        new Finger(this.launcher, icon(this.launcher, "Launcher")).moveTo(icon(this.launcher, "Music")).release();
        FolderInfo other = folderAt(this.launcher, 0, 4, 1);
        // The orders are taken before anything is checked, as the expected orders for the end.
        List<List<CharSequence>> orders = Arrays.asList(titles(folder), titles(other));
        enterEditMode(this.launcher);
        tap(this.launcher, folder.icon);
        tap(this.launcher, icon(this.launcher, "Clock"));
        tap(this.launcher, icon(this.launcher, "Notes"));
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        tap(this.launcher, other.icon);
        // The first app of the second folder's grid is checked.
        tap(this.launcher, this.launcher.folderCling.getFolder().getContent().getChildAt(0));
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        tap(this.launcher, icon(this.launcher, "Mail"));
        // Mail is checked and carries the checked apps of both folders, lifted in place.
        new Finger(this.launcher, icon(this.launcher, "Mail")).tremble().release();
        for (FolderInfo shown : Arrays.asList(folder, other)) {
            // The expected order of whichever folder this pass checks.
            List<CharSequence> order = orders.get(shown == folder ? 0 : 1);
            assertEquals(order, titles(shown));
            for (int i = 0; i < order.size(); i++) {
                assertEquals(Arrays.asList(shown.id, -1L, (long) i, 0L), row(this.launcher, shown.contents.get(i)));
            }
            // Each folder is opened and closed, so its grid is checked against the list as well.
            tap(this.launcher, shown.icon);
            assertEquals(order, shownInOpenFolder());
            key(this.launcher, KeyEvent.KEYCODE_BACK);
        }
        Launcher again = restart(this.launcher);
        // Both folders keep their orders after a restart.
        assertEquals(orders, Arrays.asList(titles(folderAt(again, 0, 3, 4)), titles(folderAt(again, 0, 4, 1))));
    }

    @Test
    public void checkedAppsOfAFolderRemovedAfterAnotherFolderWasOpenedLeaveIt() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(folder.icon).release();
        new Finger(this.launcher, icon(this.launcher, "Launcher")).moveTo(icon(this.launcher, "Music")).release();
        FolderInfo other = folderAt(this.launcher, 0, 4, 1);
        // The Remove target of the drop bar, used in two of the three rounds.
        View remove = this.launcher.dropTargetBar.getDeleteDropTarget();
        enterEditMode(this.launcher);
        // Each time an app of the folder is checked and the other folder opened after it: carried
        // with Mail onto Remove, Remove tapped, and carried with Music of the other folder and Settings.
        for (String title : Arrays.asList("Clock", "Calculator", "Calendar")) {
            tap(this.launcher, folder.icon);
            // The item of the app is read while the folder is open, since the app is shown only
            // then.
            ItemInfo app = info(this.launcher, title);
            tap(this.launcher, icon(this.launcher, title));
            key(this.launcher, KeyEvent.KEYCODE_BACK);
            tap(this.launcher, other.icon);
            // In the Calendar round, Music in the other folder is checked too.
            if (title.equals("Calendar")) {
                tap(this.launcher, icon(this.launcher, "Music"));
            }
            key(this.launcher, KeyEvent.KEYCODE_BACK);
            // The Calculator round removes the checked app by tapping Remove; the others carry it
            // onto Remove with Mail or Settings.
            if (title.equals("Calculator")) {
                tap(this.launcher, remove);
            } else {
                String pressed = title.equals("Clock") ? "Mail" : "Settings";
                tap(this.launcher, icon(this.launcher, pressed));
                new Finger(this.launcher, icon(this.launcher, pressed)).moveTo(remove).release();
            }
            // The app's item has left the folder's list, and its row is gone from the database.
            assertFalse(folder.contents.contains(app));
            assertNull(row(this.launcher, app));
            tap(this.launcher, folder.icon);
            assertFalse(shownInOpenFolder().contains(title));
            key(this.launcher, KeyEvent.KEYCODE_BACK);
        }
        // The first folder keeps only Notes; the second lost Music in the last round and keeps
        // Launcher.
        assertEquals(Arrays.asList("Notes"), titles(folder));
        assertEquals(Arrays.asList("Launcher"), titles(other));
        assertEquals(Arrays.asList("Notes"), titles(folderAt(restart(this.launcher), 0, 3, 4)));
    }

    @Test
    public void iconsMoveFromTheHotseatToTheScreenAndBack() {
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        // Phone leaves the hotseat for cell (3, 2) of the first screen.
        new Finger(this.launcher, icon(this.launcher, "Phone")).moveTo(cell(layout, 3, 2)).release();
        ItemInfo phone = info(this.launcher, "Phone");
        assertSame(icon(this.launcher, "Phone"), layout.cellViews[3][2]);
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 3L, 2L), row(this.launcher, phone));
        // Contacts, in hotseat slot 0, keeps that slot.
        assertEquals(Arrays.asList(-101L, -1L, 0L, -1L), row(this.launcher, info(this.launcher, "Contacts")));

        // Released over the right end of the row, an icon of the screen takes the last slot.
        float[] end = centre(this.launcher.hotSeats);
        // The finger is 10 px inside the right end of the row, at its vertical centre.
        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(new float[]{this.launcher.hotSeats.getWidth() - 10, end[1]}).release();
        ItemInfo notes = info(this.launcher, "Notes");
        assertSame(this.launcher.hotSeats, icon(this.launcher, "Notes").getParent());
        // Notes is in slot 3, after the three icons left in the row.
        assertEquals(Arrays.asList(-101L, -1L, 3L, -1L), row(this.launcher, notes));

        Launcher again = restart(this.launcher);
        assertEquals(phone.id, ((ItemInfo) again.workspace.getCellLayout2(0).cellViews[3][2].getTag()).id);
        // The same item object is the tag of slot 3 and of the icon found by title in the
        // restarted launcher.
        assertSame(again.hotSeats.getChildAt(3).getTag(), info(again, "Notes"));
    }

    @Test
    public void aHotseatIconDroppedOnAnotherSlotOfTheRowTakesThatSlot() {
        ItemInfo phone = info(this.launcher, "Phone");
        // Phone is dropped onto Messaging's icon in the hotseat row.
        new Finger(this.launcher, icon(this.launcher, "Phone")).moveTo(icon(this.launcher, "Messaging")).release();
        // Phone now has slot 2, Messaging's slot, both in the row and in the database.
        assertSame(phone, this.launcher.hotSeats.getChildAt(2).getTag());
        assertEquals(Arrays.asList(-101L, -1L, 2L, -1L), row(this.launcher, phone));
    }

    @Test
    public void holdingAnIconAtTheRightEdgeTurnsToTheNextScreen() {
        Workspace workspace = this.launcher.workspace;
        CellLayout next = workspace.getCellLayout2(1);
        float[] from = centre(icon(this.launcher, "Notes"));
        // The finger rests 5 px inside the workspace's right edge at the icon's height.
        Finger finger = new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(new float[]{workspace.getWidth() - 5, from[1]});
        // Waits while the held drag turns the page to screen 1.
        holdUntilScreen(workspace, 1);
        // Away from the edge the page settles, and the finger takes the icon to a cell there.
        finger.moveTo(new float[]{workspace.getWidth() / 2f, from[1]});
        // The drop lands at (2, 2) of the screen the edge hold turned to.
        finger.moveTo(cell(next, 2, 2)).release();
        assertEquals(Arrays.asList(-100L, next.getScreenId(), 2L, 2L), row(this.launcher, info(this.launcher, "Notes")));

        // Held at the right edge until the screen added for the drag shows, a second more, and lifted
        // there, an icon drops on that screen.
        finger = new Finger(this.launcher, icon(this.launcher, "Email")).moveTo(new float[]{workspace.getWidth() - 5, from[1]});
        // Index 2 exists only because a screen was added during the drag.
        holdUntilScreen(workspace, 2);
        frames(this.launcher, 1000);
        // Read before the release, since the added screen's id is what Email's restarted item must
        // carry.
        long added = workspace.screenIds.get(2);
        finger.release();
        Launcher again = restart(this.launcher);
        assertEquals(next.getScreenId(), info(again, "Notes").screen);
        assertEquals(added, info(again, "Email").screen);
    }

    @Test
    public void anIconLiftedNearItsPressPointAfterAnEdgeHoldDropsOnTheScreenShown() {
        Workspace workspace = this.launcher.workspace;
        float[] from = centre(icon(this.launcher, "Settings"));
        ItemInfo settings = info(this.launcher, "Settings");
        Finger finger = new Finger(this.launcher, icon(this.launcher, "Settings")).moveTo(new float[]{workspace.getWidth() - 5, from[1]});
        holdUntilScreen(workspace, 1);
        // The finger comes back to where the press began on screen 0, but the drop lands on screen
        // 1, which now shows.
        finger.moveTo(from).release();
        assertEquals(1, workspace.getCurrentScreenIndex());
        long second = workspace.getCellLayout2(1).getScreenId();
        // Only the screen id is checked; the cell is left open.
        assertEquals(second, (long) row(this.launcher, settings).get(1));
        assertEquals(second, info(restart(this.launcher), "Settings").screen);
    }

    @Test
    public void anIconLiftedNearItsPressPointAfterASecondFingerTurnsThePageDropsOnTheScreenShown() {
        ItemInfo notes = info(this.launcher, "Notes");
        float width = this.launcher.workspace.getWidth();
        // The tremble keeps the drag held at the press point while the second finger swipes.
        Finger finger = new Finger(this.launcher, icon(this.launcher, "Notes")).tremble();
        // While the icon is held, a second finger swipes to the next screen and lifts.
        finger.second(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), width * 0.8f);
        // Moves from 70 % down to 20 % in six steps, turning the page forwards.
        for (int i = 7; i >= 2; i--) {
            finger.second(MotionEvent.ACTION_MOVE, width * i / 10);
        }
        // The second finger lifts at 20 %; the first is still down.
        finger.second(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), width * 0.2f);
        frames(this.launcher, 1000);
        // The first finger lifts where it was pressed, now over the next screen.
        finger.release();
        assertEquals(1, this.launcher.workspace.getCurrentScreenIndex());
        // Notes lands in the same cell, (0, 2), on the second screen.
        assertEquals(Arrays.asList(-100L, this.launcher.workspace.getCellLayout2(1).getScreenId(), 0L, 2L), row(this.launcher, notes));
    }

    @Test
    public void aLongPressHeldWithATrembleInTheEdgeZoneTurnsNoPage() {
        // Music's icon reaches into the edge zone at the right; pressed there, it is held in place.
        View music = icon(this.launcher, "Music");
        List<Long> saved = row(this.launcher, info(this.launcher, "Music"));
        float[] at = centre(music);
        // From Music's centre to 10 px short of the icon's right end.
        at[0] += music.getWidth() / 2f - 10;
        // Two trembles: two seconds in the edge zone.
        Finger finger = new Finger(this.launcher, at).tremble().tremble();
        // scrollX stays 0, so the workspace did not move towards the next page.
        assertEquals(0, this.launcher.workspace.getScrollX());
        finger.release();
        assertSame(icon(this.launcher, "Music"), this.launcher.workspace.getCellLayout2(0).cellViews[4][1]);
        // The saved row is unchanged.
        assertEquals(saved, row(this.launcher, info(this.launcher, "Music")));
    }

    /** The finger held where it is until the screen at index shows and settles; a screen added for the drag is first written on a background thread (10 s at most). */
    private void holdUntilScreen(Workspace workspace, int index) {
        // A real-time deadline, because the device clock moves only when frames runs it; a page
        // that never turns fails after 10 s instead of hanging.
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline
                && (workspace.getCurrentScreenIndex() != index || workspace.isScrollerBusy()); ) {
            // Each turn runs 50 ms of frames with the finger still.
            frames(this.launcher, 50);
        }
        assertEquals(index, workspace.getCurrentScreenIndex());
    }

    @Test
    public void aDropOnTheBarAwayFromItsButtonsPutsTheIconBackAndOnRemoveRemovesIt() {
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        ItemInfo notes = info(this.launcher, "Notes");
        List<Long> saved = row(this.launcher, notes);
        DropTargetBar bar = this.launcher.dropTargetBar;
        // The centre of the bar lies between its buttons.
        Finger finger = new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(centre(bar));
        assertTrue(bar.getDeleteDropTarget().isShown());
        // The delete target is shown during the drag, while the group target is not.
        assertFalse(bar.getGroupDropTarget().isShown());
        finger.release();
        // The dropped icon is back at (0, 2), and its row is unchanged.
        assertSame(icon(this.launcher, "Notes"), layout.cellViews[0][2]);
        assertEquals(saved, row(this.launcher, notes));

        new Finger(this.launcher, icon(this.launcher, "Notes")).moveTo(bar.getDeleteDropTarget()).release();
        assertNull(icon(this.launcher, "Notes"));
        assertNull(row(this.launcher, notes));
        // The freed cell is empty in the layout.
        assertTrue(layout.isCellFree(0, 2, 1, 1));

        // From the hotseat the icon leaves its slot; the bar closes again, so the next drop lands where released.
        ItemInfo phone = info(this.launcher, "Phone");
        // Phone is dragged from the hotseat onto Remove.
        new Finger(this.launcher, icon(this.launcher, "Phone")).moveTo(bar.getDeleteDropTarget()).release();
        assertNull(icon(this.launcher, "Phone"));
        assertNull(row(this.launcher, phone));
        // The next drop lands at the cell released, so the bar is no longer in the way.
        new Finger(this.launcher, icon(this.launcher, "Launcher")).moveTo(cell(layout, 2, 3)).release();
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 2L, 3L), row(this.launcher, info(this.launcher, "Launcher")));
        assertNull(icon(restart(this.launcher), "Notes"));
    }

    @Test
    public void aSearchBarPickedUpByItsBarGoesOnRemove() {
        // Picks the gadget with that id from the widget picker.
        WidgetPickerTest.pick(this.launcher, item -> item instanceof GadgetInfo && ((GadgetInfo) item).getGadgetId() == 21);
        // Back closes what the pick left open before the long press.
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        // The gadget just added is read from the last entry of the launcher's gadget list.
        Gadget search = this.launcher.gadgets.get(this.launcher.gadgets.size() - 1);
        // The bar is all that shows of the gadget: a long press on it carries the gadget.
        new Finger(this.launcher, search.findViewById(R.id.gadget_search_bar)).moveTo(this.launcher.dropTargetBar.getDeleteDropTarget()).release();
        // The gadget has no parent view after the drop on Remove, and its row is gone.
        assertNull(search.getParent());
        assertNull(row(this.launcher, (ItemInfo) search.getTag()));
    }

    @Test
    public void anAppDraggedFromTheDrawerStaysInItsCell() {
        CellLayout layout = this.launcher.workspace.getCellLayout2(0);
        // Opens the drawer and finds Mail there.
        View mail = drawerApp(this.launcher, "Mail");
        new Finger(this.launcher, mail).moveTo(cell(layout, 3, 2)).release();
        // The new item is read from the cell, since the drawer's view stays in the drawer.
        ItemInfo added = (ItemInfo) layout.cellViews[3][2].getTag();
        // The drawer's Mail stays visible: the drag adds a copy to the screen.
        assertEquals(View.VISIBLE, mail.getVisibility());
        // The copy has its own row at (3, 2).
        assertEquals(Arrays.asList(-100L, layout.getScreenId(), 3L, 2L), row(this.launcher, added));
        // One dropped on a folder's icon joins the folder, with its row.
        new Finger(this.launcher, drawerApp(this.launcher, "Music")).moveTo(folderAt(this.launcher, 0, 3, 4).icon).release();

        Launcher again = restart(this.launcher);
        assertEquals(added.id, ((ItemInfo) again.workspace.getCellLayout2(0).cellViews[3][2].getTag()).id);
        // Music from the drawer is appended to the folder.
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar", "Music"), titles(folderAt(again, 0, 3, 4)));
    }

    @Test
    public void anAppDraggedFromTheDrawerOntoTheHotseatKeepsItsSlot() {
        float[] end = centre(this.launcher.hotSeats);
        // Dropped 10 px inside the right end of the hotseat row.
        new Finger(this.launcher, drawerApp(this.launcher, "Mail")).moveTo(new float[]{this.launcher.hotSeats.getWidth() - 10, end[1]}).release();
        ItemInfo added = (ItemInfo) this.launcher.hotSeats.getChildAt(4).getTag();
        // The new app is in slot 4, after the four icons of the row.
        assertEquals(Arrays.asList(-101L, -1L, 4L, -1L), row(this.launcher, added));
        assertEquals(added.id, ((ItemInfo) restart(this.launcher).hotSeats.getChildAt(4).getTag()).id);
    }

    @Test
    public void anAppDraggedOutOfAnOpenFolderOntoTheHotseatTakesASlot() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        tap(this.launcher, folder.icon);
        float[] end = centre(this.launcher.hotSeats);
        // First to row 5, below the folder's panel, which closes it, then to the right end of the
        // hotseat.
        new Finger(this.launcher, icon(this.launcher, "Clock")).moveTo(cell(this.launcher.workspace.getCellLayout2(0), 2, 5))
                .moveTo(new float[]{this.launcher.hotSeats.getWidth() - 10, end[1]}).release();
        // Clock takes slot 4 in the hotseat.
        ItemInfo clock = (ItemInfo) this.launcher.hotSeats.getChildAt(4).getTag();
        assertEquals(Arrays.asList("Calculator", "Calendar"), titles(folder));
        assertEquals(Arrays.asList(-101L, -1L, 4L, -1L), row(this.launcher, clock));
        // The hotseat slot holds the same item object as the shown Clock icon.
        assertSame(clock, info(this.launcher, "Clock"));
        assertEquals(clock.id, ((ItemInfo) restart(this.launcher).hotSeats.getChildAt(4).getTag()).id);
    }

    @Test
    public void aWidgetDroppedOnAFreeCellGrowsByACellEachTimeItsRightEdgeIsDragged() {
        // WidgetPickerTest places the weather widget; the back key then leaves the picker or edit
        // mode.
        LauncherAppWidgetHostView widget = WidgetPickerTest.placeWeatherWidget(this.launcher);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        CellLayout layout = (CellLayout) widget.getParent();
        ItemInfo info = (ItemInfo) widget.getTag();
        int spanX = info.spanX;
        // The width in dp the provider was told when the widget was placed.
        int placedWidth = widthTold(info);
        // Each drop outside edit mode opens its frame; after two, the edge still grows it by one cell.
        new Finger(this.launcher, widget).moveTo(cell(layout, 1, 3)).release();
        new Finger(this.launcher, widget).moveTo(cell(layout, 1, 5)).release();
        // A finger on the frame at the widget's right edge drags it one cell width to the right; the
        // second time the edge is where the grown widget ends.
        float cellWidth = (float) layout.getWidth() / layout.cellCountX;
        for (int grown = 1; grown <= 2; grown++) {
            dragRightEdge(widget, cellWidth);
            // spanX grows by one cell each time, and the widget's view fills the cell at its right
            // end in row 5.
            assertEquals(spanX + grown, info.spanX);
            assertSame(widget, layout.cellViews[spanX + grown][5]);
        }
        // The provider is told the new size as when the widget was placed: two cells wider, in dp.
        int density = (int) this.launcher.getResources().getDisplayMetrics().density;
        // widget.getWidth() / (spanX + 2) is one cell in px, and dividing by density gives dp.
        // Example: 408 px over 3 cells at density 2 gives 2 * 408 / 3 / 2 = 136 dp more.
        assertEquals(placedWidth + 2 * widget.getWidth() / (spanX + 2) / density, widthTold(info));
        try (Cursor cursor = this.launcher.getContentResolver().query(LauncherProviderContract.FavoritesColumns.getFavoriteUri(info.id),
                new String[]{"cellX", "cellY", "spanX"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Expected: at (1, 5) and two cells wider.
            assertEquals(Arrays.asList(1, 5, spanX + 2), Arrays.asList(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
        }
        // After a restart the widget at (1, 5) keeps the grown span.
        assertEquals(spanX + 2, ((ItemInfo) restart(this.launcher).workspace.getCellLayout2(0).cellViews[1][5].getTag()).spanX);
    }

    @Test
    public void aWidgetLongPressedAndLiftedInPlaceOpensItsResizeFrame() {
        LauncherAppWidgetHostView widget = WidgetPickerTest.placeWeatherWidget(this.launcher);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        CellLayout layout = (CellLayout) widget.getParent();
        ItemInfo info = (ItemInfo) widget.getTag();
        int spanX = info.spanX;
        // Held where it lies and lifted, it stays in its cell and its frame opens: the right edge grows it by a cell.
        new Finger(this.launcher, widget).release();
        // The widget still fills the cell where its item says it lies.
        assertSame(widget, layout.cellViews[info.cellX][info.cellY]);
        // One cell's width drag on the right edge.
        dragRightEdge(widget, (float) layout.getWidth() / layout.cellCountX);
        assertEquals(spanX + 1, info.spanX);
    }

    @Test
    public void aWidgetShrinksNoNarrowerThanItsProviderAllows() {
        LauncherAppWidgetHostView widget = WidgetPickerTest.placeWeatherWidget(this.launcher);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        CellLayout layout = (CellLayout) widget.getParent();
        // Moved to (1, 5), where it has room to grow to the right.
        new Finger(this.launcher, widget).moveTo(cell(layout, 1, 5)).release();
        float cellWidth = (float) layout.getWidth() / layout.cellCountX;
        // Grows by two cells, to a three-cell width.
        dragRightEdge(widget, 2 * cellWidth);
        // The provider can be shrunk to two cells' width, no narrower: shrunk by two cells it keeps its three.
        widget.getAppWidgetInfo().minResizeWidth = widget.getWidth() * 2 / 3;
        // The test expects a shrink by two cells below the provider's minimum to leave the widget
        // at three cells.
        dragRightEdge(widget, -2 * cellWidth);
        assertEquals(3, ((ItemInfo) widget.getTag()).spanX);
    }

    @Test
    public void aWidgetGrowsByItsTopEdgeAndShrinksByItsBottomEdgeDraggedUpwards() {
        LauncherAppWidgetHostView widget = WidgetPickerTest.placeWeatherWidget(this.launcher);
        key(this.launcher, KeyEvent.KEYCODE_BACK);
        CellLayout layout = (CellLayout) widget.getParent();
        // Moved to (4, 5), the bottom of the right column.
        new Finger(this.launcher, widget).moveTo(cell(layout, 4, 5)).release();
        ItemInfo info = (ItemInfo) widget.getTag();
        // The height in dp the provider was told after the move.
        int placedHeight = heightTold(info);
        // The top edge dragged three drawn rows up grows the widget into row 2, and the provider is told three cells more.
        int row = widget.getHeight();
        // The grab point is half the widget's height above its centre, the top edge; it is dragged
        // up three rows.
        dragEdge(widget, 0, -row / 2f, 0, -3 * row);
        // The widget now begins at row 2 and spans 4 rows, ending at row 5 as before.
        assertEquals(Arrays.asList(2, 4), Arrays.asList(info.cellY, info.spanY));
        // The view is four rows high.
        assertEquals(4 * row, widget.getHeight());
        int density = (int) this.launcher.getResources().getDisplayMetrics().density;
        // Three rows in dp are added to the height told.
        assertEquals(placedHeight + 3 * row / density, heightTold(info));
        // The bottom edge dragged three rows up shrinks it back to row 2 alone.
        dragEdge(widget, 0, widget.getHeight() / 2f, 0, -3 * row);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(info.cellY, info.spanY));
        // The provider is told the placed height again.
        assertEquals(placedHeight, heightTold(info));
        // The saved row: same screen, cellX 4, cellY 2.
        assertEquals(Arrays.asList(-100L, info.screen, 4L, 2L), row(this.launcher, info));
        assertEquals(1, ((ItemInfo) restart(this.launcher).workspace.getCellLayout2(0).cellViews[4][2].getTag()).spanY);
    }

    /** A finger on the open frame at the widget's right edge drags it dx pixels sideways and lifts. */
    private void dragRightEdge(View widget, float dx) {
        // The grab point is the middle of the right edge: half the width to the right of the
        // centre, with no vertical offset.
        dragEdge(widget, widget.getWidth() / 2f, 0, dx, 0);
    }

    /** The same at the point (ox, oy) from the widget's centre, dragged by (dx, dy); the drawer stays closed meanwhile. */
    private void dragEdge(View widget, float ox, float oy, float dx, float dy) {
        View root = this.launcher.getWindow().getDecorView();
        float[] at = centre(widget);
        // The grab point is offset from the widget's centre by (ox, oy), which puts it on an edge
        // of the open frame.
        at[0] += ox;
        at[1] += oy;
        long down = SystemClock.uptimeMillis();
        // A touch begun on the frame's edge handle, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        for (int i = 1; i <= 5; i++) {
            // 50 ms of frames before each move.
            frames(this.launcher, 50);
            // Example: dx = 136 moves 27.2 px per step, so the fifth step sits 136 px from the
            // grab point.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at[0] + dx * i / 5, at[1] + dy * i / 5, 0));
            // progress stays 1.0 during the edge drag, so the drag is not read as a swipe that
            // opens the drawer.
            assertEquals(1.0f, this.launcher.allAppsTransitionController.progress, 0.0f);
        }
        // Lifted at the full offset.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
        // One second for the resize to end and be saved.
        frames(this.launcher, 1000);
    }

    /** The height, in dp, the widget's provider was last told. */
    private int heightTold(ItemInfo info) {
        // The provider's options bundle for the widget's id. The cast throws for an item that is
        // not a widget, and Bundle.getInt returns 0 if the key is missing.
        return AppWidgetManager.getInstance(this.launcher).getAppWidgetOptions(((LauncherAppWidgetInfo) info).appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    }

    /** The width, in dp, the widget's provider was last told. */
    private int widthTold(ItemInfo info) {
        // Same as heightTold, for the minimum width.
        return AppWidgetManager.getInstance(this.launcher).getAppWidgetOptions(((LauncherAppWidgetInfo) info).appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
    }

    /** The drawer opened by a tap on the page indicator, and its app titled title. */
    public static View drawerApp(Launcher launcher, String title) {
        // A tap on the page indicator opens the drawer.
        tap(launcher, launcher.workspace.getPageIndicator());
        View app = null;
        for (View view : StartLauncher.items(launcher.allAppsView, new ArrayList<>())) {
            // Each shown item whose title matches replaces the previous match, so the last one
            // found wins; non-matches leave app as it was.
            app = view.isShown() && title.contentEquals(((ShortcutInfo) view.getTag()).getTitle(launcher)) ? view : app;
        }
        // null when no shown item in the drawer has that title.
        return app;
    }

    @Test
    public void theFolderRecommendationSwitchIsSavedAndHidesTheRow() {
        FolderInfo folder = folderAt(this.launcher, 0, 3, 4);
        FolderCling cling = this.launcher.folderCling;
        tap(this.launcher, folder.icon);
        // The switch is on when the folder first opens, and the recommended row shows.
        assertTrue(cling.recommendSwitch.isChecked());
        assertEquals(View.VISIBLE, cling.recommendScreen.getVisibility());

        // A tap turns the switch off, and the row is hidden.
        tap(this.launcher, cling.recommendSwitch);
        assertFalse(cling.recommendSwitch.isChecked());
        assertEquals(View.GONE, cling.recommendScreen.getVisibility());

        Launcher again = restart(this.launcher);
        tap(again, folderAt(again, 0, 3, 4).icon);
        // After a restart, the switch is still off and the row still hidden.
        assertFalse(again.folderCling.recommendSwitch.isChecked());
        assertEquals(View.GONE, again.folderCling.recommendScreen.getVisibility());
    }

    @Test
    public void theFoldersRecommendedRowKeepsItsFourPlacesWhenAWorkProfileIsAdded() {
        // The system adds a work profile and tells the launcher, which loads home again.
        UserHandle work = StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
        // The broadcast carries the work profile's user, as the system's would.
        this.launcher.sendBroadcast(new Intent("android.intent.action.MANAGED_PROFILE_ADDED").putExtra(Intent.EXTRA_USER, work));
        // One second for the launcher to load again.
        frames(this.launcher, 1000);
        tap(this.launcher, folderAt(this.launcher, 0, 3, 4).icon);
        // The recommended row still holds four items.
        assertEquals(4, this.launcher.folderCling.recommendScreen.getContent().getChildCount());
    }
}
