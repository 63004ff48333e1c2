/*
 * Starts the launcher's web view, home settings and wallpaper picker activities from a given
 * Context.
 */
package com.miui.home.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.home.launcher.WebViewActivity;
import com.miui.home.settings.NormalHomeSettingsActivity;

public final class LauncherIntents {
    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The title extra is added only when non-empty, while the URL extra is always set, even
        // when null.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("extra_title", title);
        }
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    public static void startHomeSettings(Context context) {
        context.startActivity(new Intent(context, NormalHomeSettingsActivity.class));
    }

    public static void openWallpaperSettings(Context context) {
        // On MIUI the theme manager's wallpaper screen is tried first, falling back to the generic
        // SET_WALLPAPER action when that activity is not found; other systems go straight to
        // SET_WALLPAPER.
        if (DeviceUtils.isMiui()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.thememanager", "com.android.thememanager.settings.WallpaperSettingsActivity"));
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent("android.intent.action.SET_WALLPAPER"));
                return;
            }
        }
        context.startActivity(new Intent("android.intent.action.SET_WALLPAPER"));
    }
}
