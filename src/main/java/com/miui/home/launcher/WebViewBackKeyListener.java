/*
 * Key listener for WebViewActivity that turns a key event into a step back in the web view's
 * history.
 */
package com.miui.home.launcher;

import android.view.KeyEvent;
import android.view.View;

final class WebViewBackKeyListener implements View.OnKeyListener {
    private final WebViewActivity activity;

    WebViewBackKeyListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        WebViewActivity webViewActivity = this.activity;
        boolean result = false;
        // Only action 0 with key code 4 is consumed, and only while the view can go back;
        // otherwise false lets other handlers receive the event.
        if (event.getAction() == 0 && keyCode == 4 && webViewActivity.webView.canGoBack()) {
            webViewActivity.webView.goBack();
            result = true;
        }
        return result;
    }
}
