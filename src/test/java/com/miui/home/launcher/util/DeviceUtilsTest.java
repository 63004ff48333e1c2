/*
 * Checks DeviceUtils helpers: unit conversion by display density, clamping, comma-separated int
 * arrays, region flags read from system properties, and finding the activity that handles an
 * intent. System properties are overridden through Robolectric's shadow, and SystemUtil reads them
 * in initDefaultValue. For that reason tearDown resets both after each test, so one test's region
 * cannot leak into the next.
 */
package com.miui.home.launcher.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.util.DisplayMetrics;

import com.mi.android.globallauncher.commonlib.SystemUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @After
    public void tearDown() {
        // The overrides are cleared before SystemUtil is reinitialised, so it reads the cleared
        // properties; in the reverse order it would read the overridden ones again.
        ShadowSystemProperties.reset();
        SystemUtil.initDefaultValue();
    }

    @Test
    public void unitsConvertWithTheDisplaysDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        // With density 2, 1dp is 2px: 10dp gives 20px and 30px gives 15dp; scaledDensity 2 turns
        // 12sp into 24px.
        metrics.density = 2.0f;
        metrics.scaledDensity = 2.0f;
        metrics.densityDpi = 320;
        assertEquals(20, DeviceUtils.dpToPx(10.0f, metrics));
        // Pixels are rounded to the nearest: 1.3dp is 2.6px.
        assertEquals(3, DeviceUtils.dpToPx(1.3f, metrics));
        assertEquals(15.0f, DeviceUtils.pxToDp(30, metrics), 0.0f);
        assertEquals(24, DeviceUtils.spToPx(12.0f, metrics));
        // 9 is above the upper bound 5, so it becomes 5; -1 is below the lower bound 0, so it
        // becomes 0.
        assertEquals(5.0f, DeviceUtils.clamp(9.0f, 0.0f, 5.0f), 0.0f);
        assertEquals(0.0f, DeviceUtils.clamp(-1.0f, 0.0f, 5.0f), 0.0f);
    }

    @Test
    public void launchCountsSurviveTheirStoredForm() {
        int[] counts = {3, 0, 12};
        // The stored form is the values joined by commas, with no spaces.
        assertEquals("3,0,12", DeviceUtils.serializeIntArray(counts));
        assertArrayEquals(counts, DeviceUtils.parseIntArray("3,0,12"));
        // A damaged entry reads as 0 and keeps its place.
        assertArrayEquals(new int[]{1, 0, 3}, DeviceUtils.parseIntArray("1,x,3"));
    }

    @Test
    public void onTheMakersSystemTheBuildRegionDecides() {
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_UI_VERSION_NAME, "V125");
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_BUILD_REGION, "cn");
        // initDefaultValue runs after both overrides, so SystemUtil sees the "cn" region: the
        // privacy guide is disabled and the build is not global.
        SystemUtil.initDefaultValue();
        assertTrue(DeviceUtils.isPrivacyGuideDisabled());
        assertFalse(DeviceUtils.isGlobalVersion());

        // No initDefaultValue call follows this override, yet the assertions below expect the "in"
        // region to apply.
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_BUILD_REGION, "in");
        assertTrue(DeviceUtils.isGlobalVersion());
        assertTrue(DeviceUtils.isIndiaRegion());
    }

    @Test
    public void componentsResolveToTheInstalledHandler() {
        Context context = RuntimeEnvironment.getApplication();
        // No activity is registered for the alarm action yet, so nothing resolves and the result
        // is null.
        assertNull(DeviceUtils.resolveComponent(new Intent(AlarmClock.ACTION_SET_ALARM)));
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.AlarmActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SET_ALARM);
        // Android matches implicit activity intents only against filters that declare
        // CATEGORY_DEFAULT, so the filter adds it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(clock, filter);

        assertEquals(clock, DeviceUtils.resolveComponent(new Intent(AlarmClock.ACTION_SET_ALARM)));
        // Registering the activity also makes its package known to the package manager.
        assertTrue(DeviceUtils.isPackageInstalled(context, "com.example.clock"));
        assertFalse(DeviceUtils.isPackageInstalled(context, "com.example.none"));
    }
}
