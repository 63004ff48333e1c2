// Stand-in for the phone maker's theme icon customizer (miui.content.res.IconCustomizer). With no
// theme engine there are no theme icon files and no theme mask: raw icons are absent and icons
// keep their own look.
package miui.content.res;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconCustomizer {
    public static Bitmap getRawIcon(String fileName) {
        return null;
    }

    public static BitmapDrawable getRawIconDrawable(String fileName) {
        Bitmap bitmap = getRawIcon(fileName);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    public static Drawable generateShortcutIconDrawable(Drawable icon) {
        return icon;
    }

    public static Drawable generateIconStyleDrawable(Drawable icon) {
        return icon;
    }
}
