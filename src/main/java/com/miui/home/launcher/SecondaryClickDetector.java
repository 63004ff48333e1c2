/*
 * Turns stylus presses with the secondary button held into a callback. A press that starts with
 * the button down fires at once. A move inside the target view, widened by touch slop, fires when
 * the button becomes newly pressed. secondaryPressed remembers whether the current press already
 * fired, so it fires only once until the button is released or the gesture ends or is cancelled.
 */
package com.miui.home.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.home.launcher.util.DeviceUtils;

public final class SecondaryClickDetector {
    private final float touchSlop;

	private Callback callback;
	boolean secondaryPressed;
	private View targetView;

    /**
     * When a view is given, touch slop is scaled for its display; otherwise the unscaled default
     * is used.
     */
    public SecondaryClickDetector(Callback callback, View view) {
        this.callback = callback;
		this.targetView = view;
        if (this.targetView != null) {
            this.touchSlop = ViewConfiguration.get(this.targetView.getContext()).getScaledTouchSlop();
        } else {
            this.touchSlop = ViewConfiguration.getTouchSlop();
        }
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        boolean buttonPressed = true;
        boolean result = false;
        boolean isSecondaryPress;
        // Stylus tool with its secondary button held
        if (ev.getToolType(0) != 2 || (ev.getButtonState() & 2) != 2) {
            buttonPressed = false;
        }
        isSecondaryPress = buttonPressed;
        // Actions 0, 1, 2 and 3 are the MotionEvent down, up, move and cancel constants.
        switch (ev.getAction()) {
            case 0:
                this.secondaryPressed = isSecondaryPress;
                if (this.secondaryPressed) {
                    result = this.callback.onSecondaryClick();
                    break;
                }
                break;
            case 1:
            case 3:
                if (this.secondaryPressed) {
                    this.secondaryPressed = false;
                    break;
                }
                break;
            case 2:
                // A move outside the slop-widened view leaves secondaryPressed unchanged, so
                // releasing the button out there does not rearm the detector.
                if (DeviceUtils.pointInView(this.targetView, ev.getX(), ev.getY(), this.touchSlop)) {
                    if (!this.secondaryPressed && isSecondaryPress) {
                        this.secondaryPressed = true;
                        result = this.callback.onSecondaryClick();
                        break;
                    } else if (this.secondaryPressed && !isSecondaryPress) {
                        this.secondaryPressed = false;
                        break;
                    }
                }
                break;
        }
        return result;
    }

    public interface Callback {
        boolean onSecondaryClick();
    }
}
