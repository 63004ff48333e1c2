/*
 * Listeners sit in a copy-on-write list, so notifyChanged walks a snapshot. A listener may add or
 * remove listeners, itself included, while being notified, and those changes take effect from the
 * next notification.
 */
package com.miui.home.launcher.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A state (such as which cells allow grouping) whose changes its listeners are told about.
 */
public class StateChangeObservable {
    public interface Listener {
        void onStateChanged(StateChange change);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        // Adding the same listener twice has no effect, so each listener gets one call per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void notifyChanged() {
        notifyChanged(new StateChange(this));
    }

    public void notifyChanged(StateChange change) {
        for (Listener listener : this.listeners) {
            listener.onStateChanged(change);
        }
    }
}
