// Stand-in for the phone maker's miui.os.Build: the region comes from the ro.miui.region system
// property (empty off the maker's ROM).
package miui.os;

public class Build {
    public static String getRegion() {
        return android.os.SystemProperties.get("ro.miui.region", "");
    }
}
