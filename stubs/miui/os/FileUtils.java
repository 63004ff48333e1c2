// Stand-in for the phone maker's miui.os.FileUtils: the file name extension helper.
package miui.os;

public class FileUtils {
    /**
     * The text after the last '.' of the last path segment, or "" when there is none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > fileName.lastIndexOf('/') ? fileName.substring(dot + 1) : "";
    }
}
