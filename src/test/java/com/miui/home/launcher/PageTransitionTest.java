package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Paging with page-transition effects: a swipe snaps to the next screen; the default effect
 * leaves the screens untransformed, and the chosen one (the stored setting) turns them mid-scroll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageTransitionTest {
    /** Draws the window once, as a frame does; the screens get their transition while drawn. */
    private static void drawFrame(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void assertUntransformed(View screen) {
        assertEquals(0f, screen.getRotation(), 0f);
        assertEquals(0f, screen.getRotationY(), 0f);
        assertEquals(0f, screen.getTranslationX(), 0f);
        assertEquals(1f, screen.getAlpha(), 0f);
    }

    @Test
    public void aSwipePagesAndTheChosenEffectTurnsTheScreensMidScroll() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Workspace workspace = launcher.workspace;
        assertTrue(workspace.getScreenCount() > 1);
        assertEquals(1, workspace.getScreenTransitionType());

        // The default effect: after a swipe to the next screen, that screen is current and untransformed.
        long firstScreenId = workspace.getCurrentScreenId();
        HomeDragAndDropTest.swipe(launcher, 0.8f, 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(launcher);
        assertEquals(1, workspace.getCurrentScreenIndex());
        assertNotEquals(firstScreenId, workspace.getCurrentScreenId());
        assertUntransformed(workspace.getCellScreen(0));
        assertUntransformed(workspace.getCellScreen(1));

        // The cube effect (type 4), chosen in the setting the workspace reads at the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_transformation_type", "4").commit();
        launcher = HomeDragAndDropTest.restart(launcher);
        workspace = launcher.workspace;
        assertEquals(4, workspace.getScreenTransitionType());
        HomeDragAndDropTest.swipe(launcher, 0.8f, 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        drawFrame(launcher);
        assertNotEquals(0f, workspace.getCellScreen(0).getRotationY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(launcher);
        assertEquals(1, workspace.getCurrentScreenIndex());
        assertUntransformed(workspace.getCellScreen(1));
    }

    @Test
    @Config(qualifiers = "ar-rXB-ldrtl-w360dp-h640dp-xhdpi")
    public void inARightToLeftLanguageTheScreenSwipedAwayShowsUntilItIsOut() throws Exception {
        // Three screens, the first at the right: a finger moving right turns to the next one.
        Launcher launcher = StartLauncher.startLauncher(60, "App");
        Workspace workspace = launcher.workspace;
        assertEquals(3, workspace.getScreenCount());
        HomeDragAndDropTest.swipe(launcher, 0.2f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drawFrame(launcher);
        assertTrue(workspace.getScrollX() > workspace.getCellScreen(1).getLeft());
        assertEquals(View.VISIBLE, workspace.getCellScreen(0).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(launcher);
        assertEquals(1, workspace.getCurrentScreenIndex());
    }

    @Test
    public void theShownScreenStaysWhenDarkModeRecreatesTheLauncher() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.swipeToScreen(launcher, 1);
        long shown = launcher.workspace.getCurrentScreenId();

        // Dark mode switched on from the quick settings: uiMode is no change the launcher handles, so the
        // system saves its state, recreates it and shows the new window.
        RuntimeEnvironment.setQualifiers("+night");
        StartLauncher.controller.configurationChange().visible();
        Launcher again = StartLauncher.controller.get();
        HomeDragAndDropTest.frames(again, 2000);
        assertNotEquals(launcher, again);
        assertEquals(shown, again.workspace.getCurrentScreenId());
        assertEquals(1, again.workspace.getCurrentScreenIndex());
    }

    @Test
    public void theShownScreenStaysWhenTheLauncherIsRecreatedInEditMode() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.swipeToScreen(launcher, 1);
        HomeDragAndDropTest.enterEditMode(launcher);

        RuntimeEnvironment.setQualifiers("+night");
        StartLauncher.controller.configurationChange().visible();
        Launcher again = StartLauncher.controller.get();
        HomeDragAndDropTest.frames(again, 2000);
        assertEquals(1, again.workspace.getCurrentScreenIndex());
    }
}
