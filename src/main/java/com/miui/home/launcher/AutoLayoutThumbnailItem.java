package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        addOnLayoutChangeListener(this.slideToNewPlace);
    }

    public AutoLayoutThumbnailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener(this.slideToNewPlace);
    }

    public AutoLayoutThumbnailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnLayoutChangeListener(this.slideToNewPlace);
    }

    private final OnLayoutChangeListener slideToNewPlace = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (skipNextAutoLayoutAnimation) {
                skipNextAutoLayoutAnimation = false;
                return;
            }
            // A first layout comes from 0x0 and is not animated.
            if (autoLayoutEnabled && oldRight > oldLeft && (oldLeft != l || oldTop != t)) {
                // Start where it was drawn and slide to the new place.
                setTranslationX(getTranslationX() + oldLeft - l);
                setTranslationY(getTranslationY() + oldTop - t);
                animate().translationX(0.0f).translationY(0.0f).setDuration(200L).start();
            }
        }
    };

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
