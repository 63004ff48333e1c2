/*
 * Tests that turning this check box on waits for a confirm dialog, while turning it off takes
 * effect at once. setUp builds the preference on a running activity, keeps it from persisting, and
 * logs every value offered to the change listener. It then turns needConfirm on and installs a
 * dialog whose positive button is wired to a ConfirmClickListener for the preference.
 */
package com.miui.home.launcher.widget;

import static com.miui.home.launcher.HomeDragAndDropTest.tapAt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miui.home.launcher.dialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NeedConfirmMiuiCheckBoxPreferenceTest {
    private NeedConfirmMiuiCheckBoxPreference preference;
    private final List<Object> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        preference = new NeedConfirmMiuiCheckBoxPreference(activity, null);
        // Not persistent, so the checked state is neither read from nor written to shared
        // preferences, and each test starts unchecked.
        preference.setPersistent(false);
        // The lambda returns the result of ArrayList.add, which is true, so every change is
        // accepted as well as logged.
        preference.setOnPreferenceChangeListener((p, value) -> changes.add(value));
        preference.needConfirm = true;
        // The dialog is installed by hand so the test can reach it through confirmDialog and find
        // its OK button.
        preference.confirmDialog = CommonDialog.create(new CommonDialog.Builder(activity)
                .setTitle(new NeedConfirmMiuiCheckBoxPreference.DialogConfig().title)
                .setPositiveButton(new NeedConfirmMiuiCheckBoxPreference.DialogConfig().positiveText, new ConfirmClickListener(preference)).params);
    }

    /** Clicks the check box the way the preference list does. */
    private void click() {
        preference.onClick();
    }

    @Test
    public void turningOnAsksFirstAndConfirmTurnsItOn() {
        click();
        // While the dialog is up, the box stays unchecked and the listener has not been called.
        assertTrue(preference.confirmDialog.isShowing());
        assertFalse(preference.isChecked());
        assertTrue(changes.isEmpty());

        // Tapping OK runs the ConfirmClickListener, which checks the box, reports TRUE and closes
        // the dialog.
        tapAt(preference.confirmDialog.findViewById(com.mi.android.go.globallauncher.R.id.btn_ok), 0.5f);

        assertTrue(preference.isChecked());
        assertTrue(changes.contains(Boolean.TRUE));
        assertFalse(preference.confirmDialog.isShowing());
    }

    @Test
    public void turningOffNeedsNoConfirmation() {
        preference.setChecked(true);
        // Starting from checked, the click turns the box off directly, without showing the dialog.
        click();
        assertFalse(preference.confirmDialog.isShowing());
        assertFalse(preference.isChecked());
        assertTrue(changes.contains(Boolean.FALSE));
    }
}
