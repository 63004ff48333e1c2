/*
 * Rect revealer whose clip rectangle keeps its top at zero while the bottom edge moves down with
 * progress, starting offset pixels below the base bottom's full reveal.
 */
package com.miui.home.launcher.animate;

import android.graphics.Rect;

import com.miui.home.launcher.util.RectRevealer;

public final class BottomClipEvaluator extends RectRevealer {
    private final int offset;

    public BottomClipEvaluator(Rect baseRect, float targetProgress, int offset) {
        super(baseRect, targetProgress);
        this.outlineRect.set(baseRect);
        this.offset = offset;
    }

    @Override
    public final void setProgress(float progress) {
        outlineRect.top = 0;
        int height = (baseRect.height() - this.offset);
        // Example: base 0..1000 with offset 200 gives height 800, so progress 0 puts the bottom at
        // 200 and progress 1 puts it at 1000.
        outlineRect.bottom = (int) (this.baseRect.bottom - height * (1.0f - progress));
    }
}
