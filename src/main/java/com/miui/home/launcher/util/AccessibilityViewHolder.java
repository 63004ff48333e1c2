/*
 * Bundles per-view state: a view, a counter starting at zero, four scale factors all starting at
 * 1, and the AccessibilityManager looked up once from the view's context at construction.
 */
package com.miui.home.launcher.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.Arrays;

public final class AccessibilityViewHolder {
    public int count;
    public final View view;
    public final float[] scales = new float[4];
    public final AccessibilityManager accessibilityManager;

    public AccessibilityViewHolder(View view) {
        this.count = 0;
        this.view = view;
        Arrays.fill(scales, 1f);
        accessibilityManager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
