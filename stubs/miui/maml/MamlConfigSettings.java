// Stand-in for the phone maker's MAML animation engine (miui.maml.MamlConfigSettings): the user's
// saved MAML scene settings, which only the maker's theme app writes; there are none here.
package miui.maml;

public class MamlConfigSettings {
    public static boolean containsConfig(String name) {
        return false;
    }
}
