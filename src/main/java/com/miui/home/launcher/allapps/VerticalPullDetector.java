/*
 * Turns raw touch events into vertical pull callbacks through a three-state machine. A move that
 * passes the touch slop, is mostly vertical and goes in an allowed direction switches IDLE to
 * DRAGGING and calls onPullStart. Later moves call onPullMove with slop-corrected travel and a
 * smoothed velocity. Lifting or cancelling switches to SETTLING and reports onPullRelease with
 * that velocity. The return to IDLE has to come from outside through setScrollState.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.miui.home.launcher.util.DeviceUtils;

public final class VerticalPullDetector {
    /**
     * This base value is 1200, or 600 on low-end devices, and computeDuration divides it by speed.
     * Halving it halves every duration above the 100 ms floor.
     */
    private static final float flingDistance;
    public ScrollState scrollState;
    /**
     * Bit mask: 1 allows upward pulls (negative deltaY), 2 allows downward pulls, and 0 blocks
     * both.
     */
    private int allowedDirections;
    public PullCallback callback;
    private float deltaX;
    private float deltaY;
    private float lastDeltaY;
    private float downX;
    private float downY;
    private float touchSlop;
    private long lastEventTime;
    /**
     * The slop is subtracted from the reported travel so that a drag starts at zero instead of
     * jumping by the slop distance.
     */
    private float adjustedOffset;
    private float velocity;
    private float lastY;
    private boolean wasFlinging;

    public interface PullCallback {
        void onPullRelease(float motionAmount, boolean isAboveLimit);

        void onPullStart(boolean animate);

        boolean onPullMove(float motionAmount, float velocity);
    }

    public enum ScrollState {
        IDLE,
        DRAGGING,
        SETTLING
    }

    public static final class DampedEaseOutInterpolator implements Interpolator {
        boolean overshoot;

        /**
         * Values above 10 switch the curve to a fifth-power ease-out, while other values keep a
         * cubic one.
         */
        public final void setVelocity(float oriention) {
            boolean z;
            if (oriention > 10.000000f) {
                z = true;
            } else {
                z = false;
            }
            overshoot = z;
        }

        @Override
        public final float getInterpolation(float t) {
            t -= 1.000000f;
            if (overshoot) {
                t = (t * t * t) * (t * t);
            } else {
                t *= t * t;
            }
            return t + 1.000000f;
        }
    }

    public VerticalPullDetector(Context context) {
        this.scrollState = ScrollState.IDLE;
        this.touchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setScrollState(ScrollState newState) {
        if (newState == ScrollState.DRAGGING) {
            if (scrollState == ScrollState.SETTLING && wasFlinging) {
                adjustedOffset = 0.000000f;
            }
            // The offset takes the sign of the motion. Example: with a slop of 8 and deltaY 20,
            // onPullMove receives 12.
            if (deltaY > 0.000000f) {
                adjustedOffset = touchSlop;
            } else {
                adjustedOffset = -touchSlop;
            }
            if (scrollState == ScrollState.IDLE) {
                // onPullStart's flag is true for a fresh drag from IDLE and false when a drag
                // catches a settling animation.
                notifyScrollRelease(false);
            } else if (scrollState == ScrollState.SETTLING) {
                notifyScrollRelease(true);
            }
        }
        if (newState == ScrollState.SETTLING) {
            // The release reports velocity in px/ms, and any speed above 1 counts as a fling.
            callback.onPullRelease(velocity, Math.abs(velocity) > 1.000000f);
        }
        scrollState = newState;
    }

    public final boolean isActive() {
        return scrollState == ScrollState.DRAGGING || scrollState == ScrollState.SETTLING;
    }

    public final boolean isIdle() {
        return scrollState == ScrollState.IDLE;
    }

    public final boolean isDragging() {
        return scrollState == ScrollState.DRAGGING;
    }

    public final void setDirection(int allowedDirections, boolean isFling) {
        this.allowedDirections = allowedDirections;
        wasFlinging = isFling;
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        // These are the raw action codes 0 DOWN, 1 UP, 2 MOVE and 3 CANCEL. A second pointer's
        // events have other values and fall to default.
        switch (ev.getAction()) {
            case 0:
                downX = ev.getX();
                lastDeltaY = 0.000000f;
                downY = ev.getY();
                velocity = 0.000000f;
                deltaY = 0.000000f;
                // A down event during a flinging settle resumes dragging at once, without waiting
                // for the slop to be crossed again.
                if (scrollState == ScrollState.SETTLING && wasFlinging) {
                    setScrollState(ScrollState.DRAGGING);
                }
                break;
            case 1:
            case 3:
                if (scrollState == ScrollState.DRAGGING) {
                    setScrollState(ScrollState.SETTLING);
                }
                break;
            case 2:
                deltaX = ev.getX() - downX;
                deltaY = ev.getY() - downY;
                computeVelocity(ev.getY() - lastY, ev.getEventTime());
                if (scrollState != ScrollState.DRAGGING) {
                    boolean trigger1 = false;
                    boolean z;
                    // Start dragging once the motion passes the touch slop, is mostly vertical and goes an allowed way
                    if (!(Math.abs(deltaY) < touchSlop)) {
                        // Vertical motion must be at least as large as horizontal motion and at
                        // least 1 px. A diagonal with |dx| greater than |dy| never starts a drag.
                        if (!(Math.max(Math.abs(deltaX), 1.000000f) > Math.abs(deltaY))) {
                            if ((allowedDirections & 2) > 0 && deltaY > 0.000000f) {
                                z = true;
                            } else {
                                z = (allowedDirections & 1) > 0 && deltaY < 0.000000f;
                            }
                            trigger1 = z;
                        }
                    }
                    if (trigger1) {
                        setScrollState(ScrollState.DRAGGING);
                    }
                }
                // Moves that leave deltaY unchanged are not reported, so onPullMove fires only for
                // real vertical travel.
                if (scrollState == ScrollState.DRAGGING && deltaY - lastDeltaY != 0.000000f) {
                    callback.onPullMove(deltaY - adjustedOffset, velocity);
                }
                break;
            default:
                break;
        }
        // These are updated after every action, including DOWN, so the next move measures its step
        // and its change in delta from this event.
        lastDeltaY = deltaY;
        lastY = ev.getY();
        return true;
    }

    private boolean notifyScrollRelease(boolean isScroll) {
        callback.onPullStart(!isScroll);
        return true;
    }

    public final float computeVelocity(float dy, long currentTime) {
        float computeVelocity = 0.000000f;
        long previousTime = lastEventTime;
        lastEventTime = currentTime;
        float elapsed = lastEventTime - previousTime;
        // A zero or negative interval, such as two events with the same timestamp, gives a raw
        // velocity of 0 instead of dividing by zero.
        if (elapsed > 0.000000f) {
            computeVelocity = dy / elapsed;
        }
        // When the previous velocity is near zero, the raw sample is used directly. Otherwise they
        // are blended. Example: a 16 ms step gives a weight of about 0.501, so a raw 0.625 and a
        // previous 0.2 become about 0.413.
        if (Math.abs(velocity) < 0.001000f) {
            velocity = computeVelocity;
        } else {
            // Low-pass filter between the new and the previous velocity
            float weight = elapsed / (15.915494f + elapsed);
            velocity = (weight * computeVelocity) + ((1.000000f - weight) * velocity);
        }
        return velocity;
    }

    /**
     * Example on a normal device: velocity 2 and ratio 0.4 give max(2, 1) = 2 and 0.4*1200/2 = 240
     * ms. Faster flings shorten the duration, down to a 100 ms minimum.
     */
    public static long computeDuration(float velocity, float distanceRatio) {
        // The speed is floored at 2 and the ratio at 0.2, so a slow release or a short remaining
        // distance cannot produce a duration of zero or infinity.
        float velocity2 = Math.max(2.000000f, Math.abs(0.500000f * velocity));
        distanceRatio = Math.max(0.200000f, distanceRatio);
        return (long) Math.max(100.000000f, distanceRatio * (flingDistance / velocity2));
    }

    static {
        boolean o = DeviceUtils.isLowEndDevice();
        float flingFactor = 1200f;
        if (o) {
            flingFactor = 600f;
        }
        flingDistance = flingFactor;
    }
}
