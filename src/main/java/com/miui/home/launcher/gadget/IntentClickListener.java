/*
 * Starts the clock gadget's fixed intent when its view is tapped, using the gadget's context.
 */
package com.miui.home.launcher.gadget;

import android.content.Intent;
import android.view.View;

import com.miui.home.launcher.ActivityLauncher;

final class IntentClickListener implements View.OnClickListener {
    private final CommonClockGadget clockGadget;
    private final Intent intent;

    IntentClickListener(CommonClockGadget clockGadget, Intent intent) {
        this.clockGadget = clockGadget;
        this.intent = intent;
    }

    @Override
    public final void onClick(View v) {
        // Passes the gadget itself along with its context to the launcher helper.
        ActivityLauncher.startActivity(this.clockGadget.getContext(), this.intent, this.clockGadget);
    }
}
