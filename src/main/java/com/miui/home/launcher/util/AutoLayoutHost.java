package com.miui.home.launcher.util;

/**
 * A view that animates from its old to its new place when its parent lays it out again. The
 * animation can be turned off, or skipped once (for a jump that should not be seen).
 */
public interface AutoLayoutHost {
    void setEnableAutoLayoutAnimation(boolean enable);

    void setSkipNextAutoLayoutAnimation(boolean skip);

    boolean getSkipNextAutoLayoutAnimation();

    boolean isAutoLayoutEnabled();
}
