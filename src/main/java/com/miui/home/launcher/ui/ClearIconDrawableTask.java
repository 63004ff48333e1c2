/*
 * Clears the fancy drawable of a given shortcut icon, but only when the launcher's current
 * shortcutIcon is now a different icon. If the given icon is still current, nothing changes.
 */
package com.miui.home.launcher.ui;

import android.graphics.drawable.Drawable;

import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.launcher.utils.MamlUtils;

final class ClearIconDrawableTask implements Runnable {
    private final Launcher launcherRef;
    private final ShortcutIcon shortcutIcon;

    ClearIconDrawableTask(Launcher launcherRef, ShortcutIcon shortcutIcon) {
        this.launcherRef = launcherRef;
        this.shortcutIcon = shortcutIcon;
    }

    public final void run() {
        if (this.launcherRef.shortcutIcon != this.shortcutIcon) {
            // The drawable is read from the icon's tag, which must be a ShortcutInfo for the cast
            // to hold. After clearing, that same drawable object is set back on the image view.
            Drawable oldFancyDrawable = ((ShortcutInfo) this.shortcutIcon.getTag()).iconDrawable;
            MamlUtils.clearDrawable(oldFancyDrawable);
            this.shortcutIcon.iconImageView.setImageDrawable(oldFancyDrawable);
        }
    }
}
