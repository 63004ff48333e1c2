package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miui.home.launcher.ui.Launcher;

/**
 * The two-page pager of launcher.xml: screen 0 is the minus-one page (the assistant container),
 * screen 1 the home screen with the workspace. From the home screen only a swipe to the right on
 * the workspace's first page opens the minus-one page; other swipes belong to the workspace.
 */
public class MinusOneScreenView extends ScreenView {
    private float downX;

    public MinusOneScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void snapToScreen(int whichScreen) {
        snapToScreenInternal(whichScreen, 0, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean isScrollGesture(MotionEvent event) {
        if (getCurrentScreenIndex() != 0) {
            Launcher launcher = MainApplication.getLauncher();
            Workspace workspace = launcher == null ? null : launcher.workspace;
            if (workspace == null || workspace.getCurrentScreenIndex() != 0 || event.getX(0) <= this.downX
                    || launcher.isInEditMode2() || launcher.isFolderOpen()) {
                return false;
            }
        }
        return super.isScrollGesture(event);
    }
}
