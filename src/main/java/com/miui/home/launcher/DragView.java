package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

/**
 * The picture of a dragged view that follows the finger in the DragLayer. It is drawn from a
 * snapshot of the view and placed so that the grab point (registration) stays under the touch.
 * On drop it flies to the view that received the item (or a given position), scaling to
 * targetScale, then removes itself and shows that view.
 */
public class DragView extends View {
    public final DragLayer parentLayer;
    public boolean removed;
    public DragObject dragGroup;
    public boolean customDropAnimation;
    public View dropTargetView;
    public boolean hasDropAnimation = true;
    private final ItemInfo dragInfo;
    private final DragSource dragSource;
    private final Bitmap outline;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int registrationX;
    private final int registrationY;
    private final float touchOffsetY;
    private View content;
    private float targetScale = 1.0f;
    private float[] targetPosition;
    private boolean fakeTargetMode;
    private boolean fadeoutMode;
    private boolean canceledMode;
    private boolean dropHandled;
    private int visualizeOffsetX;
    private int visualizeOffsetY;
    private Runnable onRemoveCallback;
    private Runnable onAnimationEndCallback;

    /**
     * registrationX/Y is the grab point inside the view; for a multi-view drag each view is held at
     * its centre (downXInView/downYInView). touchOffsetY lifts the picture above the finger.
     */
    public DragView(DragLayer dragLayer, View view, boolean actionMove, ItemInfo info, int registrationX, int registrationY,
                    int downX, int downY, int downXInView, int downYInView, float alpha, float touchOffsetY,
                    int index, boolean multiple, DragSource source) {
        super(dragLayer.getContext());
        this.parentLayer = dragLayer;
        this.content = view;
        this.dragInfo = info;
        this.dragSource = source;
        this.registrationX = multiple ? downXInView : registrationX;
        this.registrationY = multiple ? downYInView : registrationY;
        this.touchOffsetY = touchOffsetY;
        Bitmap bitmap = DragController.createViewBitmap(view);
        this.outline = bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        setAlpha(alpha);
        setPivotX(0.0f);
        setPivotY(0.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.outline.getWidth(), this.outline.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.outline, 0.0f, 0.0f, this.paint);
    }

    /**
     * Keeps the registration point under (x, y).
     */
    public void move(int x, int y) {
        setTranslationX(x - this.registrationX + this.visualizeOffsetX);
        setTranslationY(y - this.registrationY + this.visualizeOffsetY - this.touchOffsetY);
    }

    public int getRegistrationX() {
        return this.registrationX;
    }

    public int getRegistrationY() {
        return this.registrationY;
    }

    public View getContent() {
        return this.content;
    }

    /**
     * The view that now shows the item; it stays hidden until the drop animation has landed.
     */
    public void setContent(View view) {
        this.content = view;
        if (view != null && isAttached()) {
            view.setVisibility(View.INVISIBLE);
            this.dropTargetView = view;
        }
    }

    public ItemInfo getDragInfo() {
        return this.dragInfo;
    }

    public DragSource getDragSource() {
        return this.dragSource;
    }

    public Bitmap getOutline() {
        return this.outline;
    }

    public DragLayer getOwner() {
        return this.parentLayer;
    }

    public void setDragGroup(DragObject dragGroup) {
        this.dragGroup = dragGroup;
    }

