package com.miui.home.launcher;

import android.content.Context;

import com.miui.launcher.utils.ToggleManagerUtils;

/**
 * A status-bar toggle or settings shortcut offered in the widget picker; shortcutType tells the
 * row (4 toggles, 5 settings shortcuts).
 */
public class ShortcutInfo2 extends ShortcutInfo {
    public int type;

    public ShortcutInfo2(int shortcutType) {
        this.shortcutType = shortcutType;
        this.itemType = 1;
    }

    /** Loads the toggle's name and image for the ToggleId in the intent. */
    public final void load(Context context) {
        int toggleId = getToggleId();
        if (toggleId < 0) {
            return;
        }
        int name = ToggleManagerUtils.getName(toggleId);
        if (name != 0) {
            this.title = context.getString(name);
        }
        setIcon(ToggleManagerUtils.getImageDrawable(toggleId, context));
    }
}
