/*
 * Stateless listener that forwards each checked change of its button to
 * LauncherMenu.setAutoFillSwitchOn. The private constructor leaves INSTANCE as the only object.
 */
package com.miui.home.launcher;

import android.widget.CompoundButton;

final class LauncherMenuCheckedListenerAlt implements CompoundButton.OnCheckedChangeListener {

    static final CompoundButton.OnCheckedChangeListener INSTANCE = new LauncherMenuCheckedListenerAlt();

    private LauncherMenuCheckedListenerAlt() {
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        LauncherMenu.setAutoFillSwitchOn(isChecked);
    }
}
