package com.miui.home.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Follows apps being installed in the background (PackageInstaller sessions), whose icons show
 * install progress, and the packages whose install the launcher still has to pick up.
 */
public final class BackgroundTaskManager {
    private static BackgroundTaskManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Recent apps with progress; created by the model when it loads them. */
    public RecentAppsCache recentAppsCache;
    /** Sends the manager's broadcasts ("launcher_progress_manager_ready") to the installers. */
    public Context broadcaster;
    /** When a restore asked for the manager; 0 once it has answered. */
    public long pendingTime;
    public Callback callback;
    public final List<WeakReference<BackgroundTaskListener>> listeners = new ArrayList<>();
    public PendingTask pendingTask;
    public final PackageTracker packageTracker = new PackageTracker();

    /** Told when the manager is ready and when a progress icon went away. */
    public interface Callback {
        void onReady();

        void onShortcutRemoved(ShortcutInfo shortcutInfo);
    }

    public interface BackgroundTaskListener {
        void onLauncherDestroy();
    }

    /** A queued update of the progress icons, which a destroyed launcher cancels. */
    public final class PendingTask implements Runnable {
        private volatile boolean cancelled;

        public void cancel() {
            this.cancelled = true;
            BackgroundTaskManager.this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!this.cancelled) {
                BackgroundTaskManager.this.pendingTask = null;
                BackgroundTaskManager.this.packageTracker.refresh();
            }
        }
    }

    /** The packages with an install in progress, and the permission answers recorded for them. */
    public final class PackageTracker {
        public final PackageStore packageStore = new PackageStore();
        final Map<String, String[]> grantedPermissions = new LinkedHashMap<>();

        /** Reads the installer's active sessions again. */
        void refresh() {
            Set<String> names = new LinkedHashSet<>();
            for (PackageInstaller.SessionInfo session : installer().getAllSessions()) {
                if (session.isActive() && session.getAppPackageName() != null) {
                    names.add(session.getAppPackageName());
                }
            }
            synchronized (this.packageStore) {
                this.packageStore.names.retainAll(names);
                this.packageStore.names.addAll(names);
            }
        }

        /** Keeps the permissions the user granted while the package's shortcut was pending. */
        public void record(String[] firstItems, String[] permissions, int[] grantResults, String[] secondItems, String packageName) {
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            synchronized (this.grantedPermissions) {
                this.grantedPermissions.put(packageName, granted.toArray(new String[0]));
            }
            synchronized (this.packageStore) {
                this.packageStore.names.add(packageName);
            }
        }
    }

    public static final class PackageStore {
        final Set<String> names = new LinkedHashSet<>();

        public synchronized Collection<String> getPackageNames() {
            return new ArrayList<>(this.names);
        }
    }

    private BackgroundTaskManager(Context context) {
        this.broadcaster = context.getApplicationContext();
        this.packageTracker.refresh();
    }

    public static synchronized BackgroundTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackgroundTaskManager(context);
        }
        return sInstance;
    }

    /** The installer of the running application. */
    private PackageInstaller installer() {
        return MainApplication.getInstance().getPackageManager().getPackageInstaller();
    }

    private static BackgroundTaskManager get() {
        return getInstance(MainApplication.getInstance());
    }

    /** Queues one refresh of the tracked installs, replacing a refresh already queued. */
    public void update() {
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
        this.pendingTask = new PendingTask();
        this.handler.post(this.pendingTask);
    }

    /** Stops following the package's install. */
    public void cancelTasks(String packageName) {
        synchronized (this.packageTracker.packageStore) {
            this.packageTracker.packageStore.names.remove(packageName);
        }
        synchronized (this.packageTracker.grantedPermissions) {
            this.packageTracker.grantedPermissions.remove(packageName);
        }
    }

    /**
     * True once nothing is pending for the shortcut's package: no install session runs for it. A
     * pending one keeps (or, when asked, starts) being tracked.
     */
    public boolean checkShortcut(ShortcutInfo shortcutInfo, boolean track) {
        String packageName = shortcutInfo.getPackageName();
        if (packageName == null || !hasSession(packageName)) {
            return true;
        }
        if (track) {
            synchronized (this.packageTracker.packageStore) {
                this.packageTracker.packageStore.names.add(packageName);
            }
        }
        return false;
    }

    private boolean hasSession(String packageName) {
        for (PackageInstaller.SessionInfo session : installer().getAllSessions()) {
            if (packageName.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether an install of the shortcut's package is under way. */
    public static boolean hasTask(ShortcutInfo shortcutInfo) {
        String packageName = shortcutInfo.getPackageName();
        return packageName != null && get().hasSession(packageName);
    }

    /** Whether the icon shows install progress: an install runs for it and has an owner. */
    public static boolean isProgressIcon(ShortcutInfo shortcutInfo) {
        return shortcutInfo.progressOwner != null && hasTask(shortcutInfo);
    }

    /** Sends the intent to the package if it is one of the targets that take such broadcasts. */
    public static void sendBroadcastToPackage(String packageName, Intent intent, Collection<String> targets) {
        if (targets == null || targets.contains(packageName)) {
            intent.setPackage(packageName);
            get().broadcaster.sendBroadcast(intent);
        }
    }
}
