/*
 * Stateless listener that forwards each checked change of its button to
 * LauncherMenu.setLockSwitchOn. The private constructor leaves INSTANCE as the only object.
 */
package com.miui.home.launcher;

import android.widget.CompoundButton;

final class LauncherMenuCheckedListener implements CompoundButton.OnCheckedChangeListener {

    static final CompoundButton.OnCheckedChangeListener INSTANCE = new LauncherMenuCheckedListener();

    private LauncherMenuCheckedListener() {
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        LauncherMenu.setLockSwitchOn(isChecked);
    }
}
