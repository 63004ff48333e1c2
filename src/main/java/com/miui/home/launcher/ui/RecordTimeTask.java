/*
 * Gathers lock-screen wallpaper choices in the background and opens a preview activity with them.
 * doInBackground takes one Long, which goes into the bundle. It clears the launcher's pending
 * component names, asks the wallpaper provider and then the ad provider for wallpaper lists
 * through JSON requests, and packs the results into a Bundle. onPostExecute starts the component
 * named by pendingPackage with that bundle as extras, or reports failure through
 * Launcher.notifyLockWallpaperFailed. isDestroyed stays true from the start of the work until the
 * result arrives.
 */
package com.miui.home.launcher.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.lockwallpaper.mode.RequestInfo;
import com.miui.home.launcher.lockwallpaper.mode.ResultInfo;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;
import com.miui.home.launcher.util.LockWallpaperPrefs;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.ContentProviderUtils;

final class RecordTimeTask extends AsyncTask {
    final Launcher launcher;

    RecordTimeTask(Launcher launcher) {
        this.launcher = launcher;
    }

    protected final Object doInBackground(Object[] params) {
        return requestWallpapers((Long[]) params);
    }

    private Bundle requestWallpapers(Long... times) {
        Bundle bundle;
        String wallpaperInfos = null;
        long longValue = times[0].longValue();
        this.launcher.isDestroyed = true;
        // The pending names are cleared so that a run with no provider answer leaves no earlier
        // component for onPostExecute to start.
        this.launcher.pendingPackage = null;
        this.launcher.pendingStringB = null;
        String authority = EditModeListenerManager.getProviderAuthority(this.launcher);
        if (!EditModeListenerManager.isProviderEnabled(this.launcher)) {
            // A disabled provider falls back to the default authority instead of skipping the
            // request.
            authority = EditModeListenerManager.DEFAULT_PROVIDER_AUTHORITY;
        }
        if (!ContentProviderUtils.isProviderExists(this.launcher, Uri.parse("content://" + authority))) {
            // No request is made when no provider exists under that authority. pendingPackage
            // stays null here, so onPostExecute ends in notifyLockWallpaperFailed whatever this
            // bundle holds.
            bundle = Launcher.getLaunchOptions();
        } else {
            String currentInfo = LockWallpaperPrefs.read(this.launcher, "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            String adWallpaperInfos;
            try {
                RequestInfo requestInfo = new RequestInfo();
                requestInfo.mode = 2;
                // The request is mode 2 and carries the stored current wallpaper. The same
                // RequestInfo object is reused for the ad request once the provider's list has
                // been added to it.
                requestInfo.currentWallpaperInfo = (WallpaperInfo) this.launcher.gson.fromJson(currentInfo, WallpaperInfo.class);
                String request = this.launcher.gson.toJson(requestInfo);
                String response = this.launcher.fetchNextWallpaperWithTimeout("content://" + authority, request);
                ResultInfo resultInfo = (ResultInfo) this.launcher.gson.fromJson(response, ResultInfo.class);
                if (resultInfo != null) {
                    this.launcher.pendingPackage = resultInfo.previewComponent;
                    this.launcher.pendingStringB = resultInfo.dialogComponent;
                    wallpaperInfos = this.launcher.gson.toJson(resultInfo.wallpaperInfos);
                    requestInfo.wallpaperInfos = resultInfo.wallpaperInfos;
                    String adRequest = this.launcher.gson.toJson(requestInfo);
                    // The ad provider gets the original request plus the wallpaper provider's
                    // list, so it is asked only when the first provider returned a result.
                    String adResponse = this.launcher.fetchNextWallpaperWithTimeout("content://" + "com.xiaomi.ad.LockScreenAdProvider", adRequest);
                    ResultInfo adResultInfo = (ResultInfo) this.launcher.gson.fromJson(adResponse, ResultInfo.class);
                    if (adResultInfo != null) {
                        adWallpaperInfos = this.launcher.gson.toJson(adResultInfo.wallpaperInfos);
                    } else {
                        adWallpaperInfos = null;
                    }
                } else {
                    adWallpaperInfos = null;
                }
            } catch (Exception e) {
                // Any exception drops only the ad list. wallpaperInfos and the pending names keep
                // whatever was set before the throw, and the bundle is still built.
                e.printStackTrace();
                adWallpaperInfos = null;
            }
            bundle = Launcher.createWallpaperBundle(longValue, currentInfo, wallpaperInfos, adWallpaperInfos, this.launcher.pendingStringB);
        }
        return bundle;
    }

    protected final void onPostExecute(Object result) {
        Bundle bundle = (Bundle) result;
        this.launcher.isDestroyed = false;
        if (bundle != null) {
            ComponentName componentName = null;
            if (this.launcher.pendingPackage != null) {
                // pendingPackage holds a flattened component string such as
                // "com.example/.Preview". unflattenFromString returns null for a malformed one,
                // and that case also ends in the failure notice.
                componentName = ComponentName.unflattenFromString(this.launcher.pendingPackage);
            }
            if (componentName != null) {
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK. The wallpaper bundle travels as the
                // intent's extras, and the bundle variable is then reused for the activity
                // options: a custom animation with enter and exit resources of 0.
                intent.addFlags(268435456);
                intent.putExtras(bundle);
                bundle = ActivityUtilsCompat.makeCustomAnimation(this.launcher, 0, 0, new Handler()).toBundle();
                try {
                    this.launcher.startActivity(intent, bundle);
                    return;
                } catch (Exception e) {
                    Log.e("Launcher", "start activity failed.", e);
                    return;
                }
            }
        }
        Launcher.notifyLockWallpaperFailed(this.launcher);
    }
}
