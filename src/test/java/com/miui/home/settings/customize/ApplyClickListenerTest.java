package com.miui.home.settings.customize;

import static org.junit.Assert.assertEquals;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyClickListenerTest {

    @Test
    public void okAppliesIconsPerRowAndIconSize() {
        CustomizeFragment fragment = new CustomizeFragment();
        fragment.rowCount = 4;
        fragment.iconZoomRatio = 1.2f;

        new ApplyClickListener(fragment).onClick(null);

        assertEquals(4, LauncherConfig.getCellCountX());
        assertEquals(1.2f, DefaultPrefManager.sInstance.getIconZoomRatio(), 0.0001f);
    }
}
