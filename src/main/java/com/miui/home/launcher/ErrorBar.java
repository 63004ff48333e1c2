/*
 * Text bar that shows an error message for a fixed time, coordinated through the launcher's
 * conflicts helper. showError stores the string resource and registers a BarHost; that BarHost's
 * show sets the text, plays the show animation and schedules hideRunnable after
 * error_notification_duration. The runnable calls setErrorShown(true), which plays the hide
 * animation. When that animation ends, it unregisters the listener and restores the status bar if
 * the launcher state is 7 and no dismissal is pending. setErrorShown(false) instead unregisters at
 * once and cancels the timer. setLauncher must run before showError.
 */
package com.miui.home.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.BarHost;
import com.miui.home.launcher.util.ConflictsManager;

@SuppressLint({"AppCompatCustomView"})
public class ErrorBar extends TextView implements EditModeListenerManager.ThemeAware {
    private Launcher launcher;
    private boolean dismissPending = false;
    // A value of -1 means no message yet, and show does nothing until showError sets one.
    private int pendingErrorRes = -1;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            ErrorBar.this.setErrorShown(true);
        }
    };
    private BarHost conflictsListener = new BarHost() {
        @Override
        public final void show() {
            if (ErrorBar.this.pendingErrorRes != -1) {
                ErrorBar.this.setText(ErrorBar.this.pendingErrorRes);
                ErrorBar.this.setVisibility(VISIBLE);
                ErrorBar.this.startAnimation(showAnimation);
                // Any scheduled hide is removed first, so a repeated show restarts the full
                // duration.
                ErrorBar.this.removeCallbacks(hideRunnable);
                ErrorBar.this.postDelayed(
                        hideRunnable, (long) ErrorBar.this.getContext().getResources().getInteger(R.integer.error_notification_duration));
            }
        }

        @Override
        public final void hide() {
            ErrorBar.this.setVisibility(INVISIBLE);
            if (ErrorBar.this.launcher.currentState == 7) {
                ErrorBar.this.launcher.setStatusBarVisible(true);
            }
        }
    };
    // Loaded during field initialization, which runs after the TextView constructor, so
    // getContext() is already set.
    private Animation showAnimation = AnimationUtils.loadAnimation(this.getContext(), 17432576);
    private Animation hideAnimation = AnimationUtils.loadAnimation(this.getContext(), 17432577);
    public ErrorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(final Animation animation) {
            }

            @Override
            public final void onAnimationEnd(final Animation animation) {
                launcher.conflictsHelper.removeListener(conflictsListener);
                if (!dismissPending && 7 == launcher.currentState && !dismissPending) {
                    launcher.setStatusBarVisible(true);
                }
            }

            @Override
            public final void onAnimationRepeat(final Animation animation) {
            }
        });
    }

    public final void showError(final int id) {
        pendingErrorRes = id;
        launcher.conflictsHelper.addListener(conflictsListener);
    }

    // true plays the hide animation and clears dismissPending. false unregisters the listener,
    // marks a dismissal pending and cancels the timer without animating.
    public final void setErrorShown(final boolean dismissed) {
        if (!dismissed) {
            launcher.conflictsHelper.removeListener(conflictsListener);
            dismissPending = true;
            removeCallbacks(hideRunnable);
            return;
        }
        dismissPending = false;
        startAnimation(hideAnimation);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Assumes the parent is a FrameLayout; setLayoutParams reapplies the params so the new
        // margins take effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        setLayoutParams(lp);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void updateTextColor() {
        if (EditModeListenerManager.isDarkMode()) {
            setTextAppearance(getContext(), R.style.WorkspaceIconTitle_notification_dark);
        } else {
            setTextAppearance(getContext(), R.style.WorkspaceIconTitle_notification);
        }
    }


    public ConflictsManager.ConflictsListener getConflictsListener() {
        return conflictsListener;
    }
}
