/*
 * Detects a long press on a parent view group. A DOWN event records the touch point and posts a
 * delayed check. UP, CANCEL, or a move of 15 pixels or more along either axis withdraws the check.
 * The check fires the listener only if the press is still held, the window has focus, the parent
 * is attached, and the provider's version tag is the same object it was at DOWN. After a firing,
 * the next event is consumed unless it is a new DOWN.
 */
package com.miui.home.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miui.home.launcher.ui.Launcher;

public final class LongPressDetector {
    /**
     * Movement is compared strictly: a 14-pixel drift keeps the press alive, while 15 pixels
     * cancels it.
     */
    private static int touchSlop = 15;
    View.OnLongClickListener onLongClickListener;
    /**
     * 0 means the timeout is chosen at the next DOWN: 200 ms in edit state, else 300 ms. A DOWN
     * does not reset it; only cancelLongPress does.
     */
    long longPressTimeout = 0;
    Launcher launcher;
    private ViewGroup parent;
    private float downX;
    private float downY;
    private LongPressRunnable pendingCheck;
    private boolean ignoreNextEvent;
    private boolean pressed;
    private VersionTagProvider versionProvider;

    final class LongPressRunnable implements Runnable {
        Object versionTag;

        LongPressRunnable() {
        }

        public final void run() {
            // The tags are compared by identity, so any change of the provider's tag between DOWN
            // and firing suppresses the long press.
            if (LongPressDetector.this.pressed && LongPressDetector.this.parent.hasWindowFocus() && LongPressDetector.this.parent.getParent() != null && this.versionTag == LongPressDetector.this.versionProvider.getVersionTag()) {
                if (LongPressDetector.this.onLongClickListener != null) {
                    LongPressDetector.this.onLongClickListener.onLongClick(LongPressDetector.this.parent);
                }
                // This makes onTouchEvent swallow the event that follows, such as the lifting
                // finger.
                LongPressDetector.this.ignoreNextEvent = true;
                LongPressDetector.this.pressed = false;
            }
        }
    }

    public interface VersionTagProvider {
        Object getVersionTag();
    }

    public LongPressDetector(ViewGroup parent, Launcher launcher, VersionTagProvider versionProvider) {
        this.parent = parent;
        this.launcher = launcher;
        this.versionProvider = versionProvider;
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        // The masked action codes are 0 DOWN, 1 UP, 2 MOVE and 3 CANCEL.
        int action = ev.getAction() & 255;
        if (this.ignoreNextEvent) {
            this.ignoreNextEvent = false;
            // A new DOWN is not swallowed and starts a fresh press.
            if (action != 0) {
                return true;
            }
        }
        switch (action) {
            case 0:
                this.downX = ev.getX();
                this.downY = ev.getY();
                clearPendingState();
                // One runnable is reused across presses; only its tag is refreshed at each DOWN.
                if (this.pendingCheck == null) {
                    this.pendingCheck = new LongPressRunnable();
                }
                this.pendingCheck.versionTag = this.versionProvider.getVersionTag();
                if (this.longPressTimeout == 0) {
                    this.longPressTimeout = this.launcher.isInEditState() ? 200 : 300;
                }
                this.parent.postDelayed(this.pendingCheck, this.longPressTimeout);
                this.pressed = true;
                break;
            case 1:
            case 3:
                cancelLongPress();
                break;
            case 2:
                if (Math.abs(this.downX - ev.getX()) < ((float) touchSlop) && Math.abs(this.downY - ev.getY()) < ((float) touchSlop)) {
                    break;
                }
                cancelLongPress();
                break;
        }
        // Only the swallowed event returns true; every other event is left for the caller to
        // handle.
        return false;
    }

    public final void cancelLongPress() {
        this.longPressTimeout = 0;
        clearPendingState();
    }

    /**
     * Unlike cancelLongPress, this keeps longPressTimeout, so the next DOWN reuses the timeout
     * already chosen.
     */
    private void clearPendingState() {
        this.ignoreNextEvent = false;
        this.pressed = false;
        if (this.pendingCheck != null) {
            this.parent.removeCallbacks(this.pendingCheck);
        }
    }
}
