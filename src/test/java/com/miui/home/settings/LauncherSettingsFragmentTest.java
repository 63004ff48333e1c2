/*
 * Robolectric tests that drive the launcher settings screen with real touch events and check what
 * the taps store. openSettings builds the settings activity and takes the fragment placed in
 * android.R.id.content. tapRow finds a preference's row, drags the list until that row is wholly
 * visible, then taps it; toggle builds on tapRow and checks the check box afterwards. The tests
 * read the results back through the static DefaultPrefManager.sInstance and LauncherUtils2, not
 * through the fragment.
 */
package com.miui.home.settings;

import static com.miui.home.launcher.HomeDragAndDropTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mi.android.go.globallauncher.R;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.LauncherUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsFragmentTest {

    private static LauncherSettingsFragment openSettings() {
        // setup() takes the activity through creation and resume, so the fragment's view and its
        // list exist before tapRow searches them.
        NormalHomeSettingsActivity activity = Robolectric.buildActivity(NormalHomeSettingsActivity.class).setup().get();
        return (LauncherSettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap on the row of the settings list that shows the preference; a finger drags the list to it first. */
    public static void tapRow(PreferenceFragment settings, String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        int position = 0;
        // Walks adapter positions until the item is the very Preference object found for key, so
        // position is that preference's adapter index whether or not its row is laid out.
        while (list.getItemAtPosition(position) != settings.findPreference(key)) {
            position++;
        }
        // Allows up to five drags; each pass first checks whether the row is now a laid-out child
        // lying wholly inside the list, and after the fifth failed pass the key counts as not
        // shown.
        for (int drags = 0; drags < 5; drags++) {
            // Child indexes count from the first visible position, so a row scrolled out of view
            // gives null.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
                tapAt(row, 0.5f);
                return;
            }
            int[] at = new int[2];
            list.getLocationInWindow(at);
            // With from 0.3 the finger moves from 30% down to 80% of the list height, revealing
            // earlier rows; with 0.8 it moves from 80% up to 30%, revealing later rows, so each
            // drag covers half the list.
            float from = position < list.getFirstVisiblePosition() ? 0.3f : 0.8f;
            long down = SystemClock.uptimeMillis();
            // Eleven events, 50 ms apart: DOWN at step 0, MOVE for steps 1 to 9, UP at step 10;
            // the looper is idled by the same 50 ms so event times and the clock agree.
            for (int step = 0; step <= 10; step++) {
                int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float y = at[1] + list.getHeight() * (from + (1.1f - 2 * from) * step / 10);
                list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, action, at[0] + list.getWidth() / 2f, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The extra second lets any fling finish before the row's position is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        throw new AssertionError(key + " is not shown");
    }

    /** A tap on the check box's row; the listener accepts the change and the box follows. */
    private static void toggle(LauncherSettingsFragment fragment, String key, boolean checked) {
        tapRow(fragment, key);
        assertEquals(checked, ((CheckBoxPreference) fragment.findPreference(key)).isChecked());
    }

    @Test
    public void switchesWriteThePreferencesTheLauncherReads() {
        LauncherSettingsFragment fragment = openSettings();

        // A tap flips a check box, so these expectations mean the auto-fill and lock-screen boxes
        // start unchecked and the predict box starts checked.
        toggle(fragment, "auto_fill_empty_pref", true);
        toggle(fragment, "lock_screen_cells_pref", true);
        toggle(fragment, "predict_app_pref", false);

        assertTrue(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertTrue(DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        assertFalse(DefaultPrefManager.sInstance.isPredictAppSwitchOn());

        // A second tap turns auto-fill back off, showing the stored value follows the box both
        // ways.
        toggle(fragment, "auto_fill_empty_pref", false);
        assertFalse(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
    }

    @Test
    public void scrollBarChoiceIsStoredForTheDrawer() {
        LauncherSettingsFragment fragment = openSettings();
        Preference scrollBar = fragment.findPreference("drawer_use_letter_fast_scroll");

        // Row 0 of the dialog is the letter scroll bar and row 1 the original one; each pass
        // reopens the dialog from the settings row.
        for (int row = 0; row < 2; row++) {
            tapRow(fragment, "drawer_use_letter_fast_scroll");
            // The latest dialog is the one the tap on the settings row just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView list = dialog.findViewById(R.id.list);
            tapAt(list.getChildAt(row), 0.5f);

            assertFalse(dialog.isShowing());
            // The choice must close the dialog, set the LauncherUtils2 flag and update the row's
            // summary text.
            assertEquals(row == 0, LauncherUtils2.isUseLetterFastScrollBar());
            assertEquals(fragment.getString(row == 0 ? R.string.all_apps_setting_letter_scrollbar
                    : R.string.all_apps_setting_original_scrollbar), scrollBar.getSummary().toString());
        }
    }
}
