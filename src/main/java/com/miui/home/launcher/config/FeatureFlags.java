package com.miui.home.launcher.config;

/**
 * Build-time switches of the launcher's features.
 */
public final class FeatureFlags {
    /** The all-apps drawer exists; a click on the page indicator opens it. */
    public static final boolean ALL_APPS_ENABLED = true;
    /** The drawer is pulled up from the hotseat instead of revealed from a button. */
    public static final boolean ALL_APPS_PULL_UP = true;
    /** The drawer's circular reveal background is drawn only when it is not pulled up. */
    public static final boolean SHOW_REVEAL_VIEW = !ALL_APPS_PULL_UP;
    /** The window resizes for the keyboard in the drawer (its search field) and pans elsewhere. */
    public static final boolean ADJUST_SOFT_INPUT_MODE = ALL_APPS_ENABLED;

    private FeatureFlags() {
    }
}
