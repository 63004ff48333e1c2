package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.home.launcher.util.AutoLayoutHost;

/**
 * One item of a thumbnail strip. When the strip moves it to another place (a screen was moved,
 * added or removed) it slides there from where it was.
 */
public class AutoLayoutThumbnailItem extends FrameLayout implements AutoLayoutHost {
    private boolean autoLayoutEnabled = true;
    private boolean skipNextAutoLayoutAnimation = false;

    public AutoLayoutThumbnailItem(Context context) {
        super(context);
    }

    public AutoLayoutThumbnailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLayoutThumbnailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        boolean wasLaidOut = isLaidOut();
        int oldLeft = getLeft();
        int oldTop = getTop();
        super.layout(l, t, r, b);
        if (this.skipNextAutoLayoutAnimation) {
            this.skipNextAutoLayoutAnimation = false;
            return;
        }
        if (this.autoLayoutEnabled && wasLaidOut && (oldLeft != l || oldTop != t)) {
            // Start where it was drawn and slide to the new place.
            setTranslationX(getTranslationX() + oldLeft - l);
            setTranslationY(getTranslationY() + oldTop - t);
            animate().translationX(0.0f).translationY(0.0f).setDuration(200L).start();
        }
    }

    @Override
    public void setEnableAutoLayoutAnimation(boolean enable) {
        this.autoLayoutEnabled = enable;
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skip) {
        this.skipNextAutoLayoutAnimation = skip;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return this.skipNextAutoLayoutAnimation;
    }

    @Override
    public boolean isAutoLayoutEnabled() {
        return this.autoLayoutEnabled;
    }
}
