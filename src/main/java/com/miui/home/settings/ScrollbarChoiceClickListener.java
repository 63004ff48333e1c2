/*
 * Applies a choice from the scrollbar chooser. Row 0 turns the letter fast scrollbar on and any
 * other row turns it off. The preference that opened the dialog is then relabelled and the dialog
 * dismissed. Both are reached through weak references, so either step is skipped when its object
 * has been collected.
 */
package com.miui.home.settings;

import android.preference.Preference;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherUtils2;

import miui.preference.ValuePreference;

final class ScrollbarChoiceClickListener implements View.OnClickListener {
    private final ScrollbarDialogHelper.ScrollbarAdapter adapter;
    private final int position;

    @Override
    public final void onClick(View view) {
        ScrollbarDialogHelper.ScrollbarAdapter adapter = this.adapter;
        int pos = this.position;
        ScrollbarDialogHelper.PreferenceDialogRef refs = adapter.dialogRefs;
        LauncherUtils2.setUseLetterFastScrollBar(pos == 0);
        Preference preference = refs.preference.get();
        if (preference != null) {
            // Row 0 shows the letter-scrollbar label; row 1 shows the original-scrollbar label.
            int titleRes = pos == 0 ? R.string.all_apps_setting_letter_scrollbar : R.string.all_apps_setting_original_scrollbar;
            // On MIUI the preference is cast to ValuePreference, so the choice goes into its value
            // instead of the summary.
            if (DeviceUtils.isMiui()) {
                ((ValuePreference) preference).setValue(titleRes);
            } else {
                preference.setSummary(titleRes);
            }
        }

        CommonDialog commonDialog = refs.dialog.get();
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }

    ScrollbarChoiceClickListener(ScrollbarDialogHelper.ScrollbarAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
