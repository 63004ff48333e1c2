/*
 * Wraps the set-default dialog's confirm action. Each tap first logs a Set_Default_Confirm event
 * tagged with the readable source name, then passes the same view on to the wrapped listener.
 */
package com.miui.home.launcher.defaultlauncher;

import android.view.View;

import com.mi.event.Event;

final class ConfirmClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final int source;

    ConfirmClickListener(int source, View.OnClickListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        Event.create("Set_Default_Confirm")
            .addParam("source", SettingSourceNames.getSourceName(source))
            .log();
        listener.onClick(v);
    }
}
