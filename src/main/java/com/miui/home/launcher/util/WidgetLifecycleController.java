package com.miui.home.launcher.util;

import android.view.View;

/**
 * Follows the launcher's start and stop for one widget view: a stopped launcher drops the
 * widget's pending press and animation, and a start redraws what changed meanwhile.
 */
public final class WidgetLifecycleController {
    /** A widget view the launcher tells of its start and stop. */
    public interface LifecycleHost {
        void onLifecycleStart();

        void onLifecycleStop();
    }

    private final View host;
    private boolean started = true;

    public WidgetLifecycleController(View host) {
        this.host = host;
    }

    public void onLifecycleStart() {
        if (!this.started) {
            this.started = true;
            this.host.invalidate();
        }
    }

    public void onLifecycleStop() {
        if (this.started) {
            this.started = false;
            this.host.cancelLongPress();
            this.host.setPressed(false);
            this.host.clearAnimation();
        }
    }
}
