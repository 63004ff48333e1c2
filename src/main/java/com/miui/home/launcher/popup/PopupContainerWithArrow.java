package com.miui.home.launcher.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.PackageUserKey;

import java.util.Set;

/**
 * A popup beside an icon in the drag layer. Dragging its icon further than the touch slop closes
 * it, and so does scrolling the workspace.
 */
public class PopupContainerWithArrow extends LinearLayout {
    View originalIcon;
    boolean isOpen;

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The popup open in the launcher's drag layer, or null. */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        if (launcher == null || launcher.dragLayer == null) {
            return null;
        }
        ViewGroup dragLayer = launcher.dragLayer;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof PopupContainerWithArrow && ((PopupContainerWithArrow) child).isOpen) {
                return (PopupContainerWithArrow) child;
            }
        }
        return null;
    }

    /**
     * The drag state for a drag from the view. When the open popup belongs to that view, the drag
     * waits for the slop and then closes the popup.
     */
    public static DragState createDragOptions(View view) {
        DragState dragState = new DragState();
        final PopupContainerWithArrow popup = getOpen(Launcher.getLauncher(view.getContext()));
        if (popup != null && popup.originalIcon == view) {
            final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            dragState.listener = new DragState.DragListener() {
                @Override
                public void setDragStarted(boolean dragging) {
                    if (dragging) {
                        popup.close(true);
                    }
                }

                @Override
                public boolean shouldStartDrag(double distance) {
                    return distance > slop;
                }
            };
        }
        return dragState;
    }

    public void close(boolean animate) {
        if (!this.isOpen) {
            return;
        }
        this.isOpen = false;
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        if (animate) {
            animate().alpha(0.0f).setDuration(150L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(PopupContainerWithArrow.this);
                }
            }).start();
        } else {
            parent.removeView(this);
        }
    }

    /** Redraws the popup's icon when its package is among the changed badges. */
    public void updateBadges(Set<PackageUserKey> updatedBadges) {
        if (this.originalIcon != null && this.originalIcon.getTag() instanceof ItemInfo) {
            PackageUserKey key = new PackageUserKey(null, null);
            if (key.updateFromItemInfo((ItemInfo) this.originalIcon.getTag()) && updatedBadges.contains(key)) {
                this.originalIcon.invalidate();
                invalidate();
            }
        }
    }
}
