package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.miui.launcher.views.LauncherWidgetHostView;

/**
 * A widget view can have a ghost: a view elsewhere (in the drag layer) that draws the widget. The
 * ghost is redrawn whenever the widget's frame changes.
 */
public final class GhostViewHelper {
    public interface GhostViewHost {
        void setGhostView(GhostView ghostView);

        GhostView getGhostView();
    }

    /** Draws its host at its own place, the size of the host. */
    public static class GhostView extends View {
        private final View host;

        public GhostView(Context context, View host) {
            super(context);
            this.host = host;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(this.host.getWidth(), this.host.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            this.host.draw(canvas);
        }
    }

    private GhostViewHelper() {
    }

    /** Applies the frame to the widget view itself and redraws its ghost when the frame changed. */
    public static boolean setFrame(LauncherWidgetHostView view, int left, int top, int right, int bottom) {
        boolean changed = view.superSetFrame(left, top, right, bottom);
        if (changed && view instanceof GhostViewHost) {
            GhostView ghost = ((GhostViewHost) view).getGhostView();
            if (ghost != null) {
                ghost.requestLayout();
                ghost.invalidate();
            }
        }
        return changed;
    }
}
