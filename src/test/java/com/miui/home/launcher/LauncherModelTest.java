package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miui.home.launcher.packages.PackageChange;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.MultiHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    /** Records what the model binds, in order. */
    private static final class RecordingCallbacks implements LauncherModel.ModelCallbacks {
        final ArrayList<String> calls = new ArrayList<>();
        final ArrayList<ItemInfo> items = new ArrayList<>();
        ArrayList<ScreenLoader.ScreenInfo> screens;
        ArrayList<ComponentAppInfo> apps;
        ArrayList<PackageChange> changes;
        ArrayList<ShortcutInfo> addedShortcuts;

        @Override public void onModelReset() { this.calls.add("reset"); }
        @Override public void onScreensLoaded(ArrayList<ScreenLoader.ScreenInfo> orderedScreens) { this.calls.add("screens"); this.screens = orderedScreens; }
        @Override public void onModelBindStart() { this.calls.add("start"); }
        @Override public void onItemsAdded(ArrayList<ItemInfo> items) { this.calls.add("items"); this.items.addAll(items); }
        @Override public void onAppsLoaded(ArrayList<ComponentAppInfo> apps) { this.calls.add("apps"); this.apps = apps; }
        @Override public void onBindComplete() { this.calls.add("complete"); }
        @Override public void onModelLoaded() { this.calls.add("loaded"); }
        @Override public void bindAppsChanged(ArrayList<PackageChange> diffPackages, ArrayList<ComponentAppInfo> addedApplications, ArrayList<ShortcutInfo> addedShortcuts, Intent intent) { this.calls.add("changed"); this.changes = diffPackages; this.addedShortcuts = addedShortcuts; }
        @Override public void bindAppsRemoved(ArrayList<PackageChange> diffPackages, ArrayList<ShortcutInfo> addedShortcuts, Intent intent) { }
        @Override public void bindPackagesUpdated(ArrayList<String> packageNames) { }
        @Override public void onShortcutUpdated(ShortcutInfo shortcutInfo) { }
        @Override public void onShortcutsChanged(DeepShortcutInfo deepShortcutInfo) { }
        @Override public void setShortcutMap(MultiHashMap<ComponentKey, String> shortcutMap) { }
        @Override public void onFreeStyleChanged(UpsideSceneData upsideSceneData) { }

        ItemInfo find(String packageName) {
            for (ItemInfo item : this.items) {
                if (item.getComponentName() != null && packageName.equals(item.getComponentName().getPackageName())) {
                    return item;
                }
            }
            return null;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        this.context = RuntimeEnvironment.getApplication();
        TestApps.installDefaultLayoutApps(this.context.getPackageManager());
    }

    private static void runWorkerAndMain() {
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loaderBindsTheDefaultLayoutAndPlacesOtherInstalledApps() throws Exception {
        ComponentName extra = TestApps.install(this.context.getPackageManager(), "com.example.notes", "com.example.notes.Main");
        LauncherModel model = new LauncherModel();
        RecordingCallbacks callbacks = new RecordingCallbacks();
        model.init(this.context, false);
        model.initialize(callbacks);
        runWorkerAndMain();

        assertEquals("[reset, screens, start, items, apps, complete, loaded]", callbacks.calls.toString());
        ItemInfo dialer = callbacks.find("com.android.dialer");
        assertNotNull(dialer);
        assertEquals(-101, dialer.container);
        ItemInfo folder = null;
        for (ItemInfo item : callbacks.items) {
            if (item instanceof FolderInfo) {
                folder = item;
            }
        }
        assertNotNull(folder);
        // Folder contents come after the folder, with the folder as their container.
        ItemInfo calculator = callbacks.find("com.android.calculator2");
        assertEquals(folder.id, calculator.container);
        assertTrue(callbacks.items.indexOf(folder) < callbacks.items.indexOf(calculator));
        // An app the layout does not name gets a free cell on a screen.
        ItemInfo notes = callbacks.find("com.example.notes");
        assertNotNull(notes);
        assertEquals(-100, notes.container);
        boolean onLoadedScreen = false;
        for (ScreenLoader.ScreenInfo screen : callbacks.screens) {
            onLoadedScreen |= screen.screenId == notes.screen;
        }
        assertTrue(onLoadedScreen);
        boolean listed = false;
        for (ComponentAppInfo app : callbacks.apps) {
            listed |= extra.equals(app.getComponentName());
        }
        assertTrue(listed);
    }
}
