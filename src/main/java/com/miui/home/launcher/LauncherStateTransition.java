/*
 * Drives launcher state changes. animateStateChange cancels any running set, writes the new
 * workspace state, and for the all-apps states builds one of two animations: a circle reveal that
 * shrinks and slides the reveal view toward the page indicator, or, with ALL_APPS_PULL_UP, an
 * animation of the transition controller's progress to 1. The animatorSet field marks the current
 * transition. AnimatorStarter starts a set only while it is still current, and the listener
 * classes clear the field when a set ends. A TransitionPolicy supplies the end radius, a
 * visibility listener and a finish step.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Interpolator;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.AllAppsTransitionController$2;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.ui.animation.LayerViewHelper;
import com.miui.home.launcher.util.CircleRevealOutlineProvider;
import com.miui.home.launcher.util.LauncherUtils2;

public final class LauncherStateTransition {
    /**
     * The set of the transition in progress, or null when none is running. Posted starters compare
     * against this by identity before starting a set.
     */
    public AnimatorSet animatorSet;
    public Launcher launcher;

    public AllAppsTransitionController allAppsController;

    public LauncherStateTransition(Launcher launcher, AllAppsTransitionController allAppsController) {
        this.launcher = launcher;
        this.allAppsController = allAppsController;
    }

    /**
     * Picks a path from currentState. The apps states, or an active pull detector, take the
     * all-apps path. The widgets states do nothing here, not even cancelling. Every other state
     * takes the workspace-only path.
     */
    public final void animateStateChange(Launcher.State currentState, Workspace.State fromWorkspaceState,
            Workspace.State toWorkspaceState, boolean animated) {
        if (toWorkspaceState != Workspace.State.NORMAL && toWorkspaceState != Workspace.State.SPRING_LOADED) {
            Workspace.State overviewState = Workspace.State.OVERVIEW;
        }
        if (currentState != Launcher.State.APPS && currentState != Launcher.State.APPS_SPRING_LOADED
                && !allAppsController.pullDetector.isActive()) {
            if (currentState != Launcher.State.WIDGETS && currentState != Launcher.State.WIDGETS_SPRING_LOADED) {
                View workspace = this.launcher.workspace;
                LayerViewHelper layerViewHelper = new LayerViewHelper();
                // No child animators are added on this path, so starting the set only fires its
                // listeners.
                AnimatorSet animatorSet = AnimatorUtils.createTrackedAnimatorSet();
                // The old set is cancelled before the new state is written and before the new set
                // becomes current. Its end listeners therefore run first and cannot clear the new
                // reference.
                cancelCurrentAnimation();
                setWorkspaceState(toWorkspaceState);
                if (animated) {
                    animatorSet.addListener(new LauncherStateTransition$5(this));
                    animatorSet.addListener(layerViewHelper);
                    // The start is deferred to a later pass of the view's message queue. If
                    // another transition replaces animatorSet before then, AnimatorStarter drops
                    // this set.
                    workspace.post(new AnimatorStarter(animatorSet, null));
                    this.animatorSet = animatorSet;
                } else {
                    // A non-animated change leaves no current set for later calls to cancel.
                    this.animatorSet = null;
                }
            }
        } else {
            // A value of 1 selects the controller-driven slide below instead of the circle reveal.
            int pullUpTransition = 0;
            if (FeatureFlags.ALL_APPS_PULL_UP) {
                pullUpTransition = 1;
            }
            AllAppsContainerView allAppsContainer = this.launcher.allAppsView;
            TransitionPolicy transitionPolicy = new LauncherStateTransition$4(this, allAppsContainer);
            PageIndicator pageIndicator = this.launcher.workspace.getPageIndicator();
            AnimatorSet animatorSet = AnimatorUtils.createTrackedAnimatorSet();
            Resources res = this.launcher.getResources();
            int revealDuration = res.getInteger(R.integer.config_overlayRevealTime);
            int slideRevealDuration = res.getInteger(R.integer.config_overlaySlideRevealTime);
            int itemsAlphaStagger = res.getInteger(R.integer.config_overlayItemsAlphaStagger);
            Workspace workspace = this.launcher.workspace;
            View revealView = allAppsContainer.getRevealView();
            View contentView = allAppsContainer.getContentView();
            LayerViewHelper layerViewHelper = new LayerViewHelper();
            // The reveal moves toward the page indicator's center, so the animated path needs the
            // indicator to exist.
            int hasPageIndicator = pageIndicator != null ? 1 : 0;
            cancelCurrentAnimation();
            setWorkspaceState(toWorkspaceState);
            // Without animation or without an indicator, the code jumps straight to the end state:
            // it hides the container and runs the finish step.
            if (animated && hasPageIndicator != 0) {
                if (pullUpTransition == 0) {
                    // When the container is already hidden, no animators are added, but the end
                    // listener and the posted start below still run.
                    if (allAppsContainer.getVisibility() == 0) {
                        int width = revealView.getMeasuredWidth();
                        int height = revealView.getMeasuredHeight();
                        // Gives the distance from the view's center to its corner, so the first
                        // circle covers the whole view. For a 1080×1920 view this is hypot(540,
                        // 960) ≈ 1101.4. The halves use integer division.
                        float revealRadius = (float) Math.hypot(width / 2, height / 2);
                        revealView.setVisibility(0);
                        revealView.setAlpha(1.0f);
                        revealView.setTranslationY(0.0f);
                        layerViewHelper.addView(revealView);
                        // Read as the x and then y offset from the reveal view's center to the
                        // page indicator's center.
                        int[] delta = LauncherUtils2.getCenterDelta(revealView, pageIndicator);
                        float deltaX = delta[0];
                        float deltaY = delta[1];
                        EaseOutInterpolator interpolator = new EaseOutInterpolator();
                        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(revealView, "translationY",
                                new float[]{0.0f, deltaY});
                        // Starting 16 ms later and running 16 ms shorter makes the translation end
                        // together with the reveal. For example, with a duration of 300 and a
                        // stagger of 50, the reveal runs from 50 to 350 ms and the translation
                        // from 66 to 350 ms.
                        translationYAnim.setDuration(revealDuration - 16);
                        translationYAnim.setStartDelay(itemsAlphaStagger + 16);
                        translationYAnim.setInterpolator(interpolator);
                        animatorSet.play(translationYAnim);
                        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(revealView, "translationX",
                                new float[]{0.0f, deltaX});
                        translationXAnim.setDuration(revealDuration - 16);
                        translationXAnim.setStartDelay(itemsAlphaStagger + 16);
                        translationXAnim.setInterpolator(interpolator);
                        animatorSet.play(translationXAnim);
                        if (transitionPolicy.targetAlpha != 1.0f) {
                            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(revealView, "alpha",
                                    new float[]{1.0f, transitionPolicy.targetAlpha});
                            alphaAnim.setDuration(revealDuration);
                            alphaAnim.setInterpolator(interpolator);
                            animatorSet.play(alphaAnim);
                        }
                        layerViewHelper.addView(contentView);
                        ObjectAnimator contentTranslationAnim = ObjectAnimator.ofFloat(contentView, "translationY",
                                new float[]{0.0f, deltaY});
                        // The view is reset to 0 so the animation starts from its resting
                        // position.
                        contentView.setTranslationY(0.0f);
                        contentTranslationAnim.setDuration(revealDuration - 16);
                        contentTranslationAnim.setInterpolator(interpolator);
                        contentTranslationAnim.setStartDelay(itemsAlphaStagger + 16);
                        animatorSet.play(contentTranslationAnim);
                        contentView.setAlpha(1.0f);
                        ObjectAnimator contentAlphaAnim = ObjectAnimator.ofFloat(contentView, "alpha",
                                new float[]{1.0f, 0.0f});
                        // This fade has no start delay, so the content fades over the first 100 ms
                        // of the set while the reveal still waits for its stagger.
                        contentAlphaAnim.setDuration(100L);
                        contentAlphaAnim.setInterpolator(interpolator);
                        animatorSet.play(contentAlphaAnim);
                        ValueAnimator progressAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                        progressAnim.addUpdateListener(new LauncherStateTransition$6(this));
                        animatorSet.play(progressAnim);
                        // The policy's value is the reveal's end radius: 1 for the policy built
                        // above. The circle therefore closes from revealRadius down to 1 pixel.
                        float finalRadius = transitionPolicy.getAlphaOffset();
                        AnimatorListenerAdapter visibilityListener =
                                transitionPolicy.createVisibilityListener(revealView, pageIndicator);
                        // The circle is centered on the reveal view, using the same halved integer
                        // size as revealRadius.
                        Animator reveal = new CircleRevealOutlineProvider(width / 2, height / 2, revealRadius, finalRadius)
                                .createRevealAnimator(revealView, false);
                        reveal.setInterpolator(new EaseOutInterpolator());
                        reveal.setDuration(revealDuration);
                        reveal.setStartDelay(itemsAlphaStagger);
                        if (visibilityListener != null) {
                            reveal.addListener(visibilityListener);
                        }
                        animatorSet.play(reveal);
                    }
                    // Attached whether or not any animators were added, so the container is still
                    // hidden and the finish step still runs when the set ends.
                    animatorSet.addListener(
                            new LauncherStateTransition$7(this, allAppsContainer, contentView, transitionPolicy));
                    this.animatorSet = animatorSet;
                    this.animatorSet.addListener(layerViewHelper);
                    allAppsContainer.post(new AnimatorStarter(animatorSet, null));
                } else {
                    // Pull-up path: the set animates the controller's progress instead of a circle
                    // reveal.
                    layerViewHelper.addView(contentView);
                    animatorSet.addListener(new LauncherStateTransition$8(this, transitionPolicy));
                    AllAppsTransitionController allAppsTransitionController = this.allAppsController;
                    long revealDuration2 = slideRevealDuration;
                    int postStart = 1;
                    Interpolator interpolator;
                    // An idle detector starts a fresh show, with the slide duration, from the
                    // container's current translation, and its start is posted. Otherwise a fling
                    // is in progress: progress is advanced by one 16 ms frame of velocity, the
                    // controller's existing duration is kept, and the start runs at once.
                    if (allAppsTransitionController.pullDetector.isIdle()) {
                        allAppsTransitionController.onShowStart(true);
                        allAppsTransitionController.duration = revealDuration2;
                        allAppsTransitionController.startTranslationY =
                                allAppsTransitionController.allAppsContainer.getTranslationY();
                        interpolator = allAppsTransitionController.pullInterpolator;
                    } else {
                        allAppsTransitionController.scrollInterpolator.setVelocity(
                                Math.abs(allAppsTransitionController.velocity));
                        interpolator = allAppsTransitionController.scrollInterpolator;
                        // For example, progress 0.4, velocity 0.5 and pullDistance 1000 give 0.4 +
                        // 0.5 × 16 / 1000 = 0.408.
                        float progress = allAppsTransitionController.progress
                                + allAppsTransitionController.velocity * 16.0f / allAppsTransitionController.pullDistance;
                        // The step is accepted only while it stays at or below 1, so the animator
                        // never starts past its end value.
                        if (progress <= 1.0f) {
                            allAppsTransitionController.progress = progress;
                        }
                        postStart = 0;
                    }
                    // ObjectAnimator drives the property by name, so the controller needs a
                    // matching float setter for progress.
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(allAppsTransitionController, "progress",
                            new float[]{allAppsTransitionController.progress, 1.0f});
                    animator2.setDuration(allAppsTransitionController.duration);
                    animator2.setInterpolator(interpolator);
                    animatorSet.play(animator2);
                    animatorSet.addListener(new AllAppsTransitionController$2(allAppsTransitionController));
                    // The controller keeps the same set, so it refers to the animation this class
                    // tracks.
                    allAppsTransitionController.stateAnimator = animatorSet;
                    // The workspace is given focus when the set starts.
                    Runnable runnable = new AnimatorStarter(animatorSet, workspace);
                    this.animatorSet = animatorSet;
                    this.animatorSet.addListener(layerViewHelper);
                    // The fling case runs the starter immediately. Its current-set check passes
                    // because animatorSet was assigned just above.
                    if (postStart != 0) {
                        allAppsContainer.post(runnable);
                    } else {
                        runnable.run();
                    }
                }
            } else {
                // With no animation, the controller is told its show has finished only when coming
                // from NORMAL_HIDDEN with pull-up enabled.
                if (FeatureFlags.ALL_APPS_PULL_UP && fromWorkspaceState == Workspace.State.NORMAL_HIDDEN) {
                    this.allAppsController.onShowFinished();
                }
                allAppsContainer.setVisibility(8);
                transitionPolicy.onAnimationFinished();
            }
        }
    }

    /**
     * Writes the new state straight into the workspace's state field. No method on the workspace
     * is called with it here.
     */
    public final void setWorkspaceState(Workspace.State workspaceState) {
        Launcher launcher = this.launcher;
        launcher.workspace.getState();
        launcher.workspace.state = workspaceState;
        Workspace.State normalState = Workspace.State.NORMAL;
        Workspace.State otherNormalState = Workspace.State.NORMAL;
    }

    /**
     * Cancelling fires the end callbacks of the old set's listeners before the reference is
     * cleared. Listeners that do not override onAnimationCancel still do their end work; the
     * pull-up listener skips it.
     */
    public final void cancelCurrentAnimation() {
        if (this.animatorSet != null) {
            this.animatorSet.setDuration(0L);
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    // Starts the set only if it is still the current transition when the runnable executes.
    public final class AnimatorStarter implements Runnable {
        private final AnimatorSet animatorSet;
        private final View focusView;

        public AnimatorStarter(AnimatorSet animatorSet, View focusView) {
            this.animatorSet = animatorSet;
            this.focusView = focusView;
        }

        @Override
        public final void run() {
            // Compared by identity: a newer transition that replaced animatorSet, or a cancel that
            // nulled it, stops this set from starting.
            if (LauncherStateTransition.this.animatorSet == animatorSet) {
                if (focusView != null) {
                    focusView.requestFocus();
                }
                animatorSet.start();
            }
        }
    }

    /**
     * Default policy: an end radius of 0, no visibility listener and an empty finish step. The
     * constructor sets targetAlpha to 1.
     */
    public static class TransitionPolicy {
        public final float targetAlpha;

        TransitionPolicy() {
            targetAlpha = 1.0f;
        }

        /**
         * animateStateChange reads this as the circle reveal's final radius.
         */
        public float getAlphaOffset() {
            return 0.0f;
        }

        /**
         * Returning null means no visibility listener is attached to the reveal.
         */
        public AnimatorListenerAdapter createVisibilityListener(View revealView, View buttonView) {
            return null;
        }

        void onAnimationFinished() {}
    }
}
