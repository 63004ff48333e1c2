/*
 * When run, clears the pattern drawn on the lockPatternView field of the PatternPasswordUnlock it
 * was built with.
 */
package com.miui.home.launcher.widget;

final class UnlockRunnable implements Runnable {
    private final PatternPasswordUnlock passwordUnlock;

    @Override
    public final void run() {
        passwordUnlock.lockPatternView.clearPattern();
    }

    UnlockRunnable(PatternPasswordUnlock passwordUnlock) {
        this.passwordUnlock = passwordUnlock;
    }
}
