package com.miui.home.launcher;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.ui.Launcher;
import com.miui.launcher.utils.LauncherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the wallpaper's light or dark state and the edit mode, and re-themes the registered views
 * when either changes. As a BroadcastReceiver it hears wallpaper changes. Its statics also keep the
 * lock-screen wallpaper provider state: the chosen provider, when it was last asked, and a
 * wallpaper waiting to be written to the lock screen.
 */
public class EditModeListenerManager extends BroadcastReceiver {
    private static final String TAG = "EditModeListener";
    /** The provider asked when the user chose none: the fashion gallery's lock wallpapers. */
    public static final String DEFAULT_PROVIDER_AUTHORITY = "com.miui.android.fashiongallery.lockwallpaper";
    /** This provider may be asked at most once per request interval. */
    public static final String LIMITED_PROVIDER_AUTHORITY = "com.mfashiongallery.emag.lockwallpaper";
    static final String NONE_PROVIDER = "com.miui.home.none_provider";
    static final String PREFS_NAME = "lock_wallpaper";
    /** The system setting naming the lock-wallpaper provider, which the launcher observes. */
    public static final String SETTING_PROVIDER_AUTHORITY = "lock_wallpaper_provider_authority";
    static final String KEY_SYNCED_AUTHORITY = "synced_provider_authority";
    static final String KEY_LAST_REQUEST_TIME = "last_request_time";
    static final String KEY_REQUEST_INTERVAL = "request_interval_minutes";
    static final int DEFAULT_REQUEST_INTERVAL_MINUTES = 60;
    /** Extra of the provider picker's result naming the chosen authority. */
    public static final String EXTRA_PROVIDER_AUTHORITY = "extra_provider_authority";

    private static Context sContext;
    private static boolean sDarkMode;
    private static boolean sAvailable;
    private static Uri sPendingLockWallpaper;

    /** Views whose text colours follow the wallpaper. */
    public final List<ThemeAware> listeners = new ArrayList<>();
    private final List<EditModeListener> editModeListeners = new ArrayList<>();

    /** A view whose text colour follows the wallpaper. */
    public interface ThemeAware {
        void updateTextColor();
    }

    /** A view whose colours follow the wallpaper and the edit mode. */
    public interface EditModeListener {
        void updateColors();
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sDarkMode = computeDarkMode(sContext);
    }

