package com.miui.home.launcher;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.miui.home.launcher.ui.Launcher;
import com.miui.launcher.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps being installed right now (PackageInstaller sessions) and their progress, by package
 * key (package#userId). While the launcher is stopped, progress changes wait in pendingUpdates
 * and are shown when it starts again (RecentAppsLoadTask).
 */
public final class RecentAppsCache extends PackageInstaller.SessionCallback {
    public volatile boolean isStopped;
    /** Progress (0-100) that changed while the launcher was stopped, by package key. */
    public final Map<String, Integer> pendingUpdates = new ConcurrentHashMap<>();
    /** Package keys of apps being installed, with the installer that owns the progress. */
    public final Map<String, String> progressKeys = new ConcurrentHashMap<>();
    /** Packages being installed; they are told when their progress icon is tapped. */
    public final Set<String> broadcastTarget = Collections.synchronizedSet(new HashSet<>());
    private final Map<Integer, String> sessionKeys = new ConcurrentHashMap<>();
    private final PackageInstaller installer;

    public RecentAppsCache(Context context) {
        this.installer = context.getPackageManager().getPackageInstaller();
        for (PackageInstaller.SessionInfo session : this.installer.getAllSessions()) {
            track(session);
        }
        this.installer.registerSessionCallback(this, new Handler(Looper.getMainLooper()));
    }

    private static String keyOf(PackageInstaller.SessionInfo session) {
        return session.getAppPackageName() + "#" + LauncherUtils.getUserId(Process.myUserHandle());
    }

    private String track(PackageInstaller.SessionInfo session) {
        if (session == null || session.getAppPackageName() == null) {
            return null;
        }
        String key = keyOf(session);
        this.sessionKeys.put(session.getSessionId(), key);
        this.progressKeys.put(key, String.valueOf(session.getInstallerPackageName()));
        this.broadcastTarget.add(session.getAppPackageName());
        return key;
    }

    /** Shows the progress on the icons of the package key, or keeps it for later while stopped. */
    final void setProgress(String key, int progress) {
        if (this.isStopped) {
            this.pendingUpdates.put(key, progress);
            return;
        }
        this.pendingUpdates.remove(key);
        Launcher launcher = MainApplication.getLauncher();
        if (launcher == null) {
            return;
        }
        for (ShortcutInfo info : new ArrayList<>(launcher.getShortcutInfos())) {
            if (key.equals(info.getPackageKey())) {
                info.progress = progress;
                info.refreshIconState();
            }
        }
    }

    /** The current progress (0-100) of the package key's install, or -1 when none runs. */
    final int getProgress(String key) {
        for (PackageInstaller.SessionInfo session : this.installer.getAllSessions()) {
            if (session.getAppPackageName() != null && key.equals(keyOf(session))) {
                return (int) (session.getProgress() * 100);
            }
        }
        return -1;
    }

    @Override
    public void onCreated(int sessionId) {
        track(this.installer.getSessionInfo(sessionId));
    }

    @Override
    public void onBadgingChanged(int sessionId) {
    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {
    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {
        String key = this.sessionKeys.get(sessionId);
        if (key == null) {
            key = track(this.installer.getSessionInfo(sessionId));
        }
        if (key != null) {
            setProgress(key, (int) (progress * 100));
        }
    }

    @Override
    public void onFinished(int sessionId, boolean success) {
        String key = this.sessionKeys.remove(sessionId);
        if (key != null) {
            this.progressKeys.remove(key);
            this.broadcastTarget.remove(key.substring(0, key.indexOf('#')));
            setProgress(key, success ? 100 : -1);
        }
    }
}
