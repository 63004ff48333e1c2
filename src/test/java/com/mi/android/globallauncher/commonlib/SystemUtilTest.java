/*
 * Checks how SystemUtil turns system properties into its flags and region. The flags are asserted
 * after initDefaultValue has read the overridden properties, and getCustomizedRegion is checked
 * with no property set, then with the build region, then with both.
 */
package com.mi.android.globallauncher.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemUtilTest {

    @After
    public void tearDown() {
        // Property overrides would otherwise carry into the next test, so each test starts from no
        // overrides.
        ShadowSystemProperties.reset();
    }

    @Test
    public void theMakersSystemIsTheOneNamingAUiVersion() {
        SystemUtil.initDefaultValue();
        assertFalse(SystemUtil.isRealMiuiSystem());
        assertFalse(SystemUtil.isNotch());

        ShadowSystemProperties.override(SystemUtil.RO_MIUI_UI_VERSION_NAME, "V125");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        ShadowSystemProperties.override(SystemUtil.RO_CONFIG_LOW_RAM, "TRUE");
        // Re-read after the overrides. The low-RAM value still counts when written in capitals.
        SystemUtil.initDefaultValue();

        assertTrue(SystemUtil.isRealMiuiSystem());
        assertTrue(SystemUtil.isNotch());
        assertTrue(SystemUtil.isAndroidGoVersion());
    }

    @Test
    public void theCustomizedRegionFallsBackToTheBuildRegion() {
        assertEquals("", SystemUtil.getCustomizedRegion());
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_BUILD_REGION, "in");
        assertEquals("in", SystemUtil.getCustomizedRegion());
        // With both set, the customized region wins over the build region.
        ShadowSystemProperties.override(SystemUtil.RO_MIUI_CUSTOMIZED_REGION, "id");
        assertEquals("id", SystemUtil.getCustomizedRegion());
    }
}
