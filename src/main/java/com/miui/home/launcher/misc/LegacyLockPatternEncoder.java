/*
 * Encodes a lock pattern as a string with one byte per cell, using a lazily created singleton.
 */
package com.miui.home.launcher.misc;

import com.miui.home.launcher.widget.LockPatternView;

import java.util.List;

public final class LegacyLockPatternEncoder extends LockPatternEncoder {
    private static LegacyLockPatternEncoder sInstance;

    public synchronized static LegacyLockPatternEncoder getInstance() {
        if (sInstance == null) {
            sInstance = new LegacyLockPatternEncoder();
        }

        return sInstance;
    }

    private LegacyLockPatternEncoder() {
    }

    @Override
    public final String encodePattern(List<LockPatternView.PatternCell> pattern) {
        // A null pattern gives an empty string, the same result as an empty list.
        if (pattern == null) {
            return "";
        } else {
            int patternSize = pattern.size();
            byte[] res = new byte[patternSize];

            // Each cell becomes one byte: row * 3 + column.
            for(int i = 0; i < patternSize; ++i) {
                LockPatternView.PatternCell cell = pattern.get(i);
                // For example, row 1 column 2 yields byte 5. The bytes are turned into text by new
                // String with the platform default charset.
                res[i] = (byte)(cell.row * 3 + cell.column);
            }

            return new String(res);
        }
    }
}
