package com.miui.home.launcher;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DragControllerSource;

import java.util.ArrayList;

/**
 * The root layer of the home screen. Drag views float in it; while a drag runs it hands every
 * touch to the DragController, otherwise to the first touch controller that claims the gesture.
 * It also maps descendant views into its own coordinates.
 */
public class DragLayer extends FrameLayout {
    public final ArrayList<Animator> animators = new ArrayList<>();
    public final ArrayList<View> resizeFrames = new ArrayList<>();
    /** Two reference points of the layer, moved back by DragLayerUpdater. */
    public float originX;
    public float originY;
    public float targetX;
    public float targetY;
    private final ArrayList<DragControllerSource> controllers = new ArrayList<>();
    private DragController dragController;
    private DragControllerSource activeController;
    private Launcher launcher;
    private DragLayerCallback touchCompleteListener;
    private Rect clipForDragging;
    private final float[] tmpPoint = new float[2];

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
    }

    public void setDragController(DragController controller) {
        this.dragController = controller;
        if (!this.controllers.contains(controller)) {
            this.controllers.add(0, controller);
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * The drawer's pull gesture is the second touch controller, after the drag controller.
     */
    public void setup(AllAppsTransitionController allAppsController) {
        if (allAppsController != null && !this.controllers.contains(allAppsController)) {
            this.controllers.add(allAppsController);
        }
    }

    public void setTouchCompleteListener(DragLayerCallback listener) {
        this.touchCompleteListener = listener;
    }

    /**
     * While dragging, children are clipped to this rect (null: no clip).
     */
    public void setClipForDragging(Rect clip) {
        this.clipForDragging = clip;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.clipForDragging != null) {
            canvas.save();
            canvas.clipRect(this.clipForDragging);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            notifyTouchComplete();
        }
        if (this.dragController != null && this.dragController.isDragging()) {
            this.activeController = this.dragController;
            // An up taken here (a long press lifted in place) reaches no onTouchEvent: the drag ends now.
            if (action == MotionEvent.ACTION_UP) {
                this.dragController.onTouchEvent(ev);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            this.activeController = null;
            if (this.dragController != null) {
                // A drag that a long press starts grabs its view at this point, in the drag controller's screen coordinates.
                this.dragController.downX = DragController.clampToRange((int) ev.getRawX(), LauncherConfig.getScreenWidth());
                this.dragController.downY = DragController.clampToRange((int) ev.getRawY(), LauncherConfig.getScreenHeight());
            }
        }
        // An open folder keeps the gesture from the drawer's pull, as does a widget resize frame the down left open (held by an edge).
        if (this.launcher != null && this.launcher.isFolderOpen() || action != MotionEvent.ACTION_DOWN && !this.resizeFrames.isEmpty()) {
            return false;
        }
        for (DragControllerSource controller : this.controllers) {
            // The drawer's pull controller follows every event but takes the gesture only once a pull has started.
            if (controller != this.dragController && controller.onTouchEvent(ev) && (!(controller instanceof AllAppsTransitionController)
                    || ((AllAppsTransitionController) controller).pullDetector.isActive())) {
                this.activeController = controller;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            notifyTouchComplete();
        }
        if (this.dragController != null && this.dragController.isDragging()) {
            return this.dragController.onTouchEvent(ev);
        }
        if (this.activeController != null) {
            return this.activeController.onTouchEvent(ev);
        }
        return false;
    }

    private void notifyTouchComplete() {
        if (this.touchCompleteListener != null) {
            this.touchCompleteListener.onTouchComplete();
            this.touchCompleteListener = null;
        }
    }

    /**
     * Whether the reference points already sit at these positions.
     */
    public boolean isPointWithin(float originX, float originY, float targetX, float targetY) {
        return this.originX == originX && this.originY == originY && this.targetX == targetX && this.targetY == targetY;
    }

    public void resetTouchState() {
        this.activeController = null;
        notifyTouchComplete();
    }

    /**
     * Back to the plain state: any drag is cancelled and leftover animations stop.
     */
    public void reset() {
        if (this.dragController != null && this.dragController.isDragging()) {
            this.dragController.cancelDrag();
        }
        for (Animator animator : new ArrayList<>(this.animators)) {
            animator.cancel();
        }
        this.animators.clear();
        resetTouchState();
    }

    public void onLauncherResume() {
        setClipForDragging(null);
    }

    /**
     * Leaving the launcher cancels running animations and closes widget resize frames.
     */
    public void onLauncherStop() {
        for (Animator animator : new ArrayList<>(this.animators)) {
            animator.end();
        }
        this.animators.clear();
        for (View frame : new ArrayList<>(this.resizeFrames)) {
            removeView(frame);
        }
        this.resizeFrames.clear();
    }

    /**
     * Writes the top-left of descendant in this layer's coordinates into location and returns
     * its total scale. includeRootScroll also subtracts the scroll of the ancestors.
     */
    public float getLocationInDragLayer(View descendant, int[] location, boolean includeRootScroll) {
        float[] point = this.tmpPoint;
        point[0] = 0.0f;
        point[1] = 0.0f;
        float scale = 1.0f;
        View view = descendant;
        while (view != null && view != this) {
            if (view != descendant || includeRootScroll) {
                point[0] -= view.getScrollX();
                point[1] -= view.getScrollY();
            }
            view.getMatrix().mapPoints(point);
            point[0] += view.getLeft();
            point[1] += view.getTop();
            scale *= view.getScaleX();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        location[0] = Math.round(point[0]);
        location[1] = Math.round(point[1]);
        return scale;
    }

    /**
     * The bounds of descendant in this layer's coordinates, scaled.
     */
    public float getDescendantRect(View descendant, Rect rect) {
        int[] location = new int[2];
        float scale = getLocationInDragLayer(descendant, location, false);
        rect.set(location[0], location[1], (int) (location[0] + descendant.getMeasuredWidth() * scale),
                (int) (location[1] + descendant.getMeasuredHeight() * scale));
        return scale;
    }

    /**
     * Briefly lays a dark mask over a view to show where an item is; returns the time to wait
     * before acting on it. withDelay gives the highlight time to be seen first.
     */
    public int locateView(View view, boolean withDelay) {
        if (view == null || view.getParent() == null) {
            return 0;
        }
        final View mask = new View(getContext());
        mask.setBackgroundColor(0x66000000);
        Rect rect = new Rect();
        getDescendantRect(view, rect);
        LayoutParams lp = new LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        addView(mask, lp);
        int duration = getResources().getInteger(R.integer.config_app_locate_mask_anim_duration);
        postDelayed(new FadeOutRunnable(this, mask), duration);
        return withDelay ? duration * 2 : 0;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }

    /**
     * fullScreen children (widget resize frames) cover the whole layer.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean fullScreen;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Told when the touch gesture that registered it ends.
     */
    public interface DragLayerCallback {
        void onTouchComplete();
    }

    /**
     * Removes a faded-out view from the layer.
     */
    static final class RemoveViewListener extends android.animation.AnimatorListenerAdapter {
        private final DragLayer dragLayer;
        private final View view;

        RemoveViewListener(DragLayer dragLayer, View view) {
            this.dragLayer = dragLayer;
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.dragLayer.removeView(this.view);
        }
    }
}
