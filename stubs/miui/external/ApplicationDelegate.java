// Stand-in for the phone maker's SDK application delegate (miui.external.ApplicationDelegate): a
// ContextWrapper over the owning Application, which hands its lifecycle calls on to it.
package miui.external;

import android.content.ComponentCallbacks2;
import android.content.ContextWrapper;
import android.content.res.Configuration;

public abstract class ApplicationDelegate extends ContextWrapper implements ComponentCallbacks2 {
    private Application application;

    public ApplicationDelegate() {
        super(null);
    }

    final void attach(Application application) {
        this.application = application;
        attachBaseContext(application);
    }

    public Application getApplication() {
        return this.application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
