/*
 * Starts the full launcher and checks gadgets on its home screen. The clock must show the current
 * hour and minute, both as the looper advances and after a time-zone broadcast on a screen paged
 * to after a restart. A placed search bar must be stored in the favorites table, and its tap must
 * start the global search. A clear button, whether loaded from the database or freshly picked,
 * must kill the background app and then show the default-launcher prompt, but do nothing in edit
 * mode. The helpers placeGadget, clockText and tapAndSeeThePrompt are the shared steps.
 */
package com.miui.home.launcher.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.LauncherSettings;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.widget.WidgetPickerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

/** The gadgets at work on the started home screen: the clock's time, the search bar's tap and the clear button's clean. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GadgetsOnHomeTest {

    /**
     * Each prompt check leaves this flag false, so it is set back to true for the next test.
     */
    @After
    public void tearDown() {
        // The preferences outlive one test.
        DefaultPrefManager.sInstance.setSettingDefaultAfterClean(true);
    }

    /** The gadget picked in the widget picker onto the current screen; back then leaves edit mode. */
    private static Gadget placeGadget(Launcher launcher, int gadgetId) {
        // The code takes the last entry of launcher.gadgets as the gadget just placed.
        WidgetPickerTest.pick(launcher, item -> item instanceof GadgetInfo && ((GadgetInfo) item).getGadgetId() == gadgetId);
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        return launcher.gadgets.get(launcher.gadgets.size() - 1);
    }

    /**
     * The expected text follows the device's 24-hour setting: at 14:05 it reads "14:05" with the
     * setting on and "02:05" with it off.
     */
    private static CharSequence clockText(Context context) {
        return DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm", System.currentTimeMillis());
    }

    @Test
    public void clockOfTheDefaultLayoutShowsTheTimeAndFollowsIt() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The loop keeps the last CommonClockGadget in the list; assertNotNull fails if the
        // default layout has none.
        CommonClockGadget clock = null;
        for (Gadget gadget : launcher.gadgets) {
            if (gadget instanceof CommonClockGadget) {
                clock = (CommonClockGadget) gadget;
            }
        }
        assertNotNull(clock);
        TextView time = (TextView) clock.findViewById(R.id.clock_gadget_time);
        assertEquals(clockText(launcher).toString(), time.getText().toString());

        // idleFor advances the looper clock by one minute and runs the tasks due in it. The second
        // check therefore needs the clock to have redrawn itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(clockText(launcher).toString(), time.getText().toString());
    }

    @Test
    public void clockOnAnotherScreenFollowsATimeZoneChangeAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.swipeToScreen(launcher, 1);
        placeGadget(launcher, 20);
        // At the next start the clock is bound on a screen not shown; the user pages to it.
        launcher = HomeDragAndDropTest.restart(launcher);
        HomeDragAndDropTest.swipeToScreen(launcher, 1);
        // After the restart the gadget placed on screen index 1 is the last in the list. Its
        // stored screen must match the page now shown.
        Gadget clock = launcher.gadgets.get(launcher.gadgets.size() - 1);
        assertEquals(launcher.workspace.getCurrentScreenId(), ((GadgetInfo) clock.getTag()).screen);
        // The default zone is JVM-wide, so it is restored in finally; otherwise a failed check
        // would leave GMT+05:30 for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            launcher.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // Advancing one minute gives the launcher time to handle the broadcast before the text
            // is compared with the new zone's time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals(clockText(launcher).toString(), ((TextView) clock.findViewById(R.id.clock_gadget_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void searchBarTapStartsTheGlobalSearch() throws Exception {
        ComponentName search = new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity");
        // installApps takes a flattened component name with the label after a colon; only the
        // search app is installed here.
        StartLauncher.installApps(Arrays.asList(search.flattenToString() + ":Google"));
        Launcher launcher = StartLauncher.startLauncher();
        Gadget gadget = placeGadget(launcher, 21);
        // The picked gadget is stored with its place.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "itemType=? AND appWidgetId=? AND screen=?", new String[]{"5", "21", String.valueOf(((GadgetInfo) gadget.getTag()).screen)}, null)) {
            assertEquals(1, cursor.getCount());
        }

        HomeDragAndDropTest.tap(launcher, gadget.findViewById(R.id.gadget_search_bar));

        // The tap must start the global search action aimed at the installed search component.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.search.action.GLOBAL_SEARCH", started.getAction());
        assertEquals(search, started.getComponent());
    }

    @Test
    public void clearButtonTapKillsOtherAppsAndOffersTheDefaultPrompt() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        // A clear button kept on the default screen (id 1) from an earlier session.
        ContentValues saved = new ContentValues();
        // The row stores the gadget id 12 in appWidgetId and places a 1 by 1 gadget at cell (1,
        // 2). It is inserted before startLauncher so the launcher loads it at start.
        saved.put("itemType", 5);
        saved.put("appWidgetId", 12);
        saved.put("container", -100);
        saved.put("screen", 1);
        saved.put("cellX", 1);
        saved.put("cellY", 2);
        saved.put("spanX", 1);
        saved.put("spanY", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, saved);
        Launcher launcher = StartLauncher.startLauncher();
        // One running process, pid 1234, for the mail package is reported; it is the only
        // candidate for the clean.
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.example.mail", 1234, new String[]{"com.example.mail"});
        ActivityManager activityManager = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(mail));
        // No default home is set: HOME resolves to the system chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        // With HOME resolving to the resolver activity, the launcher is not the default, which is
        // what makes the prompt appear.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), chooser);
        ClearButton bound = null;
        for (Gadget gadget : launcher.gadgets) {
            if (gadget instanceof ClearButton) {
                bound = (ClearButton) gadget;
            }
        }
        assertNotNull(bound);
        // No dialog exists before the tap, so the one found afterwards comes from the clean.
        assertNull(ShadowDialog.getLatestDialog());
        tapAndSeeThePrompt(launcher, bound);
        // One more is added from the gadget picker; its listener comes a moment later.
        ClearButton added = (ClearButton) placeGadget(launcher, 12);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        tapAndSeeThePrompt(launcher, added);
        // The shadow records the last package passed to killBackgroundProcesses; it must be the
        // mail package.
        assertEquals("com.example.mail", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void clearButtonTapInEditModeCleansNothing() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ActivityManager activityManager = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 1234, new String[]{"com.example.mail"})));
        // Picked in edit mode, the button stays there: a tap on it is no clean.
        WidgetPickerTest.pick(launcher, item -> item instanceof GadgetInfo && ((GadgetInfo) item).getGadgetId() == 12);
        // WidgetPickerTest.pick leaves edit mode on, unlike placeGadget, so the tap below happens
        // in edit mode.
        ClearButton clear = (ClearButton) launcher.gadgets.get(launcher.gadgets.size() - 1);
        assertTrue(launcher.isInEditMode2());
        HomeDragAndDropTest.tap(launcher, clear);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Still null after the wait, so the edit-mode tap killed nothing.
        assertNull(shadowOf(activityManager).getBackgroundPackage());
        // Out of edit mode the same tap cleans.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, clear);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.mail", shadowOf(activityManager).getBackgroundPackage());
    }

    /**
     * Turns the prompt flag on, remembers the latest dialog and taps the button. It then polls up
     * to 100 times, 20 ms apart (about 2 s), until a different latest dialog appears. Dismissing
     * that dialog at the end leaves no dialog showing for the next call.
     */
    private static void tapAndSeeThePrompt(Launcher launcher, ClearButton clear) throws Exception {
        DefaultPrefManager.sInstance.setSettingDefaultAfterClean(true);
        Dialog before = ShadowDialog.getLatestDialog();
        HomeDragAndDropTest.tap(launcher, clear);
        // The clean and the default-home check run on background threads and report back on the main one.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // clearing is false again, so the clean had ended by the time the prompt appeared.
        assertFalse(clear.clearing);
        // Not the default home: the launcher's listener shows the default-launcher prompt.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the prompt turns the flag off, which is why each call and tearDown set it back
        // to true.
        assertFalse(DefaultPrefManager.sInstance.showSettingDefaultAfterClean());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
