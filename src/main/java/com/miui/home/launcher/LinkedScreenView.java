/*
 * Screen view that can be linked to a previous and a next screen view, so that scrolling past its
 * first or last screen carries on into the linked view. Scroll animation is driven by a linear
 * ValueAnimator that calls scrollTo, in place of the scroller. As an edge comes within one
 * viewport, scrollTo slides the linked neighbour in through its translation. On reaching the edge,
 * it hides this view and moves the neighbour to its nearest screen without animation.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LinkedScreenView extends DragableScreenView {
    /**
     * Animates a fraction from 0 to 1 that the update listener maps onto scrollStartX plus
     * fraction times scrollDistance.
     */
    protected ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0, 1);
    protected int scrollStartX;
    protected int scrollDistance;
    protected ScreenView nextScreen;
    protected ScreenView prevScreen;

    public LinkedScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkedScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setDuration(500);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // For example, a start of 1080 and a distance of -1080 at fraction 0.5 scrolls to
                // 540.
                scrollTo((int) (scrollStartX + scrollDistance * fraction), 0);
            }
        });
    }

    public void setNextView(ScreenView next) {
        this.nextScreen = next;
        setHasSuffixLinkedScreen(next != null);
        // Linking a neighbour switches this view to scrolling a whole screen at a time.
        setScrollWholeScreen(true);
    }

    public void setPreView(ScreenView preView) {
        this.prevScreen = preView;
        setHasPrefixLinkedScreen(preView != null);
        setScrollWholeScreen(true);
    }

    @Override
    public void scrollTo(int x, int y) {
        int tx;
        if (nextScreen != null) {
            // Remaining distance to the right edge: with maxScrollX 2160, x 1500 and a 1080 px
            // viewport, tx is 660, so the next view shows shifted 660 px right.
            tx = maxScrollX - x;
            if (tx < viewportWidth) {
                this.nextScreen.setVisibility(View.VISIBLE);
                this.nextScreen.setTranslationX(tx);
            }
        }
        if (prevScreen != null) {
            // Mirrors the next-screen case: the previous view is drawn at a negative offset once x
            // is within one viewport of minScrollX.
            tx = minScrollX - x;
            if (tx > -viewportWidth) {
                this.prevScreen.setVisibility(View.VISIBLE);
                this.prevScreen.setTranslationX(tx);
            }
        }
        super.scrollTo(x, y);
        // Reaching an edge hands the scroll over to the linked screen view
        if (x == maxScrollX && hasSuffixLinkedScreen) {
            setVisibility(INVISIBLE);
            mScroller.startScroll(getScrollX(), 0, -viewportWidth, 0);
            setTranslationX(-viewportWidth);
            nextScreen.scrollToScreenNoAnimation(0);
        }
        if (x == minScrollX && hasPrefixLinkedScreen) {
            setVisibility(INVISIBLE);
            mScroller.startScroll(getScrollX(), 0, viewportWidth, 0);
            setTranslationX(viewportWidth);
            prevScreen.scrollToScreenNoAnimation(prevScreen.getScreenCount() - 1);
        }
    }

    @Override
    protected final void snapWithDirection(int scrollX, int direction) {
        // The step size is negated in right-to-left layouts, so directions 1 and 2 still move
        // visually back and forward.
        int which = LauncherConfig.isRtl() ? -visibleRange : visibleRange;
        // Direction 1 steps back, 2 steps forward, 3 keeps the current screen, and any other value
        // takes the screen at the current scroll.
        int curPage = direction == 1 && currentScreen >= 0 ? currentScreen - which : (
                direction == 2 ? currentScreen + which : (
                        direction == 3 ? currentScreen : getScreenIndexAtScroll(which)
                ));
        if (curPage < 0 && hasPrefixLinkedScreen) {
            scrollStartX = getScrollX();
            scrollDistance = minScrollX - getScrollX();
            // Duration is proportional to the distance left: half a viewport gives 0.5 * 500 = 250
            // ms.
            int duration = (int) ((float) -scrollDistance / viewportWidth * 500);
            scrollAnimator.setDuration(duration);
            scrollAnimator.start();
        } else if (curPage >= getScreenCount() && hasSuffixLinkedScreen) {
            scrollStartX = getScrollX();
            scrollDistance = maxScrollX - getScrollX();
            int duration = (int) ((float) scrollDistance / viewportWidth * 500);
            scrollAnimator.setDuration(duration);
            scrollAnimator.start();
        } else {
            super.snapWithDirection(scrollX, direction);
        }
    }

    @Override
    protected final void startScrollerAnimation(int startX, int startY, int dx, int dy, int duration) {
        // Redirects the base class's scroller animations to the ValueAnimator, so every step goes
        // through this class's scrollTo.
        scrollStartX = startX;
        scrollDistance = dx;
        scrollAnimator.setDuration(duration);
        scrollAnimator.start();
    }

    public final boolean scrollToNextIfVisible() {
        if (getVisibility() == VISIBLE) {
            // If stepping forward would pass the last screen and a next view is linked, the snap
            // carries on into it; otherwise it moves within this view.
            if (currentScreen + visibleRange >= getScreenCount() && nextScreen != null) {
                snapWithDirection(getScrollX(), 2);
            }else {
                snapToScreenInternal(currentScreen + visibleRange, 0, true);
            }
            return true;
        }
        return false;
    }
}
