// Stand-in for the Fabric SDK's kit base class (io.fabric.sdk.android.Kit), not served by any
// registry.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInit(Context context);
}
