// Stand-in for the phone maker's quick-settings toggle service (miui.app.ToggleManager). Stock
// Android offers apps no toggle service, so this manager knows no toggles: the list is empty and
// lookups of an unknown id find nothing.
package miui.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ToggleManager {
    public interface OnToggleChangedListener {
        void OnToggleChanged(int id);
    }

    private OnToggleChangedListener listener;

    public static ToggleManager createInstance(Context context) {
        return new ToggleManager();
    }

    public void setOnToggleChangedListener(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public static ArrayList<Integer> getAllToggles(Context context) {
        return new ArrayList<Integer>();
    }

    public static int getToggleIdFromString(String spec) {
        return -1;
    }

    public static String getToggleStringFromId(int id) {
        return null;
    }

    public static int getName(int id) {
        return 0;
    }

    public static int getGeneralImage(int id) {
        return 0;
    }

    public static boolean getStatus(int id) {
        return false;
    }

    public static String getStatusName(int id, Resources res) {
        return null;
    }

    public static Drawable getImageDrawable(int id, Context context) {
        return null;
    }

    public static void initDrawable(int id, Drawable drawable) {
    }
}
