package com.miui.home.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;

/**
 * The launcher's layout configuration: the screen size, the home grid (read from the device
 * profile, overridden by the user's choice), the icon zoom and the layout rules derived from them.
 * Everything is static; initialize runs from MainApplication.attachBaseContext.
 */
public final class LauncherConfig {
    /** Shared preferences are private to the app from Android N on. */
    public static final int PREFERENCES_MODE = Context.MODE_PRIVATE;
    /** Grid limits the customize screen and the cells-size preference may choose from. */
    static final int MIN_CELL_COUNT = 3;
    static final int MAX_CELL_COUNT = 8;
    private static final String DATABASE_NAME = "launcher.db";

    /** The icon shown in the folder's recommend row until recommendations arrive. */
    public static ShortcutInfo sRecommendPlaceholder;

    private static Context sContext;
    private static DeviceProfile sProfile;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sDensityDpi;
    private static int sOrientation;
    private static int sCellCountX;
    private static int sCellCountY;
    private static float sIconZoomRatio = 1.0f;
    private static boolean sNeedsRefresh;
    private static boolean sMisplacedIcons;
    private static boolean sDummyMode;

    private LauncherConfig() {
    }

    public static void initialize(Context context, boolean dummyMode) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDummyMode = dummyMode;
        init(sContext);
        sNeedsRefresh = false;
    }

    /**
     * Reads the display, the grid and the saved layout again. needsRefresh reports whether anything
     * that the views were laid out with has changed.
     */
    public static void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        int oldWidth = sScreenWidth;
        int oldHeight = sScreenHeight;
        int oldX = sCellCountX;
        int oldY = sCellCountY;
        int oldDensity = sDensityDpi;
        readDisplay(context);
        // Both orientations are in one profile; a new density or display size needs a new one.
        boolean sameDisplay = oldDensity == sDensityDpi && Math.min(oldWidth, oldHeight) == Math.min(sScreenWidth, sScreenHeight)
                && Math.max(oldWidth, oldHeight) == Math.max(sScreenWidth, sScreenHeight);
        if (sProfile == null || !sameDisplay) {
            sProfile = new DeviceProfile(context);
        }
        loadPreferences();
        boolean changed = oldWidth != sScreenWidth || oldHeight != sScreenHeight || oldX != sCellCountX || oldY != sCellCountY;
        sNeedsRefresh |= changed && oldWidth != 0;
    }

    private static void readDisplay(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        sOrientation = context.getResources().getConfiguration().orientation;
    }

    private static void loadCellCount() {
        int x = prefs().getInt(DefaultPrefManager.PREF_KEY_CELL_X, sProfile.columns);
        int y = prefs().getInt(DefaultPrefManager.PREF_KEY_CELL_Y, sProfile.rows);
        sCellCountX = isValidCellCount(x) ? x : sProfile.columns;
        sCellCountY = isValidCellCount(y) ? y : sProfile.rows;
        // A profile read anew (a start, a new density) takes the user's grid, as setCellCount gives it.
        sProfile.columns = sCellCountX;
        sProfile.rows = sCellCountY;
    }

    static boolean isValidCellCount(int count) {
        return count >= MIN_CELL_COUNT && count <= MAX_CELL_COUNT;
    }

    private static DefaultPrefManager prefs() {
        return DefaultPrefManager.sInstance;
    }

    public static DeviceProfile getDeviceProfile() {
        return sProfile;
    }

    /** True when the display still has the size, density and orientation read by the last init. */
    public static boolean isConfigUpToDate(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels == sScreenWidth && metrics.heightPixels == sScreenHeight
                && context.getResources().getDisplayMetrics().densityDpi == sDensityDpi
                && context.getResources().getConfiguration().orientation == sOrientation;
    }

    /** Reports a pending change once; the caller then rebuilds its views. */
    public static boolean needsRefresh() {
        boolean refresh = sNeedsRefresh;
        sNeedsRefresh = false;
        return refresh;
    }

    public static void loadPreferences() {
        sIconZoomRatio = prefs().getIconZoomRatio();
        loadCellCount();
    }

    /** Stores the profile's grid as the user's grid on the first start, so later profile changes keep it. */
    public static void loadDefaults() {
        if (!prefs().containKey(DefaultPrefManager.PREF_KEY_CELL_X) || !prefs().containKey(DefaultPrefManager.PREF_KEY_CELL_Y)) {
            prefs().putInt(DefaultPrefManager.PREF_KEY_CELL_X, sCellCountX);
            prefs().putInt(DefaultPrefManager.PREF_KEY_CELL_Y, sCellCountY);
        }
    }

    /**
     * Saves a new grid when it is within the limits and differs from the current one. Items whose
     * cells fall outside the new grid are moved on the next load, which reports them.
     */
    public static boolean setCellCount(Context context, int countX, int countY) {
        if (!isValidCellCount(countX) || !isValidCellCount(countY) || (countX == sCellCountX && countY == sCellCountY)) {
            return false;
        }
        sCellCountX = countX;
        sCellCountY = countY;
        sProfile.columns = countX;
        sProfile.rows = countY;
        prefs().putInt(DefaultPrefManager.PREF_KEY_CELL_X, countX);
        prefs().putInt(DefaultPrefManager.PREF_KEY_CELL_Y, countY);
        sNeedsRefresh = true;
        return true;
    }

    /** The customize screen's choice: icon zoom and the number of icons in a row. */
    public static void applyLayout(float iconZoomRatio, int countX) {
        prefs().setIconZoomRatio(iconZoomRatio);
        sNeedsRefresh |= iconZoomRatio != sIconZoomRatio;
        sIconZoomRatio = iconZoomRatio;
        setCellCount(sContext, countX, sCellCountY);
    }

    /** A start binds the views from the current grid, so no rebuild is left pending. */
    public static void resetOnStart() {
        sNeedsRefresh = false;
    }

    /** A bound item had no room at its place (e.g. outside a smaller grid) and was moved. */
    public static void setMisplacedIcons() {
        sMisplacedIcons = true;
    }

    /** Reports items moved for want of room once, for the launcher to tell the user. */
    public static boolean hasMisplacedIcons() {
        boolean misplaced = sMisplacedIcons;
        sMisplacedIcons = false;
        return misplaced;
    }

    /** Stores the switches of the edit-mode menu when the menu closes. */
    public static void applyMenuSettings(Launcher launcher) {
        LauncherMenu menu = (LauncherMenu) launcher.menuLayout;
        prefs().setAutoFillEmptyCellsSwitchOn(menu.autoFillSwitch.isChecked());
        prefs().setLockScreenCellsSwitchOn(menu.lockSwitch.isChecked());
        HideAppsUtil.setHideAppsEnabled(menu.hideAppsSwitch.isChecked());
    }

    /** Items are bound on create, or later once the display the config was read for is unchanged. */
    public static boolean canBindItem(Launcher launcher, boolean force) {
        if (force || isConfigUpToDate(launcher)) {
            return true;
        }
        init(launcher);
        return !needsRefresh();
    }

    // ---- sizes ----

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight(sContext);
    }

    public static int getCellCountX() {
        return sCellCountX;
    }

    public static int getCellCountY() {
        return sCellCountY;
    }

    /** Icons in one row, on the home grid and in the drawer. */
    public static int getColumnCount() {
        return sCellCountX;
    }

    public static int getRowCount() {
        return sCellCountY;
    }

    public static int getHotSeatsMaxCount() {
        return sProfile.hotseatColumns;
    }

    /** One row of predicted apps. */
    public static int getPredictedAppCount() {
        return getColumnCount();
    }

    public static int getLongPressEdgeMargin() {
        return ViewConfiguration.get(sContext).getScaledEdgeSlop();
    }

    public static int getSearchBarMargin(Context context) {
        return DeviceUtils.isStatusBarTranslucent() ? DeviceUtils.getStatusBarHeight(context) : 0;
    }

    /** A cell of the current grid, in pixels: the size of a customize preview item. */
    public static int getLinearLayoutWidth() {
        return sProfile.portraitProfile.getCellCount().x;
    }

    public static int getLinearLayoutHeight() {
        return sProfile.portraitProfile.getCellCount().y;
    }

    /** The icon at the chosen zoom, in pixels. */
    public static int getImageViewWidth() {
        return Math.round(sProfile.portraitProfile.iconSize * sIconZoomRatio);
    }

    public static int getImageViewHeight() {
        return getImageViewWidth();
    }

    /** Cells a widget of the given minimum size needs, at least one and at most the grid, in the current orientation's cells. */
    public static Point getSpan(int minWidth, int minHeight) {
        Point cell = (sOrientation == Configuration.ORIENTATION_LANDSCAPE ? sProfile.landscapeProfile : sProfile.portraitProfile).getCellCount();
        int spanX = (int) Math.ceil(minWidth / (double) Math.max(1, cell.x));
        int spanY = (int) Math.ceil(minHeight / (double) Math.max(1, cell.y));
        return new Point(Math.max(1, Math.min(spanX, sCellCountX)), Math.max(1, Math.min(spanY, sCellCountY)));
    }

    public static void computeSpans(PendingAppWidgetInfo info) {
        Point span = getSpan(info.providerInfo.minWidth, info.providerInfo.minHeight);
        info.spanX = span.x;
        info.spanY = span.y;
    }

    /** Note-class 720p screens: 720 px wide and taller than 16:9. */
    public static boolean isNote720p() {
        int shortSide = Math.min(sScreenWidth, sScreenHeight);
        return shortSide == 720 && Math.max(sScreenWidth, sScreenHeight) > shortSide * 16 / 9;
    }

    // ---- layout rules ----

    public static boolean isRtl() {
        return sContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTabletLayout() {
        return DeviceUtils.isTabletDevice();
    }

    /** Full-screen gesture navigation: no navigation bar below the hotseat. */
    public static boolean isFullScreen() {
        return DeviceUtils.isFullScreenGestureEnabled();
    }

    /** Tablets keep the edit-mode top menu even with full-screen gestures. */
    public static boolean isEditModeTopMenuForced() {
        return isTabletLayout();
    }

    public static boolean isMinusScreenDisabled() {
        return !prefs().isPersonalAssistantOn();
    }

    public static boolean isDarkTheme() {
        return (sContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Folders follow the theme: style 1 on a dark theme, 0 otherwise. */
    public static int getDefaultFolderStyle() {
        return isDarkTheme() ? 1 : 0;
    }

    /** The widget list drops its first row's top padding when the status bar already pads it. */
    public static boolean hideFirstRowTopPadding() {
        return DeviceUtils.isStatusBarTranslucent();
    }

    /** Low-end devices draw the caret flat instead of animating it. */
    public static boolean useFlatCaret() {
        return DeviceUtils.isLowEndDevice();
    }

    /** Dummy items (placeholders not yet backed by an app) are made only in dummy mode. */
    public static boolean isDummyMode() {
        return sDummyMode;
    }

    public static boolean isDefaultDummy() {
        return sDummyMode;
    }

    public static boolean isFolderRecommendEnabled() {
        return !DeviceUtils.isLowEndDevice() && DeviceUtils.isNetworkAvailable(sContext);
    }

    /**
     * Rebuilds the placeholder the folder's recommend row shows until recommendations arrive: no
     * label and the current default icon (which follows the icon pack).
     */
    public static void refreshRecommend(Launcher launcher) {
        ShortcutInfo placeholder = new ShortcutInfo();
        placeholder.itemType = 13;
        placeholder.intent = new android.content.Intent();
        placeholder.title = "";
        placeholder.setIcon(MainApplication.getDelegate(launcher).iconCache.defaultIcon);
        sRecommendPlaceholder = placeholder;
    }

    /** A drag in edit mode with locked cells is refused with the hint, so the hint shows at its start. */
    public static void onDragStart(Context context) {
        if (prefs().isLockScreenCellsSwitchOn()) {
            DeviceUtils.showCellsLockedHint(context);
        }
    }

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }
}
