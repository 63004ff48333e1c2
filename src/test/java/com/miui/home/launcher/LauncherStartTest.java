/*
 * Starts the Launcher activity under Robolectric on a 360x640dp xhdpi screen with native graphics
 * and checks what its first load binds. One test installs the stock app list plus Maps, gathers
 * every item view from the workspace screens and the hotseat, checks the default layout's apps,
 * its single folder and the dialer's container, then taps Maps and reads the intent the launcher
 * started. The other holds the model's looper with a latch while an app install and a work-profile
 * broadcast arrive, then drives both loopers until the load-and-bind step is done and checks that
 * the hotseat and the folder still match the default layout.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The start: the home screen shows the default layout and the installed apps, and a tap starts an app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStartTest {
    @Test
    public void homeScreenShowsLayoutAndAppsAndATapStartsTheApp() throws Exception {
        // Each entry has the form component:label, so appending this entry adds a Maps activity
        // labelled Maps to the apps installApps sets up.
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
            // Every bound item must be fully opaque; the item's toString is the failure message,
            // naming the item that is not.
            assertEquals(info.toString(), 1f, view.getAlpha(), 0f);
            // A folder view stands for every app it holds, so each of its apps is mapped to the
            // folder's view rather than to a view of its own.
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
            // Each expected app is unflattened from package/class form, so it compares equal to
            // the ComponentName keys taken from the bound items.
            assertTrue(app, icons.containsKey(ComponentName.unflattenFromString(app)));
        }
        // Exactly one folder must be bound, titled with the folder_name string resource.
        assertEquals(Arrays.asList(launcher.getString(com.mi.android.go.globallauncher.R.string.folder_name)), folders);
        assertEquals(-101, ((ItemInfo) icons.get(ComponentName.unflattenFromString("com.android.dialer/.DialtactsActivity")).getTag()).container);

        ComponentName maps = ComponentName.unflattenFromString("com.example.maps/.MapsActivity");
        View icon = icons.get(maps);
        assertEquals("Maps", ((ShortcutInfo) icon.getTag()).getTitle(launcher).toString());
        // The tap goes through the icon view itself; the shadow then hands back the next activity
        // the launcher started, which must name Maps's component.
        HomeDragAndDropTest.tap(launcher, icon);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(maps, started.getComponent());
    }

    @Test
    public void theDefaultLayoutStaysWhenAnAppIsInstalledAndAWorkProfileAddedBeforeTheFirstLoadRuns() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        // A busy phone at its first start: before the model's thread gets to the first load, the system
        // reports an installed app and a work profile set up (whose broadcast starts the load again).
        CountDownLatch busy = new CountDownLatch(1);
        // The first task on the model's looper blocks until the latch opens, so everything the
        // start, the install callback and the broadcast post to that looper waits behind it.
        new Handler(LauncherModel.getLooper()).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so it is not lost when the wait ends early.
                Thread.currentThread().interrupt();
            }
        });
        Launcher launcher;
        try {
            // The controller is stored in StartLauncher.controller; setup() takes the activity
            // through create, start and resume while the model's thread is still held.
            StartLauncher.controller = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
            launcher = StartLauncher.controller.get();
            StartLauncher.installApps(Arrays.asList("com.example.maps/.MapsActivity:Maps"));
            // Maps is installed and announced through the LauncherApps shadow's callback before
            // the first load has run.
            shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
            StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
            launcher.sendBroadcast(new Intent("android.intent.action.MANAGED_PROFILE_ADDED"));
            // Idling the main looper delivers the broadcast and callbacks to the launcher while
            // the model's thread still waits on the latch.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The latch opens in finally, so the model's thread is released even if a step above
            // throws.
            busy.countDown();
        }
        // Idles both loopers for at most 100 rounds, stopping as soon as loadAndBindStepFinished
        // turns true; the bound ends the test rather than hanging if the flag never does.
        for (int i = 0; i < 100 && !launcher.model.loaderTask.loadAndBindStepFinished; i++) {
            shadowOf(LauncherModel.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> hotseat = new ArrayList<>();
        for (View view : StartLauncher.items(launcher.hotSeats, new ArrayList<>())) {
            hotseat.add(StartLauncher.describe(launcher, view));
        }
        // The hotseat must keep the default four apps in their slots and order, with neither Maps
        // nor the work-profile Mail pushed into it.
        assertEquals(Arrays.asList("\"Phone\" in slot 0", "\"Contacts\" in slot 1", "\"Messaging\" in slot 2", "\"Browser\" in slot 3"), hotseat);
        // The default folder must stay at cell (3,4) of the first screen holding its three apps in
        // this order.
        assertEquals("folder \"Folder\" at (3,4) holding [Calculator, Clock, Calendar]",
                StartLauncher.describe(launcher, launcher.workspace.getCellLayout2(0).cellViews[3][4]));
    }
}
