/*
 * Click handler that asks the manager to run launchSystemSetting for the stored source. Its only
 * constructor leaves runnable null, so nothing extra runs after the activity starts.
 */
package com.miui.home.launcher.defaultlauncher;

import android.view.View;

final class SetDefaultClickListener implements View.OnClickListener {
    private final DefaultSettingManager host;
    private final int source;
    private final Runnable runnable;

    SetDefaultClickListener(DefaultSettingManager host, int source){
        this.host = host;
        this.source = source;
        this.runnable = null;
    }

    @Override
    public final void onClick(View v) {
        host.launchSystemSetting(source, runnable);
    }
}
