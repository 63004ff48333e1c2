package com.miui.home.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The secret code *#*#4663#*#* writes the home layout out as a default workspace file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkspaceDumpTest {
    @Test
    public void secretCodeDumpsTheHomeLayout() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        File dump = new File(launcher.getFilesDir(), LauncherProvider.DUMP_FILE);

        // The dialer broadcasts the code typed as *#*#4663#*#*.
        launcher.getApplicationContext().sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://4663")));
        // The provider writes it on a background thread: wait until the file is whole.
        String xml = "";
        for (int i = 0; i < 100 && !xml.contains("</workspace>"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            xml = dump.exists() ? new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8) : "";
        }

        // The default layout as it is now on the home screen: default screen, gadget, icons, folder, hotseat.
        assertTrue(xml, xml.contains("<workspace defaultScreen=\"1\">"));
        assertTrue(xml, xml.contains("<gadget screen=\"1\" x=\"0\" y=\"0\" gadgetName=\"clock2x4\" />"));
        assertTrue(xml, xml.contains("<appicon screen=\"1\" x=\"0\" y=\"4\" packageName=\"com.android.settings\" className=\"com.android.settings.Settings\" />"));
        assertTrue(xml, xml.contains("<appicon packageName=\"com.android.calculator2\" className=\"com.android.calculator2.Calculator\" />"));
        assertTrue(xml, xml.contains("<appicon container=\"-101\" x=\"0\" y=\"0\" packageName=\"com.android.dialer\""));
    }
}
