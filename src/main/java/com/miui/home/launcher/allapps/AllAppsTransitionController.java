/*
 * Drives the vertical pull between the home screen and the apps drawer. Touches go to a
 * VerticalPullDetector, which calls back into onPullStart, onPullMove and onPullRelease. Those
 * callbacks turn finger travel into a progress value from 0 to 1, and setProgress applies it as
 * the container's translation, the reveal colour, the hotseat and workspace offsets, the caret and
 * the status bar mode. A release picks the target with a duration and hands it to the launcher,
 * and the animator listeners call onHideFinished or onShowFinished at the end. The layout listener
 * supplies pullDistance, which every translation is scaled by.
 */
package com.miui.home.launcher.allapps;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.AnimatorUtils;
import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.misc.StatusBarUtils;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.DragControllerSource;
import com.miui.home.launcher.util.LauncherUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllAppsTransitionController
        implements View.OnLayoutChangeListener, VerticalPullDetector.PullCallback, DragControllerSource {
    public Workspace workspace;
    public AllAppsContainerView allAppsContainer;
    public HotSeats hotSeats;
    public CaretAnimator caretHelper;
    public List<ProgressListener> progressListeners;
    public float startTranslationY;
    public final Launcher launcher;
    public final VerticalPullDetector pullDetector;

    /**
     * AccelerateInterpolator with factor 2 returns t^4, so the hotseat and workspace stay almost
     * transparent until progress nears 1.
     */
    private final Interpolator accelerateInterpolator = new AccelerateInterpolator(2.0f);
    private final Interpolator decelerateInterpolator = new DecelerateInterpolator(3.0f);
    public final Interpolator pullInterpolator = new FastOutSlowInInterpolator();
    private final ArgbEvaluator colorEvaluator;
    public final VerticalPullDetector.DampedEaseOutInterpolator scrollInterpolator = new VerticalPullDetector.DampedEaseOutInterpolator();
    public float velocity;
    public float progress;
    /**
     * Pull sub-state: 1 means the pull began at progress exactly 1, and 0 means normal tracking.
     * Values 2 and 3 freeze progress and force a release toward the workspace.
     */
    private int state;
    private boolean isAnimating = false;
    private int backgroundColor;
    private int drawerBackgroundColor;
    public float[] lastPosition = new float[2];
    public long duration;
    /**
     * Full travel in pixels, and progress times this gives the container's translationY. It holds
     * a placeholder 10 until the first onLayoutChange sets it from the view's top, or from its
     * bottom in lite mode.
     */
    public float pullDistance;
    public boolean wasAnimating;
    private AnimatorSet settleAnimator;
    private float screenHeight;
    public AnimatorSet stateAnimator;
    /**
     * Created only on low-end devices, and onHideFinished reads it only behind the same device
     * check. It lets the post-hide runnable be queued once.
     */
    public AtomicBoolean pendingReset;

    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    public AllAppsTransitionController(Launcher launcher) {
        this.launcher = launcher;
        this.pullDetector = new VerticalPullDetector(launcher);
        // The controller registers itself as the detector's only callback, so every recognised
        // pull lands in the three onPull methods below.
        this.pullDetector.callback = this;
        this.pullDistance = 10.0f;
        this.progress = 1.0f;
        this.colorEvaluator = new ArgbEvaluator();
        drawerBackgroundColor = launcher.getResources().getColor(R.color.color_drawer_bg);
        if (DeviceUtils.isLowEndDevice()) {
            pendingReset = new AtomicBoolean(false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Where the touch starts decides the pull: up (1) opens the drawer from the home screen,
        // though not in edit mode; down (2) closes it once its list sits at the top, and further
        // down the list scrolls. Over the hidden apps' page the finger draws the pattern.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!this.launcher.isInAllAppsState()) {
                this.pullDetector.setDirection(this.launcher.isInEditState() ? 0 : 1, false);
            } else {
                this.pullDetector.setDirection(!this.allAppsContainer.mHideViewShown
                        && this.allAppsContainer.mAllAppsView.getCurrentRecyclerView().getCurrentScrollY() == 0 ? 2 : 0, false);
            }
        }
        return pullDetector.onTouchEvent(motionEvent);
    }

    /**
     * Progress below 0.0875 or above 0.9125 counts as the respective end, which leaves an equal
     * margin at each extreme.
     */
    public final boolean isFullyCollapsed() {
        return progress < 0.0875f;
    }

    public final boolean isFullyExpanded() {
        return progress > 0.9125f;
    }

    @Override
    public final void onPullStart(boolean animate) {
        caretHelper.isFocused = false;
        // Any running transition animation is cancelled before a new drag takes over, so that its
        // end listener cannot finish the state midway through the drag.
        if (stateAnimator != null) {
            stateAnimator.cancel();
            stateAnimator = null;
        }
        cancelSettleAnimation();
        stateAnimator = AnimatorUtils.createTrackedAnimatorSet();
        startTranslationY = allAppsContainer.getTranslationY();
        // The exact comparison means only a pull that starts fully at progress 1 can enter the
        // over-pull sub-states in onPullMove.
        state = progress == 1.0f ? 1 : 0;
        onShowStart(animate);
    }

    @Override
    public final boolean onPullMove(float pullAmount, float velocity) {
        if (allAppsContainer == null) {
            return false;
        }
        // Only the closed state tracks over-pull; states 2 and 3 stop the progress updates
        if (progress == 1.0f) {
            boolean wasVisible = this.state == 1;
            if (wasVisible || state == 2) {
                // Example: starting in state 1, a downward velocity of 3 px/ms exceeds 2.4 and
                // sets state 3. An upward (negative) velocity drops the pull back to normal
                // tracking in state 0.
                if (velocity > 2.4) {
                    state = 3;
                } else if (wasVisible && velocity < 0.000000f) {
                    state = 0;
                }
            } else if (state == 3 && velocity < -0.500000f) {
                state = 2;
            }
        }
        if (state < 2) {
            this.velocity = velocity;
            // The pull amount is added to the translation at pull start and clamped to [0,
            // pullDistance]. Example: with pullDistance 1000, a start of 1000 and a pull of -300,
            // progress becomes 700/1000 = 0.7.
            setProgress(Math.min(Math.max(0.000000f, startTranslationY + pullAmount), pullDistance) / pullDistance);
        }
        return true;
    }

    @Override
    public final void onPullRelease(float pullAmount, boolean isAboveLimit) {
        if (allAppsContainer != null) {
            if (isAboveLimit) {
                // The first argument is the detector's release velocity, and isAboveLimit means a
                // fling faster than 1 px/ms. A fling that is not upward, or any fling while
                // over-pulling, returns to the workspace. An upward fling opens the drawer.
                if (!(pullAmount < 0.000000f) || state >= 2) {
                    // The remaining distance is measured to the target end. Example: pullDistance
                    // 1000 and a translation of 600 leave 400 px, which gives a distance ratio of
                    // 0.4.
                    updateDuration(pullAmount, Math.abs(pullDistance - allAppsContainer.getTranslationY()));
                    launcher.backToWorkspace(true);
                    return;
                }
                updateDuration(pullAmount, allAppsContainer.getTranslationY());
                launcher.showAllApps(true, false);
            } else if (allAppsContainer.getTranslationY() > pullDistance / 2.000000f) {
                updateDuration(pullAmount, Math.abs(pullDistance - allAppsContainer.getTranslationY()));
                launcher.backToWorkspace(true);
            } else {
                updateDuration(pullAmount, Math.abs(allAppsContainer.getTranslationY()));
                launcher.showAllApps(true, false);
            }
        }
    }

    /**
     * This prepares the views for a visible transition and does nothing when notify is false,
     * which is the case when a drag resumes from SETTLING.
     */
    public final void onShowStart(boolean notify) {
        if (notify) {
            allAppsContainer.mSearchBarController.hideKeyboard();
            screenHeight = DeviceUtils.getScreenHeight(launcher);
            hotSeats.setVisibility(0);
            // The hotseat's current colour becomes the starting colour for the reveal blend in
            // setProgress, so the drawer background fades out of the hotseat.
            backgroundColor = hotSeats.getBackgroundDrawableColor();
            hotSeats.setBackgroundTransparent(true);
            if (!launcher.isInAllAppsState()) {
                allAppsContainer.setVisibility(0);
                allAppsContainer.setRevealDrawableColor(backgroundColor);
            }
            if (workspace.getScreenIndicator() != null) {
                if (workspace.getScreenIndicator().isShown()) {
                    workspace.hideScreenIndicator();
                }
            }
        }
    }

    public void setProgress(float progress) {
        float lastProgress = this.progress;
        float lastTranslation = pullDistance * lastProgress;
        this.progress = progress;
        if (progressListeners != null && progressListeners.size() != 0) {
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException.
            for (ProgressListener progressListener : new ArrayList<>(progressListeners)) {
                progressListener.onProgressChanged(progress);
            }
        }
        float translation = progress * pullDistance;
        float boundedProgress = LauncherUtils2.clampToUnit(progress);
        // At progress 0 the content is fully opaque and the reveal takes drawerBackgroundColor. At
        // progress 1 it is transparent and takes the hotseat colour.
        float contentAlpha = 1.000000f - boundedProgress;
        float alpha = accelerateInterpolator.getInterpolation(boundedProgress);
        // The RGB channels follow a decelerated fraction, 1-(1-t)^6, so the colour changes early
        // in the pull. The alpha channel comes from the linear blend on the next line.
        int baseColor = (int) colorEvaluator.evaluate(decelerateInterpolator.getInterpolation(contentAlpha), backgroundColor, drawerBackgroundColor);
        int colorAlpha = Color.alpha((int) colorEvaluator.evaluate(contentAlpha, backgroundColor, drawerBackgroundColor));
        allAppsContainer.setRevealDrawableColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(baseColor, colorAlpha));
        allAppsContainer.getContentView().setAlpha(contentAlpha);
        allAppsContainer.setTranslationY(translation);
        if (DeviceConfig.isLiteMode()) {
            // The hotseat sits at -pullDistance at progress 0 and at 0 at progress 1. In lite mode
            // it travels only an eighth of that distance.
            workspace.setHotseatTranslationAndAlpha(Workspace.Direction.Y, ((-pullDistance + translation) * 0.1250f), alpha);
        } else {
            workspace.setHotseatTranslationAndAlpha(Workspace.Direction.Y, (-pullDistance + translation), alpha);
        }
        // When isAnimating is set, only the container and hotseat are updated. The workspace,
        // velocity, caret and status bar are left untouched.
        if (isAnimating) {
            return;
        }
        workspace.setWorkspaceYTranslationAndAlpha((-pullDistance + translation) * 0.1250f, alpha);
        if (!pullDetector.isDragging()) {
            // While the finger is down the detector already supplies velocity, so it is derived
            // from the translation step only during animated changes.
            velocity = pullDetector.computeVelocity(translation - lastTranslation, System.currentTimeMillis());
        }
        CaretAnimator caretHelper = this.caretHelper;
        float velocity = this.velocity;
        boolean isDragging = pullDetector.isDragging();
        // Between the caret's target band edges, the caret follows velocity clamped to [-1, 1].
        // Example: a velocity of 0.35 gives 0.35/0.7 = 0.5, and the caret then animates back
        // toward 0.
        if (caretHelper.getTargetProgress() < progress && progress < 1.000000f - caretHelper.getTargetProgress() && !DeviceConfig.isLiteMode()) {
            caretHelper.isFocused = true;
            float caretProgress = Math.max(-1.000000f, Math.min(velocity / 0.700000f, 1.000000f));
            caretHelper.caretDrawable.setCaretProgress(caretProgress);
            caretHelper.progress = caretProgress;
            caretHelper.animateProgressTo(0.000000f);
        } else if (!isDragging) {
            if (progress <= caretHelper.getTargetProgress()) {
                caretHelper.animateProgressTo(1.000000f);
            } else if (progress >= 1.000000f - caretHelper.getTargetProgress()) {
                caretHelper.animateProgressTo(-1.000000f);
            }
        }
        if (!DeviceConfig.isLiteMode()) {
            // The status bar turns dark while the drawer covers at least the top half of the
            // screen. Otherwise it follows edit mode.
            StatusBarUtils.setStatusBarDarkMode(translation <= screenHeight / 2.000000f ? true : EditModeListenerManager.isInEditMode());
        }
    }

    private void updateDuration(float pullAmount, float pullScale) {
        // The distance is turned into a fraction of pullDistance before being passed to the
        // detector's duration formula.
        duration = VerticalPullDetector.computeDuration(pullAmount, pullScale / pullDistance);
    }

    public final void onHideFinished() {
        hotSeats.setVisibility(4);
        setProgress(0.000000f);
        allAppsContainer.onAppsShown();
        launcher.onAllAppsTransitionFinished();
        // The pendingReset flag is set after posting, so repeated hide completions post the
        // runnable only once.
        if (DeviceUtils.isLowEndDevice() && !pendingReset.get()) {
            allAppsContainer.post(new AllAppsContainerRunnable(this));
            pendingReset.set(true);
        }
    }

    public final void onShowFinished() {
        if (DefaultPrefManager.sInstance.isPredictAppSwitchOn()) {
            launcher.updatePredictedApps();
        }
        // The values 4 and 0 are View.INVISIBLE and View.VISIBLE. The hotseat gets its opaque
        // background back after onShowStart made it transparent.
        allAppsContainer.setVisibility(4);
        hotSeats.setBackgroundTransparent(false);
        hotSeats.setVisibility(0);
        allAppsContainer.resetAllApps();
        if (!launcher.isInAllAppsState() && allAppsContainer.isColorFilterSelected()) {
            allAppsContainer.mSearchBar.resetColorType(allAppsContainer.mApps, true);
        }
        // Progress is forced to exactly 1 so that the next onPullStart sees the closed state and
        // sets state 1.
        setProgress(1.000000f);
        launcher.onAllAppsTransitionFinished();
    }

    public final void cancelSettleAnimation() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The pull distance follows the layout on every change, so a resize or rotation rescales
        // the travel without changing progress.
        if (!DeviceConfig.isLiteMode()) {
            pullDistance = top;
        } else {
            pullDistance = bottom;
        }
        // Re-applying the current progress moves the views to the new scale. This is skipped
        // during edit mode or while a folder is open.
        if (!launcher.isInEditState() && !launcher.isFolderOpen()) {
            setProgress(progress);
        }
    }
}
