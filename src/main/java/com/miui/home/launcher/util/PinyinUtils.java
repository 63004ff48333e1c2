package com.miui.home.launcher.util;

/**
 * Pinyin helpers for app labels.
 */
public final class PinyinUtils {
    /** True when the label has a Han character, so its pinyin initials are worth indexing. */
    public static boolean isIndexable(String label) {
        if (label == null) {
            return false;
        }
        for (int i = 0; i < label.length(); ) {
            int codePoint = label.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
