package com.miui.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LauncherUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSecondSpaceIsUser999() {
        assertTrue(LauncherUtils.isXSpaceUser(UserHandle.of(999)));
        assertFalse(LauncherUtils.isXSpaceUser(Process.myUserHandle()));
        assertFalse(LauncherUtils.isXSpaceUser(null));
        assertEquals(10, LauncherUtils.getUserId(UserHandle.of(10)));
        // No second space exists here, so no app has a copy in it.
        assertFalse(LauncherUtils.hasRelativeXSpaceApp(context, context.getPackageName()));
    }

    @Test
    public void theBackupStateIsIdleUntilABackupRuns() {
        assertEquals(0, LauncherUtils.getBackupState(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LauncherUtils.KEY_BACKUP_STATE, 2).commit();
        assertEquals(2, LauncherUtils.getBackupState(context));
    }

    @Test
    public void sharedPreferencesLiveInTheAppsPrefsFolder() {
        File file = LauncherUtils.getSharedPrefsFile(context, "foo");
        assertEquals("foo.xml", file.getName());
        assertEquals("shared_prefs", file.getParentFile().getName());
    }
}
