/*
 * A single shared, stateless click listener (INSTANCE) whose only effect is calling
 * Launcher.increaseFingerprintGuideTimes on every click.
 */
package com.miui.home.launcher.ui;

import android.view.View;

final class FingerprintGuideClickListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new FingerprintGuideClickListener();

    private FingerprintGuideClickListener() {
    }

    @Override
    public final void onClick(View view) {
        Launcher.increaseFingerprintGuideTimes();
    }
}
