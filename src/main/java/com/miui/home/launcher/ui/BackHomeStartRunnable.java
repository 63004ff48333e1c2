/*
 * Starts the back-home effect on the launcher's current shortcut icon, if one is set. It passes
 * the icon's drawable to MamlUtils, may hide the icon, sends the "back_home_start" command and
 * updates two launcher flags.
 */
package com.miui.home.launcher.ui;

import com.miui.launcher.utils.MamlUtils;

final class BackHomeStartRunnable implements Runnable {
    private final Launcher launcher;

    BackHomeStartRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        if (this.launcher.shortcutIcon != null) {
            MamlUtils.changeToFancyDrawable(this.launcher.shortcutIcon.iconImageView, this.launcher.shortcutIcon.iconImageView.getDrawable());
            if (!this.launcher.isMiuiAnimating) {
                // 4 is View.INVISIBLE. While isMiuiAnimating is true, the icon keeps its
                // visibility.
                this.launcher.shortcutIcon.setIconVisibility(4);
            }
            this.launcher.shortcutIcon.dispatchFancyCommand("back_home_start");
            this.launcher.isSwitchingLayout = true;
            this.launcher.miuiAnimating = false;
        }
    }
}
