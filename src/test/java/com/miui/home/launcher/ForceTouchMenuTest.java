package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/** With force touch on in the system settings, a hard press on an app icon opens the menu of the app's entries, on the screen; a tap on a row starts that entry. */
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
        // Mail sits in the right column, so its menu opens leftwards.
        ShortcutIcon icon = (ShortcutIcon) HomeDragAndDropTest.icon(launcher, "Mail");
        String packageName = ((ShortcutInfo) icon.getTag()).getPackageName();
        // Without the shortcut-host permission the menu offers the app's other launcher activities,
        // as LauncherApps reports them; the app has a second one.
        ComponentName compose = new ComponentName(packageName, packageName + ".ComposeActivity");
        StartLauncher.installApps(Arrays.asList(compose.flattenToString() + ":Compose"));
        // The user has switched force touch on in the system settings.
        Settings.System.putInt(launcher.getContentResolver(), MiuiSettings.ForceTouch.FORCE_TOUCH_ENABLE, 1);
        View menu = forceTouch(launcher, icon, "Compose");
        View row = ((ViewGroup) menu).getChildAt(0);
        View window = launcher.getWindow().getDecorView();
        int[] at = new int[2];
        // The app's own entry is not offered again.
        assertEquals(View.GONE, ((ViewGroup) menu).getChildAt(1).getVisibility());
        // The menu lies on the screen.
        menu.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[0] + menu.getWidth() <= window.getWidth());
        row.getLocationInWindow(at);
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0.1f));
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0.0f));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(compose, started.getComponent());
    }

    /** The finger goes down on the icon and presses ever harder, past the start and the menu pressures, then lifts; the menu shows the app's other entry first. */
    private static View forceTouch(Launcher launcher, View icon, String firstRow) {
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        hardPress(launcher, at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 3f);

        ForceTouchLayer layer = launcher.forceTouchLayer;
        assertTrue(layer.isActive());
        View menu = layer.findViewById(R.id.force_touch_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View row = ((ViewGroup) menu).getChildAt(0);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(firstRow, ((TextView) row.findViewById(R.id.force_touch_item_title)).getText().toString());
        return menu;
    }

    private static void hardPress(Launcher launcher, float x, float y) {
        View window = launcher.getWindow().getDecorView();
        window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y, 0.1f));
        for (float pressure : new float[]{0.5f, 0.5f, 0.9f}) {
            window.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y, pressure));
        }
        window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y, 0.0f));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forceTouchOnAnIconInAnOpenFolderShowsItsMenuAndAHardPressBesideItsPanelShowsNone() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        StartLauncher.installApps(Arrays.asList("com.android.calculator2/.Converter:Converter"));
        Launcher launcher = StartLauncher.startLauncher();
        Settings.System.putInt(launcher.getContentResolver(), MiuiSettings.ForceTouch.FORCE_TOUCH_ENABLE, 1);
        // The default layout's folder holds Calculator.
        for (View view : StartLauncher.items(launcher.workspace.getCellLayout2(0), new ArrayList<>())) {
            if (view instanceof FolderIcon) {
                HomeDragAndDropTest.tap(launcher, view);
            }
        }

        forceTouch(launcher, HomeDragAndDropTest.icon(launcher, "Calculator"), "Converter");
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);

        // Near the bottom of the window, below the folder's panel: not the menu of the app pressed last.
        View window = launcher.getWindow().getDecorView();
        hardPress(launcher, window.getWidth() / 2f, window.getHeight() - 40);
        assertFalse(launcher.forceTouchLayer.isActive());
    }

    @Test
    public void aHardPressInTheDrawerShowsNoMenuOfAHomeIcon() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        View mail = HomeDragAndDropTest.icon(launcher, "Mail");
        String packageName = ((ShortcutInfo) mail.getTag()).getPackageName();
        StartLauncher.installApps(Arrays.asList(packageName + "/.ComposeActivity:Compose"));
        Settings.System.putInt(launcher.getContentResolver(), MiuiSettings.ForceTouch.FORCE_TOUCH_ENABLE, 1);
        forceTouch(launcher, mail, "Compose");
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());

        // Below the drawer's apps: not the menu of the home icon pressed last.
        View list = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        float[] at = HomeDragAndDropTest.centre(list);
        hardPress(launcher, at[0], at[1] + list.getHeight() * 0.4f);
        assertFalse(launcher.forceTouchLayer.isActive());
    }

    @Test
    public void aHardPressOnAShortcutNamingNoAppShowsNoOtherAppsRows() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Settings.System.putInt(launcher.getContentResolver(), MiuiSettings.ForceTouch.FORCE_TOUCH_ENABLE, 1);
        // Mail offers a shortcut of its own; a web page's shortcut comes by INSTALL_SHORTCUT.
        android.content.pm.ShortcutInfo inbox = new android.content.pm.ShortcutInfo.Builder(launcher.createPackageContext("com.example.mail", 0), "inbox")
                .setShortLabel("Inbox").setIntent(new Intent(Intent.ACTION_VIEW)).build();
        inbox.addFlags(android.content.pm.ShortcutInfo.FLAG_DYNAMIC);
        shadowOf(launcher.getSystemService(LauncherApps.class)).addDynamicShortcut(inbox);
        launcher.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Web")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"))));
        shadowOf(Looper.getMainLooper()).idle();

        View web = HomeDragAndDropTest.icon(launcher, "Web");
        int[] at = new int[2];
        web.getLocationInWindow(at);
        hardPress(launcher, at[0] + web.getWidth() / 2f, at[1] + web.getHeight() / 3f);
        assertEquals(View.GONE, launcher.forceTouchLayer.findViewById(R.id.force_touch_menu).getVisibility());
    }
}
