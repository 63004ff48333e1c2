package com.miui.home.launcher;

/**
 * Contract for adding and removing workspace change listeners.
 */
public interface ListenerRegistry {
    void addListener(WorkspaceListener workspaceListener);

    void removeListener(WorkspaceListener workspaceListener);
}
