// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android.Fabric), not served by any
// registry: with() starts each kit once per process.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Class<?>> sStarted = new ArrayList<>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (!sStarted.contains(kit.getClass())) {
                sStarted.add(kit.getClass());
                kit.onInit(context.getApplicationContext());
            }
        }
    }
}
