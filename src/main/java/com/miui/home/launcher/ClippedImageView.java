/*
 * An ImageView that reads a clip width from its styled attributes and refuses touches outside a
 * strip of that width on the left or right edge. Refused touches return false, so the view does
 * not consume them.
 */
package com.miui.home.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miui.home.ResourceIds;

@SuppressLint({ "AppCompatCustomView" })
public class ClippedImageView extends ImageView {
    private final int clipWidth;

    public ClippedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClippedImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ResourceIds.Styleables.ClippedImageView, i, 0);
        // Index 0 of the styleable array; the default of 0 turns clipping off.
        this.clipWidth = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        obtainStyledAttributes.recycle();
    }

    // A positive clip width accepts touches on the left part only, a negative one on the right part only.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.clipWidth != 0) {
            int i = this.clipWidth;
            if (i > 0) {
                // With a clip width of 40, any touch at x 40 or more is refused.
                if (motionEvent.getX() >= ((float) i)) {
                    return false;
                }
            } else if (motionEvent.getX() < ((float) (i + getWidth()))) {
                return false;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
