/*
 * Runs DailySettingDefaultTask.onNext against a DefaultSettingManager whose host always allows the
 * prompt and supplies a set-up plain activity. Outcomes are read through ShadowDialog for the
 * dialog and through DefaultPrefManager with DateUtil.isBeforeToday for the last-shown time.
 * onNext(false) must show a showing dialog and store a time of today. onNext(true) must show no
 * dialog and leave the stored time before today.
 */
package com.miui.home.launcher.defaultlauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.mi.android.globallauncher.commonlib.util.DateUtil;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailySettingDefaultTaskTest {

    /**
     * Each call builds a fresh activity; getContext returns it, so any dialog the manager shows is
     * attached to it.
     */
    private static DefaultSettingManager newManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new DefaultSettingManager(new DefaultSettingContract.Host() {
            @Override
            public boolean canShowDefaultSetting() {
                return true;
            }

            @Override
            public Context getContext() {
                return activity;
            }
        });
    }

    @Test
    public void promptShowsOnceAndIsNotDueAgainTheSameDay() {
        DefaultSettingManager manager = newManager();
        // A prompt shown yesterday makes today's check due.
        DefaultPrefManager.sInstance.setDailySettingDefaultTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        assertTrue(DateUtil.isBeforeToday(DefaultPrefManager.sInstance.getDailySettingDefaultLastShowtime()));

        new DailySettingDefaultTask(manager).onNext(false);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The prompt recorded today, so the launcher's next check today is not due.
        assertFalse(DateUtil.isBeforeToday(DefaultPrefManager.sInstance.getDailySettingDefaultLastShowtime()));
    }

    @Test
    public void noPromptWhenAlreadyDefault() {
        DefaultSettingManager manager = newManager();
        // 1 ms after the epoch lies long before today, so the check would be due. After onNext the
        // stored time must still be before today.
        DefaultPrefManager.sInstance.setDailySettingDefaultTime(1L);

        new DailySettingDefaultTask(manager).onNext(true);

        // No dialog may exist at all, so a null latest dialog shows the task showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(DateUtil.isBeforeToday(DefaultPrefManager.sInstance.getDailySettingDefaultLastShowtime()));
    }
}
