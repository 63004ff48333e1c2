// Stand-in for the phone maker's MAML animation engine (miui.maml.util.AppIconsHelper): an app's
// activity icon from the package manager, badged for its user.
package miui.maml.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class AppIconsHelper {
    public static Drawable getIconDrawable(Context context, String packageName, String className, long userSerialNumber) {
        return getIconDrawable(context, packageName, className, userSerialNumber, null);
    }

    /**
     * Null when the activity is not installed.
     */
    public static Drawable getIconDrawable(Context context, String packageName, String className, long userSerialNumber, UserHandle user) {
        PackageManager pm = context.getPackageManager();
        try {
            Drawable icon = pm.getActivityIcon(new ComponentName(packageName, className));
            return user == null ? icon : pm.getUserBadgedIcon(icon, user);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
