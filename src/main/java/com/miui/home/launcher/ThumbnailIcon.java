/*
 * Icon view that tints itself with a mask color while pressed. drawableStateChanged tracks the
 * pressed state and redraws only when it flips. draw then paints the mask over the finished icon.
 * SRC_ATOP limits the tint to pixels the icon already drew. The package-visible maskEnabled can
 * turn the tint off.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.StateSet;

import com.mi.android.go.globallauncher.R;
import com.miui.launcher.views.IconView;

public class ThumbnailIcon extends IconView {
    boolean maskEnabled = true;
    private boolean isPressed =false;
    private int maskColor;

    public ThumbnailIcon(Context context) {
        super(context);
    }

    public ThumbnailIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onFinishInflate() {
        // The mask color is read once after inflation.
        maskColor=getResources().getColor(R.color.folder_foreground_mask);
    }

    @Override
    protected void drawableStateChanged() {
        int[] state=getDrawableState();
        boolean isPressedTmp=StateSet.stateSetMatches(PRESSED_STATE_SET,state);
        if(isPressed !=isPressedTmp){
            isPressed=isPressedTmp;
            invalidate();
        }
        super.drawableStateChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        if(maskEnabled&&isPressed) {
            // SRC_ATOP tints only where the icon has drawn pixels, keeping transparent areas
            // clear.
            canvas.drawColor(maskColor, PorterDuff.Mode.SRC_ATOP);
        }
        canvas.restore();
    }

}
