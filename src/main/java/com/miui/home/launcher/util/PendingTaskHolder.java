/*
 * Holds a public, mutable list of Runnables shared by whoever has this holder.
 */
package com.miui.home.launcher.util;

import java.util.ArrayList;
import java.util.List;

public final class PendingTaskHolder {
    public List<Runnable> pendingTasks = new ArrayList<>();
}
