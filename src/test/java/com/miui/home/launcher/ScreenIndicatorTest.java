package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * While the home screen pages under the finger, a row of points above the hotseat shows which
 * page is current; when the paging ends the points give way to the arrow again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenIndicatorTest {
    @Test
    public void pointsShowTheCurrentPageWhilePaging() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Workspace workspace = launcher.workspace;
        ViewGroup points = (ViewGroup) workspace.getScreenIndicator();
        assertNotNull(points);
        assertEquals(workspace.getScreenCount(), points.getChildCount());
        assertTrue(workspace.getScreenCount() > 1);
        int first = workspace.getCurrentScreenIndex();

        // A finger swipe from right to left, through the window; the points show while it moves.
        View root = launcher.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, root.getWidth() * (0.8f - 0.12f * i), y, 0));
        }
        assertTrue(points.isShown());
        assertTrue(points.getChildAt(first).isSelected());
        assertFalse(workspace.getPageIndicator().isShown());

        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, root.getWidth() * 0.2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A frame drawn once the snap has run its time lets the scroll land; then the points fade.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first + 1, workspace.getCurrentScreenIndex());
        assertTrue(points.getChildAt(first + 1).isSelected());
        assertFalse(points.getChildAt(first).isSelected());
        assertFalse(points.isShown());
        assertTrue(workspace.getPageIndicator().isShown());
    }
}
