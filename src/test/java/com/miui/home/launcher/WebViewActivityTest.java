/*
 * Starts WebViewActivity under Robolectric with a title and a URL in its intent, then checks the
 * window title and the URL its WebView last loaded. First it checks that the bundled asset behind
 * that URL is present and not empty.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {

    @Test
    public void showsTheGivenPageUnderItsTitle() throws Exception {
        String url = "file:///android_asset/protocol_file/privacy.html";
        // The offline page the privacy link falls back to is shipped with the app.
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("protocol_file/privacy.html")) {
            // read() returns -1 only at the end of the stream, so getting a first byte shows the
            // asset holds at least one byte.
            assertTrue(page.read() != -1);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_title", "Privacy policy")
                .putExtra("extra_url", url);

        // setup() drives the activity through create, start and resume, so the extras are read and
        // the page load is requested before the assertions run.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Privacy policy", activity.getTitle().toString());
        WebView webView = activity.webView;
        // The shadow records the last URL passed to the WebView, and it must equal the extra
        // exactly.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
