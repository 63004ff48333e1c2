/*
 * Animates a popup opening from a pivot point. As progress rises, setProgress grows the outline
 * rectangle from the pivot toward startBounds and caps the corner radius. It also scales an
 * optional child and, in full-height mode, shifts another child so that its aligned edge stays at
 * a fixed X. The outline fields it writes come from PopupAnimationBase.
 */
package com.miui.home.launcher.popup.scale;

import android.graphics.Rect;
import android.view.View;

import com.miui.home.launcher.util.PopupAnimationBase;

public final class PopupRectScaler extends PopupAnimationBase {
    private int pivotX;
    private int pivotY;
    protected Rect startBounds;
    private float startClip;

    private View translateView;
    private View scaleView;

    private float startHeight;
    private float translateFactor;
    private boolean fullHeight;
    private boolean alignLeft;
    private float targetX;
    private float inset;

    public PopupRectScaler(int pivotX, int pivotY, Rect startBounds, View translateView,
                           int startClip, View scaleView, boolean bottomAligned,
                           boolean alignLeft, boolean fullHeight, float inset) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startBounds = startBounds;
        this.startClip = startClip;
        outlineRadius = this.startClip;
        this.translateView = translateView;
        this.scaleView = scaleView;
        startHeight = startBounds.height();
        // Sign of the vertical shift. Positive pushes the view down as the outline shrinks when
        // bottom aligned; negative pushes it up.
        translateFactor = bottomAligned ? 0.5f : -0.5f;
        this.fullHeight = fullHeight;
        this.alignLeft = alignLeft;
        // Target edge X for translateView: the inset from the left, or the inset in from
        // startBounds.right when right aligned.
        targetX = alignLeft ? inset : startBounds.right - inset;
        this.inset = inset;
    }

    @Override
    public final boolean shouldRemoveElevation() {
        return false;
    }

    @Override
    public final void setProgress(float p) {
        // Reach is the larger distance from the pivot to either edge, so both sides close
        // together. For example, with bounds from 0 to 200 and pivotX 50, w = 150; p = 0.5 gives
        // dx = 75, left = max(0, -25) = 0 and right = min(200, 125) = 125.
        int w = Math.max(pivotX, startBounds.width() - pivotX);
        int h = Math.max(pivotY, startBounds.height() - pivotY);
        int dx = (int) (w * p), dy = (int) (h * p);
        outlineRect.left = Math.max(startBounds.left, pivotX - dx);
        outlineRect.top = fullHeight ? startBounds.top : Math.max(startBounds.top, pivotY - dy);
        outlineRect.right = Math.min(startBounds.right, dx + pivotX);
        outlineRect.bottom = fullHeight ? startBounds.bottom : Math.min(startBounds.bottom, dy + pivotY);
        // The radius never exceeds half the current height, so a short outline becomes a pill
        // instead of having corners that overlap.
        outlineRadius = Math.min(startClip, outlineRect.height() / 2);
        if (scaleView != null) {
            scaleView.setScaleX(p);
            scaleView.setScaleY(p);
        }
        if (fullHeight) {
            float h2 = outlineRect.height();
            translateView.setTranslationY((startHeight - h2) * translateFactor);
            float w2 = Math.min(outlineRect.width(), inset);
            // currentX is the point inset in from the outline's aligned side, or less when the
            // outline is narrower, and the translation moves it back to targetX. For example, left
            // aligned with inset 20 and outline left 30 gives currentX 50 and translationX -30.
            float currentX = alignLeft ? w2 + outlineRect.left : outlineRect.right - w2;
            translateView.setTranslationX(targetX - currentX);
        }
    }
}
