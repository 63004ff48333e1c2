/*
 * Declares one callback that writes into a caller-supplied Rect for an integer index.
 */
package com.miui.home.launcher;

import android.graphics.Rect;

public interface ItemRectProvider {
    void fillRectForIndex(int i, Rect rect);
}
