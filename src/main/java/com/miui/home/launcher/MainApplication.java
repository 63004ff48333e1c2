/*
 * Application class that creates the ActivityLauncher delegate and offers static access to it and
 * to the running launcher. attachBaseContext sets system default values before calling super, then
 * records the instance and initializes LauncherConfig. The static getters depend on that recorded
 * instance, so they must not be used before attachBaseContext has run.
 */
package com.miui.home.launcher;

import android.content.Context;

import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.ui.Launcher;

import miui.external.Application;
import miui.external.ApplicationDelegate;

public class MainApplication extends Application {
    private static MainApplication instance;
    /** Loads every icon again, after the icon pack changed. */
    public final IconRefresher iconRefresher = new IconRefresher();

    /** Reloads the running launcher's items, so that each icon is loaded through the current pack. */
    public static final class IconRefresher {
        public void refresh(Context context) {
            // Does nothing when no launcher activity is attached to the delegate; otherwise the
            // model is reinitialized on the UI thread.
            final ActivityLauncher delegate = getDelegate(context);
            final Launcher launcher = delegate.launcher;
            if (launcher != null) {
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.model.initialize(launcher);
                    }
                });
            }
        }
    }

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        return new ActivityLauncher();
    }

    @Override
    protected void attachBaseContext(Context base) {
        SystemUtil.initDefaultValue();
        super.attachBaseContext(base);
        instance = this;
        LauncherConfig.initialize(base, false);
    }

    public static ActivityLauncher getDelegate(Context context) {
        // The application context must be this MainApplication and its delegate an
        // ActivityLauncher, or the casts throw.
        return (ActivityLauncher) ((MainApplication) context.getApplicationContext()).getApplicationDelegate();
    }

    public static ActivityLauncher getDelegate() {
        return getDelegate(instance);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Launcher getLauncher() {
        return getDelegate(instance).launcher;
    }

}
