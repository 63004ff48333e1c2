package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Sdk35WallpaperManagerShadow.class)
public class EditModeListenerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyRegisteredViewIsThemedOnce() {
        EditModeListenerManager manager = new EditModeListenerManager();
        final List<String> calls = new ArrayList<>();
        EditModeListenerManager.ThemeAware errorBar = () -> calls.add("text");
        ThemeManager.ThemeAware workspace = () -> calls.add("seekPoints");
        manager.register(errorBar);
        manager.register(errorBar);
        manager.register(workspace);
        manager.register((EditModeListenerManager.EditModeListener) () -> calls.add("colors"));

        manager.notifyChanged();

        // A screen view's page dots follow the theme through the same update.
        assertEquals(List.of("text", "seekPoints", "colors"), calls);
        assertEquals(EditModeListenerManager.isDarkMode() ? 1 : 0, EditModeListenerManager.getWallpaperColorMode());
    }

    @Test
    public void aNewProviderIsAskedOnceThenOnlyAfterTheInterval() {
        EditModeListenerManager.init(context);
        Settings.System.putString(context.getContentResolver(), EditModeListenerManager.SETTING_PROVIDER_AUTHORITY, "com.example.lockwallpaper");
        assertTrue(EditModeListenerManager.needsProviderSync());
        EditModeListenerManager.syncProvider(context);
        assertFalse(EditModeListenerManager.needsProviderSync());
        // Synced: the next unlock may ask at once.
        assertFalse(EditModeListenerManager.shouldSkipUserPresentUpdate());

        EditModeListenerManager.setLastRequestTime(context, System.currentTimeMillis());
        assertTrue(EditModeListenerManager.shouldSkipUserPresentUpdate());
    }

    @Test
    public void aProvidersWallpaperWaitsUntilTheLauncherWritesIt() {
        EditModeListenerManager.init(context);
        assertFalse(EditModeListenerManager.needUpdateLockWallpaper());
        assertFalse(EditModeListenerManager.setLockWallpaper(null));
        assertTrue(EditModeListenerManager.setLockWallpaper(Uri.parse("content://com.example.lockwallpaper/missing")));
        assertTrue(EditModeListenerManager.needUpdateLockWallpaper());

        // An unreadable wallpaper is dropped, not retried.
        EditModeListenerManager.updateLockWallpaper(context);
        assertFalse(EditModeListenerManager.needUpdateLockWallpaper());
        EditModeListenerManager.clearAll();
        assertFalse(EditModeListenerManager.isAvailable());
    }
}
