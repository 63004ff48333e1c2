/*
 * Acts on an Integer code of the kind FingerprintStateCallable returns. Code 1 opens a bottom
 * dialog and starts fingerprint authentication. Code 2 opens a dimmed reminder offering security
 * settings. Any other value shows the hide-apps placeholder, but only when no hide-apps password
 * is set.
 */
package com.miui.home.launcher.ui;

import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.util.HideAppsUtil;

import io.reactivex.functions.Consumer;

final class FingerprintDialogConsumer implements Consumer {
    private final Launcher launcher;

    FingerprintDialogConsumer(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void accept(Object value) {
        // The value must be an Integer, or the cast throws.
        Integer num = (Integer) value;
        if (num.intValue() == 1) {
            // Gravity 80 is Gravity.BOTTOM. The dialog's message view is then stored on the
            // launcher in textView.
            this.launcher.guideDialog = CommonDialog.create(new CommonDialog.Builder(this.launcher).setGravity(80).setLayout(R.layout.confirm_fingerprint_dialog).params);
            this.launcher.textView = (TextView) this.launcher.guideDialog.findViewById(R.id.confirm_fingerprint_view_msg);
            ((TextView) this.launcher.guideDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new CancelFingerprintClickListener(this.launcher));
            this.launcher.guideDialog.show();
            // The dismiss listener is attached after show(). However the dialog closes, it turns
            // the fingerprint state off and cancels authentication.
            this.launcher.guideDialog.setOnDismissListener(new FingerprintDismissListener(this.launcher));
            // Authentication starts only after the dialog is up and the cancel button is wired.
            // Its results go to Launcher.FingerprintVerifyCallback.
            this.launcher.mainHelper.authenticate(new Launcher.FingerprintVerifyCallback(this.launcher));
        } else if (num.intValue() == 2) {
            // A dim of 0.6 darkens the screen behind the dialog. The positive button leads to
            // security settings through SecuritySettingsClickListener. The negative button uses
            // the shared FingerprintGuideClickListener instance.
            this.launcher.dialog = CommonDialog.create(new CommonDialog.Builder(this.launcher).setDimAmount(0.6f).setGravity(80).setTitle(R.string.fingerprint_remind_dialog_title).setMessage(R.string.finger_remind_message).setPositiveButton(R.string.go_to_setting_fingerprint, new SecuritySettingsClickListener(this.launcher)).setNegativeButton(R.string.cancel_to_setting_fingerprint, FingerprintGuideClickListener.INSTANCE).params);
            this.launcher.dialog.show();
        } else if (!HideAppsUtil.hasHideAppsPassword()) {
            this.launcher.hideAppsPlaceHolder.show(0, null);
        }
    }
}
