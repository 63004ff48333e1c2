/*
 * Drives the shared PermissionGuideDialogManager instance through its first-launch guide. The
 * first test shows the guide on a plain activity, ticks the privacy checkbox and taps start, then
 * checks the first-launch flag and the pending job with id 1. The second test clears that flag and
 * starts the full launcher. It recreates the launcher with the night qualifier and checks that the
 * guide, with its checkbox, is still shown and still records agreement. Both tests dismiss the
 * dialog at the end because the manager instance carries over between tests.
 */
package com.miui.home.launcher.dialog;

import static com.miui.home.launcher.HomeDragAndDropTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideDialogManagerTest {

    @Test
    public void agreeingToThePrivacyGuideRecordsItAndSchedulesTheAnalyticsJob() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionGuideDialogManager guide = PermissionGuideDialogManager.sInstance;

        guide.showGuideDialogOnFirstLaunchIfNecessary(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is only shown, the flag stays false; it is checked again after the
        // start tap.
        assertFalse(DefaultPrefManager.sInstance.isFirstLaunchGuideShown());

        tapAt(dialog.findViewById(R.id.checkbox_privacy), 0.5f);
        // The checkbox must be ticked before start is tapped; this check confirms the tap took
        // effect.
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkbox_privacy)).isChecked());
        tapAt(dialog.findViewById(R.id.text_guide_start), 0.5f);

        assertTrue(DefaultPrefManager.sInstance.isFirstLaunchGuideShown());
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 must be pending with a period of 24L * 60 * 60 * 1000 = 86,400,000 ms, one day.
        JobInfo job = scheduler.getPendingJob(1);
        assertNotNull(job);
        assertEquals(24L * 60 * 60 * 1000, job.getIntervalMillis());
        guide.dismissDialog();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePrivacyGuideStaysWhenTheLauncherIsRecreated() throws Exception {
        // A new phone: the tests share one process, so the guide of earlier ones is put away.
        PermissionGuideDialogManager.sInstance.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag back to false, the launcher's start shows the guide as on a first launch.
        DefaultPrefManager.sInstance.putBoolean(DefaultPrefManager.IS_FIRST_LAUNCH_GUIDE_SHOWN, false);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_privacy));

        // Dark mode switched on from the quick settings: the system recreates the launcher.
        RuntimeEnvironment.setQualifiers("+night");
        launcher.recreate();
        // Idling lets the recreated activity finish its startup before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog read after recreation must be showing and still hold the checkbox, and
        // agreeing through it must set the flag.
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.checkbox_privacy));
        tapAt(dialog.findViewById(R.id.checkbox_privacy), 0.5f);
        tapAt(dialog.findViewById(R.id.text_guide_start), 0.5f);
        assertTrue(DefaultPrefManager.sInstance.isFirstLaunchGuideShown());
        PermissionGuideDialogManager.sInstance.dismissDialog();
    }
}
