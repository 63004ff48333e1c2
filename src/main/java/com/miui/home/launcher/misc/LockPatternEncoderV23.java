/*
 * Encodes a lock pattern as a string with one digit character per visited cell, in visiting order.
 * One lazily created instance is shared and handed out by getInstance.
 */
package com.miui.home.launcher.misc;

import com.miui.home.launcher.widget.LockPatternView;

import java.util.List;

public final class LockPatternEncoderV23 extends LockPatternEncoder {
    private static LockPatternEncoderV23 instance;

    /**
     * Created on the first call and returned on every later one; the private constructor keeps
     * this the only instance.
     */
    public static synchronized LockPatternEncoderV23 getInstance() {
        LockPatternEncoderV23 encoder;
        synchronized (LockPatternEncoderV23.class) {
            if (instance == null) {
                instance = new LockPatternEncoderV23();
            }
            encoder = instance;
        }
        return encoder;
    }

    private LockPatternEncoderV23() {
    }

    @Override
    public final String encodePattern(List<LockPatternView.PatternCell> lockPattern) {
        String pattern;
        if (lockPattern == null) {
            pattern = "";
        } else {
            // One byte per cell; a null pattern encodes as the empty string.
            byte[] bytes = new byte[lockPattern.size()];
            for (int i = 0; i < lockPattern.size(); i++) {
                // Worked example: row 1, column 2 gives 1*3+2 = 5, so the byte is the digit '6';
                // the top-left cell is '1' and the bottom-right is '9'.
                LockPatternView.PatternCell cell = (LockPatternView.PatternCell) lockPattern.get(i);
                // Each cell of the 3x3 grid becomes one of the characters '1'..'9'
                bytes[i] = (byte) (((cell.row * 3) + cell.column) + 49);
            }
            pattern = new String(bytes);
        }
        return pattern;
    }
}
