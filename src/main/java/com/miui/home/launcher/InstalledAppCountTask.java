/*
 * Counts the activities that answer a MAIN intent with the LAUNCHER category, logs that count as
 * an Installed_App_Amount event, and then tells the job service the job is done.
 */
package com.miui.home.launcher;

import android.app.job.JobParameters;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mi.event.Event;

import java.util.List;

final class InstalledAppCountTask implements Runnable {
    private final AnalyticalDataJobService service;
    private final JobParameters jobParams;

    InstalledAppCountTask(AnalyticalDataJobService service, JobParameters jobParams) {
        this.service = service;
        this.jobParams = jobParams;
    }

    public final void run() {
        AnalyticalDataJobService service = this.service;
        JobParameters jobParams = this.jobParams;
        PackageManager packageManager = service.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
        // A null query result skips the event but still finishes the job.
        if (appList != null) {
            Event.create("Installed_App_Amount").addParam("app_amount", appList.size()).log();
        }
        // Passing false asks JobScheduler not to reschedule this job.
        service.jobFinished(jobParams, false);
    }
}
