package com.miui.home.launcher.allapps.hideapps;

import android.os.Bundle;

/**
 * Unlock page hooks plus restoring state from a saved Bundle; the implementation accepts null.
 * HideAppsViewPlaceHolder calls onShow when it shows the page and onHide when it has hidden it.
 */
public interface UnlockContainerCallback extends UnlockViewCallback {
    void restoreState(Bundle bundle);

    void onShow();

    void onHide();
}
