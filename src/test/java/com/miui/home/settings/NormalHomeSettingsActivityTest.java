/*
 * A single Robolectric test: when the settings activity is started with ACTION_CREATE_SHORTCUT, it
 * finishes with RESULT_OK and returns a shortcut named by the poco_settings_title string whose
 * launch intent points back at the same activity.
 */
package com.miui.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.mi.android.go.globallauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NormalHomeSettingsActivityTest {

    @Test
    public void createShortcutReturnsAShortcutToTheSettings() {
        ComponentName settings = new ComponentName(RuntimeEnvironment.getApplication(), NormalHomeSettingsActivity.class);
        Intent request = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(settings);

        // Only create() runs, so finish and the result must already be in place by the end of
        // onCreate.
        Activity activity = Robolectric.buildActivity(NormalHomeSettingsActivity.class, request).create().get();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(activity.getString(R.string.poco_settings_title), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut intent is what a launcher fires when the shortcut is used; its component
        // must equal the one the request targeted.
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(settings, launch.getComponent());
    }
}
