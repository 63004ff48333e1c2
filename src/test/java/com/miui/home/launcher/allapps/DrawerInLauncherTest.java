package com.miui.home.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The drawer of the started launcher lists the installed apps, and a tap on one starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerInLauncherTest {
    @Test
    public void drawerListsInstalledAppsAndATapStartsOne() throws Exception {
        List<String> apps = StartLauncher.appList();
        apps.add("com.example.maps/.MapsActivity:Maps");
        StartLauncher.installApps(apps);
        Launcher launcher = StartLauncher.startLauncher();
        ComponentName maps = ComponentName.unflattenFromString("com.example.maps/.MapsActivity");

        AllAppsContainerView drawer = launcher.allAppsView;
        boolean listed = false;
        for (ComponentAppInfo app : drawer.mApps.mApps) {
            listed |= maps.equals(app.componentName);
        }
        assertTrue(listed);

        // The arrow above the hotseat opens the drawer.
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        // With no search running the apps page is shown, not faded out behind the results.
        assertEquals(1f, drawer.findViewById(R.id.all_apps_view_placeholder).getAlpha(), 0f);
        AllAppsRecyclerView grid = drawer.mAdapter.getCurrentRecyclerView();
        View mapsIcon = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.getTag() instanceof ComponentAppInfo && maps.equals(((ComponentAppInfo) child.getTag()).componentName)) {
                mapsIcon = child;
            }
        }
        assertNotNull(mapsIcon);
        HomeDragAndDropTest.tap(launcher, mapsIcon);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(maps, started.getComponent());
    }
}
