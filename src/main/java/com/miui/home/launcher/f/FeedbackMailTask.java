/*
 * Opens a mail app to send feedback, using the address, subject and text last stored in the static
 * fields of FeedbackMailer. The background step does no work, so all the work happens in
 * onPostExecute on the main thread once the task runs. A mailto SENDTO query finds the installed
 * mail apps. A SEND intent aimed at each one is then offered in a chooser. If no mail app
 * resolves, nothing is shown.
 */
package com.miui.home.launcher.f;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class FeedbackMailTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used for the package manager and to start the chooser, so it must be able to start
     * activities.
     */
    final Context context;

    FeedbackMailTask(FeedbackMailer feedbackMailer, Context context) {
        super();

        this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final void onPostExecute(Void res) {
        // This intent only finds which apps handle mailto, and it is never launched itself.
        Intent emailIntent = new Intent("android.intent.action.SENDTO");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{FeedbackMailer.email});
        emailIntent.putExtra("android.intent.extra.TEXT", FeedbackMailer.text);
        List<ResolveInfo> emailApps = context.getPackageManager().queryIntentActivities(emailIntent, 0);

        // An empty result skips everything, so the remove() below never runs on an empty list.
        if (emailApps != null && emailApps.size() > 0) {
            // Offer every mail app found as a direct send target in the chooser.
            List<LabeledIntent> intentList = new ArrayList<>();
            for (ResolveInfo app : emailApps) {
                Intent launcherIntent = new Intent("android.intent.action.SEND");
                if (Build.VERSION.SDK_INT >= 23) {
                    launcherIntent.setFlags(1);
                }
                launcherIntent.setType("application/octet-stream");
                // Pinning the component makes each entry open that specific mail app, not the
                // generic send resolution.
                launcherIntent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                launcherIntent.putExtra("android.intent.extra.EMAIL", new String[]{FeedbackMailer.email});
                launcherIntent.putExtra("android.intent.extra.SUBJECT", FeedbackMailer.subject);
                launcherIntent.putExtra("android.intent.extra.TEXT", FeedbackMailer.text);
                // The label and icon come from the resolved app, so each chooser entry looks like
                // that app.
                intentList.add(new LabeledIntent(launcherIntent, app.activityInfo.packageName, app.loadLabel(context.getPackageManager()), app.icon));
            }

            // The last labeled intent becomes the chooser's main target and the rest go in as
            // initial intents. For example, with three mail apps, the third is the target and the
            // first two are extra entries.
            Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "");
            chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intentList.toArray(new LabeledIntent[intentList.size()]));
            // Start only if something can handle the chooser, so startActivity has a target.
            if (chooserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chooserIntent);
            }
        }
    }
}
