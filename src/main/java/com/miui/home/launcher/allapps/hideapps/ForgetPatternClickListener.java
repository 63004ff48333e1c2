/*
 * On a click, hands DeviceUtils.sendEmail a fixed feedback address, the forget-pattern title
 * string from resources and an empty string. It keeps no state besides the container used to reach
 * resources.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.DeviceUtils;

final class ForgetPatternClickListener implements View.OnClickListener {
    private final HideAppsUnlockContainerView container;

    @Override
    public final void onClick(View v) {
        DeviceUtils.sendEmail("feedback@launcher.example", this.container.getResources().getString(R.string.password_forget_pattern_title), "");
    }

    ForgetPatternClickListener(HideAppsUnlockContainerView container) {
        this.container = container;
    }
}
