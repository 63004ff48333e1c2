package com.miui.home.launcher.util;

/**
 * A bar taking part in ConflictsManager's arbitration through show and hide: shown when it holds
 * the area, hidden (at once when displaced) otherwise. A bar overrides what it animates.
 */
public abstract class BarHost extends ConflictsManager.ConflictsListener {
    public void show() {
    }

    public void hide() {
    }

    public void hideImmediately() {
        hide();
    }

    @Override
    public void onConflictsShown() {
        show();
    }

    @Override
    public void onConflictsHidden() {
        hide();
    }

    @Override
    public void onConflictsHiddenImmediately() {
        hideImmediately();
    }
}
