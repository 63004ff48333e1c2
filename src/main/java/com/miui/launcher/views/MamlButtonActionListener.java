package com.miui.launcher.views;

/**
 * Callbacks of a button inside a maker markup (MAML) clock; each returns whether it handled the
 * action.
 */
public interface MamlButtonActionListener {
    boolean onButtonUp(String key);

    boolean onButtonDown(String key);

    boolean onButtonDoubleClick(String key);

    boolean onButtonLongClick(String key);
}
