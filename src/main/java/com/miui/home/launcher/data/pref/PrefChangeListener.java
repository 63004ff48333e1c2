package com.miui.home.launcher.data.pref;

import android.os.Handler;

import com.miui.home.launcher.util.BooleanTask;

public abstract class PrefChangeListener {
    /**
     * When null, onPrefChanged runs synchronously on the thread that delivers the change.
     */
    Handler handler;

    public PrefChangeListener(Handler handler) {
        this.handler = handler;
    }

    public abstract void onPrefChanged(String key);

    /**
     * Carries the changed key, set through setValue before posting, to onPrefChanged on the
     * handler's thread.
     */
    final class NotifyTask extends BooleanTask<String> {
        @Override
        public final void run() {
            String key = getValue();
            onPrefChanged(key);
        }
    }
}
