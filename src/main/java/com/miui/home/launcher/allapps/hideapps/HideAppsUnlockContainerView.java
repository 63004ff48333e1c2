/*
 * Drives the unlock page that guards the hidden apps, which takes either a drawn pattern or a
 * fingerprint. Lifecycle calls reset the page through updateStage and start or cancel fingerprint
 * checking. verifyPassword starts at most one authentication until resetUnlockState clears the
 * unlockRequested flag. The unlock view's callback marks a wrong pattern in onShow and opens the
 * apps in onHide, and a fingerprint success through UnlockCallbackImpl opens them too.
 * openHideApps then either shows the close-hidden-apps dialog or switches the host container to
 * its content page. A preference observer, registered while attached, resets the page and retries
 * fingerprint checking when the fingerprint setting changes.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.event.Event;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.misc.FingerprintAuthenticator;
import com.miui.home.launcher.ui.DismissClickListener;
import com.miui.home.launcher.ui.HideAppsClickListener;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.StateCallback;
import com.miui.home.launcher.widget.CommonLinearLayout;
import com.miui.home.launcher.widget.LockPatternView;
import com.miui.home.launcher.widget.PasswordUnlockMediator;

public class HideAppsUnlockContainerView extends RelativeLayout implements UnlockContainerCallback {
    /**
     * Kept for the fingerprint and device checks; ForgetPasswordClickListener also reads it to
     * reach the AccountManager.
     */
    Context context;
    /**
     * Resolved from the context in the constructor; it holds the close dialog and the placeholder
     * used after a password reset.
     */
    Launcher launcher;
    private HideAppsContainerView hideAppsContainer; //宿主
    private CommonLinearLayout unlockView;  //解锁组件
    private TextView headerText;    //标题
    private TextView footerText;    //底部提示
    private ImageView fingerIcon;   //指纹图标
    private TextView forgetPatternText; // 忘记手势
    /**
     * Built in the constructor and set to null whenever it is dismissed; showUnlockDialog rebuilds
     * it when null.
     */
    public CommonDialog unlockDialog;
    /**
     * True between the pattern view's onResume and onPause; while true, onEnter leaves the stage
     * alone.
     */
    private boolean patternInProgress = false;
    /**
     * Set by verifyPassword and cleared only by resetUnlockState, so at most one authentication is
     * started at a time.
     */
    private boolean unlockRequested;    //解锁检测
    private FingerprintAuthenticator passwordManager;   //指纹解锁检测
    /**
     * Taken from the saved Bundle in restoreState; when true, a successful unlock shows the close
     * dialog instead of opening the list.
     */
    private boolean fromCloseHideApps = false;
    /**
     * Any change to the watched key resets the page and tries to start fingerprint checking, which
     * does nothing if a request is already pending.
     */
    private PrefChangeListener prefObserver = new PrefChangeListener(new Handler()) {
        @Override
        public final void onPrefChanged(String key) {

            HideAppsUnlockContainerView.this.updateStage(Stage.NeedToUnlock);
            HideAppsUnlockContainerView.this.verifyPassword();
        }
    };
    private StateCallback patternCallback = new StateCallback() {
        @Override
        public final void onResume() {
            if (!HideAppsUnlockContainerView.this.patternInProgress) {
                HideAppsUnlockContainerView.this.patternInProgress = true;
            }
        }

        @Override
        public final void onReset() {
        }

        @Override
        public final void onShow() {
            HideAppsUnlockContainerView.this.updateStage(Stage.NeedToUnlockWrongByPattern);
        }

        @Override
        public final void onHide() {
            // Cancels fingerprint checking before opening, the same order the fingerprint success
            // path uses.
            HideAppsUnlockContainerView.this.resetUnlockState();
            HideAppsUnlockContainerView.this.openHideApps();
        }

        @Override
        public final void onPause() {
            HideAppsUnlockContainerView.this.patternInProgress = false;
        }

        @Override
        public final void onChange(String result) {
        }
    };

    // 解锁成功：关闭隐藏应用时弹出确认框，否则进入隐藏应用列表
    private void openHideApps() {
        if (this.fromCloseHideApps) {
            Launcher launcher = this.launcher;
            launcher.closeHideAppsDialog = CommonDialog.create(new CommonDialog.Builder(launcher).setDimAmount(0.6F).setGravity(80)
                    .setTitle(R.string.close_hide_apps_dialog_title).setMessage(R.string.close_hide_apps_dialog_msg)
                    .setPositiveButton(android.R.string.ok, new HideAppsClickListener(launcher))
                    .setNegativeButton(android.R.string.cancel, new DismissClickListener(launcher)).params);
            launcher.closeHideAppsDialog.show();
        } else {
            HideAppsContainerView container = this.hideAppsContainer;
            // Switches only when the host is not already on page 1, so a repeat unlock does not
            // restart the fade or call onStart again; the page-view event is logged either way.
            if (container.currentPage != 1) {
                container.unlockContainer.startAnimation(container.fadeOut);
                container.contentContainer.setVisibility(0);
                container.contentContainer.onStart();
                container.currentPage = 1;
            }
            Event.create("Page_View").addParam("page_name", "hide_app").log();
        }
    }

    @Override
    public final boolean isInteractive() {
        // Both this and interceptTouchEvent return false while a pattern is being drawn, and true
        // otherwise.
        return !this.patternInProgress;
    }

    @Override
    public final boolean interceptTouchEvent(MotionEvent event) {
        return !this.patternInProgress;
    }

    public void setUp(HideAppsContainerView hideAppsContainer) {
        this.hideAppsContainer = hideAppsContainer;
    }

    public HideAppsUnlockContainerView(Context context) {
        this(context, null);
    }

    public HideAppsUnlockContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsUnlockContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.passwordManager = FingerprintAuthenticator.getInstance(context);
        this.launcher = Launcher.getLauncher(context);
        // Built right away, so showUnlockDialog normally finds a dialog ready.
        createUnlockDialog();
    }

    public final void verifyPassword() {
        // The flag stays true even if authenticate throws, so later calls do nothing until
        // resetUnlockState clears it.
        if (!this.unlockRequested && isUnlockAvailable()) {
            this.unlockRequested = true;
            try {
                this.passwordManager.authenticate(new UnlockCallbackImpl());//开始检测
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void resetUnlockState() {
        this.unlockRequested = false;
        // Clearing the flag lets the next verifyPassword start a new request.
        this.passwordManager.cancelAuthentication();
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // A null bundle keeps the current value; a bundle without the key resets it to false.
        if (savedInstanceState != null) {
            this.fromCloseHideApps = savedInstanceState.getBoolean("is_from_close_hide_apps_verify", false);
            if (this.fromCloseHideApps) {
                // The header changes only when the flag is true; a false value leaves whatever
                // header text is already set.
                this.headerText.setText(R.string.hide_apps_close_hide_apps_icon_title);
            }
        }
    }

    /**
     * Shown by the placeholder (to close hidden apps): starts like a page being shown.
     */
    @Override
    public final void onShow() {
        onStart();
    }

    @Override
    public final void onHide() {
        onStop();
    }

    @Override
    public final void onStart() {
        updateStage(Stage.NeedToUnlock);
        // verifyPassword repeats this availability check itself, so this guard only skips the
        // call.
        if (isUnlockAvailable()) {
            verifyPassword();
        }
    }

    @Override
    public final void onStop() {
        updateStage(Stage.NeedToUnlock);
        resetUnlockState();
    }

    @Override
    public final void onEnter() {
        if (isUnlockAvailable()) {
            verifyPassword();
        } else {
            // Turns off the saved fingerprint setting when hardware, enrolled prints or device
            // support is missing; if only the setting itself is off, nothing is written.
            if (!this.passwordManager.isHardwareDetected() || !this.passwordManager.hasEnrolledFingerprints() || !DeviceUtils.isFingerprintUsable(this.context)) {
                HideAppsUtil.setHideAppsFingerprintState(false);
            }
            // Only the pattern unlocks: it is shown fresh and takes input, unless this page came
            // from closing hidden apps or a pattern is being drawn.
            if (!this.fromCloseHideApps && !this.patternInProgress) {
                updateStage(Stage.NeedToUnlock);
            }
        }
    }

    @Override
    public final void onExit() {
        resetUnlockState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        PasswordUnlockMediator passwordUnlockMediator = (PasswordUnlockMediator) findViewById(R.id.passwordMediator);
        // The unlock view is added and then fetched; it has to exist before the callback, the
        // forget link and the closing updateStage can reach it.
        passwordUnlockMediator.addUnlockView();
        this.unlockView = passwordUnlockMediator.getUnlockView();
        this.unlockView.setApplockUnlockCallback(this.patternCallback);
        this.unlockView.setLightMode(true);
        this.headerText = (TextView) findViewById(R.id.headerText);
        this.footerText = (TextView) findViewById(R.id.footerText);
        this.fingerIcon = (ImageView) findViewById(R.id.fingerIcon);
        this.forgetPatternText = (TextView) this.unlockView.findViewById(R.id.forgetPattern);
        // The forget link leads to account confirmation or to the unlock dialog.
        this.forgetPatternText.setOnClickListener(new ForgetPasswordClickListener(this));
        // Runs last because it touches unlockView, footerText and fingerIcon, which are all looked
        // up above.
        updateStage(Stage.NeedToUnlock);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so preference changes reach the page only
        // while it is in a window.
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("hideapps_lock_use_fingerprint_state", this.prefObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultPrefManager.sInstance.unRegisterOnSharedPreferenceChangeListener(this.prefObserver);
    }

    public enum Stage {
        NeedToUnlock,
        NeedToUnlockWrongByPattern,
        NeedToUnlockWrongByFingerPrint
    }

    /**
     * All four checks must pass: hardware, enrolled fingerprints, the hidden-apps fingerprint
     * setting and device usability.
     */
    private boolean isUnlockAvailable() {
        return this.passwordManager.isHardwareDetected() && this.passwordManager.hasEnrolledFingerprints() && HideAppsUtil.isHideAppsFingerprintEnabled() && DeviceUtils.isFingerprintUsable(this.context);
    }

    public final void updateStage(Stage stage) {
        switch (stage) {
            case NeedToUnlock:
                // Clears any drawn pattern, re-enables input and hides the footer; the finger icon
                // shows only when fingerprint unlock is available.
                this.unlockView.resetPattern();
                this.unlockView.setEnabled(true);
                this.footerText.setVisibility(4);
                if (isUnlockAvailable()) {
                    this.fingerIcon.setVisibility(0);
                    return;
                } else {
                    this.fingerIcon.setVisibility(4);
                    return;
                }
            case NeedToUnlockWrongByPattern:
                // Keeps the wrong pattern on screen a moment; the pattern view takes the next try.
                this.unlockView.holdPattern();
                this.unlockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                this.unlockView.setEnabled(false);
                this.footerText.setText(R.string.lockpattern_access_need_to_unlock_wrong_pattern);
                this.footerText.setVisibility(0);
                HideAppsUtil.shakeView(this.footerText);
                return;
            case NeedToUnlockWrongByFingerPrint:
                // Unlike the pattern case, the drawn pattern and its display mode are left as they
                // are; input is disabled and the fingerprint error is shown.
                this.unlockView.setEnabled(false);
                this.footerText.setVisibility(0);
                this.footerText.setText(R.string.lockpattern_access_need_to_unlock_wrong_fingerprint);
                HideAppsUtil.shakeView(this.footerText);
                return;
            default:
                return;
        }
    }

    private void createUnlockDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
                .setTitle(R.string.password_forget_pattern_title)
                .setDimAmount(0.6f);
        // The message is formatted with the feedback address as its only argument.
        String str = getResources().getString(R.string.password_forget_pattern_message, new Object[]{"feedback@launcher.example"});
        builder.params.message = str;
        this.unlockDialog = CommonDialog.create(builder.setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new ForgetPatternClickListener(this)).params);
        // On dismiss, fingerprint checking restarts and the field is cleared.
        this.unlockDialog.setOnDismissListener(new UnlockDialogDismissListener(this));
    }

    final void showUnlockDialog() {
        // The field is null after any dismiss, so every showing after the first builds a new
        // dialog.
        if (this.unlockDialog == null) {
            createUnlockDialog();
        }
        this.unlockDialog.show();
    }

    private final class UnlockCallbackImpl implements UnlockCallback {
        private UnlockCallbackImpl() {
        }

        @Override
        public final void onUnlocked() {
            // Cancels checking and clears the request flag before opening, as the pattern path
            // does.
            HideAppsUnlockContainerView.this.resetUnlockState();
            HideAppsUnlockContainerView.this.openHideApps();
        }

        @Override
        public final void onFingerprintFailed() {
            // Shows the fingerprint error and vibrates; checking is not restarted here.
            HideAppsUnlockContainerView.this.updateStage(Stage.NeedToUnlockWrongByFingerPrint);
            HideAppsUtil.vibrate(HideAppsUnlockContainerView.this.context);
        }
    }
}
