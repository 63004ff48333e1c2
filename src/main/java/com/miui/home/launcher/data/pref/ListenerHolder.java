/*
 * Holds a PrefChangeListener through a weak reference, so registration alone never keeps a
 * listener alive; getListener returns null once it has been collected.
 */
package com.miui.home.launcher.data.pref;

import java.lang.ref.WeakReference;

final class ListenerHolder {
    private WeakReference<PrefChangeListener> listenerRef;

    public ListenerHolder(PrefChangeListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public final PrefChangeListener getListener() {
        return this.listenerRef.get();
    }

    @Override
    public final String toString() {
        PrefChangeListener listener = getListener();
        return listener != null ? listener.toString() : "null";
    }
}
