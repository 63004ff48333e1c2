/*
 * Answers a secondary click with a long click on the view, returning true only when the view is
 * long-clickable and handles it.
 */
package com.miui.home.launcher;

import android.view.View;

public final class ViewLongClicker implements SecondaryClickDetector.Callback {
    private View view;

    public ViewLongClicker(View view) {
        this.view = view;
    }

    @Override
    public final boolean onSecondaryClick() {
        return view.isLongClickable() && view.performLongClick();
    }
}
