/*
 * Applies a lock-screen wallpaper in the background when the triggering broadcast asked for it,
 * then reports the outcome. doInBackground reads the "apply" extra of the runnable's received
 * intent. onPostExecute runs on the main thread and either stores wallpaperInfo in the launcher's
 * preference provider or broadcasts a false result to the keyguard.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.util.WallpaperPrefHelper;

final class LockWallpaperApplyTask extends AsyncTask {
    final LauncherBroadcastRunnable runnable;
    final String wallpaperInfo;

    LockWallpaperApplyTask(LauncherBroadcastRunnable runnable, String wallpaperInfo) {
        this.runnable = runnable;
        this.wallpaperInfo = wallpaperInfo;
    }

    protected final Object doInBackground(Object[] params) {
        return applyIfRequested((Uri[]) params);
    }

    private Boolean applyIfRequested(Uri... uris) {
        boolean apply = false;
        if (this.runnable.receivedIntent.getBooleanExtra("apply", false)) {
            apply = true;
        }
        // Without the apply extra nothing is applied and the result counts as success, so the info
        // is still stored. With it, execute must be given at least one Uri, and only the first is
        // used.
        return Boolean.valueOf(apply ? EditModeListenerManager.applyLockWallpaper(uris[0]) : true);
    }

    protected final void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        if (bool.booleanValue()) {
            WallpaperPrefHelper.write(this.runnable.receiver.launcher, this.wallpaperInfo, "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            return;
        }
        Intent intent = new Intent("com.miui.keyguard.setwallpaper");
        intent.putExtra("set_lock_wallpaper_result", false);
        this.runnable.receiver.launcher.sendBroadcast(intent);
    }
}
