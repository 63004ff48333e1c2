package com.miui.home.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.MiuiSettings;
import android.provider.Settings;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.util.DeviceUtils;

/**
 * Device queries of the home screen's layout and features: orientation, span limits, search
 * direction, margins and the optional system features (force touch, fullscreen gestures, the
 * maker's animations). Sizes come from the device profile LauncherConfig holds.
 */
public final class DeviceConfig {
    /** Pressure at which the force-touch circle appears, and at which its menu opens. */
    public static final float forceTouchStartPressure = 0.35f;
    public static final float forceTouchMenuPressure = 0.7f;

    private DeviceConfig() {
    }

    private static Context context() {
        return MainApplication.getInstance();
    }

    /** The pixel layout of the current orientation. */
    private static DeviceProfile2 profile() {
        DeviceProfile grid = LauncherConfig.getDeviceProfile();
        return isLandscape() ? grid.landscapeProfile : grid.portraitProfile;
    }

    public static boolean isLandscape() {
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        return LauncherConfig.isTabletLayout();
    }

    /** The grid is filled from the right in right-to-left layouts. */
    public static boolean isReversedLayout() {
        return LauncherConfig.isRtl();
    }

    /** Step through a row when searching for a free cell: leftwards in RTL, the other way when reverse. */
    public static int getSearchDirection(boolean reverse) {
        return (LauncherConfig.isRtl() != reverse) ? -1 : 1;
    }

    public static int getMaxSpanX() {
        return LauncherConfig.getCellCountX();
    }

    public static int getMaxSpanY() {
        return LauncherConfig.getCellCountY();
    }

    /** Widget screens hold widgets up to the whole grid. */
    public static int getWidgetScreenMaxSpanX() {
        return getMaxSpanX();
    }

    /** A widget screen keeps its last row free for the page indicator. */
    public static int getWidgetScreenMaxSpanY() {
        return Math.max(1, getMaxSpanY() - 1);
    }

    public static boolean isSpanTooLarge(int spanX, int spanY) {
        return spanX > getMaxSpanX() || spanY > getMaxSpanY();
    }

    public static int getIconWidth() {
        return profile().iconSize;
    }

    public static int getIconHeight() {
        return profile().iconSize;
    }

    public static int getAllAppsColumns() {
        return LauncherConfig.getColumnCount();
    }

    /**
     * The grid ends above the hotseat and the page indicator's strip over it (the drawer arrow, the
     * page points); both end above the navigation bar: the screen content takes its inset.
     */
    public static int getWorkspaceBottomPadding() {
        return profile().hotseatHeight + profile().pageIndicatorHeight;
    }

    /** The workspace reaches down behind the hotseat: its indicator sits right above it, and its hit area ends there. */
    public static int getIndicatorBottomMargin() {
        return profile().hotseatHeight;
    }

    /** The navigation bar's height, or 0 with fullscreen gestures. */
    public static int getBottomMargin() {
        return isUsingFsGesture() ? 0 : com.miui.home.launcher.util.DimenUtil.getNavigationBarHeight(context());
    }

    /** Thumbnails start below a translucent status bar, like the top menu. */
    public static int getThumbnailPaddingTop(Context context) {
        return DeviceUtils.getTopMenuPadding(context);
    }

    public static boolean isUsingFsGesture() {
        return DeviceUtils.isFullScreenGestureEnabled();
    }

    /** Without the maker's gesture service the home status is sent on every focus change. */
    public static boolean shouldAlwaysNotifyHomeStatus() {
        return !DeviceUtils.isMiui();
    }

    public static boolean isForceTouchEnabled(Context context) {
        return MiuiSettings.ForceTouch.isEnabled(context);
    }

    /** Lite mode: low-end devices skip the heavier animations. */
    public static boolean isLiteMode() {
        return DeviceUtils.isLowEndDevice();
    }

    public static boolean isAnimationSupported() {
        return !isLiteMode() && Settings.Global.getFloat(context().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }

    public static boolean isMiuiAnimationSupported() {
        return DeviceUtils.isMiui() && isAnimationSupported()
                && com.miui.launcher.utils.MiuiSystemClassUtil.sClassIMiuiAppTransitionAnimationHelperExist;
    }

    /** Tips are left out in lite mode and where the user turned animations off. */
    public static boolean shouldHideTips() {
        return !isAnimationSupported();
    }

    public static boolean isThemeManagerSupported(Context context) {
        return SystemUtil.isRealMiuiSystem() && DeviceUtils.isPackageInstalled(context, "com.android.thememanager");
    }
}
