package com.miui.home.launcher.allapps.hideapps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AllAppsContainerView;

/**
 * Shown over the drawer's first page until hidden apps are first opened: a dot sweeps to the
 * right to show the swipe that opens them. Touches fall through to the drawer, which handles that
 * swipe.
 */
public class HideAppsGuideView extends FrameLayout {
    private AllAppsContainerView containerView;
    private ImageView guideDot;
    private ObjectAnimator sweepAnimator;

    public HideAppsGuideView(Context context) {
        this(context, null);
    }

    public HideAppsGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(AllAppsContainerView containerView) {
        this.containerView = containerView;
        if (this.guideDot == null) {
            int dotSize = getResources().getDimensionPixelSize(R.dimen.dp40);
            this.guideDot = new ImageView(getContext());
            this.guideDot.setImageDrawable(new HideAppsGuideDrawable());
            addView(this.guideDot, new LayoutParams(dotSize, dotSize, Gravity.CENTER_VERTICAL | Gravity.START));
            TextView hint = new TextView(getContext());
            hint.setText(R.string.hide_apps_guide_text);
            hint.setTextColor(getResources().getColor(R.color.white));
            LayoutParams hintParams = new LayoutParams(-2, -2, Gravity.CENTER);
            hintParams.topMargin = dotSize * 2;
            addView(hint, hintParams);
        }
        startSweep();
    }

    /**
     * The dot sweeps over half the drawer's width, again and again, like the swipe that opens hidden apps.
     */
    private void startSweep() {
        if (this.sweepAnimator != null) {
            this.sweepAnimator.cancel();
        }
        float distance = this.containerView.getResources().getDisplayMetrics().widthPixels / 2.0f;
        this.sweepAnimator = ObjectAnimator.ofFloat(this.guideDot, "translationX", 0.0f, distance);
        this.sweepAnimator.setDuration(600);
        this.sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.sweepAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.sweepAnimator != null) {
            this.sweepAnimator.cancel();
        }
    }
}