    /** Light wallpapers take dark text: the wallpaper's colour hints say so. */
    static boolean computeDarkMode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return false;
        }
        WallpaperColors colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        return colors != null && (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0;
    }

    public void register(ThemeAware themeAware) {
        if (!this.listeners.contains(themeAware)) {
            this.listeners.add(themeAware);
        }
    }

    public void register(EditModeListener listener) {
        if (!this.editModeListeners.contains(listener)) {
            this.editModeListeners.add(listener);
        }
    }

    /** Applies the current state to every registered view. */
    public void notifyChanged() {
        for (ThemeAware themeAware : new ArrayList<>(this.listeners)) {
            themeAware.updateTextColor();
        }
        for (EditModeListener listener : new ArrayList<>(this.editModeListeners)) {
            listener.updateColors();
        }
    }

    /** Reads the wallpaper again; the views are re-themed only when its light state changed. */
    public void onWallpaperChanged() {
        if (sContext == null) {
            return;
        }
        boolean darkMode = computeDarkMode(sContext);
        if (darkMode != sDarkMode) {
            sDarkMode = darkMode;
            notifyChanged();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sContext == null) {
            init(context);
        }
        onWallpaperChanged();
    }

    public static boolean isDarkMode() {
        return sDarkMode;
    }

    /** Dark mode paints the view's text and icons dark (for light wallpapers). */
    public static void applyTheme(android.view.View view) {
        applyTheme(view, true);
    }

    /** Paints the view's text for the wallpaper; recursive also paints its children's. */
    public static void applyTheme(android.view.View view, boolean recursive) {
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setTextColor(view.getResources().getColor(isDarkMode()
                    ? com.mi.android.go.globallauncher.R.color.workspace_icon_text_color_dark
                    : com.mi.android.go.globallauncher.R.color.workspace_icon_text_color));
        } else if (recursive && view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), true);
            }
        }
    }

    /** 1 tells the minus-one screen the wallpaper is light, 0 that it is dark. */
    public static int getWallpaperColorMode() {
        return isDarkMode() ? 1 : 0;
    }

    public static boolean isInEditMode() {
        Launcher launcher = MainApplication.getLauncher();
        return launcher != null && launcher.isInEditMode2();
    }

    // ---- lock-screen wallpaper provider ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Called on the maker's system, where the keyguard shows what this launcher provides. */
    public static void register(Launcher launcher) {
        if (sContext == null) {
            init(launcher);
        }
        sAvailable = true;
    }

    public static boolean isAvailable() {
        return sAvailable;
    }

    /** The chosen provider's authority, or null when none has been chosen. */
    public static String getProviderAuthority(Context context) {
        return Settings.System.getString(context.getContentResolver(), SETTING_PROVIDER_AUTHORITY);
    }

    /** The package of the chosen provider, the none marker itself, or null when it is gone. */
    public static String getProviderPackage(Context context) {
        String authority = getProviderAuthority(context);
        if (NONE_PROVIDER.equals(authority)) {
            return NONE_PROVIDER;
        }
        ProviderInfo info = TextUtils.isEmpty(authority) ? null : context.getPackageManager().resolveContentProvider(authority, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isProviderEnabled(Context context) {
        String authority = getProviderAuthority(context);
        return !TextUtils.isEmpty(authority) && !NONE_PROVIDER.equals(authority)
                && context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    /** The provider picker (request 10) returns the chosen authority; it is asked at the next refresh. */
    public static void handleActivityResult(Launcher launcher, Intent data) {
        String authority = data == null ? null : data.getStringExtra(EXTRA_PROVIDER_AUTHORITY);
        if (!TextUtils.isEmpty(authority)) {
            try {
                Settings.System.putString(launcher.getContentResolver(), SETTING_PROVIDER_AUTHORITY, authority);
                setLastRequestTime(launcher, 0);
            } catch (SecurityException e) {
                Log.w(TAG, "cannot store the lock wallpaper provider", e);
            }
        }
    }

    /** A provider chosen since the last sync has not been asked yet. */
    public static boolean needsProviderSync() {
        Context context = sContext;
        return context != null && !TextUtils.equals(getProviderAuthority(context), prefs(context).getString(KEY_SYNCED_AUTHORITY, null));
    }

    public static void syncProvider(Context context) {
        prefs(context).edit().putString(KEY_SYNCED_AUTHORITY, getProviderAuthority(context)).putLong(KEY_LAST_REQUEST_TIME, 0).apply();
    }

    public static long getLastRequestTime(Context context) {
        return prefs(context).getLong(KEY_LAST_REQUEST_TIME, 0);
    }

    public static void setLastRequestTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_REQUEST_TIME, time).apply();
    }

    public static int getRequestIntervalMinutes(Context context) {
        return prefs(context).getInt(KEY_REQUEST_INTERVAL, DEFAULT_REQUEST_INTERVAL_MINUTES);
    }

    /** Unlocking asks for a new wallpaper only once the request interval has passed. */
    public static boolean shouldSkipUserPresentUpdate() {
        Context context = sContext;
        if (context == null) {
            return true;
        }
        long elapsed = System.currentTimeMillis() - getLastRequestTime(context);
        return elapsed >= 0 && elapsed < getRequestIntervalMinutes(context) * 60000L;
    }

    /** A restore (backup state 2) is being applied: the launcher re-enters its edit state after it. */
    public static boolean isPendingRestore() {
        return sContext != null && LauncherUtils.getBackupState(sContext) == 2;
    }

    /** Keeps a provider's wallpaper until the launcher writes it to the lock screen. */
    public static boolean setLockWallpaper(Uri uri) {
        if (uri == null) {
            return false;
        }
        sPendingLockWallpaper = uri;
        return true;
    }

    public static boolean needUpdateLockWallpaper() {
        return sPendingLockWallpaper != null;
    }

    /** Writes the waiting wallpaper to the lock screen. */
    public static void updateLockWallpaper(Context context) {
        Uri uri = sPendingLockWallpaper;
        sPendingLockWallpaper = null;
        if (uri != null && !writeLockWallpaper(context, uri)) {
            Log.w(TAG, "lock wallpaper not applied: " + uri);
        }
    }

    /** Writes the wallpaper to the lock screen at once. */
    public static boolean applyLockWallpaper(Uri uri) {
        return uri != null && sContext != null && writeLockWallpaper(sContext, uri);
    }

    private static boolean writeLockWallpaper(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            WallpaperManager.getInstance(context).setStream(in, null, true, WallpaperManager.FLAG_LOCK);
            return true;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "setStream failed", e);
            return false;
        }
    }

    /** Forgets the process-wide state when the launcher goes away. */
    public static void clearAll() {
        sPendingLockWallpaper = null;
        sAvailable = false;
        sDarkMode = false;
    }
}
