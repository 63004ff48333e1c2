/*
 * Turns LockPatternView gestures into StateCallback events for an app lock. The securityCenter
 * flag chooses the layout and what happens to a finished pattern. In securityCenter mode, the
 * encoded pattern goes to callback.onChange. Otherwise the MD5 of the encoding is compared with
 * the stored hide-apps password, and the result is reported through onHide on a match or onShow on
 * a mismatch. Every listener method calls the callback, so setApplockUnlockCallback needs a
 * non-null callback before the first pattern is drawn. scheduleReset queues resetRunnable for 2000
 * ms, and starting or clearing a pattern cancels it.
 */
package com.miui.home.launcher.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.misc.LockPatternEncoder;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.StateCallback;

import java.util.List;

import miui.securitycenter.applicationlock.MiuiLockPatternUtilsWrapper;

public class PatternPasswordUnlock extends CommonLinearLayout {
    private StateCallback callback;
    private Context context;
    LockPatternView lockPatternView;
    private boolean securityCenter;
    private Runnable resetRunnable;

    public PatternPasswordUnlock(Context context, boolean securityCenter) {
        super(context);
        this.securityCenter = securityCenter;
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        if (this.securityCenter) {
            View.inflate(this.context, R.layout.hideappslock_pattern_password_securitycenter, this);
        } else {
            View.inflate(this.context, R.layout.hideappslock_pattern_password, this);
        }
        this.lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        // Off MIUI, tactile feedback stays on. On MIUI, the system pattern-feedback setting is
        // used instead.
        boolean isTactileFeedbackEnabled = true;
        if (DeviceUtils.isMiui()) {
            isTactileFeedbackEnabled = new MiuiLockPatternUtilsWrapper(this.context).isTactileFeedbackEnabled();
        }
        this.lockPatternView.setTactileFeedbackEnabled(isTactileFeedbackEnabled);
        // This is the runnable that scheduleReset posts and that the listener cancels.
        this.resetRunnable = new UnlockRunnable(this);
        this.lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public final void onPatternStarted() {
                // Drops a reset still queued from the previous attempt, so it cannot fire while a
                // new pattern is being drawn.
                PatternPasswordUnlock.this.lockPatternView.removeCallbacks(PatternPasswordUnlock.this.resetRunnable);
                PatternPasswordUnlock.this.callback.onResume();
                if (PatternPasswordUnlock.this.securityCenter) {
                    // In securityCenter mode, each new gesture also sends onReset after onResume.
                    PatternPasswordUnlock.this.callback.onReset();
                }
            }

            @Override
            public final void onPatternCleared() {
                // The pause comes before the reset is cancelled, and the same cancel is repeated
                // on every cleared pattern.
                PatternPasswordUnlock.this.callback.onPause();
                PatternPasswordUnlock.this.lockPatternView.removeCallbacks(PatternPasswordUnlock.this.resetRunnable);
            }

            @Override
            public final void onPatternEntered(List<LockPatternView.PatternCell> list) {
                boolean matches;
                PatternPasswordUnlock.this.callback.onPause();
                if (PatternPasswordUnlock.this.securityCenter) {
                    // In this mode the encoding is passed on without a length check or any
                    // comparison.
                    PatternPasswordUnlock.this.callback.onChange(LockPatternEncoder.getInstance().encodePattern(list));
                } else {
                    String encodePattern = LockPatternEncoder.getInstance().encodePattern(list);
                    // Patterns shorter than three cells are ignored
                    if (encodePattern.length() >= 3) {
                        // Stores only a hash comparison through equals; any mismatch, including a
                        // null stored value, goes to onShow.
                        matches = CryptoUtil.md5(encodePattern).equals(HideAppsUtil.getHideAppsPassword());
                        if (matches) {
                            PatternPasswordUnlock.this.callback.onHide();
                        } else {
                            PatternPasswordUnlock.this.callback.onShow();
                        }
                    }
                }
            }
        });
        setFocusableInTouchMode(true);
    }

    @Override
    public void setApplockUnlockCallback(StateCallback applockUnlockCallback) {
        // A null argument is ignored and the previous callback is kept.
        if (applockUnlockCallback != null) {
            this.callback = applockUnlockCallback;
        }
    }

    @Override
    public final void enablePatternInput() {
        // Sets the view's input flag field directly rather than through a setter.
        this.lockPatternView.inputEnabled = (true);
    }

    @Override
    public final void clearPattern() {
        this.lockPatternView.clearPattern();
    }

    @Override
    public void setLightMode(boolean lightMode) {
        this.lockPatternView.setLightMode(lightMode);
    }

    public void setAppPage(boolean appPage) {
        this.lockPatternView.setAppPage(appPage);
    }

    @Override
    public final void disablePatternInput() {
        this.lockPatternView.inputEnabled = (false);
    }

    @Override
    public void setDisplayMode(LockPatternView.DisplayMode displayMode) {
        this.lockPatternView.setDisplayMode(displayMode);
    }

    public void setDistancePoints(int i, int i2) {
        this.lockPatternView.setDistancePoints(i, i2);
    }

    @Override
    public final void scheduleReset() {
        this.lockPatternView.removeCallbacks(this.resetRunnable);
        // Removing the queued runnable before posting restarts the 2000 ms delay on every call.
        this.lockPatternView.postDelayed(this.resetRunnable, 2000);
    }
}
