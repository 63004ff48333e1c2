// Stand-in for the phone maker's miui.widget.ArrowPopupWindow: an android.widget.PopupWindow that
// shows its content below the anchor (the arrow itself is not drawn).
package miui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ArrowPopupWindow extends PopupWindow {
    private int arrowMode;

    public ArrowPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setArrowMode(int mode) {
        this.arrowMode = mode;
    }

    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
