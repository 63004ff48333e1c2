/*
 * Sends a tap on the settings back arrow to the activity's own onBackPressed, so it pops one
 * screen.
 */
package com.miui.home.settings;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final NormalHomeSettingsActivity activity;

    @Override
    public final void onClick(View paramView) {
        activity.onBackPressed();
    }

    BackClickListener(NormalHomeSettingsActivity activity) {
        this.activity = activity;
    }
}
