/*
 * Top bar for the launcher's edit mode, holding a finish button whose clicks go to a
 * BackClickListener. Its visibility is driven by a conflicts listener registered through
 * setConflictsListening: show slides the bar in from the top, and hide slides it out, with the
 * exit animation's end setting it GONE. Top padding grows by the translucent status bar height
 * plus the top inset, and updateTextColor picks the dark or light color list for both the icon and
 * the label.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.AnimationEndListener;
import com.miui.home.launcher.util.BarHost;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

public class EditModeTopMenu extends RelativeLayout implements EditModeListenerManager.ThemeAware {
    Launcher launcher;
    private LinearLayout editModeFinishView;
    private TypefaceIconView finishIcon;
    private TextView finishText;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private int statusBarHeight;
    /**
     * Exposed through getEditModeTopMenuConflictsListener so that callers add or remove this same
     * instance.
     */
    private ConflictsManager.ConflictsListener conflictsListener = new BarHost() {
        @Override
        public final void hideImmediately() {
            // Stops any running slide before going GONE at once.
            EditModeTopMenu.this.clearAnimation();
            EditModeTopMenu.this.setVisibility(GONE);
        }

        @Override
        public final void show() {
            // The enter slide starts only when the bar isn't already shown, so repeated show calls
            // don't restart it.
            if (!EditModeTopMenu.this.isShown()) {
                EditModeTopMenu.this.setVisibility(VISIBLE);
                EditModeTopMenu.this.startAnimation(enterAnimation);
            }
        }

        @Override
        public final void hide() {
            // When the bar is not on screen, because this view or an ancestor is hidden, it goes
            // GONE directly. Otherwise the exit animation's end listener sets GONE.
            if (!EditModeTopMenu.this.isShown()) {
                EditModeTopMenu.this.setVisibility(GONE);
            } else {
                EditModeTopMenu.this.startAnimation(exitAnimation);
            }
        }

        @Override
        public final boolean onRemoved() {
            // Runs on a later pass of the UI thread and registers the listener again if the
            // launcher is still in edit mode.
            EditModeTopMenu.this.post(new Runnable() {
                @Override
                public final void run() {
                    if (EditModeTopMenu.this.launcher.isInEditMode2()) {
                        EditModeTopMenu.this.setConflictsListening(true);
                    }
                }
            });
            return super.onRemoved();
        }
    };

    public EditModeTopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be the Launcher itself; any other context makes this cast
        // throw ClassCastException.
        launcher = (Launcher) context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        statusBarHeight = DeviceUtils.isStatusBarTranslucent() ? DeviceUtils.getStatusBarHeight(getContext()) : 0;
        editModeFinishView = findViewById(R.id.edit_mode_finish);
        editModeFinishView.setOnClickListener(new BackClickListener(this));
        finishIcon = findViewById(R.id.edit_mode_finish_icon);
        finishText = findViewById(R.id.edit_mode_finish_text);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.vertical_enter_from_top);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.vertical_exit_to_top);
        // Both slides run for 300 ms with a decelerating curve, whatever the animation resources
        // specify.
        enterAnimation.setDuration(300);
        exitAnimation.setDuration(300);
        final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        enterAnimation.setInterpolator(decelerateInterpolator);
        exitAnimation.setInterpolator(decelerateInterpolator);
        exitAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public final void onAnimationEnd(final Animation animation) {
                super.onAnimationEnd(animation);
                EditModeTopMenu.this.setVisibility(GONE);
            }
        });
        // Adds to the existing top padding; for example, 16 px plus a 24 px status bar plus a 0
        // inset gives 40 px.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight + DeviceUtils.getTopInset(getContext()), getPaddingRight(), getPaddingBottom());
        // Must come after finishIcon and finishText are looked up, because it colors both.
        updateTextColor();
    }

    public final void setConflictsListening(final boolean isListening) {
        if (isListening) {
            launcher.conflictsHelper.addListener(conflictsListener);
        } else {
            launcher.conflictsHelper.removeListener(conflictsListener);
        }
    }

    public ConflictsManager.ConflictsListener getEditModeTopMenuConflictsListener() {
        return conflictsListener;
    }

    @Override
    public final void updateTextColor() {
        ColorStateList color;
        if (EditModeListenerManager.isDarkMode()) {
            color = getResources().getColorStateList(R.color.edit_mode_top_menu_dark);
        } else {
            color = getResources().getColorStateList(R.color.edit_mode_top_menu_light);
        }
        finishIcon.setTextColor(color);
        finishText.setTextColor(color);
    }
}
