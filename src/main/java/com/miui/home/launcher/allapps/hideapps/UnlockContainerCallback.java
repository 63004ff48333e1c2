package com.miui.home.launcher.allapps.hideapps;

import android.os.Bundle;

/**
 * Unlock page hooks plus restoring state from a saved Bundle; the implementation accepts null.
 */
public interface UnlockContainerCallback extends UnlockViewCallback {
    void restoreState(Bundle bundle);
}
