package com.miui.home.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.LauncherUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Opening the drawer: a swipe up on the home screen opens it and a swipe down closes it; a tap on
 * the arrow above the hotseat opens it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenDrawerTest {
    @After
    public void tearDown() {
        LauncherUtils2.setUseLetterFastScrollBar(false);
    }

    /** A finger moving up or down the middle of the window, from one height fraction to another. */
    private static void swipe(Launcher launcher, float from, float to) {
        View root = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, root.getHeight() * from, 0));
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, root.getHeight() * (from + (to - from) * i / 5), 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, root.getHeight() * to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertDrawerOpen(Launcher launcher, boolean open) {
        assertEquals(open, launcher.isInAllAppsState());
        assertEquals(open, launcher.allAppsView.isShown());
        if (open) {
            assertEquals(0f, launcher.allAppsView.getTranslationY(), 0f);
        }
    }

    /** A finger put on the top of the list's fast-scroll bar and held there. */
    private static void holdScrollBarTop(Launcher launcher, AllAppsRecyclerView list) {
        View bar = list.getScrollBar();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        launcher.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                at[0] + bar.getWidth() / 2f, at[1] + bar.getPaddingTop() + 1, 0));
    }

    @Test
    public void swipeUpOpensTheDrawerAndSwipeDownClosesIt() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(40, "App");
        assertDrawerOpen(launcher, false);

        swipe(launcher, 0.85f, 0.15f);
        assertDrawerOpen(launcher, true);
        // A short pull down springs back.
        swipe(launcher, 0.15f, 0.35f);
        assertDrawerOpen(launcher, true);

        // A long list scrolls down and back up under the finger; at its top a swipe down closes the drawer.
        AllAppsRecyclerView list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        swipe(launcher, 0.8f, 0.4f);
        assertTrue(list.getCurrentScrollY() > 0);
        swipe(launcher, 0.4f, 0.8f);
        assertDrawerOpen(launcher, true);
        assertEquals(0, list.getCurrentScrollY());
        swipe(launcher, 0.15f, 0.85f);
        assertDrawerOpen(launcher, false);
    }

    @Test
    public void tapOrHoldOnTheArrowOpensTheDrawer() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        View arrow = launcher.workspace.getPageIndicator();
        assertEquals(View.VISIBLE, arrow.getVisibility());

        HomeDragAndDropTest.press(launcher, HomeDragAndDropTest.centre(arrow), 50);
        assertDrawerOpen(launcher, true);

        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        assertDrawerOpen(launcher, false);
        HomeDragAndDropTest.press(launcher, HomeDragAndDropTest.centre(arrow), 1000);
        assertDrawerOpen(launcher, true);
    }

    @Test
    public void aFingerAtTheTopOfTheFastScrollBarShowsTheSectionOfTheTopRowsFirstApp() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(30, "Zoo");
        swipe(launcher, 0.85f, 0.15f);
        AllAppsRecyclerView list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        holdScrollBarTop(launcher, list);

        // The top row runs from Browser to Clock.
        ViewGroup page = (ViewGroup) list.getParent();
        TextView popup = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView) {
                popup = (TextView) page.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("B", popup.getText().toString());
    }

    /**
     * The open drawer scrolled down; an app started from down the list puts a predicted row and its
     * divider above the "A" row, out of sight of the reopened drawer.
     */
    private static void reopenScrolledWithAPredictedRowOutOfSight(Launcher launcher, AllAppsRecyclerView list) {
        swipe(launcher, 0.8f, 0.3f);
        HomeDragAndDropTest.tap(launcher, list.getChildAt(list.getChildCount() / 2));
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        assertTrue(list.getCurrentScrollY() > 0);
    }

    @Test
    public void theFastScrollBarHeldAtTheTopOfADrawerReopenedScrolledShowsThePredictedRow() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(40, "App");
        swipe(launcher, 0.85f, 0.15f);
        AllAppsRecyclerView list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        reopenScrolledWithAPredictedRowOutOfSight(launcher, list);

        holdScrollBarTop(launcher, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AllAppsGridAdapter.VIEW_TYPE_PREDICTION_ICON, list.getChildViewHolder(list.getChildAt(0)).getItemViewType());
    }

    /** A finger tapping slot (0 the top one, 2 "A", 27 "Z") of the letter bar. */
    private static void tapLetter(Launcher launcher, AllAppsRecyclerView list, int slot) {
        View bar = list.getScrollBar();
        float slotHeight = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 28f;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        HomeDragAndDropTest.press(launcher, new float[]{at[0] + bar.getWidth() / 2f, at[1] + bar.getPaddingTop() + (slot + 0.5f) * slotHeight}, 100);
    }

    /** A tap on the letter bar's top slot shows the predicted row whole at the top of the list. */
    private static void tapLetterAndSeeTheWholePredictedRow(Launcher launcher, AllAppsRecyclerView list) {
        tapLetter(launcher, list, 0);
        assertEquals(AllAppsGridAdapter.VIEW_TYPE_PREDICTION_ICON, list.getChildViewHolder(list.getChildAt(0)).getItemViewType());
        assertEquals(list.getPaddingTop(), list.getChildAt(0).getTop());
    }

    @Test
    public void theLetterBarsTopSlotScrollsBackToTheWholePredictedRow() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(40, "App");
        // "Letters" chosen for the drawer's scroll bar in the settings.
        LauncherUtils2.setUseLetterFastScrollBar(true);
        swipe(launcher, 0.85f, 0.15f);
        AllAppsRecyclerView list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        // An app started from the drawer puts a predicted row, and its divider, above the "A" row.
        HomeDragAndDropTest.tap(launcher, list.getChildAt(0));
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());

        tapLetter(launcher, list, 20);
        assertTrue(list.getCurrentScrollY() > 0);
        tapLetterAndSeeTheWholePredictedRow(launcher, list);
    }

    @Test
    public void theLetterBarsFirstTapOnTheTopSlotShowsAPredictedRowThatCameInWhileScrolledDown() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(40, "App");
        LauncherUtils2.setUseLetterFastScrollBar(true);
        swipe(launcher, 0.85f, 0.15f);
        AllAppsRecyclerView list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        reopenScrolledWithAPredictedRowOutOfSight(launcher, list);

        tapLetterAndSeeTheWholePredictedRow(launcher, list);
    }
}
