package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** A force touch on an app icon opens the menu of the app's entries; a tap on a row starts that entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForceTouchMenuTest {

    private static MotionEvent event(int action, float x, float y, float pressure) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, pressure, 1.0f, 0, 1.0f, 1.0f, 0, 0);
    }

    @Test
    public void forceTouchOnAnIconShowsTheAppsRowsAndStartsOne() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ShortcutIcon icon = null;
        for (View view : StartLauncher.items(launcher.workspace.getCurrentCellLayout(), new ArrayList<>())) {
            if (icon == null && view instanceof ShortcutIcon && ((ShortcutInfo) view.getTag()).getPackageName() != null) {
                icon = (ShortcutIcon) view;
            }
        }
        assertNotNull(icon);
        String packageName = ((ShortcutInfo) icon.getTag()).getPackageName();
        // Without the shortcut-host permission the menu offers the app's other launcher activities,
        // as LauncherApps reports them; the app has a second one.
        ComponentName compose = new ComponentName(packageName, packageName + ".ComposeActivity");
        StartLauncher.installApps(Arrays.asList(compose.flattenToString() + ":Compose"));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f;
        float y = at[1] + icon.getHeight() / 3f;

        // The finger goes down on the icon; its screen records the touched cell.
        launcher.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y, 0.1f));
        // Stock Android has no pressure screen (the MiuiSettings stand-in answers "off"), so the
        // layer's intercept never claims the press here; it is handed the press as its intercept
        // does on a pressure screen, and the pressure rises past the start and the menu thresholds.
        ForceTouchLayer layer = launcher.forceTouchLayer;
        // The layer holds the home screen, so each event of a touch on the icon, moves included,
        // passes its intercept first.
        ViewParent parent = icon.getParent();
        while (parent != null && parent != layer) {
            parent = parent.getParent();
        }
        assertSame(layer, parent);
        layer.isForceTouching = true;
        layer.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, y, 0.5f));
        layer.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, y, 0.9f));
        layer.onTouchEvent(event(MotionEvent.ACTION_UP, x, y, 0.0f));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layer.isActive());
        View menu = layer.findViewById(R.id.force_touch_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View row = ((ViewGroup) menu).getChildAt(0);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("Compose", ((TextView) row.findViewById(R.id.force_touch_item_title)).getText().toString());
        // The app's own entry is not offered again.
        assertEquals(View.GONE, ((ViewGroup) menu).getChildAt(1).getVisibility());
        row.performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(compose, started.getComponent());
    }
}
