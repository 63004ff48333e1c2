// Stand-in for the phone maker's miui.util.HardwareInfo: memory figures from android.os.Process.
package miui.util;

public class HardwareInfo {
    public static long getTotalPhysicalMemory() {
        return android.os.Process.getTotalMemory();
    }

    public static long getFreeMemory() {
        return android.os.Process.getFreeMemory();
    }
}
