/*
 * Turns a lock pattern's cells into a string, using the API 23+ encoder on SDK 23 or newer and the
 * legacy byte encoder otherwise.
 */
package com.miui.home.launcher.misc;

import android.os.Build;

import com.miui.home.launcher.widget.LockPatternView;

import java.util.List;

public abstract class LockPatternEncoder {
    public static LockPatternEncoder getInstance() {
        return  Build.VERSION.SDK_INT >= 23 ? LockPatternEncoderV23.getInstance() : LegacyLockPatternEncoder.getInstance();
    }

    public abstract String encodePattern(List<LockPatternView.PatternCell> pattern);
}
