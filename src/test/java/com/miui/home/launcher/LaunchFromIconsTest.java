/*
 * Robolectric tests that start the launcher, find an icon on home or in an opened folder, tap its
 * centre and check which activity the launcher asks to start. Each test first installs apps or
 * builds the launcher through StartLauncher, then uses the shared tap helper, which sends one down
 * and one up event through the window so parent views handle the touch as they would for a finger.
 * The work-profile test also reads the users that the LauncherApps shadow recorded for the launch.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Launching apps from any icon: an icon in an opened folder, a label in a full screen's bottom row, a work profile's app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchFromIconsTest {
    /** A finger tap on view, through the window. */
    private static void tap(Launcher launcher, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The tap point is the view's centre in window coordinates: a view at (100, 200) that is
        // 80 by 90 px is tapped at (140, 245).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Dispatching to the decor view rather than to the view itself lets the workspace, folder
        // and other parents see and intercept the touch.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Posted work runs, and 50 ms of clock pass, between press and release; the up event
        // reuses the down time so both belong to one gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The longer idle lets click handlers and folder or launch animations finish before the
        // caller reads the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void folderIconsStartTheirApps() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        // The default layout's folder: a tap opens it, and a tap on an icon inside starts that app.
        FolderIcon folderIcon = null;
        // The search stops after the first screen that holds a folder; within that screen the last
        // folder found is kept.
        for (int i = 0; i < launcher.workspace.getScreenCount() && folderIcon == null; i++) {
            for (View view : StartLauncher.items(launcher.workspace.getCellLayout2(i), new ArrayList<>())) {
                if (view instanceof FolderIcon) {
                    folderIcon = (FolderIcon) view;
                }
            }
        }
        assertNotNull(folderIcon);
        tap(launcher, folderIcon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.isFolderOpen());
        // The folder must hold at least one item, otherwise get(0) throws before any tap.
        ShortcutInfo first = ((FolderInfo) folderIcon.getTag()).contents.get(0);
        View inFolder = launcher.folderCling.getFolder().getContent().findViewWithTag(first);
        assertNotNull(inFolder);
        tap(launcher, inFolder);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(first.getComponentName(), started.getComponent());
    }

    @Test
    public void aWorkProfileAppOnHomeStartsInTheWorkProfile() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        // The returned handle is the work user under which Mail is listed, used below to pick that
        // icon out of screen 0.
        UserHandle work = StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
        Launcher launcher = StartLauncher.startLauncher();

        View workMail = null;
        // Only the first screen is searched, and the last view whose user matches is the one
        // tapped.
        for (View view : StartLauncher.items(launcher.workspace.getCellLayout2(0), new ArrayList<>())) {
            if (work.equals(((ItemInfo) view.getTag()).getUser())) {
                workMail = view;
            }
        }
        assertNotNull(workMail);
        tap(launcher, workMail);
        SystemLauncherAppsShadow launcherApps = Shadow.extract(launcher.getSystemService(LauncherApps.class));
        // The launch must have asked LauncherApps for the main activity exactly once, for the work
        // user alone.
        assertEquals(Arrays.asList(work), launcherApps.mainActivityUsers);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MailActivity"), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void aLabelInTheBottomRowOfAFullScreenStartsItsApp() throws Exception {
        Launcher launcher = StartLauncher.startLauncher(50, "App");

        // The bottom row lies above the drawer arrow and the page points: its label takes the tap.
        CellLayout layout = launcher.workspace.getCurrentCellLayout();
        // cellViews is indexed [x][y], so this is the bottom-right cell, whose view is cast to a
        // ShortcutIcon.
        ShortcutIcon icon = (ShortcutIcon) layout.cellViews[layout.cellCountX - 1][layout.cellCountY - 1];
        // The title view is tapped rather than the icon, so the label alone must start the app.
        tap(launcher, icon.getTitle());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(((ShortcutInfo) icon.getTag()).getComponentName(), started.getComponent());
    }
}
