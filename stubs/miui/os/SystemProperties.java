// Stand-in for the phone maker's miui.os.SystemProperties: hands on to android.os.SystemProperties.
package miui.os;

public class SystemProperties {
    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }
}
