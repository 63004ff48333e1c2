package com.miui.home.launcher;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;

import miui.external.ApplicationDelegate;

/**
 * MainApplication's delegate: holds what outlives a launcher activity (the model, the icon loader,
 * the device profile and the launcher's provider) and the launcher it currently serves.
 */
public class ActivityLauncher extends ApplicationDelegate {
    private static final String TAG = "ActivityLauncher";
    static final String PROVIDER_AUTHORITY = "com.mi.android.go.globallauncher.launcher.settings";

    /** Work run each time a launcher is allowed to bind its items. */
    public interface Action {
        void perform();
    }

    /** Told when a launcher has been set up and may bind. */
    public interface Listener {
        void onCreate();
    }

    public LauncherModel model;
    public IconLoader iconCache;
    public DeviceProfile deviceProfile;
    public LauncherProvider launcherProvider;
    public Launcher launcher;
    public Listener listener;
    /** Reloads what a new launcher reads at bind time: the saved layout and the default icon. */
    public final Action action = new Action() {
        @Override
        public void perform() {
            LauncherConfig.loadPreferences();
            iconCache.defaultIcon = iconCache.packageManager.getDefaultActivityIcon();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LauncherConfig.init(this);
        this.deviceProfile = LauncherConfig.getDeviceProfile();
        this.iconCache = new IconLoader(this, this.deviceProfile);
        this.model = new LauncherModel();
        this.launcherProvider = findLauncherProvider();
    }

    /** The launcher's own provider runs in this process, so the local instance can be had. */
    private LauncherProvider findLauncherProvider() {
        try (ContentProviderClient client = getContentResolver().acquireContentProviderClient(Uri.parse("content://" + PROVIDER_AUTHORITY))) {
            return client != null && client.getLocalContentProvider() instanceof LauncherProvider
                    ? (LauncherProvider) client.getLocalContentProvider() : null;
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /** The launcher a context belongs to: the activity itself, or the one the application serves. */
    public static Launcher from(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Launcher) {
                return (Launcher) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return MainApplication.getDelegate(context).launcher;
    }

    /**
     * Starts the intent, animating from view when given. Outside an activity it starts in a new
     * task. An intent nothing answers shows a toast.
     */
    public static boolean startActivity(Context context, Intent intent, View view) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = view != null ? DeviceUtils.makeLaunchOptions(view, null) : null;
        try {
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "Unable to launch " + intent, e);
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static boolean launchIntent(Launcher launcher, Intent intent, View view) {
        return startActivity(launcher, intent, view);
    }
}
