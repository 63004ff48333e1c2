/*
 * Checks that FeedbackMailTask opens a chooser holding a mail intent aimed at an installed mail
 * app. The shadow package manager gets one activity answering ACTION_SENDTO with mailto data, and
 * a chooser activity. A FeedbackMailer is built from an address, subject and text, and the task
 * runs on a direct executor so its background work runs on the calling thread. Idling the main
 * looper then delivers the result, and the next started activity is inspected.
 */
package com.miui.home.launcher.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The feedback mail offers each mail app a message to the feedback address with the subject and text. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMailTaskTest {
    @Test
    public void eachMailAppIsOfferedTheFeedbackMessage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        packageManager.addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        // This mailto SENDTO filter is how the mail app becomes findable; the SEND intent below
        // must name exactly this component.
        packageManager.addIntentFilterForActivity(mail, sendTo);
        // The system's chooser.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        packageManager.addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        // Giving the chooser a filter with the default category lets the ACTION_CHOOSER intent
        // resolve to an activity.
        packageManager.addIntentFilterForActivity(chooser, choose);

        FeedbackMailer.Builder builder = new FeedbackMailer.Builder();
        builder.email = "feedback@launcher.example";
        builder.subject = "Launcher feedback";
        builder.text = "The drawer is slow";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runnable::run executes the background step inside executeOnExecutor, so only the result
        // delivery is left for the looper.
        new FeedbackMailTask(new FeedbackMailer(builder, (byte) 0), activity).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // The outer intent is the chooser and the SEND intent is its EXTRA_INTENT. The address
        // travels as a one-element array, with subject and text as plain string extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mail, send.getComponent());
        assertArrayEquals(new String[]{"feedback@launcher.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Launcher feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The drawer is slow", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
