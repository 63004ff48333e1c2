package com.miui.home.launcher;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.UserProfileHelper;

/**
 * Checks a stored deep shortcut against the system's pinned shortcuts after loading: a matched
 * one takes the app's current label and icon, one the system no longer has is reported gone. A
 * locked user's shortcuts are not listed by the system, so they are kept until it is unlocked.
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
        } else if (this.unmatched != null && UserProfileHelper.getInstance(this.launcher).isUserUnlocked(this.unmatched.getUser())) {
            this.launcher.runOnUiThread(() -> this.launcher.onShortcutUpdated(this.unmatched));
        }
    }
}
