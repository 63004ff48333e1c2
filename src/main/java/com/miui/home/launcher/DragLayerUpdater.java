package com.miui.home.launcher;

import android.animation.ValueAnimator;

/**
 * Moves the drag layer's two reference points back as the animated value goes from 1 to 0: the
 * origin to (x, 0) and the target to (y, 0), from the given offsets.
 */
public final class DragLayerUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final DragLayer dragLayer;
    private final float x;
    private final float originOffsetX;
    private final float originOffsetY;
    private final float y;
    private final float targetOffsetX;
    private final float targetOffsetY;

    public DragLayerUpdater(DragLayer dragLayer, float x, float originOffsetX, float originOffsetY, float y, float targetOffsetX, float targetOffsetY) {
        this.dragLayer = dragLayer;
        this.x = x;
        this.originOffsetX = originOffsetX;
        this.originOffsetY = originOffsetY;
        this.y = y;
        this.targetOffsetX = targetOffsetX;
        this.targetOffsetY = targetOffsetY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        this.dragLayer.originX = this.x - this.originOffsetX * fraction;
        this.dragLayer.originY = -this.originOffsetY * fraction;
        this.dragLayer.targetX = this.y - this.targetOffsetX * fraction;
        this.dragLayer.targetY = -this.targetOffsetY * fraction;
        this.dragLayer.invalidate();
    }
}
