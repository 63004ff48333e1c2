/*
 * Six state callbacks; only onChange carries data, a single string.
 */
package com.miui.home.launcher.util;

public interface StateCallback {
    void onChange(String str);
    void onReset();
    void onHide();
    void onShow();
    void onPause();
    void onResume();
}
