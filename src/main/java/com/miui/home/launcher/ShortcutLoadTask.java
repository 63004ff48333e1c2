package com.miui.home.launcher;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.ui.Launcher;

/**
 * Checks a stored deep shortcut against the system's pinned shortcuts after loading: a matched
 * one takes the app's current label and icon, one the system no longer has is reported gone.
 */
public final class ShortcutLoadTask implements Runnable {
    private final ShortcutInfo matched;
    private final ShortcutInfo unmatched;
    private final DeepShortcutInfo deepShortcutInfo;
    private final Launcher launcher;

    public ShortcutLoadTask(ShortcutInfo matched, ShortcutInfo unmatched, DeepShortcutInfo deepShortcutInfo, Launcher launcher) {
        this.matched = matched;
        this.unmatched = unmatched;
        this.deepShortcutInfo = deepShortcutInfo;
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if (this.matched != null && this.deepShortcutInfo != null) {
            this.matched.isUnavailable = !this.deepShortcutInfo.shortcutInfo.isEnabled();
            this.launcher.runOnUiThread(() -> this.launcher.onShortcutsChanged(this.deepShortcutInfo));
        } else if (this.unmatched != null) {
            this.launcher.runOnUiThread(() -> this.launcher.onShortcutUpdated(this.unmatched));
        }
    }
}
