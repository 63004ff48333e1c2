package com.miui.home.launcher;

import static com.miui.home.launcher.HomeDragAndDropTest.centre;
import static com.miui.home.launcher.HomeDragAndDropTest.key;
import static com.miui.home.launcher.HomeDragAndDropTest.press;
import static com.miui.home.launcher.HomeDragAndDropTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The back key, and a tap outside it, close an open folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAndBackKeysTest {
    @Test
    public void backClosesAnOpenFolder() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The launcher's window is in front and has the focus, as on the phone.
        launcher.onWindowFocusChanged(true);
        Workspace workspace = launcher.workspace;

        FolderIcon folderIcon = null;
        for (View view : StartLauncher.items(workspace.getCurrentCellLayout(), new ArrayList<>())) {
            if (view instanceof FolderIcon) {
                folderIcon = (FolderIcon) view;
            }
        }
        assertNotNull(folderIcon);
        tap(launcher, folderIcon);
        assertTrue(launcher.isFolderOpen());
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isFolderOpen());

        // A tap on the dimmed layer outside the folder closes it; the icon under the layer (Mail) does not start.
        float[] mail = centre(HomeDragAndDropTest.icon(launcher, "Mail"));
        tap(launcher, folderIcon);
        press(launcher, mail, 50);
        assertFalse(launcher.isFolderOpen());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
