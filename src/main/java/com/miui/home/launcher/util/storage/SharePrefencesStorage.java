/*
 * Wraps a SharedPreferences file opened by name, together with a mode field that starts as COMMIT.
 */
package com.miui.home.launcher.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePrefencesStorage
{
    public StoageMode mode;
    public SharedPreferences preferences;
    
    private SharePrefencesStorage(final Context context, final String s, final byte b) {
        super();
        this.mode = StoageMode.COMMIT;
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(s, 0);
    }
    
    public SharePrefencesStorage(final Context context, final String s) {
        // The zero byte only selects the private constructor; that constructor never reads it.
        this(context, s, (byte) 0);
    }
    
    public enum StoageMode {
        COMMIT, 
        APPLY;
    }
}