    /**
     * Tints the picture (a drop-target button hovered); 0 removes the tint.
     */
    public void setColor(int color) {
        this.paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    public void setTargetScale(float scale) {
        this.targetScale = scale;
    }

    public void setTargetPosition(float[] position) {
        this.targetPosition = position;
    }

    public void setDropTarget(View target) {
        this.dropTargetView = target;
    }

    /**
     * The drop lands on a position rather than on a real view (a button or a thumbnail).
     */
    public void setFakeTargetMode() {
        this.fakeTargetMode = true;
    }

    public void setFadeoutAnimationMode() {
        this.fadeoutMode = true;
    }

    /**
     * A cancelled drag flies back to where the item came from.
     */
    public void setCanceledMode() {
        this.canceledMode = true;
        this.fakeTargetMode = false;
        this.targetPosition = null;
        if (this.content != null && this.content.getParent() != null) {
            this.dropTargetView = this.content;
        }
    }

    public void setDragVisualizeOffset(int x, int y) {
        this.visualizeOffsetX = x;
        this.visualizeOffsetY = y;
    }

    public void setOnRemoveCallback(Runnable callback) {
        this.onRemoveCallback = callback;
    }

    public void setOnAnimationEndCallback(Runnable callback) {
        this.onAnimationEndCallback = callback;
    }

    public boolean isDropHandled() {
        return this.dropHandled || this.removed && getParent() == null;
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    /**
     * An icon shown in a folder grid stands for this drag: it stays hidden until the drop ends.
     */
    public void attachIcon(ShortcutIcon icon) {
        this.content = icon;
    }

    /**
     * Flies to the target view's place in the drag layer (or the target position), scaling to
     * targetScale; fade-out mode also fades it away.
     */
    public void animateToTarget() {
        this.dropHandled = true;
        float toX;
        float toY;
        float scale = this.targetScale;
        if (this.targetPosition != null) {
            toX = this.targetPosition[0];
            toY = this.targetPosition[1];
        } else if (this.dropTargetView != null && this.dropTargetView.getParent() != null) {
            int[] location = new int[2];
            float viewScale = this.parentLayer.getLocationInDragLayer(this.dropTargetView, location, true);
            toX = location[0];
            toY = location[1];
            if (!this.fakeTargetMode && this.outline.getWidth() > 0) {
                scale = viewScale * this.dropTargetView.getWidth() / this.outline.getWidth();
            }
        } else {
            toX = getTranslationX();
            toY = getTranslationY();
        }
        if (this.content != null && this.content != this.dropTargetView && !this.canceledMode && !this.fakeTargetMode) {
            this.content.setVisibility(View.INVISIBLE);
        }
        animate().translationX(toX).translationY(toY).scaleX(scale).scaleY(scale)
                .alpha(this.fadeoutMode ? 0.0f : getAlpha()).setDuration(250).setListener(new DropEndListener(this)).start();
    }

    /**
     * The custom drop: the picture shrinks into its centre and fades.
     */
    public void animateCustomDrop() {
        this.dropHandled = true;
        setPivotX(getWidth() / 2.0f);
        setPivotY(getHeight() / 2.0f);
        animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).setListener(new DropEndListener(this)).start();
    }

    /**
     * Takes the picture out of the layer, shows the view that received the item and reports the
     * end to the drag group.
     */
    final void onDropAnimationEnd() {
        if (getParent() != null) {
            this.parentLayer.removeView(this);
        }
        this.removed = true;
        View shown = this.dropTargetView != null && !this.fakeTargetMode ? this.dropTargetView : this.content;
        if (shown != null && shown.getParent() != null) {
            shown.setVisibility(View.VISIBLE);
        }
        if (this.onRemoveCallback != null) {
            this.onRemoveCallback.run();
            this.onRemoveCallback = null;
        }
        if (this.onAnimationEndCallback != null) {
            this.onAnimationEndCallback.run();
            this.onAnimationEndCallback = null;
        }
        if (this.dragGroup != null) {
            this.dragGroup.onDropAnimationEnd();
        }
    }

    /**
     * Ends the drop of one view, whichever animation ran.
     */
    public static final class DropEndListener extends AnimatorListenerAdapter {
        private final DragView dragView;
        private boolean ended;

        public DropEndListener(DragView dragView) {
            this.dragView = dragView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!this.ended) {
                this.ended = true;
                this.dragView.onDropAnimationEnd();
            }
        }
    }
}
