// Stand-in for the phone maker's MAML animation engine (miui.maml.FancyDrawable): an animated icon
// backed by a MAML scene, drawn as its still start picture.
package miui.maml;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FancyDrawable extends Drawable {
    private final ScreenElementRoot mRoot;
    private final Drawable mStartDrawable;
    private boolean mPaused;

    public FancyDrawable(ScreenElementRoot root, Drawable startDrawable) {
        this.mRoot = root;
        this.mStartDrawable = startDrawable;
    }

    public ScreenElementRoot getRoot() {
        return this.mRoot;
    }

    public Drawable getStartDrawable() {
        return this.mStartDrawable;
    }

    /**
     * The picture shown when animations are off: the start picture.
     */
    public Drawable getQuietDrawable() {
        return this.mStartDrawable;
    }

    public void onPause() {
        this.mPaused = true;
    }

    public void onResume() {
        this.mPaused = false;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.mStartDrawable != null) {
            this.mStartDrawable.setBounds(getBounds());
            this.mStartDrawable.draw(canvas);
        }
        if (!this.mPaused) {
            this.mRoot.render(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.mStartDrawable != null) {
            this.mStartDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.mStartDrawable != null) {
            this.mStartDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
