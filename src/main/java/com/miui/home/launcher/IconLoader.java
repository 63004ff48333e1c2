/*
 * Loads launcher icons from the package manager, app resources and resolved activities, falling
 * back to the system default app icon or the package manager's default activity icon when a lookup
 * fails. The constructor captures the package manager, the device's dpi bucket used by every
 * density-specific load, and, when custom icons are enabled, the pixels of a raw icon mask.
 * Per-user badged default bitmaps are built once and kept in a map guarded by the instance lock.
 * Shortcut paths may pass the icon through IconCustomizer when custom icons are enabled.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.graphics.LauncherIcons;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.HashMap;

import miui.content.res.IconCustomizer;

/**
 * 管理首页的icons。
 */
public final class IconLoader {
    /**
     * Keyed by user; each entry is created lazily by getUserBitmap and is never removed in this
     * class.
     */
    private final HashMap<UserHandle, Bitmap> iconCache = new HashMap<>();
    public final PackageManager packageManager;
    private final ActivityLauncher context;
    public Drawable defaultIcon;
    /**
     * Dpi bucket from the device profile, passed to getDrawableForDensity so resource icons load
     * at the device's density.
     */
    private final int density;

    private int maskWidth;
    private int maskHeight;
    private int[] maskPixels;
    private int maskCenterPixel;
    private int maskCornerPixel;
    private LocaleInfo localeInfo;

    public IconLoader(ActivityLauncher launcher, DeviceProfile deviceProfile) {
        context = launcher;
        packageManager = launcher.getPackageManager();
        defaultIcon = packageManager.getDefaultActivityIcon();
        density = deviceProfile.dpiBucket;
        Bitmap bitmap = null;
        if (DeviceUtils.isCustomIconEnabled()) {
            bitmap = IconCustomizer.getRawIcon("icon_mask.png");
        }
        // Without a mask bitmap the mask fields keep their zero and null defaults.
        if (bitmap != null) {
            maskWidth = bitmap.getWidth();
            maskHeight = bitmap.getHeight();
            maskPixels = new int[(maskWidth * maskHeight)];
            // Copies the whole mask row by row, using the width as the stride.
            bitmap.getPixels(maskPixels, 0, maskWidth, 0, 0, maskWidth, maskHeight);
            // Index of the middle pixel; for a 100x100 mask it is 10000/2 + 100/2 = 5050, which is
            // row 50, column 50.
            maskCenterPixel = maskPixels[(((maskWidth * maskHeight) / 2) + (maskWidth / 2))];
            maskCornerPixel = maskPixels[0];
        }
        localeInfo = new LocaleInfo();
    }

    /**
     * 加载指定组件的app icon。
     */
    public final Drawable getComponentIcon(ComponentName componentName, ResolveInfo resolveInfo) {
        // The component name is only checked for null; the icon comes entirely from the resolve
        // info, loaded as a non-shortcut.
        if (resolveInfo != null && componentName != null) {
            return loadResolveIcon(resolveInfo, false);
        }
        return null;
    }

    /**
     * 获取指定用户的默认应用图标，首先从cache中获取。
     */
    public final synchronized Bitmap getUserBitmap(UserHandle userHandle) {
        Bitmap bitmap;
        // The map is checked and filled under the instance lock, so concurrent callers for the
        // same user build the badged bitmap only once and share it.
        if (!iconCache.containsKey(userHandle)) {
            Drawable defaultIcon2 = getDefaultIcon();
            iconCache.put(userHandle, LauncherIcons.createBadgedIconBitmap(defaultIcon2, userHandle, context, 26));
        }
        bitmap = iconCache.get(userHandle);
        return bitmap;
    }

    /**
     * 系统默认应用图标。
     */
    private Drawable getDefaultIcon() {
        Resources system = Resources.getSystem();
        // Always loaded from system resources at the launcher's density.
        return loadDrawableForDensity(system, android.R.mipmap.sym_def_app_icon);
    }

    private Drawable loadDrawableForDensity(Resources resources, int resId) {
        Drawable drawable = null;
        try {
            // A missing resource is swallowed here and handled by the fallback below.
            drawable = resources.getDrawableForDensity(resId, density);
        } catch (Resources.NotFoundException e) {
        }
        // A null or missing drawable falls back to the system default app icon.
        return drawable == null ? getDefaultIcon() : drawable;
    }

    /**
     * 加载shortcut的icon.
     */
    public final Drawable loadResolveIcon(ResolveInfo resolveInfo, boolean isShortcut) {
        Drawable drawable;
        // Shortcut icons are loaded from the owning package's resources by icon id instead of
        // through loadIcon.
        if (isShortcut) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                drawable = context.getPackageManager().getDrawable(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.icon, applicationInfo);
                if (DeviceUtils.isCustomIconEnabled()) {
                    drawable = IconCustomizer.generateShortcutIconDrawable(drawable);
                }
            } catch (Exception e) {
                // Any failure, including an unknown package, yields null rather than a default
                // icon.
                e.printStackTrace();
                drawable = null;
            }
        } else {
            // The non-shortcut path lets ActivityInfo.loadIcon choose the icon, and no custom-icon
            // step is applied.
            drawable = resolveInfo.activityInfo.loadIcon(packageManager);
        }
        return drawable;
    }

    /**
     * 获取intent中的icon.
     */
    public final Drawable getIntentIcon(Intent intent, int i, UserHandle userHandle) {
        // Resolves for the given user; a null result leads to the default icon below.
        LauncherActivityInfo resolveActivity = LauncherAppsCompat.getInstance(context).resolveActivity(intent, userHandle);
        Drawable drawable = null;
        if (resolveActivity != null) {
            // Zero requests the default density.
            drawable = resolveActivity.getIcon(0);
        }
        if (drawable == null) {
            return defaultIcon;
        }
        // Only mode value 1 gets the shortcut treatment, and only when custom icons are enabled;
        // any other value returns the resolved drawable as is.
        if (i == 1 && DeviceUtils.isCustomIconEnabled()) {
            return IconCustomizer.generateShortcutIconDrawable(drawable);
        }
        return drawable;
    }

    public final Drawable getActivityIcon(ActivityInfo activityInfo) {
        Resources resources;
        try {
            resources = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing application is treated the same as having no resources.
            resources = null;
        }
        // No resources or an icon id of 0 gives the system default app icon, not the package
        // manager's default activity icon used by getIntentIcon.
        if (resources == null || activityInfo.getIconResource() == 0) {
            return getDefaultIcon();
        }
        return loadDrawableForDensity(resources, activityInfo.getIconResource());
    }

    public final Drawable getPackageIcon(String str) {
        Drawable drawable2 = null;
        // A null or empty package name skips the lookup and returns null.
        if (!TextUtils.isEmpty(str)) {
            try {
                drawable2 = packageManager.getApplicationIcon(str);
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure the error is logged and null is returned.
                Log.w("Launcher.IconLoader", "getApplicationIcon", e);
            }
        }
        return drawable2;
    }
}
