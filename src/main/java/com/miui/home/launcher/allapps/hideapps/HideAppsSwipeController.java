/*
 * Opens and closes the hidden-apps panel with horizontal flings and a slide animation. Touch
 * events go to a GestureDetector. Its fling listener opens the panel only after two rightward
 * flings within 500 ms, and closes it on a leftward fling while it is shown. Both ValueAnimators
 * run for 1000 ms with the same easing and move the panel, pageView and dockView together. Their
 * end listeners call onEnter or onExit and record the shown state on allAppsView. The public view
 * fields are used without null checks, so they must be set before any touch or toggle arrives.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.animate.Interpolators.EaseOutQuint;
import com.miui.home.launcher.util.DragControllerSource;
import com.miui.home.launcher.util.HideAppsUtil;

public final class HideAppsSwipeController implements DragControllerSource {
    public View dockView;   //dock
    public AllAppsContainerView allAppsView;
    public float lastX;
    public float lastY;
    public float downX;
    public float downY;
    public int touchSlop;   //触发滑动手势的最小距离
    private GestureDetector gestureDetector;    //手势检测器
    public int activePointerId = -1;    //当前多点触摸的活动点
    public HideAppsContainerView hideAppsView; //隐藏应用内容组件
    public ValueAnimator openAnimator = new ValueAnimator();   //打开动画
    public ValueAnimator closeAnimator = new ValueAnimator();  //关闭动画
    /**
     * Slides together with the panel and dockView; during either animation its X offset equals the
     * animated value.
     */
    public View pageView;

    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Used only as a timer: a pending message 1 means a rightward fling happened less than 500
         * ms ago.
         */
        private Handler handler = new Handler();

        SwipeGestureListener() {
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean isFilter = false;
            // Mostly vertical flings return false and touch no state, so they neither arm nor
            // clear the double-fling timer.
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }
            // While the panel is shown, only a leftward fling matters: it starts the close
            // animation and is consumed, and every other fling returns false.
            if (HideAppsSwipeController.this.allAppsView.mHideViewShown) {
                if (velocityX < 0.0f) {
                    HideAppsSwipeController.this.toggleHideView(true);
                    isFilter = true;
                }
                return isFilter;
            }
            // 500ms 内连续两次右滑才打开隐藏应用
            isFilter = this.handler.hasMessages(1);
            if (isFilter) {
                // The pending message is consumed, so a third quick fling starts a new pair
                // instead of opening again.
                this.handler.removeMessages(1);
            }
            // A rightward fling that is not the second one within the window re-arms the
            // 500 ms message. For example: a right fling at 0 ms arms it, and one at 300 ms opens
            // the panel. At 700 ms the message is gone, so that fling only re-arms.
            if (!isFilter || velocityX <= 0.0f) {
                // A leftward fling while armed ends up here with isFilter true: the timer is
                // cleared, nothing is re-armed and the fling is still reported as consumed.
                if (velocityX > 0.0f) {
                    this.handler.sendEmptyMessageDelayed(1, 500);
                }
                return isFilter;
            }
            HideAppsSwipeController controller = HideAppsSwipeController.this;
            // Skips a second start while the open animation runs; the shown flag is set only when
            // it ends, so this check is what blocks a repeat.
            if (!controller.allAppsView.mHideViewShown && !controller.openAnimator.isRunning()) {
                HideAppsUtil.setHideAppsGuideNeeded(false);
                // The panel starts one full width to the left. With width 720 the animator runs 0
                // to 720, so the panel moves from -720 to 0 while the page and dock move from 0 to
                // 720.
                controller.hideAppsView.setTranslationX((float) (-controller.hideAppsView.getWidth()));
                controller.openAnimator.setFloatValues(new float[]{0.0f, (float) controller.hideAppsView.getWidth()});
                controller.openAnimator.start();
            }
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, and its result, which includes the fling listener's
        // return value, is passed back.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Does nothing unless the panel is shown and not already closing. With show true it animates
     * the close from width back to 0. With show false it hides the panel at once, resets the page
     * and dock offsets and clears the shown flag without calling onExit.
     */
    public final void toggleHideView(boolean show) {
        if (this.allAppsView.mHideViewShown && !this.closeAnimator.isRunning()) {
            if (!show) {
                this.hideAppsView.setVisibility(8);
                this.pageView.setTranslationX(0.0f);
                this.dockView.setTranslationX(0.0f);
                this.allAppsView.setHideView(false);
                return;
            }
            this.closeAnimator.setFloatValues(new float[]{(float) this.hideAppsView.getWidth(), 0.0f});
            this.closeAnimator.start();
        }
    }

    public HideAppsSwipeController(Context context) {
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        this.openAnimator.setDuration(1000L);
        this.closeAnimator.setDuration(1000L);
        // A single interpolator instance is shared by both animators.
        EaseOutQuint interpolator = new EaseOutQuint();
        this.openAnimator.setInterpolator(interpolator);
        this.closeAnimator.setInterpolator(interpolator);
        this.openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float xValue = ((Float) animation.getAnimatedValue()).floatValue();
                // The panel's X is value minus width, so its right edge stays at the page's left
                // edge as both move; at value equal to width the panel rests at 0.
                HideAppsSwipeController.this.hideAppsView.setTranslationX((-((float) HideAppsSwipeController.this.hideAppsView.getWidth())) + xValue);
                HideAppsSwipeController.this.pageView.setTranslationX(xValue);
                HideAppsSwipeController.this.dockView.setTranslationX(xValue);
            }
        });
        this.openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Made visible as the slide begins, so it is drawn from the first frame.
                HideAppsSwipeController.this.hideAppsView.setVisibility(0);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // onEnter runs first, then the shown flag is set, which switches onFling to its
                // closing rules.
                HideAppsSwipeController.this.hideAppsView.onEnter();
                HideAppsSwipeController.this.allAppsView.setHideView(true);
            }
        });
        this.closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float xValue = ((Float) animation.getAnimatedValue()).floatValue();
                // Same mapping as the open animation, but driven from width down to 0, so
                // everything slides back left.
                HideAppsSwipeController.this.hideAppsView.setTranslationX((-((float) HideAppsSwipeController.this.hideAppsView.getWidth())) + xValue);
                HideAppsSwipeController.this.pageView.setTranslationX(xValue);
                HideAppsSwipeController.this.dockView.setTranslationX(xValue);
            }
        });
        this.closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // onExit runs before the panel becomes GONE and the shown flag is cleared.
                HideAppsSwipeController.this.hideAppsView.onExit();
                HideAppsSwipeController.this.hideAppsView.setVisibility(8);
                HideAppsSwipeController.this.allAppsView.setHideView(false);
            }
        });
    }
}
