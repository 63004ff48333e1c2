/*
 * Provides one shared click listener that swallows clicks, and the private constructor keeps
 * EMPTY_LISTENER the only instance.
 */
package com.miui.home.launcher.widget;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final View.OnClickListener EMPTY_LISTENER = new EmptyClickListener();

    private EmptyClickListener() {}

    // Consumes the click without doing anything
    @Override
    public final void onClick(View view) {
    }
}
