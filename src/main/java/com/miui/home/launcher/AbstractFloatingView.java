package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.launcher.ui.Launcher;

/**
 * A panel floating over the home screen in the drag layer (such as the widgets sheet). At most
 * one of a type is open; back and home close the open ones.
 */
public abstract class AbstractFloatingView extends LinearLayout {
    protected boolean isOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isOpen() {
        return this.isOpen;
    }

    public final void close(boolean animate) {
        animateClose(animate);
    }

    protected abstract void animateClose(boolean animate);

    /**
     * Whether this view is of one of the types in the bit mask.
     */
    protected abstract boolean hasFloatingType(int type);

    public abstract int getLogContainerType();

    /**
     * The open floating view of one of the types in the mask, or null.
     */
    protected static AbstractFloatingView getOpenView(Launcher launcher, int type) {
        DragLayer dragLayer = launcher.dragLayer;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.hasFloatingType(type) && view.isOpen) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Closes the topmost open floating view, animated; returns whether there was one.
     */
    public static boolean closeOpenViews(Launcher launcher) {
        AbstractFloatingView view = getOpenView(launcher, ~0);
        if (view == null) {
            return false;
        }
        view.close(true);
        return true;
    }

    public static void closeOpenViews(Launcher launcher, boolean animate) {
        DragLayer dragLayer = launcher.dragLayer;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen) {
                ((AbstractFloatingView) child).close(animate);
            }
        }
    }

    public static void closeAllOpenViews(Launcher launcher) {
        closeOpenViews(launcher, false);
    }
}
