/*
 * Checks how RegionUtils picks a region from three sources: the SIM country on the shadow
 * telephony manager, the locale from the Config qualifier, and the region property set through
 * ShadowSystemProperties. tearDown clears the property overrides so one test's region does not
 * carry into the next.
 */
package com.miui.home.launcher.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    @Test
    public void theRegionPropertyWinsOverSimAndLocale() {
        // The SIM country is given in lower case and read back upper-cased: "fr" yields "FR".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertEquals("FR", RegionUtils.getRegion(context));
        ShadowSystemProperties.override("ro.miui.region", "IN");
        assertEquals("IN", RegionUtils.getRegion(context));
    }

    /**
     * With only the en-rUS locale and no SIM country the region counts as supported. A "de" SIM
     * then turns it unsupported, which shows the SIM country takes precedence over the locale
     * here.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void usageEventsAreCollectedOnlyOutsideTheEu() {
        assertTrue(RegionUtils.isSupportedRegion(context));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        assertFalse(RegionUtils.isSupportedRegion(context));
        // An undetermined region is treated as the EU.
        ShadowSystemProperties.override("ro.miui.region", "unknown");
        assertFalse(RegionUtils.isSupportedRegion(context));
    }
}
