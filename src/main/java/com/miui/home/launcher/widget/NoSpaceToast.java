/*
 * Shows a short text notice by fading it in, holding it, then fading it out and hiding it. A
 * single ValueAnimator drives the view's alpha. animateShow sets the animator's target and
 * duration and starts it. The end listener then decides the next step: after a fade-in it posts
 * hideRunnable for displayDuration, and after a fade-out it sets the view to GONE. For example,
 * animateShow(true) fades in over 300 ms, holds for 500 ms, then fades out over 150 ms.
 */
package com.miui.home.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.Interpolators;

@SuppressLint("AppCompatCustomView")
public class NoSpaceToast extends TextView {
    /**
     * One animator is reused for both directions; animateShow changes its values and duration
     * before each start, and the listeners attached in onFinishInflate apply its output.
     */
    private ValueAnimator animator = new ValueAnimator();
    /**
     * The float pixel value of the bottom-margin dimension, read once at inflation.
     */
    public float bottomMargin;
    private long displayDuration = 500;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            NoSpaceToast.this.animateShow(false);
        }
    };
    private long hideDuration = 150;
    private long showDuration = 300;
    private boolean visible;

    public NoSpaceToast(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached here rather than in the constructor, so alpha only follows the
        // animator once the view has been inflated.
        this.bottomMargin = getResources().getDimension(R.dimen.no_space_toast_margin_bottom);
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Clears any pending hide first, so at most one delayed hide is ever queued.
                NoSpaceToast.this.removeCallbacks(NoSpaceToast.this.hideRunnable);
                if (NoSpaceToast.this.visible) {
                    // The visible flag records the direction of the last start, so a finished
                    // fade-in starts the display timer.
                    NoSpaceToast.this.postDelayed(NoSpaceToast.this.hideRunnable, NoSpaceToast.this.displayDuration);
                } else {
                    NoSpaceToast.this.setVisibility(GONE);
                }
            }
        });
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                NoSpaceToast.this.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        this.animator.setInterpolator(Interpolators.QuadInterpolators.easeOutQuad);
    }

    public final void animateShow(boolean show) {
        // Cancels a queued auto-hide, so a repeated show restarts the hold period only after the
        // new fade ends.
        removeCallbacks(this.hideRunnable);
        if (show) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            // The fade starts from the current alpha, so an interrupted fade-out at alpha 0.4
            // resumes upward from 0.4 rather than jumping to 0.
            this.animator.setFloatValues(getAlpha(), 1.0f);
            this.animator.setDuration(this.showDuration);
            this.visible = true;
        } else {
            this.animator.setFloatValues(getAlpha(), 0.0f);
            this.animator.setDuration(this.hideDuration);
            this.visible = false;
        }
        this.animator.start();
    }
}
