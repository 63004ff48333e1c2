package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.launcher.utils.ContentProviderUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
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

    /** A lock-wallpaper app's provider: it names its next wallpaper. */
    public static class NextWallpaperProvider extends ContentProviderUtilsTest.WallpaperProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putString("result_string", "content://com.example.lockwallpaper/next.png");
            return result;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChosenProvidersWallpaperIsOnTheLockScreenWhenTheKeyguardIsTold() throws Exception {
        // A phone of the maker's system, with a lock-wallpaper app installed.
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_UI_VERSION_NAME, "V125");
        SystemUtil.initDefaultValue();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.example.lockwallpaper";
        info.packageName = context.getPackageName();
        info.name = NextWallpaperProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(NextWallpaperProvider.class).create(info);
        // Its wallpaper: a picture of one colour.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, picture);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://com.example.lockwallpaper/next.png"),
                () -> new ByteArrayInputStream(picture.toByteArray()));
        StartLauncher.installApps(StartLauncher.appList());
        StartLauncher.startLauncher();

        // The user picks the app in the system's settings; the launcher asks it for a wallpaper and
        // tells the keyguard, which then shows the lock screen's wallpaper: the provider's.
        Settings.System.putString(context.getContentResolver(), EditModeListenerManager.SETTING_PROVIDER_AUTHORITY, info.authority);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 200 && sent.stream().noneMatch(intent -> intent.hasExtra("set_lock_wallpaper_result")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sent.stream().anyMatch(intent -> intent.getBooleanExtra("set_lock_wallpaper_result", false)));

        ParcelFileDescriptor lock = WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_LOCK);
        assertEquals(Color.BLUE, BitmapFactory.decodeStream(new ParcelFileDescriptor.AutoCloseInputStream(lock)).getPixel(1, 1));
    }
}
