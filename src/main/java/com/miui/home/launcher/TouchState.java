package com.miui.home.launcher;

/**
 * Whether a finger is on the home screen and whether a drop animation is still running; the
 * launcher waits for both to end before it does deferred work.
 */
public final class TouchState {
    public static final TouchState sInstance = new TouchState();
    private boolean touching;
    private int animations;

    private TouchState() {
    }

    public boolean isTouching() {
        return this.touching;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public boolean isAnimating() {
        return this.animations > 0;
    }

    public void onAnimationStart() {
        this.animations++;
    }

    public void onAnimationEnd() {
        this.animations = Math.max(0, this.animations - 1);
    }
}
