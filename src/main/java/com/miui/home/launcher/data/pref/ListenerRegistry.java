/*
 * Maps each preference key to its set of weak listener holders; DefaultPrefManager locks the map
 * itself before every read or change.
 */
package com.miui.home.launcher.data.pref;

import java.util.HashMap;
import java.util.HashSet;

final class ListenerRegistry {
    HashMap<String, HashSet<ListenerHolder>> listeners = new HashMap<>();

    public ListenerRegistry() {
    }

    @Override
    public final String toString() {
        return this.listeners.toString();
    }
}
