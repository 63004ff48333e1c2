/*
 * Checks that WallpaperPrefHelper stores lock wallpaper info as JSON under a content URI and
 * notifies observers of that URI. It also checks that syncPreference writes a value only while the
 * store is empty. Every read goes through LockWallpaperPrefs.read with the same URI.
 */
package com.miui.home.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WallpaperPrefHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same URI is used to register the observer and for every write and read.
     */
    private final String uri = WallpaperPrefHelper.PREFERENCE_URI;

    @Test
    public void aWrittenWallpaperIsReadBackAndItsObserversAreTold() {
        final boolean[] changed = {false};
        // notifyForDescendants is false, so only changes reported for exactly this URI set the
        // flag.
        context.getContentResolver().registerContentObserver(Uri.parse(this.uri), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        WallpaperInfo info = new WallpaperInfo();
        info.wallpaperUri = "content://com.example.lockwallpaper/1";

        WallpaperPrefHelper.saveWallpaperInfo(this.context, info, this.uri);
        // Idling the main looper runs any posted work before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(changed[0]);
        // The stored value is JSON, so Gson turns it back into a WallpaperInfo to compare the URI.
        WallpaperInfo read = new Gson().fromJson(LockWallpaperPrefs.read(this.context, this.uri), WallpaperInfo.class);
        assertEquals(info.wallpaperUri, read.wallpaperUri);
    }

    @Test
    public void syncingSeedsOnlyAnEmptyStore() {
        // A fresh store reads as an empty string, not null, and sync fills it with "{}".
        assertEquals("", LockWallpaperPrefs.read(this.context, this.uri));
        WallpaperPrefHelper.syncPreference(this.context, "{}", this.uri);
        assertEquals("{}", LockWallpaperPrefs.read(this.context, this.uri));

        WallpaperPrefHelper.write(this.context, "{\"key\":\"a\"}", this.uri);
        // A non-empty value is already stored, so this sync leaves it unchanged.
        WallpaperPrefHelper.syncPreference(this.context, "{}", this.uri);
        assertEquals("{\"key\":\"a\"}", LockWallpaperPrefs.read(this.context, this.uri));
    }
}
