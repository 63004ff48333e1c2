/*
 * Reports total and free memory by passing straight through to the MIUI HardwareInfo utility, with
 * no caching or conversion.
 */
package com.miui.home.launcher.misc;

import miui.util.HardwareInfo;

public final class MiuiMemoryInfoProvider extends MemoryInfoProvider {
    @Override
    public long getTotalMemory() {
        return HardwareInfo.getTotalPhysicalMemory();
    }

    @Override
    public long getFreeMemory() {
        return HardwareInfo.getFreeMemory();
    }
}
