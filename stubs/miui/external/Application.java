// Stand-in for the phone maker's SDK application base (miui.external.Application): a real
// android.app.Application that creates its delegate once and hands its lifecycle on to it.
package miui.external;

import android.content.res.Configuration;

public abstract class Application extends android.app.Application {
    private ApplicationDelegate applicationDelegate;

    public abstract ApplicationDelegate onCreateApplicationDelegate();

    /**
     * Created on first use (at the latest in onCreate), so code run from attachBaseContext can
     * already reach it.
     */
    public final synchronized ApplicationDelegate getApplicationDelegate() {
        if (this.applicationDelegate == null) {
            this.applicationDelegate = onCreateApplicationDelegate();
            if (this.applicationDelegate != null) {
                this.applicationDelegate.attach(this);
            }
        }
        return this.applicationDelegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationDelegate delegate = getApplicationDelegate();
        if (delegate != null) {
            delegate.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (this.applicationDelegate != null) {
            this.applicationDelegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.applicationDelegate != null) {
            this.applicationDelegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (this.applicationDelegate != null) {
            this.applicationDelegate.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.applicationDelegate != null) {
            this.applicationDelegate.onConfigurationChanged(newConfig);
        }
    }
}
