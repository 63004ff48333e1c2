package com.miui.home.launcher.util;

/**
 * One change reported by a StateChangeObservable: where it happened.
 */
public class StateChange {
    public final StateChangeObservable source;

    public StateChange(StateChangeObservable source) {
        this.source = source;
    }
}
