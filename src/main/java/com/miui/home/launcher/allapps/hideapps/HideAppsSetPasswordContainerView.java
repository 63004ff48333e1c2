/*
 * Guides the user through setting the hidden-apps pattern by drawing it twice. The unlock view
 * hands each finished drawing through patternCallback to onPatternEntered. That method keeps the
 * first drawing in firstPattern and checks the second against it. On a match it stores the digest,
 * turns hidden apps on, asks for the drawer guide and closes through the launcher's placeholder.
 * Entry callbacks (onShow, onStart, onEnter) go back to the first drawing, and leaving ones drop
 * firstPattern. patternInProgress, driven by the unlock view, decides whether this container takes
 * touches.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.LauncherMenu;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.StateCallback;
import com.miui.home.launcher.widget.CommonLinearLayout;
import com.miui.home.launcher.widget.LockPatternView;
import com.miui.home.launcher.widget.PasswordUnlockMediator;
import com.miui.home.launcher.widget.TypefaceIconSwitcher;

/**
 * Sets the hidden-apps pattern: the user draws it, draws it again, and the MD5 of the encoded
 * pattern is stored as the password. Shown by HideAppsViewPlaceHolder.
 */
public class HideAppsSetPasswordContainerView extends RelativeLayout implements UnlockContainerCallback {
    /**
     * A pattern needs at least this many cells.
     */
    private static final int MIN_PATTERN_CELLS = 3;
    Context context;
    /**
     * Resolved once from the context. Its placeholder closes this screen, and its menu holds the
     * hidden-apps switch that onHide turns off.
     */
    private final Launcher launcher;
    private CommonLinearLayout unlockView;
    private TextSwitcher titleSwitcher;
    private TypefaceIconSwitcher backButton;
    private TextView headerText;
    private TextView footerText;
    /**
     * The first drawing, kept until the second one confirms it; null while none is drawn.
     */
    private String firstPattern;
    /**
     * Set true by the unlock view's onResume and false by its onPause. isInteractive and
     * interceptTouchEvent both return its negation, so touches are left alone while a drawing is
     * under way.
     */
    private boolean patternInProgress;

    /**
     * Bridge from the unlock view: onChange passes on a finished drawing and onReset hides the
     * error line. onHide and onShow need nothing here.
     */
    private final StateCallback patternCallback = new StateCallback() {
        @Override
        public final void onChange(String encodedPattern) {
            onPatternEntered(encodedPattern);
        }

        @Override
        public final void onReset() {
            HideAppsSetPasswordContainerView.this.footerText.setVisibility(INVISIBLE);
        }

        @Override
        public final void onHide() {
        }

        @Override
        public final void onShow() {
        }

        @Override
        public final void onPause() {
            HideAppsSetPasswordContainerView.this.patternInProgress = false;
        }

        @Override
        public final void onResume() {
            HideAppsSetPasswordContainerView.this.patternInProgress = true;
        }
    };

    public HideAppsSetPasswordContainerView(Context context) {
        this(context, null);
    }

