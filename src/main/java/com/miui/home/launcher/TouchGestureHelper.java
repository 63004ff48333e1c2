package com.miui.home.launcher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Long-press detection for a view whose children take the touches: after the long-press timeout
 * the view performs its long click, unless the press was cancelled or the view was re-attached
 * meanwhile (its version tag changed).
 */
public final class TouchGestureHelper {
    private final View view;
    private final LongPressDetector.VersionTagProvider versionProvider;
    private CheckForLongPress pendingCheck;
    public boolean hasPerformedLongPress;

    private final class CheckForLongPress implements Runnable {
        Object versionTag;

        @Override
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && this.versionTag == versionProvider.getVersionTag()
                    && !hasPerformedLongPress && view.performLongClick()) {
                view.setPressed(false);
                hasPerformedLongPress = true;
            }
        }
    }

    public TouchGestureHelper(View view, LongPressDetector.VersionTagProvider versionProvider) {
        this.view = view;
        this.versionProvider = versionProvider;
    }

    public void postCheckForLongPress() {
        this.hasPerformedLongPress = false;
        if (this.pendingCheck == null) {
            this.pendingCheck = new CheckForLongPress();
        }
        this.pendingCheck.versionTag = this.versionProvider.getVersionTag();
        this.view.postDelayed(this.pendingCheck, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        this.hasPerformedLongPress = false;
        if (this.pendingCheck != null) {
            this.view.removeCallbacks(this.pendingCheck);
        }
    }
}
