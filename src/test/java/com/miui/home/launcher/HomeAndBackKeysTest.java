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

import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.widget.WidgetPickerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/** The back key, and a tap outside it, close an open folder; a tap on its title renames it; the arrow keys move over the icons; the HOME intent locates an app. */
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

    @Test
    public void theArrowKeysMoveTheFocusOntoTheNextScreenAndEnterStartsTheApp() throws Exception {
        // A first key leaves touch mode; up to the top row of the first screen (Mail at its right end), then right past it.
        Launcher launcher = pressKeys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        // The focus went on to Files, the first app of the second screen, which the workspace shows; Enter started it.
        assertEquals(1, launcher.workspace.getCurrentScreenIndex());
        assertEquals("com.android.documentsui", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    @Config(qualifiers = "ar-rXB-ldrtl-w360dp-h640dp-xhdpi")
    public void inARightToLeftLanguageTheLeftKeyMovesTheFocusOntoTheNextScreen() throws Exception {
        // Up to the clock at the top left of the first screen, then left onto Email of the second, which lies to the left.
        Launcher launcher = pressKeys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
        assertEquals(1, launcher.workspace.getCurrentScreenIndex());
        assertEquals("com.android.email", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void homeStillWorksAfterAnAppWasLocated() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        // Files, on the second screen, is located; then HOME goes back to the default screen.
        home(launcher, "com.android.documentsui/.LauncherActivity");
        assertEquals(1, launcher.workspace.getCurrentScreenIndex());
        home(launcher, null);
        assertEquals(0, launcher.workspace.getCurrentScreenIndex());
        // Clock, in the folder, is located in the opened folder; then HOME closes it.
        home(launcher, "com.android.deskclock/.DeskClock");
        assertTrue(launcher.isFolderOpen());
        home(launcher, null);
        assertFalse(launcher.isFolderOpen());
    }

    @Test
    public void homeStillWorksAfterAWidgetsBindRequestFoundNoScreen() throws Exception {
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
        weather.provider = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        weather.minWidth = 100;
        weather.minHeight = 100;
        shadowOf(AppWidgetManager.getInstance(launcher)).addInstalledProvider(weather);
        // The phone has no screen for the system's bind request: the launcher says so.
        shadowOf(launcher.getApplication()).checkActivities(true);
        WidgetPickerTest.pick(launcher, item -> item instanceof PendingAppWidgetInfo);
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        home(launcher, null);
        assertFalse(launcher.isInEditMode2());
    }

    @Test
    public void anAppLocatedWhileTheDrawerIsOpenIsShownOnHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        home(launcher, "com.android.documentsui/.LauncherActivity");
        // The drawer is closed and the second screen, where Files is, shows.
        assertFalse(launcher.isInAllAppsState() || launcher.allAppsView.isShown());
        assertEquals(1, launcher.workspace.getCurrentScreenIndex());
    }

    /** The HOME intent, with an app to locate or none, handed to the launcher as the system does. */
    static void home(Launcher launcher, String locateApp) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnNewIntent(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).putExtra("locate_app", locateApp));
        instrumentation.callActivityOnResume(launcher);
        HomeDragAndDropTest.frames(launcher, 3000);
    }

    /** The launcher started, its window focused, and the keys pressed through it. */
    private static Launcher pressKeys(int... keys) throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Object window = ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(window, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        for (int code : keys) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                ReflectionHelpers.callInstanceMethod(window, "dispatchInputEvent", ClassParameter.from(InputEvent.class, new KeyEvent(now, now, action, code, 0)));
            }
            HomeDragAndDropTest.frames(launcher, 500);
        }
        return launcher;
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
