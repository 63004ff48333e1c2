// Stand-in for the phone maker's miui.util.FeatureParser, which reads a per-device feature file
// of the maker's ROM. Stock Android has no such file, so every feature answers its default.
package miui.util;

public class FeatureParser {
    public static boolean getBoolean(String name, boolean defaultValue) {
        return defaultValue;
    }

    public static float getFloat(String name, float defaultValue) {
        return defaultValue;
    }
}
