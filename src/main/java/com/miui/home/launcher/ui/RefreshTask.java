/*
 * Refreshes the lock-screen wallpaper from the configured provider in the background and tells the
 * keyguard how it went. requestLockWallpaper decides whether a request may be made, then tries the
 * ad provider first and the configured provider after it. doInBackground then calls
 * updateLockWallpaper whatever the result was. isRequestingLockWallpaper is true from the start of
 * the request until onPostExecute.
 */
package com.miui.home.launcher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.util.LockWallpaperSetter;
import com.miui.launcher.utils.ContentProviderUtils;

final class RefreshTask extends AsyncTask {
    final boolean forced;
    final Launcher launcher;

    RefreshTask(Launcher launcher, boolean forced) {
        this.launcher = launcher;
        this.forced = forced;
    }

    protected final Object doInBackground(Object[] params) {
        Boolean result = requestLockWallpaper();
        // The picture the provider gave goes to the lock screen before onPostExecute tells the keyguard.
        EditModeListenerManager.updateLockWallpaper(this.launcher);
        return result;
    }

    private Boolean requestLockWallpaper() {
        boolean result = true;
        this.launcher.isRequestingLockWallpaper = true;
        String authority = EditModeListenerManager.getProviderAuthority(this.launcher);
        // An empty authority or the none-provider marker means no provider is set, so nothing is
        // asked and the result is false.
        if (TextUtils.isEmpty(authority) || "com.miui.home.none_provider".equals(authority)) {
            result = false;
        } else if (this.forced || !EditModeListenerManager.LIMITED_PROVIDER_AUTHORITY.equals(authority) || isIntervalElapsed(EditModeListenerManager.getLastRequestTime(this.launcher))) {
            // The request time is stamped before the provider check, so a missing provider still
            // restarts the interval.
            EditModeListenerManager.setLastRequestTime(this.launcher, System.currentTimeMillis());
            if (!ContentProviderUtils.isProviderExists(this.launcher, Uri.parse("content://" + authority))) {
                result = false;
            } else if (this.launcher.applyLockWallpaper("com.xiaomi.ad.LockScreenAdProvider", this.forced, authority, false)) {
                // A successful ad resets the stored time to 0, which isIntervalElapsed always
                // treats as elapsed. Otherwise adWallpaperApplied from the previous run is passed
                // to the provider request and then cleared.
                this.launcher.adWallpaperApplied = true;
                EditModeListenerManager.setLastRequestTime(this.launcher, 0);
            } else {
                result = this.launcher.applyLockWallpaper(authority, this.forced, authority, this.launcher.adWallpaperApplied);
                this.launcher.adWallpaperApplied = false;
            }
        } else {
            result = false;
        }
        return Boolean.valueOf(result);
    }

    // False while the last request lies within the configured interval in minutes.
    private boolean isIntervalElapsed(long lastRequestTime) {
        long currentTimeMillis = System.currentTimeMillis();
        int intervalMinutes = EditModeListenerManager.getRequestIntervalMinutes(this.launcher);
        // Example: with a 30-minute interval and a last request 10 minutes ago, 600000 < 1800000,
        // so the result is false. A last time later than now counts as elapsed.
        if (currentTimeMillis >= lastRequestTime && currentTimeMillis - lastRequestTime < 60000 * intervalMinutes) {
            return false;
        }
        return true;
    }

    protected final void onPostExecute(Object result) {
        Boolean bool = (Boolean) result;
        this.launcher.isRequestingLockWallpaper = false;
        if (bool.booleanValue()) {
            // Success hands off to LockWallpaperSetter with an empty string. Only failure
            // broadcasts the keyguard result, which is then always false.
            LockWallpaperSetter.onWallpaperApplied(this.launcher, "");
            return;
        }
        Intent intent = new Intent("com.miui.keyguard.setwallpaper");
        intent.putExtra("set_lock_wallpaper_result", bool);
        this.launcher.sendBroadcast(intent);
    }
}
