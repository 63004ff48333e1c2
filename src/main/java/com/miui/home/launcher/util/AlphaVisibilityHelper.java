package com.miui.home.launcher.util;

import android.view.View;

/**
 * Combines several alpha sources of one view (the view shows their product). While its
 * animations run they own the view; at zero alpha the view is GONE if enabled, else INVISIBLE.
 */
public class AlphaVisibilityHelper {
    public final View view;
    /** One alpha per source; index 1 is the page-indicator fade. */
    public final float[] alphas = {1.0f, 1.0f};
    public int runningAnimations;
    public final EnabledState enabledState = new EnabledState();

    /** Whether a hidden view gives up its space (GONE) rather than keeping it (INVISIBLE). */
    public static final class EnabledState {
        private boolean enabled = true;

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public AlphaVisibilityHelper(View view) {
        this.view = view;
    }
}
