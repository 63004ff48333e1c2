/*
 * Lazily creates one process-wide memory reporter under a lock, picking the MIUI hardware-info
 * version on MIUI devices and the reflection-based native one elsewhere. Both report total and
 * free memory as longs.
 */
package com.miui.home.launcher.misc;

import com.miui.home.launcher.util.DeviceUtils;

public abstract class MemoryInfoProvider {
    private static MemoryInfoProvider sInstance;
    private static final Object sLock = new Object();

    public MemoryInfoProvider() {
    }

    public static MemoryInfoProvider getInstance() {
        synchronized(sLock) {
            if (sInstance == null) {
                if (DeviceUtils.isMiui()) {
                    sInstance = new  MiuiMemoryInfoProvider();
                } else {
                    sInstance = new  NativeMemoryInfoProvider();
                }
            }

            return sInstance;
        }
    }

    public abstract long getTotalMemory();

    public abstract long getFreeMemory();
}
