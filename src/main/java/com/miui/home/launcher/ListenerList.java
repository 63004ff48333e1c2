/*
 * Keeps workspace listeners in registration order. The same listener can be added more than once,
 * and removal drops only its first occurrence.
 */
package com.miui.home.launcher;

import java.util.ArrayList;

public final class ListenerList implements ListenerRegistry {
    public ArrayList<WorkspaceListener> listeners = new ArrayList<>();

    public final void addListener(WorkspaceListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(WorkspaceListener listener) {
        this.listeners.remove(listener);
    }
}
