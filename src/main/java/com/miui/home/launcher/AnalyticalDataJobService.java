/*
 * Runs each scheduled job by starting InstalledAppCountTask on a new thread and returning true, so
 * the job counts as still running while that task works. If the application instance is absent it
 * logs a warning and returns false.
 */
package com.miui.home.launcher;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class AnalyticalDataJobService extends JobService {
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the job scheduler not to reschedule a job that was stopped early.
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        new StringBuilder("onStartJob   jobParameters=").append(jobParameters);

        if (MainApplication.getInstance() == null) {
            Log.w("AnalyticDataJobService", "onStartJob , something is error!");
            return false;
        } else {
            new Thread(new InstalledAppCountTask(this, jobParameters)).start();
            return true;
        }
    }
}
