package com.miui.home.launcher.util;

/**
 * Observes another observable through its listener and passes each change on to its own
 * listeners, so that they need not follow which observable is current.
 */
public class StateChangeObserver extends StateChangeObservable {
    public final Listener listener = new Listener() {
        @Override
        public void onStateChanged(StateChange change) {
            StateChangeObserver.this.onStateChanged(change);
        }
    };

    public void onStateChanged(StateChange change) {
        notifyChanged(change);
    }
}
