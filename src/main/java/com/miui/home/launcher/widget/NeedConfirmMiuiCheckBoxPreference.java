package com.miui.home.launcher.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.CommonDialog;

/**
 * A check box that, while needConfirm is set, asks through confirmDialog before it is turned on.
 * Turning it off needs no confirmation.
 */
public class NeedConfirmMiuiCheckBoxPreference extends CheckBoxPreference {
    public boolean needConfirm;
    public Context context;
    public CommonDialog confirmDialog;

    /**
     * String ids of the confirmation dialog.
     */
    public static final class DialogConfig {
        public int title = R.string.add_new_app_confirm_title;
        public int message = R.string.add_new_app_confirm_msg;
        public int positiveText = R.string.confirm_btn_label;
        public int negativeText = R.string.cancel_btn_label;
    }

    public NeedConfirmMiuiCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onClick() {
        if (this.needConfirm && !isChecked() && this.confirmDialog != null) {
            this.confirmDialog.show();
        } else {
            super.onClick();
        }
    }

    /**
     * The user confirmed: the check box is turned on if the change listener accepts it.
     */
    public void onConfirmClick() {
        if (callChangeListener(true)) {
            setChecked(true);
        }
    }
}
