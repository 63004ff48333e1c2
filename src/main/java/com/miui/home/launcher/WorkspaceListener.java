/*
 * Callback that receives a single notification when the workspace changes.
 */
package com.miui.home.launcher;

public interface WorkspaceListener {
    void onChanged();
}
