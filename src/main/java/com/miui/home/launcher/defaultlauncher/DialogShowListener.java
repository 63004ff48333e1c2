/*
 * Logs a Set_Default_Show event, tagged with the readable name of the request source, each time
 * the set-default dialog is shown.
 */
package com.miui.home.launcher.defaultlauncher;

import android.content.DialogInterface;

import com.mi.event.Event;

final class DialogShowListener implements DialogInterface.OnShowListener {
    private final int source;

    DialogShowListener(int source){
        this.source = source;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Event.create("Set_Default_Show")
                .addParam("source", SettingSourceNames.getSourceName(source))
                .log();
    }
}
