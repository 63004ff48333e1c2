/*
 * Answers the launcher's questions about the device it runs on: SDK level, whether it runs on the
 * maker's own system and in which region, notch and status-bar metrics, unit conversions, package
 * and activity state, keyguard and permission checks, plus helpers for bitmaps, colours, deep
 * shortcuts and force-touch menus. Most methods are stateless queries that read SystemUtil,
 * LauncherConfig, system services or the package manager on each call. The shared state is small:
 * a lazily cached low-end verdict, a started flag, a touch-moved flag and a lock-guarded list of
 * running animators. onAnimatorStarted fills that list, an end listener drains it, and clearCache,
 * also reached from onLauncherDestroyed, cancels what is left and resets the cache.
 */
package com.miui.home.launcher.util;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.mi.android.globallauncher.commonlib.concurrent.BackgroundThreadHelper;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.appinfo.AppInfoItem;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.launcher.utils.ContentProviderUtils;
import com.miui.launcher.utils.LauncherUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device, SDK, region, package and unit queries shared by the whole launcher. Methods without a
 * Context argument use the application context.
 */
public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * These SDK flags are computed once, when the class is initialised, and never change
     * afterwards.
     */
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean IS_AT_LEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean SUPPORTS_DISPLAY_CUTOUT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean SUPPORTS_MULTI_WINDOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean isNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean isNougatMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    /** Toggle shortcuts outside MIUI are offered only where the maker's toggle manager exists. */
    public static final boolean toggleShortcutsEnabled = hasToggleSupport();
    /** Set once the launcher has finished its first bind, cleared when it is destroyed. */
    private static boolean started;
    /** Whether a force-touch gesture has moved since the last reset. */
    private static boolean touchMoved;
    /**
     * Null means the verdict has not been computed yet; clearCache sets it back to null so that
     * the next isLowEndDevice call asks again.
     */
    private static Boolean lowEndDevice;
    /**
     * Shared by onAnimatorStarted, the end listener and clearCache, so every access synchronizes
     * on the list itself.
     */
    private static final List<Animator> runningAnimators = new ArrayList<>();

    private static Context appContext() {
        return MainApplication.getInstance();
    }

    // ---- SDK levels ----

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // ---- system, region and build ----

    /** True on the maker's own system, read from the same properties as SystemUtil. */
    public static boolean isMiui() {
        return SystemUtil.isRealMiuiSystem();
    }

    /** International builds carry a build region other than China. */
    public static boolean isGlobalVersion() {
        // A device that is not on the maker's system always counts as global; on MIUI only a
        // region of "cn" in any letter case, such as "CN", makes this false.
        return !isMiui() || !"cn".equalsIgnoreCase(SystemUtil.getCustomizedRegion());
    }

    /**
     * Falls back in order: the customized region, then the device's active region, then the
     * default locale's country, moving on only when the previous value is empty. For example, an
     * empty customized region and an active region of "in" give true, because the comparison
     * ignores case.
     */
    public static boolean isIndiaRegion() {
        String region = SystemUtil.getCustomizedRegion();
        if (region.isEmpty()) {
            region = SystemUtil.getDeviceActiveRegion();
        }
        if (region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        return "IN".equalsIgnoreCase(region);
    }

    /** The active-region property is written by the system only when it supports it. */
    public static boolean isActiveRegionSupported() {
        return !SystemUtil.getDeviceActiveRegion().isEmpty();
    }

    public static boolean isDebugBuild() {
        // True for "eng" or "userdebug" system builds, or for any build where this app itself is
        // flagged debuggable.
        return Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug")
                || (appContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Low-RAM devices (the Go property or the activity manager's verdict) get lighter animations. */
    public static boolean isLowEndDevice() {
        // Computed on the first call only; a Go build short-circuits the activity manager check,
        // and a missing activity manager counts as not low-RAM.
        if (lowEndDevice == null) {
            ActivityManager am = (ActivityManager) appContext().getSystemService(Context.ACTIVITY_SERVICE);
            lowEndDevice = SystemUtil.isAndroidGoVersion() || (am != null && am.isLowRamDevice());
        }
        return lowEndDevice;
    }

    public static boolean isTabletDevice() {
        // Uses the 600dp smallest-width threshold, so a screen whose smallest width is exactly
        // 600dp counts as a tablet and one at 599dp does not.
        return appContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean hasNotch() {
        // && binds tighter than ||, so this is true when the system reports a notch, or when the
        // SDK is P or later and the launcher runs full screen.
        return SystemUtil.isNotch() || SUPPORTS_DISPLAY_CUTOUT && LauncherConfig.isFullScreen();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both lead to false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getLocaleKey(Context context) {
        // Before N only the single deprecated locale field exists; from N the first locale in the
        // list is used. Either way the key has the form of Locale.toString, such as "en_US".
        if (!isNougat) {
            return context.getResources().getConfiguration().locale.toString();
        }
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            // A package that is not installed yields an empty string rather than an exception.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---- features that only the maker's system offers ----

    public static boolean isMamlSupported() {
        // Both conditions are needed: running on MIUI and the class-existence flag being set.
        return isMiui() && com.miui.launcher.utils.MiuiSystemClassUtil.sClassScreenElementRootExist;
    }

    public static boolean isMamlEnabled() {
        // MAML is also turned off on low-end devices, even where it is supported.
        return isMamlSupported() && !isLowEndDevice();
    }

    public static boolean isFancyIconEnabled() {
        // Fancy icons need MAML support plus their own drawable class.
        return isMamlSupported() && com.miui.launcher.utils.MiuiSystemClassUtil.sClassFancyDrawableExist;
    }

    public static boolean isCustomIconEnabled() {
        return isMiui() && com.miui.launcher.utils.MiuiSystemClassUtil.sClassIconCustomizerExist;
    }

    public static boolean supportsIconCustomizing() {
        return isCustomIconEnabled();
    }

    /** Quick-settings toggles come from the maker's toggle manager. */
    public static boolean hasToggleSupport() {
        return isMiui();
    }

    public static boolean isAccountVerifySupported() {
        // Needs the maker's system and the account package installed for the current user.
        return isMiui() && isPackageInstalled(appContext(), "com.xiaomi.account");
    }

    public static boolean hasContactsShortcut() {
        // resolveComponent returns null both when nothing handles the contacts view and when
        // resolution lands on the "android" package.
        return resolveComponent(new Intent(Intent.ACTION_VIEW, android.provider.ContactsContract.Contacts.CONTENT_URI)) != null;
    }

    public static boolean isBackupSupported() {
        return isMiui();
    }

    /** The privacy and permission guide is shown only off MIUI, where the system has none. */
    public static boolean isPrivacyGuideDisabled() {
        return isMiui();
    }

    public static boolean isNotificationGuideDisabled() {
        // Also disabled before Marshmallow, where the guide has nothing to grant at runtime.
        return isMiui() || !ATLEAST_MARSHMALLOW;
    }

    /** MIUI asks for its own confirmation; elsewhere adding new apps to the home screen is confirmed here. */
    public static boolean skipAddNewAppConfirm() {
        return isMiui();
    }

    /** On MIUI this launcher is not the system home, so the default setting is hidden. */
    public static boolean hideDefaultSetting() {
        // On non-MIUI systems this is always false, so the default-launcher setting stays visible.
        return isMiui() && !SystemUtil.isMiuiDefaultLauncher();
    }

    public static boolean isDefaultSettingUnsupported() {
        return hideDefaultSetting();
    }

    public static boolean useLauncherIcon() {
        return !isMiui();
    }

    /** The launcher's own uninstall dialog is used where the system offers an uninstaller. */
    public static boolean useUninstallDialog() {
        // Builds an uninstall request for the launcher's own package only as a probe; the result
        // is true when at least one activity can handle ACTION_DELETE.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", appContext().getPackageName(), null));
        return !appContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean supportsProviderObserver() {
        return ATLEAST_MARSHMALLOW;
    }

    public static boolean isFullScreenGestureEnabled() {
        // A missing setting reads as 0, which means the gesture is off; any non-zero value turns
        // it on.
        return Settings.Global.getInt(appContext().getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    // ---- status bar and insets ----

    public static boolean isStatusBarSupported() {
        return isMiui();
    }

    /** The launcher's window draws under a translucent status bar unless it is full screen. */
    public static boolean isStatusBarTranslucent() {
        return ATLEAST_MARSHMALLOW && !LauncherConfig.isFullScreen();
    }

    public static boolean useStatusBarHeight() {
        // The status bar height matters when the window draws under it or when a notch reserves
        // the top of the screen.
        return isStatusBarTranslucent() || hasNotch();
    }

    public static boolean shouldAdjustStatusBar() {
        return ATLEAST_MARSHMALLOW && !isMiui();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimension, and then DimenUtil
        // supplies the height instead.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : DimenUtil.getStatusBarHeight(context);
    }

    public static boolean hasTopInset() {
        return hasNotch();
    }

    /** The extra space a notch takes beyond the status bar. */
    public static int getTopInset(Context context) {
        // Devices without a notch report no extra inset at all.
        if (!hasNotch()) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("notch_height", "dimen", "android");
        // Subtracts the status bar from the framework's notch height and clamps at zero. For
        // example, a notch of 110px with an 80px status bar gives 30; a notch of 70px gives 0, and
        // a missing notch_height resource also gives 0.
        return id > 0 ? Math.max(0, resources.getDimensionPixelSize(id) - getStatusBarHeight(context)) : 0;
    }

    public static int getTopMenuPadding(Context context) {
        // The menu is pushed down by a full status bar only when the window draws beneath it.
        return isStatusBarTranslucent() ? getStatusBarHeight(context) : 0;
    }

    public static int getScreenHeight(Context context) {
        return DimenUtil.getScreenHeight();
    }

    // ---- units ----

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // Multiplies by the display density and rounds to the nearest pixel. For example, 8.3dp at
        // density 2.0 is 16.6, which rounds to 17px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static float pxToDp(float px, DisplayMetrics metrics) {
        // Divides by the density without rounding; for example, 48px at density 3.0 gives 16dp.
        return px / metrics.density;
    }

    public static int spToPx(float sp, DisplayMetrics metrics) {
        // Unlike dpToPx, this uses the scaled density, so the user's font size setting changes the
        // result.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics));
    }

    /** Height of one line of text drawn at the given size in pixels. */
    public static int getTextHeight(float textSizePx) {
        // A fresh Paint uses the default typeface, so the height describes that font and not the
        // font of any particular view.
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom is positive, so their difference spans the whole line; ceil
        // rounds it up. For example, top -20.5 and bottom 5.2 give 25.7, which becomes 26.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public static float clamp(float value, float min, float max) {
        // If min exceeds max the result is always min; for example, clamp(1, 4, 2) returns 4.
        return Math.max(min, Math.min(max, value));
    }

    // ---- views and geometry ----

    public static boolean pointInView(View view, float x, float y, float slop) {
        // x and y are in the view's own coordinates; slop widens the box on every side, and the
        // right and bottom edges stay exclusive.
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }

    /**
     * Writes the position of descendant's top-left corner inside ancestor into coord, adding the
     * offsets (and scrolls, unless ignored) of every view between them. Returns the total scale.
     */
    public static float getLocationInAncestor(View descendant, View ancestor, int[] coord, boolean includeTranslation, boolean ignoreScroll) {
        float x = 0;
        float y = 0;
        float scale = 1.0f;
        View view = descendant;
        // Stops at the ancestor, or at the root when ancestor is not above descendant, in which
        // case the result is relative to that root.
        while (view != null && view != ancestor) {
            // The running offset is scaled by the current view's scale and then shifted by its
            // left edge. For example, a child at left 10 inside a parent with scale 0.5 at left
            // 100 gives 10 * 0.5 + 100 = 105.
            x = x * view.getScaleX() + view.getLeft();
            y = y * view.getScaleY() + view.getTop();
            // The returned scale is the product of scaleX for descendant and every view up to, but
            // not including, ancestor.
            scale *= view.getScaleX();
            if (includeTranslation) {
                x += view.getTranslationX();
                y += view.getTranslationY();
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
            // Scroll is taken from the parent just reached, so the ancestor's own scroll is
            // subtracted too, on the final step.
            if (view != null && !ignoreScroll) {
                x -= view.getScrollX();
                y -= view.getScrollY();
            }
        }
        // coord must hold at least two elements; the position is rounded to whole pixels only at
        // the end.
        coord[0] = Math.round(x);
        coord[1] = Math.round(y);
        return scale;
    }

    public static ArrayList<ItemInfo> getItemInfos(View[] views) {
        ArrayList<ItemInfo> infos = new ArrayList<>();
        for (View view : views) {
            // Null entries and views whose tag is not an ItemInfo are skipped, and the order of
            // the input is kept.
            if (view != null && view.getTag() instanceof ItemInfo) {
                infos.add((ItemInfo) view.getTag());
            }
        }
        return infos;
    }

    public static Bundle makeLaunchOptions(View view, Rect iconBounds) {
        if (view == null) {
            // Without a view there is no animation source, so callers receive null options.
            return null;
        }
        // With no icon bounds, the scale-up animation starts from the whole view, in the view's
        // own coordinates.
        Rect bounds = iconBounds != null ? iconBounds : new Rect(0, 0, view.getWidth(), view.getHeight());
        return ActivityOptions.makeScaleUpAnimation(view, bounds.left, bounds.top, bounds.width(), bounds.height()).toBundle();
    }

    /** Records a running animator so that clearCache can end what a destroyed launcher left. */
    public static void onAnimatorStarted(Animator animator) {
        synchronized (runningAnimators) {
            // The duplicate check keeps an animator that is started twice from appearing in the
            // list twice.
            if (!runningAnimators.contains(animator)) {
                runningAnimators.add(animator);
            }
        }
        // getListeners returns null while an animator has no listeners, so the null test comes
        // first; the end listener is attached at most once.
        if (animator.getListeners() == null || !animator.getListeners().contains(ANIMATOR_END_LISTENER)) {
            animator.addListener(ANIMATOR_END_LISTENER);
        }
    }

    /** Drops an animator from the running ones when it ends. */
    private static final android.animation.AnimatorListenerAdapter ANIMATOR_END_LISTENER = new android.animation.AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Removing an animator that clearCache has already dropped from the list does nothing.
            synchronized (runningAnimators) {
                runningAnimators.remove(animation);
            }
        }
    };

    public static void handleTouchMove() {
        touchMoved = true;
    }

    public static void clearCache() {
        List<Animator> animators;
        synchronized (runningAnimators) {
            // The list is copied and cleared under the lock before cancelling. Iterating it
            // directly would fail, because cancelling an animator fires the end listener, which
            // removes entries from the same list while the loop is still running.
            animators = new ArrayList<>(runningAnimators);
            runningAnimators.clear();
        }
        for (Animator animator : animators) {
            animator.cancel();
        }
        // Also resets the low-end cache, so the next isLowEndDevice call recomputes it.
        touchMoved = false;
        lowEndDevice = null;
    }

    public static void markStarted(Context context) {
        started = true;
    }

    public static void onLauncherDestroyed(Context context) {
        // Clears the started flag and then ends every animator still recorded by
        // onAnimatorStarted.
        started = false;
        clearCache();
    }

    // ---- bitmaps and colours ----

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Bitmap.createBitmap rejects widths or heights below 1, so each side is raised to at
        // least 1. A drawable with no intrinsic size, which reports -1, becomes a 1x1 bitmap.
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as is, so a caller that changes it changes the
            // drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing resets the drawable's bounds to the bitmap size, which stays visible on that
        // drawable afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] flattenBitmap(Bitmap bitmap) {
        // The initial capacity is the raw ARGB size, such as 96 * 96 * 4 = 36864 bytes for a 96px
        // icon. PNG is lossless, so the quality argument has no effect.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap loadBitmap(Context context, String path) {
        // A null or empty path yields null without any lookup.
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("content:") || path.startsWith("file:") || path.startsWith("android.resource:")) {
            // The three URI schemes go through the content resolver; try-with-resources closes the
            // stream even when decoding fails, and read or permission failures are logged and
            // return null.
            try (java.io.InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "cannot load " + path, e);
                return null;
            }
        }
        // Anything else is treated as a plain file path; a missing file returns null, and so does
        // a file that BitmapFactory cannot decode.
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The average colour of a drawable, from a 1x1 scale-down of its bitmap. */
    public static int sampleColor(Drawable drawable) {
        // Filtered scaling to a single pixel blends all source pixels into one, giving roughly
        // their average colour.
        Bitmap scaled = Bitmap.createScaledBitmap(toBitmap(drawable), 1, 1, true);
        return scaled.getPixel(0, 0);
    }

    /** The wallpaper colour under a translucent background colour, made opaque. */
    public static int computeBackgroundColor(int wallpaperColor, int backgroundColor) {
        // A standard alpha blend of background over wallpaper per channel; the wallpaper's own
        // alpha is ignored and the result is fully opaque. For example, black at alpha 128 over
        // white gives red = round(255 * 127 / 255) = 127.
        float alpha = Color.alpha(backgroundColor) / 255.0f;
        int r = Math.round(Color.red(backgroundColor) * alpha + Color.red(wallpaperColor) * (1 - alpha));
        int g = Math.round(Color.green(backgroundColor) * alpha + Color.green(wallpaperColor) * (1 - alpha));
        int b = Math.round(Color.blue(backgroundColor) * alpha + Color.blue(wallpaperColor) * (1 - alpha));
        return Color.rgb(r, g, b);
    }

    public static int getMaskedColor(Bitmap bitmap, int maskColor) {
        // Samples the bitmap's average colour, then lays maskColor over it as the background in
        // computeBackgroundColor.
        return computeBackgroundColor(sampleColor(new BitmapDrawable(Resources.getSystem(), bitmap)), maskColor);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    // ---- arrays and strings ----

    public static String serializeIntArray(int[] values) {
        StringBuilder builder = new StringBuilder();
        // A null or empty array gives an empty string; for example, {1, 2, 3} gives "1,2,3".
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /** Parses a comma separated list; an entry that is not a number reads as 0. */
    public static int[] parseIntArray(String text) {
        // text must not be null. An empty string splits into one empty part that parses as 0, so
        // an empty array written by serializeIntArray reads back as {0}. Trailing empty parts are
        // dropped by split, and "4, x,7" gives {4, 0, 7}.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    /** The Latin spelling used to sort a label (Han characters as pinyin), lower-cased. */
    public static String toPinyinSource(String label) {
        // android.icu.text.Transliterator is only available to apps from Q; older systems just
        // lower-case the label. Locale.ROOT keeps the lower-casing independent of the device's
        // language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(label).toLowerCase(Locale.ROOT);
        }
        return label.toLowerCase(Locale.ROOT);
    }

    // ---- packages and activities ----

    public static ComponentName resolveComponent(Intent intent) {
        // Only activities marked as default handlers are considered.
        ResolveInfo info = appContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A result from the "android" package, such as the system chooser shown when several apps
        // match, counts as unresolved, just like no match or no activity info.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static List<LauncherActivityInfo> getActivityList(String packageName) {
        // Lists launcher activities for the current user only; a null package lists every app's.
        return LauncherAppsCompat.getInstance(appContext()).getActivityList(packageName, Process.myUserHandle());
    }

    public static List<LauncherActivityInfo> getAllActivityList() {
        return getActivityList(null);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Any lookup failure means not installed; no other exception is caught here.
            return false;
        }
    }

    /** Installed but not usable: disabled, suspended or not installed for this user. */
    public static boolean isPackageUnavailable(String packageName, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Any one of three conditions makes the package unusable: it is disabled, it is
            // suspended, or its installed flag is cleared for this user.
            return !info.enabled || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0 || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found counts as available, not unavailable.
            return false;
        }
    }

    /** A package is hidden for a user when every launcher activity it has for them is in the hidden-apps set. */
    public static boolean isPackageHidden(Context context, String packageName, UserHandle user) {
        List<LauncherActivityInfo> activities = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).getActivityList(packageName, user);
        // A package with no launcher activities for that user is never considered hidden.
        if (activities.isEmpty()) {
            return false;
        }
        for (LauncherActivityInfo info : activities) {
            if (!HideAppsUtil.isAppHidden(new ComponentKey(info.getComponentName(), info.getUser()))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUninstallBlocked(Context context, String packageName) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Either user restriction blocks every uninstall, whatever the package.
        if (um.hasUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS) || um.hasUserRestriction(UserManager.DISALLOW_APPS_CONTROL)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Preinstalled system apps without updates cannot be removed; once updated, only the
            // update can be uninstalled, so they are not blocked. A package that is missing is not
            // blocked.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first system package answering the action, with its resources. */
    public static Pair<String, Resources> findSystemApk(String action, PackageManager packageManager) {
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent(action), 0)) {
            // Only receivers from system packages count; receivers from other apps answering the
            // same action are skipped.
            if (info.activityInfo != null && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String packageName = info.activityInfo.packageName;
                try {
                    return Pair.create(packageName, packageManager.getResourcesForApplication(packageName));
                } catch (PackageManager.NameNotFoundException e) {
                    // A package whose resources cannot be loaded is logged and skipped, and the
                    // search continues with the next receiver; null comes back only when none
                    // succeed.
                    Log.w(TAG, "Failed to find resources for " + packageName);
                }
            }
        }
        return null;
    }

    /** Backup states 1 and 2 (backing up, restoring) block a launch of the app. */
    public static boolean isBackupOrRestoreInProgress(String packageKey, Context context) {
        int state = LauncherUtils.getBackupState(context);
        return state == 1 || state == 2;
    }

    public static void updateAppCompatibility(Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent("com.miui.home.action.APP_COMPATIBILITY_CHANGED");
        intent.setPackage(context.getPackageName());
        // count is the number of launcher activities across all packages for the current user.
        intent.putExtra("count", launcherApps.getActivityList(null, Process.myUserHandle()).size());
        context.sendBroadcast(intent);
    }

    // ---- shortcuts and force touch ----

    public static Intent createShortcutIntent(DeepShortcutInfo info, UserHandle user) {
        // The deep-shortcut category and shortcut_id extra are the same markers startMenuIntent
        // checks when deciding how to start an intent.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory("com.android.launcher3.DEEP_SHORTCUT")
                .setPackage(info.shortcutInfo.getPackage())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra("shortcut_id", info.shortcutInfo.getId());
        // An explicit component is set only when the shortcut names the activity it belongs to.
        if (info.shortcutInfo.getActivity() != null) {
            intent.setComponent(info.shortcutInfo.getActivity());
        }
        // When no user is passed, the shortcut's own user is used, and the profile extra carries
        // that user's serial number rather than the handle.
        UserHandle owner = user != null ? user : info.shortcutInfo.getUserHandle();
        intent.putExtra("profile", ((UserManager) appContext().getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(owner));
        return intent;
    }

    /** The app's own shortcuts, as the menu rows of a force-touch press; none for an icon naming no app (a null package asks for every app's). */
    public static ArrayList<AppInfoItem> getForceTouchMenuItems(String packageName, String title, Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Returns null for a null package, before N MR1, where the shortcut API is absent, or when
        // this app lacks shortcut host permission.
        if (packageName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || !launcherApps.hasShortcutHostPermission()) {
            return null;
        }
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setPackage(packageName)
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
        List<android.content.pm.ShortcutInfo> shortcuts;
        try {
            shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
        if (shortcuts == null || shortcuts.isEmpty()) {
            return null;
        }
        ArrayList<AppInfoItem> items = new ArrayList<>();
        for (android.content.pm.ShortcutInfo shortcut : shortcuts) {
            AppInfoItem item = new AppInfoItem();
            // A shortcut without a short label falls back to the icon's title.
            item.title = shortcut.getShortLabel() != null ? shortcut.getShortLabel().toString() : title;
            item.label = "activity";
            // Icons are loaded at the screen's density so they match the menu's pixel size.
            item.icon = launcherApps.getShortcutIconDrawable(shortcut, context.getResources().getDisplayMetrics().densityDpi);
            // Each row's intent carries only the package and shortcut id; startMenuIntent reads
            // those back and starts the shortcut through LauncherApps.
            item.intent = new Intent(Intent.ACTION_MAIN).addCategory("com.android.launcher3.DEEP_SHORTCUT")
                    .setPackage(packageName).putExtra("shortcut_id", shortcut.getId());
            items.add(item);
        }
        return items;
    }

    /** Starts a force-touch row's intent; a deep shortcut starts through LauncherApps, as the launcher starts it. */
    public static void startMenuIntent(Context context, Intent intent) {
        if (!intent.hasCategory("com.android.launcher3.DEEP_SHORTCUT")) {
            context.startActivity(intent);
            return;
        }
        try {
            ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).startShortcut(intent.getPackage(),
                    intent.getStringExtra("shortcut_id"), intent.getSourceBounds(), null, Process.myUserHandle());
        } catch (Exception e) {
            // Any failure is only logged, so pressing a stale or disabled shortcut does nothing
            // visible.
            Log.e(TAG, "Failed to start shortcut", e);
        }
    }

    /** The package's other launcher activities, filling rows its shortcuts leave empty. */
    public static ArrayList<AppInfoItem> getExtraForceTouchMenuItems(String packageName, String title, Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> activities = launcherApps.getActivityList(packageName, Process.myUserHandle());
        // Fewer than two launcher activities leaves nothing beyond the main entry; the list is
        // fetched before the null check on the package.
        if (packageName == null || activities.size() < 2) {
            return null;
        }
        ArrayList<AppInfoItem> items = new ArrayList<>();
        for (LauncherActivityInfo info : activities) {
            String label = info.getLabel().toString();
            // An activity whose label equals the icon's title is taken as the main entry already
            // on screen and is left out.
            if (label.equals(title)) {
                continue;
            }
            AppInfoItem item = new AppInfoItem();
            item.title = label;
            item.label = "activity";
            // Density 0 asks for the icon at the default density.
            item.icon = info.getIcon(0);
            item.intent = Intent.makeMainActivity(info.getComponentName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            items.add(item);
        }
        // If every activity was filtered out, the result is null rather than an empty list.
        return items.isEmpty() ? null : items;
    }

    // ---- keyguard, lock screen and edit mode ----

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure.
        return km != null && km.isKeyguardSecure();
    }

    /** Only an insecure keyguard may be passed over when judging what is on top. */
    public static boolean shouldIgnoreKeyguard(Context context) {
        return !isKeyguardSecure(context);
    }

    public static boolean getLockScreenState(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Unlike isKeyguardSecure, this reports whether the keyguard is currently locked, not
        // whether it is protected.
        return km != null && km.isKeyguardLocked();
    }

    /** Leaves edit mode (state 7) while the screen is locked; otherwise keeps the launcher's state. */
    public static int getEditModeState(Launcher launcher) {
        return getLockScreenState(launcher) ? 7 : launcher.currentState;
    }

    public static boolean isFingerprintUsable(Context context) {
        // Fingerprints are unavailable before Marshmallow or without the USE_FINGERPRINT
        // permission.
        if (!ATLEAST_MARSHMALLOW || ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // All three must hold: hardware present, at least one enrolled finger, and a secure
        // keyguard.
        return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints() && isKeyguardSecure(context);
    }

    public static void showCellsLockedHint(Context context) {
        showToast(context, com.mi.android.go.globallauncher.R.string.lock_screen_cells_hint, Toast.LENGTH_SHORT);
    }

    public static void notifyScreenCellsLocked(Context context) {
        showCellsLockedHint(context);
    }

    // ---- permissions ----

    /** Launching the dialer needs the call permission that this launcher holds for it. */
    public static boolean needsRuntimePermission(String packageName) {
        // Before Marshmallow there are no runtime permissions; a null or empty package never needs
        // one.
        if (!ATLEAST_MARSHMALLOW || packageName == null || packageName.isEmpty()) {
            return false;
        }
        Context context = appContext();
        android.telecom.TelecomManager tm = (android.telecom.TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // True only for the default dialer, and only while CALL_PHONE is not yet granted.
        return tm != null && packageName.equals(tm.getDefaultDialerPackage())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs onGranted at once when the call permission is held; else asks for it with request
     * code 2, whose result runs or drops the pending launch.
     */
    public static void requestPermission(Activity activity, Runnable onGranted) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        } else {
            // The system reports the user's answer to the activity's onRequestPermissionsResult
            // with request code 2; onGranted does not run from here in that case.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 2);
        }
    }

    // ---- providers, observers and background work ----

    public static Bundle callProvider(Context context, String uri, String method, String arg) {
        // Passes no extras bundle to the provider call.
        return ContentProviderUtils.getResultFromProvider(context, uri, method, arg, null);
    }

    /** Watches uri for every user (the caller falls back to its own user where this is refused). */
    public static void registerContentObserverOnUserAll(ContentResolver resolver, Uri uri, ContentObserver observer) {
        // Observes only this exact URI, not its descendants, because notifyForDescendants is
        // false.
        resolver.registerContentObserver(uri, false, observer, UserHandle.USER_ALL);
    }

    public static void runInBackground(Runnable runnable) {
        BackgroundThreadHelper.runOnWorkerThread(runnable);
    }

    /** Writes the launcher's preferences to disk so that a backup copies a current file. */
    public static void prepareBackup(Context context) {
        // The name matches the default shared preferences file. commit writes synchronously, so
        // the caller blocks until the file is on disk.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().commit();
    }

    // ---- streams, toasts and mail ----

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored; IO and runtime failures are logged and not rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void sendEmail(String address, String subject, String body) {
        // The address is appended to the mailto URI without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(appContext(), com.mi.android.go.globallauncher.R.string.activity_not_found, Toast.LENGTH_SHORT);
        }
    }
}
