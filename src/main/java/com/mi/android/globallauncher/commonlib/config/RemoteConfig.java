/*
 * Single-instance remote config holder whose methods return fixed values: init returns itself,
 * isInitialized is false so fetchRemoteConfig returns at once, and the getters yield false, empty
 * or zero.
 */
package com.mi.android.globallauncher.commonlib.config;

import android.content.Context;

public enum RemoteConfig {
    mInstance;

    public final RemoteConfig init(Context context) { return this;}

    public final boolean isInitialized(){ return false;}

    public final void fetchRemoteConfig() {
        if (!isInitialized()) {
            return;
        }
    }

    public final Boolean getBoolean(String key) { return false;}

    public final String getString(String key) {return "";}

    public final long getLong(String key) {return 0;}
}
