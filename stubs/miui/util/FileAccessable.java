// Stand-in for the phone maker's miui.util.FileAccessable, whose factory caches theme file
// handles. This stand-in keeps no cache, so clearing it has nothing to drop.
package miui.util;

public interface FileAccessable {
    class Factory {
        public static void clearCache() {
        }
    }
}
