/*
 * Tests EditModeListenerManager's theming and its lock-wallpaper flows. A shadow of
 * WallpaperManager reports light or dark wallpaper colours from one static switch, which the
 * @After method turns back to dark before re-initialising the manager. The unit tests call
 * notifyChanged and the provider-sync methods directly. The launcher tests start the whole
 * launcher, change a system setting or send a wallpaper broadcast, and then check the lock-screen
 * wallpaper or the label colours.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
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
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.ui.Launcher;
import com.miui.launcher.utils.ContentProviderUtilsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditModeListenerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The system's wallpaper: its colour hints say whether dark text suits it. */
    @Implements(WallpaperManager.class)
    public static class WallpaperColorsShadow extends ShadowWallpaperManager {
        /**
         * Static, so the shadow instance the framework creates and the tests read the same value;
         * it stays false unless a test sets it.
         */
        static boolean light;

        @Implementation
        protected WallpaperColors getWallpaperColors(int which) {
            // Only a light wallpaper carries the hint that dark text suits it; a dark one gets no
            // hints.
            return new WallpaperColors(Color.valueOf(light ? Color.WHITE : Color.BLACK), null, null, light ? WallpaperColors.HINT_SUPPORTS_DARK_TEXT : 0);
        }
    }

    @After
    public void darkWallpaper() {
        WallpaperColorsShadow.light = false;
        // Re-initialises with the switch cleared, so the next test starts from the dark case.
        EditModeListenerManager.init(this.context);
    }

    @Test
    public void everyRegisteredViewIsThemedOnce() {
        EditModeListenerManager manager = new EditModeListenerManager();
        final List<String> calls = new ArrayList<>();
        EditModeListenerManager.ThemeAware errorBar = () -> calls.add("text");
        ThemeManager.ThemeAware workspace = () -> calls.add("seekPoints");
        manager.register(errorBar);
        // Registering the same instance twice still yields one call below.
        manager.register(errorBar);
        manager.register(workspace);
        // A lambda needs a target type here; the cast makes it an EditModeListener.
        manager.register((EditModeListenerManager.EditModeListener) () -> calls.add("colors"));

        manager.notifyChanged();

        // A screen view's page dots follow the theme through the same update.
        assertEquals(List.of("text", "seekPoints", "colors"), calls);
        // The colour mode is 1 in dark mode and 0 otherwise.
        assertEquals(EditModeListenerManager.isDarkMode() ? 1 : 0, EditModeListenerManager.getWallpaperColorMode());
    }

    @Test
    public void aNewProviderIsAskedOnceThenOnlyAfterTheInterval() {
        EditModeListenerManager.init(context);
        // A newly written provider authority makes a sync due.
        Settings.System.putString(context.getContentResolver(), EditModeListenerManager.SETTING_PROVIDER_AUTHORITY, "com.example.lockwallpaper");
        assertTrue(EditModeListenerManager.needsProviderSync());
        EditModeListenerManager.syncProvider(context);
        assertFalse(EditModeListenerManager.needsProviderSync());
        // Synced: the next unlock may ask at once.
        assertFalse(EditModeListenerManager.shouldSkipUserPresentUpdate());

        // A request stamped just now falls within the interval, so the next unlock update is
        // skipped.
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
        // Registered with the package manager and also created as an instance, so the authority
        // resolves both for lookups and for content calls.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(NextWallpaperProvider.class).create(info);
        // Its wallpaper: a picture of one colour.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, picture);
        // The supplier builds a new stream from the same bytes on each open, so the picture can be
        // read more than once.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://com.example.lockwallpaper/next.png"),
                () -> new ByteArrayInputStream(picture.toByteArray()));
        StartLauncher.installApps(StartLauncher.appList());
        StartLauncher.startLauncher();

        // The user picks the app in the system's settings; the launcher asks it for a wallpaper and
        // tells the keyguard, which then shows the lock screen's wallpaper: the provider's.
        Settings.System.putString(context.getContentResolver(), EditModeListenerManager.SETTING_PROVIDER_AUTHORITY, info.authority);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Polls for up to 200 rounds of 10 ms, about two seconds. Each round sleeps for work off
        // the main thread and then runs what that work posted to the main looper, until a
        // broadcast carries the result extra.
        for (int i = 0; i < 200 && sent.stream().noneMatch(intent -> intent.hasExtra("set_lock_wallpaper_result")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result extra must be true, not just present.
        assertTrue(sent.stream().anyMatch(intent -> intent.getBooleanExtra("set_lock_wallpaper_result", false)));

        ParcelFileDescriptor lock = WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_LOCK);
        // The 4x4 picture is a single colour, so any one pixel shows whether the provider's image
        // was stored.
        assertEquals(Color.BLUE, BitmapFactory.decodeStream(new ParcelFileDescriptor.AutoCloseInputStream(lock)).getPixel(1, 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WallpaperColorsShadow.class)
    public void theLabelsOnHomeTurnDarkOverALightWallpaperAlsoAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        // The user sets a light wallpaper; the system tells the launcher.
        WallpaperColorsShadow.light = true;
        // The launcher learns of the change through this broadcast, as the system would send it.
        launcher.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        HomeDragAndDropTest.frames(launcher, 500);
        assertLabelsDark(launcher);
        // The switch is still light, so the restarted launcher is checked against the same
        // wallpaper.
        assertLabelsDark(HomeDragAndDropTest.restart(launcher));
    }

    /** Every icon's and folder's label on the first screen and the hotseat is dark; its badge keeps its white. */
    private void assertLabelsDark(Launcher launcher) {
        // The views of both containers go into one list, the first screen's first and then the
        // hotseat's.
        List<View> items = StartLauncher.items(launcher.workspace.getCellLayout2(0), new ArrayList<>());
        StartLauncher.items(launcher.hotSeats, items);
        for (View item : items) {
            // Only ItemIcon views are checked; other item views in the list are passed over.
            if (item instanceof ItemIcon) {
                assertEquals(launcher.getColor(R.color.workspace_icon_text_color_dark), ((ItemIcon) item).getTitle().getCurrentTextColor());
                assertEquals(Color.WHITE, ((ItemIcon) item).badgeView.getCurrentTextColor());
            }
        }
    }
}
