/*
 * Follows a home-screen shortcut through a package install session. While a session names the
 * shortcut's package, BackgroundTaskManager holds a task for it, checkShortcut rejects it, and the
 * package joins the tracker's store. Abandoning the session lets the shortcut pass again, and
 * cancelTasks drops the package from the store.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {

    @Test
    public void aShortcutWaitsWhileItsAppIsBeingInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.intent = new Intent().setComponent(new ComponentName("com.example.game", "com.example.game.Main"));
        BackgroundTaskManager manager = BackgroundTaskManager.getInstance(context);
        // With no session for the package, the shortcut passes and no task is queued.
        assertTrue(manager.checkShortcut(shortcut, true));
        assertFalse(BackgroundTaskManager.hasTask(shortcut));

        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.example.game");
        // The session is only created, never committed; its presence alone holds the shortcut
        // back.
        int session = installer.createSession(params);

        assertTrue(BackgroundTaskManager.hasTask(shortcut));
        assertFalse(manager.checkShortcut(shortcut, true));
        assertTrue(manager.packageTracker.packageStore.getPackageNames().contains("com.example.game"));

        installer.abandonSession(session);
        assertTrue(manager.checkShortcut(shortcut, true));
        manager.cancelTasks("com.example.game");
        assertFalse(manager.packageTracker.packageStore.getPackageNames().contains("com.example.game"));
    }
}
