// Stand-in for the phone maker's android.miui.Shell: chmod hands on to android.os.FileUtils.
package android.miui;

public class Shell {
    public static boolean chmod(String path, int mode) {
        return android.os.FileUtils.setPermissions(path, mode, -1, -1) == 0;
    }
}
