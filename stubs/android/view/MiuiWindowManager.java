// Stand-in for the phone maker's android.view.MiuiWindowManager. Stock Android does not expose
// window layers to apps; application windows share the lowest layer and other types sit above.
package android.view;

import android.content.Context;

public class MiuiWindowManager {
    public static int getLayer(Context context, int type) {
        if (type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
                && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
            return 2;
        }
        return type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 3 + type - WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW : 3;
    }
}