    public HideAppsSetPasswordContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsSetPasswordContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.launcher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleSwitcher = (TextSwitcher) findViewById(R.id.tv_title);
        this.titleSwitcher.setFactory(new SetPasswordTitleContentFactory(this));
        this.backButton = (TypefaceIconSwitcher) findViewById(R.id.btn_left);
        this.backButton.setFactory(new SetPasswordTitleButtonFactory(this));
        this.backButton.setPattern(R.integer.quit);
        // The back button closes the whole screen rather than stepping back from the second
        // drawing to the first.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideAppsSetPasswordContainerView.this.launcher.hideAppsPlaceHolder.hide();
            }
        });
        PasswordUnlockMediator mediator = (PasswordUnlockMediator) findViewById(R.id.passwordMediator);
        mediator.addUnlockView();
        this.unlockView = mediator.getUnlockView();
        this.unlockView.setApplockUnlockCallback(this.patternCallback);
        this.unlockView.setLightMode(true);
        this.headerText = (TextView) findViewById(R.id.headerText);
        this.footerText = (TextView) findViewById(R.id.footerText);
        this.titleSwitcher.setCurrentText(getResources().getString(R.string.hide_apps_set_password_title));
        // startOver uses headerText, footerText and unlockView, so it can only run once all three
        // have been found above.
        startOver();
    }

    /**
     * Back to the first drawing.
     */
    private void startOver() {
        this.firstPattern = null;
        this.headerText.setText(R.string.hide_apps_set_password_header);
        this.footerText.setVisibility(INVISIBLE);
        // Clears whatever is drawn, including a pattern marked wrong by showError, and lets the
        // grid take a new drawing.
        this.unlockView.resetPattern();
        this.unlockView.setEnabled(true);
    }

    /**
     * Example: drawing A passes the length check and is kept, and the header asks for it again.
     * Drawing A a second time stores the digest of A and closes. Drawing B instead shows the
     * mismatch error and clears firstPattern, so the next drawing counts as a new first one.
     */
    final void onPatternEntered(String encodedPattern) {
        // A null or too-short drawing is rejected before firstPattern is touched, so a short
        // second drawing still leaves the first one kept.
        if (encodedPattern == null || encodedPattern.length() < MIN_PATTERN_CELLS) {
            showError(R.string.hide_apps_set_password_too_short);
            return;
        }
        if (this.firstPattern == null) {
            this.firstPattern = encodedPattern;
            this.headerText.setText(R.string.hide_apps_set_password_confirm_header);
            this.footerText.setVisibility(INVISIBLE);
            this.unlockView.resetPattern();
        } else if (this.firstPattern.equals(encodedPattern)) {
            // Only the MD5 digest is stored, never the encoded pattern itself.
            HideAppsUtil.setHideAppsPassword(CryptoUtil.md5(encodedPattern));
            HideAppsUtil.setHideAppsEnabled(true);
            // The drawer shows its guide to them until the swipe first opens them.
            HideAppsUtil.setHideAppsGuideNeeded(true);
            this.launcher.hideAppsPlaceHolder.hide();
        } else {
            // A second drawing that differs starts the whole setting over.
            showError(R.string.hide_apps_set_password_mismatch);
            this.firstPattern = null;
            this.headerText.setText(R.string.hide_apps_set_password_header);
        }
    }

    /**
     * Marks the drawn pattern as wrong, shows the message under it and shakes it. The callback's
     * onReset hides the message again.
     */
    private void showError(int messageRes) {
        this.unlockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        this.footerText.setText(messageRes);
        this.footerText.setVisibility(VISIBLE);
        HideAppsUtil.shakeView(this.footerText);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // Opening from a password reset changes only the title; the steps stay the same. A bundle
        // without the key reads as false.
        if (bundle != null && bundle.getBoolean("is_from_reset_password", false)) {
            this.titleSwitcher.setCurrentText(getResources().getString(R.string.hide_apps_reset_password_title));
        }
    }

    @Override
    public final void onShow() {
        // Each way onto this screen starts from the first drawing, so a half-finished setting
        // never survives a reopen.
        startOver();
    }

    @Override
    public final void onHide() {
        this.firstPattern = null;
        // Quitting (×, back, home) before a pattern is stored leaves hidden apps off, on the menu's switch and stored.
        if (!HideAppsUtil.hasHideAppsPassword()) {
            ((LauncherMenu) this.launcher.menuLayout).hideAppsSwitch.setChecked(false);
            HideAppsUtil.setHideAppsEnabled(false);
        }
    }

    @Override
    public final void onStart() {
        startOver();
    }

    @Override
    public final void onStop() {
        // Leaving callbacks only drop the kept drawing; the header and grid are reset by the next
        // entry.
        this.firstPattern = null;
    }

    @Override
    public final void onEnter() {
        startOver();
    }

    @Override
    public final void onExit() {
        this.firstPattern = null;
    }

    @Override
    public final boolean isInteractive() {
        return !this.patternInProgress;
    }

    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        return !this.patternInProgress;
    }
}
