/*
 * Wraps a single shared ToggleManager and fans its toggle-change callbacks out to any number of
 * registered listeners. The manager is created lazily, with the context of the first call to
 * getToggleManager or addToggleListener, and the one forwarding callback is attached to it then.
 * Listeners are held only through weak references, so registering does not keep them alive. The
 * remaining static methods pass straight through to ToggleManager.
 */
package com.miui.launcher.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import miui.app.ToggleManager;

/**
 * Wrapper around miui.app.ToggleManager
 */
@SuppressWarnings("unchecked")
public class ToggleManagerUtils {

    public static final int TOGGLE_DIVIDER = 0;
    public static final int TOGGLE_DATA = 1;
    public static final int TOGGLE_FLIGHT_MODE = 9;
    public static final int TOGGLE_LOCK = 10;
    public static final int TOGGLE_TORCH = 11;
    public static final int TOGGLE_WIFI = 15;
    /**
     * Guards sToggleManager and sListeners; creation, registration, removal and callback dispatch
     * all synchronize on it.
     */
    private static Object sLock = new Object();
    private static ToggleManager sToggleManager;
    /**
     * Entries whose referent has been collected stay in the list until they are removed, and
     * dispatch skips them.
     */
    private static ArrayList<WeakReference<MiuiToggleChangedListener>> sListeners = new ArrayList<WeakReference<MiuiToggleChangedListener>>();

    private static ToggleManager.OnToggleChangedListener sToggleChangedListener = new ToggleManager.OnToggleChangedListener() {
        public final void OnToggleChanged(int toggle) {
            synchronized (sLock) {
                // Listeners run while sLock is held, in registration order; a listener added twice
                // is called twice.
                for (WeakReference<MiuiToggleChangedListener> ref : sListeners) {
                    MiuiToggleChangedListener listener = ref.get();
                    if (listener != null) {
                        listener.OnToggleChanged(toggle);
                    }
                }
            }
        }
    };

    public interface MiuiToggleChangedListener {
        void OnToggleChanged(int type);
    }

    public static ToggleManager getToggleManager(Context context) {
        synchronized (sLock) {
            if (sToggleManager == null) {
                sToggleManager = ToggleManager.createInstance(context);
                sToggleManager.setOnToggleChangedListener(sToggleChangedListener);
            }
            return sToggleManager;
        }
    }

    public static void addToggleListener(Context context, MiuiToggleChangedListener listener) {
        synchronized (sLock) {
            if (sToggleManager == null) {
                // Java monitors are reentrant, so getToggleManager can take sLock again here.
                getToggleManager(context);
            }
            sListeners.add(new WeakReference<MiuiToggleChangedListener>(listener));
        }
    }

    public static void removeToggleListener(MiuiToggleChangedListener listener) {
        synchronized (sLock) {
            // WeakReference has identity equality, so match on the referent
            for (Iterator<WeakReference<MiuiToggleChangedListener>> it = sListeners.iterator(); it.hasNext();) {
                // Every matching entry is removed, duplicates included; passing null removes the
                // entries whose listener has already been collected.
                if (it.next().get() == listener) {
                    it.remove();
                }
            }
        }
    }

    public static ArrayList<Integer> getAllToggles(Context context) {
        return ToggleManager.getAllToggles(context);
    }

    public static int getToggleIdFromString(String spec) {
        return ToggleManager.getToggleIdFromString(spec);
    }

    public static String getToggleStringFromId(int toggleId) {
        return ToggleManager.getToggleStringFromId(toggleId);
    }

    public static int getName(int toggleId) {
        return ToggleManager.getName(toggleId);
    }

    public static int getGeneralImage(int toggleId) {
        return ToggleManager.getGeneralImage(toggleId);
    }

    public static boolean getStatus(int toggleId) {
        return ToggleManager.getStatus(toggleId);
    }

    public static String getStatusName(int toggleId, Resources res) {
        return ToggleManager.getStatusName(toggleId, res);
    }

    public static Drawable getImageDrawable(int toggleId, Context context) {
        return ToggleManager.getImageDrawable(toggleId, context);
    }

    public static void initDrawable(int toggleId, Drawable d) {
        ToggleManager.initDrawable(toggleId, d);
    }

}
