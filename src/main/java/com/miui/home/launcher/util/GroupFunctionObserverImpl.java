/*
 * Holds at most one subscription at a time: onEditModeEnter subscribes a listener to the
 * workspace's observable and onEditModeExit removes it, so the two calls must pair up or the
 * listener outlives edit mode.
 */
package com.miui.home.launcher.util;

import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ui.Launcher;

/**
 * Watches the workspace's group-function state during edit mode and updates the monitor (the
 * group drop target) on every change, once at the start too.
 */
public class GroupFunctionObserverImpl implements GroupFunctionObserver {
    private StateChangeObservable observable;
    private StateChangeObservable.Listener listener;

    @Override
    public void onEditModeEnter(final LauncherMonitor monitor) {
        // Drops any earlier subscription first, so entering edit mode twice leaves one listener,
        // not two.
        onEditModeExit();
        Launcher launcher = MainApplication.getLauncher();
        // Without a launcher or workspace nothing is subscribed and the monitor is not updated.
        if (launcher == null || launcher.workspace == null) {
            return;
        }
        this.observable = launcher.workspace.getGroupFuncionStateChangeObserverable();
        this.listener = new StateChangeObservable.Listener() {
            @Override
            public void onStateChanged(StateChange change) {
                monitor.onUpdate();
            }
        };
        this.observable.addListener(this.listener);
        // Called once directly so the monitor shows the current state before any change arrives.
        monitor.onUpdate();
    }

    @Override
    public void onEditModeExit() {
        if (this.observable != null) {
            this.observable.removeListener(this.listener);
            this.observable = null;
            this.listener = null;
        }
    }
}
