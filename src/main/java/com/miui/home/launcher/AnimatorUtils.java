/*
 * Keeps a static set of the animators that are running now, so that all of them can be cancelled
 * at once. Each factory builds an animator and attaches the one shared tracking listener, which
 * adds the animator on start and removes it on end or cancel. Each factory also ties a frame
 * throttle to the given view. cancelAll walks a snapshot of the set and stops whatever is still
 * running.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.HashSet;

public final class AnimatorUtils {
    /**
     * Holds only animators that carry trackingListener, and an animator enters when it starts, not
     * when it is created.
     */
    static HashSet<Animator> runningAnimators = new HashSet<>();
    static Animator.AnimatorListener trackingListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationCancel(Animator animator) {
            AnimatorUtils.runningAnimators.remove(animator);
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            AnimatorUtils.runningAnimators.remove(animator);
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            AnimatorUtils.runningAnimators.add(animator);
        }
    };

    public static void addTrackingListener(Animator animator) {
        animator.addListener(trackingListener);
    }

    public static void cancelAll() {
        // Iterates a copy because cancel() fires onAnimationCancel and onAnimationEnd, which
        // remove from runningAnimators; walking the live set would throw
        // ConcurrentModificationException.
        for (Animator animator : new HashSet<>(runningAnimators)) {
            if (animator.isRunning()) {
                animator.cancel();
            } else {
                // An animator that is no longer running gets no further callback, so it is removed
                // here.
                runningAnimators.remove(animator);
            }
        }
    }

    public static AnimatorSet createTrackedAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(trackingListener);
        return animatorSet;
    }

    public static ObjectAnimator createFloatAnimator(View view, String str, float... fArr) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setPropertyName(str);
        objectAnimator.setFloatValues(fArr);
        objectAnimator.addListener(trackingListener);
        // The throttle object is not kept, so any link it has to the animator is made by its
        // constructor.
        new AnimationFrameThrottle(objectAnimator, view);
        return objectAnimator;
    }

    public static ObjectAnimator createViewAnimator(View view, PropertyValuesHolder... propertyValuesHolderArr) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(view);
        objectAnimator.setValues(propertyValuesHolderArr);
        objectAnimator.addListener(trackingListener);
        new AnimationFrameThrottle(objectAnimator, view);
        return objectAnimator;
    }

    /**
     * The animated object may differ from the view; the view is passed only to the throttle.
     */
    public static ObjectAnimator createTargetAnimator(Object obj, View view, PropertyValuesHolder... propertyValuesHolderArr) {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setTarget(obj);
        objectAnimator.setValues(propertyValuesHolderArr);
        objectAnimator.addListener(trackingListener);
        new AnimationFrameThrottle(objectAnimator, view);
        return objectAnimator;
    }
}
