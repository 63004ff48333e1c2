/*
 * Observer that receives SetDefaultSubscriber's result on the main thread. For every emitted
 * value, true or false, it logs a Set_Default_System event and starts the home intent with the
 * numeric source under the extra source_from. After startActivity it runs the optional runnable,
 * which is null when the call comes from SetDefaultClickListener.
 */
package com.miui.home.launcher.defaultlauncher;

import android.content.Context;
import android.content.Intent;

import com.mi.event.Event;

final class SystemSettingTask extends DefaultSettingManager.ResultObserver<Boolean> {
    final int source;
    final DefaultSettingManager manager;
    final Runnable runnable;

    SystemSettingTask(DefaultSettingManager manager, int source, Runnable runnable) {
        manager.super();
        this.manager = manager;
        this.source = source;
        this.runnable = runnable;
    }

    @Override
    public final void onNext(Boolean isSuccess) {
        Context context = manager.context;
        int source = this.source;
        Event.create("Set_Default_System")
                .addParam("source", SettingSourceNames.getSourceName(source))
                .log();
        // first launch the home intent
        Intent intent = DefaultSettingManager.createHomeIntent();
        intent.putExtra("source_from", source);
        context.startActivity(intent);

        // second run extra
        if (runnable != null) {
            runnable.run();
        }
    }
}
