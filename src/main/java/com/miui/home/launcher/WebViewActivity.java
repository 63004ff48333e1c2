package com.miui.home.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page (extra_url) under the title extra_title; the back key walks the page
 * history first.
 */
public class WebViewActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        this.webView = new WebView(this);
        // Links open inside this view rather than in a browser.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setOnKeyListener(new WebViewBackKeyListener(this));
        setContentView(this.webView);
        this.webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
