package com.miui.home.launcher.shortcuts;

/**
 * Wraps a platform deep shortcut (android.content.pm.ShortcutInfo), handed over as an Object by
 * reflective pin-request calls.
 */
public final class DeepShortcutInfo {
    public final android.content.pm.ShortcutInfo shortcutInfo;

    public DeepShortcutInfo(Object shortcutInfo) {
        this.shortcutInfo = (android.content.pm.ShortcutInfo) shortcutInfo;
    }
}
