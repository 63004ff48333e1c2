package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The free-style scene: a scene kept in FreeStyleData is loaded with the model and shown by a SceneScreen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeStyleSceneTest {
    @Test
    public void savedSceneGetsASceneScreenAfterLoad() throws Exception {
        String xml = "<scene screenCount=\"1\"><sprite page=\"0\" function=\"1\" component=\"com.android.settings/.Settings\"/></scene>";
        FreeStyleData.save(RuntimeEnvironment.getApplication(), FreeStyleData.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        assertTrue(launcher.hasSceneScreen());
        assertEquals(1, launcher.getSceneScreen().sceneData.sprites.size());
    }

    @Test
    public void withoutASceneNoSceneScreenIsMade() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        assertFalse(launcher.hasSceneScreen());
    }
}
