/*
 * Hosts the hidden-apps screen as two children, an unlock view and a content view, which are found
 * by id after inflation. currentPage decides which child receives onEnter, onExit, isInteractive
 * and interceptTouchEvent: page 0 forwards to the unlock view and page 1 to the content view.
 * setUpView needs both children, so it must run after onFinishInflate. A 100 ms linear fade-out is
 * prepared, and when it ends the unlock view is hidden and stopped.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.util.AnimationEndListener;

import java.util.List;

public class HideAppsContainerView extends FrameLayout implements UnlockViewCallback {
    public HideAppsUnlockContainerView unlockContainer;
    public HideAppsContentContainerView contentContainer;
    /**
     * 0 is the unlock page and 1 the content page; any other value makes the forwarding methods
     * throw.
     */
    public int currentPage = 0;
    Animation fadeOut;

    public HideAppsContainerView(Context context) {
        this(context, null);
    }

    public HideAppsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        this.fadeOut.setInterpolator(new LinearInterpolator());
        // Setting the duration here overrides any duration declared in the animation resource.
        this.fadeOut.setDuration(100);
        this.fadeOut.setAnimationListener(new AnimationEndListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                // GONE, not INVISIBLE, so the unlock view stops taking layout space before it is
                // stopped.
                unlockContainer.setVisibility(View.GONE);
                unlockContainer.onStop();
            }
        });
    }

    public void setUpView(AllAppsContainerView appsContainer) {
        // Registers this view as the unlock view's callback.
        this.unlockContainer.setUp(this);
        this.contentContainer.setUp(appsContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.unlockContainer = (HideAppsUnlockContainerView) findViewById(R.id.hide_apps_unlock_container_view);
        this.contentContainer = (HideAppsContentContainerView) findViewById(R.id.hide_apps_content_container_view);
    }

    public final boolean isContentShowing() {
        return this.currentPage == 1;
    }

    /**
     * Throws for any page other than 0 or 1.
     */
    private UnlockViewCallback getCurrentView() {

        switch (currentPage) {
            case 0:
                return unlockContainer;
            case 1:
                return contentContainer;
            default:
                throw new RuntimeException("Invalid page!");
        }
    }

    public void setApps(List<ComponentAppInfo> apps) {
        contentContainer.setApps(apps);
    }

    public List<ComponentAppInfo> getHideApps() {
        return contentContainer.getHideApps();
    }

    /**
     * Start and stop are not forwarded to either child.
     */
    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onEnter() {
        getCurrentView().onEnter();
    }

    @Override
    public final void onExit() {
        getCurrentView().onExit();
    }

    @Override
    public final boolean isInteractive() {
        return getCurrentView().isInteractive();
    }

    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        return getCurrentView().interceptTouchEvent(event);
    }

    /**
     * Changes only the content view's top padding and keeps its left, right and bottom padding.
     */
    public final void setContentPaddingTop(int top) {
        HideAppsContentContainerView contentContainerView = contentContainer;
        contentContainerView.setPadding(contentContainerView.getPaddingLeft(), top, contentContainerView.getPaddingRight(), contentContainerView.getPaddingBottom());
    }
}
