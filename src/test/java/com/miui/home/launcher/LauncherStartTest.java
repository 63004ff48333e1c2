package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The start: the home screen shows the default layout and the installed apps, and a tap starts an app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStartTest {
    @Test
    public void homeScreenShowsLayoutAndAppsAndATapStartsTheApp() throws Exception {
        List<String> apps = StartLauncher.appList();
        apps.add("com.example.maps/.MapsActivity:Maps");
        StartLauncher.installApps(apps);
        Launcher launcher = StartLauncher.startLauncher();

        // Every app item on the workspace, in the hotseat and in folders, by component.
        HashMap<ComponentName, View> icons = new HashMap<>();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < launcher.workspace.getScreenCount(); i++) {
            StartLauncher.items(launcher.workspace.getCellLayout2(i), views);
        }
        StartLauncher.items(launcher.hotSeats, views);
        List<String> folders = new ArrayList<>();
        for (View view : views) {
            ItemInfo info = (ItemInfo) view.getTag();
            assertEquals(info.toString(), 1f, view.getAlpha(), 0f);
            if (info instanceof FolderInfo) {
                folders.add(String.valueOf(info.title));
                for (ShortcutInfo item : ((FolderInfo) info).contents) {
                    icons.put(item.getComponentName(), view);
                }
            } else if (info instanceof ShortcutInfo) {
                icons.put(info.getComponentName(), view);
            }
        }
        // The default layout (res/xml/default_workspace.xml): screens, folder and hotseat.
        for (String app : Arrays.asList("com.android.settings/.Settings", "com.android.email/.activity.Welcome",
                "com.android.calculator2/.Calculator", "com.android.dialer/.DialtactsActivity",
                "com.android.browser/.BrowserActivity", "com.example.maps/.MapsActivity")) {
            assertTrue(app, icons.containsKey(ComponentName.unflattenFromString(app)));
        }
        assertEquals(Arrays.asList(launcher.getString(com.mi.android.go.globallauncher.R.string.folder_name)), folders);
        assertEquals(-101, ((ItemInfo) icons.get(ComponentName.unflattenFromString("com.android.dialer/.DialtactsActivity")).getTag()).container);

        ComponentName maps = ComponentName.unflattenFromString("com.example.maps/.MapsActivity");
        View icon = icons.get(maps);
        assertEquals("Maps", ((ShortcutInfo) icon.getTag()).getTitle(launcher).toString());
        HomeDragAndDropTest.tap(launcher, icon);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(maps, started.getComponent());
    }
}
