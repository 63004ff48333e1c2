package com.miui.home.launcher;

/**
 * The home screen's side of the wallpaper theme: screen views repaint their seek points (page
 * dots) when EditModeListenerManager reports a theme change.
 */
public final class ThemeManager {
    private ThemeManager() {
    }

    /** A screen view whose page dots follow the theme; the theme update repaints them. */
    public interface ThemeAware extends EditModeListenerManager.ThemeAware {
        void refreshSeekPointStyle();

        @Override
        default void updateTextColor() {
            refreshSeekPointStyle();
        }
    }

    /** Dark page dots and captions over a light wallpaper. */
    public static boolean isDarkMode() {
        return EditModeListenerManager.isDarkMode();
    }
}
