package com.miui.home.launcher;

import static com.miui.home.launcher.HomeDragAndDropTest.centre;
import static com.miui.home.launcher.HomeDragAndDropTest.key;
import static com.miui.home.launcher.HomeDragAndDropTest.press;
import static com.miui.home.launcher.HomeDragAndDropTest.restart;
import static com.miui.home.launcher.HomeDragAndDropTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The back key, and a tap outside it, close an open folder; a tap on its title renames it. */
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
        FolderIcon folderIcon = folderIcon(launcher);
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

    @Test
    public void aFolderTitleTypedAndDoneRenamesTheFolder() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        InputMethodManager keyboard = launcher.getSystemService(InputMethodManager.class);
        FolderIcon folderIcon = folderIcon(launcher);
        tap(launcher, folderIcon);
        ExtendedEditText title = launcher.folderCling.title;
        // Opening takes neither the focus nor the keyboard; a tap on the title does, and the folder stays open.
        assertFalse(title.hasFocus() || shadowOf(keyboard).isSoftInputVisible());
        tap(launcher, title);
        assertTrue(launcher.isFolderOpen() && title.hasFocus() && shadowOf(keyboard).isSoftInputVisible());

        // The keyboard types over the old title and presses Done.
        InputConnection input = title.onCreateInputConnection(new EditorInfo());
        input.setSelection(0, title.length());
        input.commitText("Tools", 1);
        input.performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(title.hasFocus() || shadowOf(keyboard).isSoftInputVisible());
        assertTrue(launcher.isFolderOpen());
        assertEquals("Tools", folderIcon.getTitle().getText().toString());

        launcher = restart(launcher);
        assertEquals("Tools", folderIcon(launcher).getTitle().getText().toString());
    }

    private static FolderIcon folderIcon(Launcher launcher) {
        for (View view : StartLauncher.items(launcher.workspace.getCurrentCellLayout(), new ArrayList<>())) {
            if (view instanceof FolderIcon) {
                return (FolderIcon) view;
            }
        }
        throw new AssertionError("no folder on the screen");
    }
}
