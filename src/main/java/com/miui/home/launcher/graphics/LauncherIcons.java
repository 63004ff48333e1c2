package com.miui.home.launcher.graphics;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;

/**
 * Draws icons into bitmaps of the launcher's icon size.
 */
public final class LauncherIcons {
    private static int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    /** The drawable as a square bitmap; adaptive icons (from minAdaptiveSdk on) are inset to fit. */
    private static Bitmap toBitmap(Drawable icon, int size, int minAdaptiveSdk) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int inset = 0;
        if (Build.VERSION.SDK_INT >= minAdaptiveSdk && icon instanceof AdaptiveIconDrawable) {
            inset = size / 12;
        }
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /** The icon with the work-profile badge when the user is not the current one. */
    public static Bitmap createBadgedIconBitmap(Drawable icon, UserHandle user, Context context, int minAdaptiveSdk) {
        int size = getIconSize(context);
        Bitmap bitmap = toBitmap(icon, size, minAdaptiveSdk);
        if (user != null && !Process.myUserHandle().equals(user)) {
            Drawable badged = context.getPackageManager().getUserBadgedIcon(new BitmapDrawable(context.getResources(), bitmap), user);
            if (badged instanceof BitmapDrawable) {
                return ((BitmapDrawable) badged).getBitmap();
            }
            return toBitmap(badged, size, minAdaptiveSdk);
        }
        return bitmap;
    }

    /** A deep shortcut's own icon, badged for its user; null when the app gives none. */
    public static Bitmap createShortcutIcon(DeepShortcutInfo info, Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        Drawable icon = launcherApps.getShortcutIconDrawable(info.shortcutInfo, context.getResources().getDisplayMetrics().densityDpi);
        if (icon == null) {
            return null;
        }
        return createBadgedIconBitmap(icon, info.shortcutInfo.getUserHandle(), context, Build.VERSION_CODES.O);
    }
}
