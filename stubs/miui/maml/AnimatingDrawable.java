// Stand-in for the phone maker's MAML animation engine (miui.maml.AnimatingDrawable): an icon that
// shows its start picture and can switch to a FancyDrawable of the same scene.
package miui.maml;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AnimatingDrawable extends Drawable {
    private final Drawable mStartDrawable;
    private FancyDrawable mFancyDrawable;

    public AnimatingDrawable(Drawable startDrawable, FancyDrawable fancyDrawable) {
        this.mStartDrawable = startDrawable;
        this.mFancyDrawable = fancyDrawable;
    }

    public Drawable getStartDrawable() {
        return this.mStartDrawable;
    }

    public Drawable getFancyDrawable() {
        return this.mFancyDrawable;
    }

    public void sendCommand(String command) {
        if (this.mFancyDrawable != null) {
            this.mFancyDrawable.getRoot().onCommand(command);
        }
    }

    /**
     * Drops the scene; only the start picture remains.
     */
    public void clear() {
        if (this.mFancyDrawable != null) {
            this.mFancyDrawable.getRoot().finish();
            this.mFancyDrawable = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        this.mStartDrawable.setBounds(getBounds());
        this.mStartDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        this.mStartDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mStartDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return this.mStartDrawable.getOpacity();
    }
}
