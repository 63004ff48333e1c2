package com.miui.home.launcher;

/**
 * A shortcut dragged from a picker group; groupType 4 is a toggle and 5 a settings shortcut.
 */
public class GroupShortcutInfo extends ShortcutInfo {
    public int groupType;

    public GroupShortcutInfo(int groupType) {
        this.groupType = groupType;
    }
}
