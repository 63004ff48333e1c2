/*
 * Lazily creates one process-wide provider that adds a user badge to an app label, choosing the
 * class from DeviceUtils platform flags. Creation and return are guarded by a static lock, so
 * concurrent first calls build only one instance. The application context is passed in, so a
 * caller's Activity is not held.
 */
package com.miui.home.launcher.misc;

import android.content.Context;
import android.os.UserHandle;

import com.miui.home.launcher.util.DeviceUtils;

public abstract class BadgedLabelProvider {
    private static BadgedLabelProvider instance;
    private static final Object lock = new Object();

    public abstract CharSequence getBadgedLabel(CharSequence charSequence, UserHandle userHandle);

    public static BadgedLabelProvider getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Checked from the newest level down. Each class extends the next one in this
                // chain, and all share the base getBadgedLabel, so the choice changes only which
                // class is built.
                if (DeviceUtils.isNougatMr1) {
                    instance = new NougatMr1LabelProvider(context.getApplicationContext());
                } else if (DeviceUtils.isNougat) {
                    instance = new NougatLabelProvider(context.getApplicationContext());
                } else if (DeviceUtils.ATLEAST_MARSHMALLOW) {
                    instance = new MarshmallowLabelProvider(context.getApplicationContext());
                } else {
                    instance = new BaseBadgedLabelProvider(context.getApplicationContext());
                }
            }
            return instance;
        }
    }

    protected BadgedLabelProvider() {
    }
}
