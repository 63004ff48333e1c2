/*
 * An ImageView that draws a bitmap it was given through setImageBitmap by itself, stretched into a
 * square that starts at the top of its drawing rectangle and is as tall as that rectangle is wide.
 * The square is recomputed on every layout. When no bitmap has been set this way, ImageView's
 * normal drawing runs.
 */
package com.miui.home.launcher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint(value = {"AppCompatCustomView"})
public class BottomClippedImageView extends ImageView
{
    private Bitmap bitmap;
    private Rect drawingRect;
    
    public BottomClippedImageView(final Context context) {
        super(context);
        this.bitmap = null;
        this.drawingRect = new Rect();
    }
    
    public BottomClippedImageView(final Context context, final AttributeSet set) {
        super(context, set);
        this.bitmap = null;
        this.drawingRect = new Rect();
    }
    
    public BottomClippedImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.bitmap = null;
        this.drawingRect = new Rect();
    }
    
    protected void onDraw(final Canvas canvas) {
        if (this.bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // A null source rect stretches the whole bitmap into drawingRect, so the scale type and
        // the bitmap's aspect ratio do not apply.
        canvas.drawBitmap(this.bitmap, null, this.drawingRect, null);
    }
    
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The bitmap is kept so that onDraw takes the custom path. Setting a drawable by other
        // means does not clear it.
        this.bitmap = bitmap;
    }
    
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        this.getDrawingRect(this.drawingRect);
        final Rect drawingRect = this.drawingRect;
        // Height is made equal to width. A 100x160 view draws into a 100x100 square at its top,
        // and a 100x60 view gets a 100x100 square that reaches past its bottom edge.
        drawingRect.bottom = drawingRect.top + this.drawingRect.width();
    }
}
