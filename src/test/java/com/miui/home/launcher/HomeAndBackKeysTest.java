package com.miui.home.launcher;

import static com.miui.home.launcher.HomeDragAndDropTest.enterEditMode;
import static com.miui.home.launcher.HomeDragAndDropTest.frames;
import static com.miui.home.launcher.HomeDragAndDropTest.key;
import static com.miui.home.launcher.HomeDragAndDropTest.swipeToScreen;
import static com.miui.home.launcher.HomeDragAndDropTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** Home and back keys: back leaves a folder, the drawer and edit mode; HOME returns from another screen to the default one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAndBackKeysTest {
    @Test
    public void backLeavesFolderDrawerAndEditModeAndHomeReturnsToTheDefaultScreen() throws Exception {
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
        // The arrow above the hotseat opens the drawer.
        tap(launcher, workspace.getPageIndicator());
        assertTrue(launcher.isInAllAppsState());
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInAllAppsState());
        enterEditMode(launcher);
        assertTrue(launcher.isInEditState());
        key(launcher, KeyEvent.KEYCODE_BACK);
        assertFalse(launcher.isInEditState());

        // Away on another screen, the HOME intent (the system pauses the launcher, hands it the
        // intent and resumes it) brings back the default screen.
        int defaultScreen = workspace.getDefaultScreenIndex();
        assertTrue(workspace.getScreenCount() > 1);
        swipeToScreen(launcher, defaultScreen + 1);
        assertNotEquals(defaultScreen, workspace.getCurrentScreenIndex());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        instrumentation.callActivityOnResume(launcher);
        frames(launcher, 1000);
        assertEquals(defaultScreen, workspace.getCurrentScreenIndex());
        assertTrue(workspace.isOnDefaultScreen());
    }
}
