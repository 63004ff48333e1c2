package com.miui.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.mi.android.go.globallauncher.R;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.LauncherUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsFragmentTest {

    private static LauncherSettingsFragment openSettings() {
        NormalHomeSettingsActivity activity = Robolectric.buildActivity(NormalHomeSettingsActivity.class).setup().get();
        return (LauncherSettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Changes the check box the way a tap does: the listener decides, then the box follows. */
    private static void toggle(LauncherSettingsFragment fragment, String key, boolean checked) {
        CheckBoxPreference preference = (CheckBoxPreference) fragment.findPreference(key);
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        assertTrue(listener.onPreferenceChange(preference, checked));
        preference.setChecked(checked);
    }

    @Test
    public void switchesWriteThePreferencesTheLauncherReads() {
        LauncherSettingsFragment fragment = openSettings();

        toggle(fragment, "auto_fill_empty_pref", true);
        toggle(fragment, "lock_screen_cells_pref", true);
        toggle(fragment, "predict_app_pref", false);

        assertTrue(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        assertTrue(DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        assertFalse(DefaultPrefManager.sInstance.isPredictAppSwitchOn());

        toggle(fragment, "auto_fill_empty_pref", false);
        assertFalse(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
    }

    @Test
    public void scrollBarChoiceIsStoredForTheDrawer() {
        LauncherSettingsFragment fragment = openSettings();
        Preference scrollBar = fragment.findPreference("drawer_use_letter_fast_scroll");

        for (int row = 0; row < 2; row++) {
            scrollBar.getOnPreferenceClickListener().onPreferenceClick(scrollBar);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView list = dialog.findViewById(R.id.list);
            list.getAdapter().getView(row, null, list).performClick();

            assertFalse(dialog.isShowing());
            assertEquals(row == 0, LauncherUtils2.isUseLetterFastScrollBar());
            assertEquals(fragment.getString(row == 0 ? R.string.all_apps_setting_letter_scrollbar
                    : R.string.all_apps_setting_original_scrollbar), scrollBar.getSummary().toString());
        }
    }
}
