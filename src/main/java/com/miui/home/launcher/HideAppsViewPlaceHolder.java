/*
 * Shows a full-screen password page for hidden apps over the launcher and takes it away again.
 * show() replaces any current content with a freshly inflated set-password or unlock view, passes
 * it the saved state and, only when the holder is not yet visible, brings it forward with a dark
 * status bar and the enter animation. hide() runs the exit animation, whose end listener makes the
 * holder GONE, tells the content it was hidden, drops it and restores the status bar mode.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.hideapps.UnlockContainerCallback;
import com.miui.home.launcher.animate.Interpolators;
import com.miui.home.launcher.misc.StatusBarUtils;
import com.miui.home.launcher.util.AnimationEndListener;

public class HideAppsViewPlaceHolder extends FrameLayout {

    private Animation enterAnimation;
    private Animation exitAnimation;
    private UnlockContainerCallback contentView; //A view implementing UnlockContainerCallback

    public HideAppsViewPlaceHolder(Context context) {
        this(context, null);
    }

    public HideAppsViewPlaceHolder(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HideAppsViewPlaceHolder(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both animations are loaded once and reused for every show and hide, so identity checks
        // against them in show() and hide() work.
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.thumbnail_editing_enter);
        enterAnimation.setInterpolator(new Interpolators.EaseOutCubic());
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.thumbnail_editing_exit);
        exitAnimation.setInterpolator(new Interpolators.EaseOutCubic());
        exitAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                // onHide() runs before removeAllViews() so the content is still attached when
                // notified; contentView is set by show(), which must have run before any exit.
                setVisibility(View.GONE);
                contentView.onHide();
                removeAllViews();
                contentView = null;
                StatusBarUtils.updateStatusBarMode();
            }
        });
    }

    public final void show(int i, Bundle bundle) {
        // An exit still running is dropped without its end, which would hide the content shown
        // here; the content is then swapped as on a visible page.
        if (getAnimation() == exitAnimation) {
            setAnimation(null);
        }
        removeAllViews();
        // Mode 0 picks the set-password layout; any other value picks the unlock layout.
        int resource = i == 0 ? R.layout.hide_apps_set_password_container_view : R.layout.hide_apps_unlock_container_view;
        View inflate = LayoutInflater.from(getContext()).inflate(resource, null);
        // -1 is MATCH_PARENT in both directions, so the content fills the holder.
        addView(inflate, new ViewGroup.LayoutParams(-1, -1));
        // The inflated root must implement UnlockContainerCallback, otherwise this cast throws
        // ClassCastException.
        contentView = (UnlockContainerCallback) inflate;
        contentView.restoreState(bundle);
        contentView.onShow();
        if (getVisibility() != View.VISIBLE) {
            // The page comes over whatever the drag layer shows (the launcher menu, the drawer), so
            // it takes the drawing.
            bringToFront();
            setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarDarkMode(true);
            startAnimation(enterAnimation);
        }
    }

    public final void hide() {
        // A hide is ignored when the holder is not visible or an attached animation has already
        // started, so a repeated hide during the exit, or a hide during the enter, does nothing.
        if (getVisibility() == View.VISIBLE && (getAnimation() == null || !getAnimation().hasStarted())) {
            startAnimation(exitAnimation);
        }
    }
}
