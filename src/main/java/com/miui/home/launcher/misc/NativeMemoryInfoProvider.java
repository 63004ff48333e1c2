/*
 * Estimates memory on non-MIUI devices by reading android.os.Process total and free memory through
 * reflection. The raw total is cached, rounded to a 512 MB step, adjusted per board and cached
 * again. Free memory is scaled using both the rounded and the raw totals.
 */
package com.miui.home.launcher.misc;

import android.os.Build;
import android.util.Log;

import com.mi.android.globallauncher.commonlib.util.ReflectUtil;

import java.util.HashMap;

public final class NativeMemoryInfoProvider extends MemoryInfoProvider {
    private static long cachedTotalMemory;
    private static long cachedProcessTotalMemory = 0L;
    // Per-board corrections applied to the rounded total memory.
    private static HashMap<String, Long> boardMemoryOffsets = new HashMap();

    public NativeMemoryInfoProvider() {
    }

    @Override
    public long getTotalMemory() {
        if (cachedTotalMemory == 0L) {
            // Round the reported memory up to the next multiple of 512 MB.
            long processTotalMemory = readProcessTotalMemory() / 1024L;
            long memory = 536870912L;
            // For example, a raw 3,000,000,000 bytes is 2,929,687 KB; adding 102400 and dividing
            // by 524288 gives 5, so the result is 6 × 536870912 = 3,221,225,472 bytes. A failed
            // read gives 512 MB, which is still cached.
            cachedTotalMemory = (1L + (processTotalMemory + 102400L) / 524288L) * memory;
            if (boardMemoryOffsets.containsKey(Build.BOARD)) {
                cachedTotalMemory += (Long)boardMemoryOffsets.get(Build.BOARD);
            }
        }

        return cachedTotalMemory;
    }

    @Override
    public long getFreeMemory() {
        long totalMemory = this.getTotalMemory();
        long processTotalMemory = readProcessTotalMemory();
        long freeMemory = 0L;

        try {
            freeMemory = (Long)ReflectUtil.invokeStatic(android.os.Process.class, "getFreeMemory");
        } catch (Exception e) {
            Log.w("HardwareInfoInNative", "getTotalMemory failed", e);
        }

        freeMemory /= 1024L;
        // The multiplication runs before the division, giving freeKB × (2T − raw) / T. With T
        // 3,221,225,472, raw 3,000,000,000 and 1,024,000 KB free, this is about 1,094,325 KB, then
        // converted back to bytes. A failed free read returns 0.
        return (freeMemory + 0L) * (2L * totalMemory - processTotalMemory) / totalMemory * 1024L;
    }

    private static long readProcessTotalMemory() {
        // Zero means either not yet read or a failed read, so a failure is retried on the next
        // call.
        if (cachedProcessTotalMemory == 0L) {
            try {
                cachedProcessTotalMemory = (Long)ReflectUtil.invokeStatic(android.os.Process.class, "getTotalMemory");
            } catch (Exception e) {
                Log.w("HardwareInfoInNative", "getTotalMemory failed", e);
            }
        }

        return cachedProcessTotalMemory;
    }

    static {
        boardMemoryOffsets.put("lcsh92_wet_xm_td", -536870912L);
        boardMemoryOffsets.put("lcsh92_wet_xm_kk", -536870912L);
    }
}
