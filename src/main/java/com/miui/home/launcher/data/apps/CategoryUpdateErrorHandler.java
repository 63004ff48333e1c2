/*
 * Error callback for the update job's request: it logs the throwable under the service's tag and
 * ends the job with a retry request.
 */
package com.miui.home.launcher.data.apps;

import android.app.job.JobParameters;
import android.util.Log;

import io.reactivex.functions.Consumer;

final class CategoryUpdateErrorHandler implements Consumer {
    private final AppCategoryInfoUpdateService service;
    private final JobParameters jobParameters;

    CategoryUpdateErrorHandler(AppCategoryInfoUpdateService appCategoryInfoUpdateService, JobParameters jobParameters) {
        this.service = appCategoryInfoUpdateService;
        this.jobParameters = jobParameters;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        AppCategoryInfoUpdateService service = this.service;
        JobParameters jobParameters = this.jobParameters;
        String tag = AppCategoryInfoUpdateService.TAG;
        Log.e(tag, ((Throwable) obj).toString());
        // Passing true asks JobScheduler to run the job again under its backoff policy instead of
        // waiting for the next weekly period.
        service.jobFinished(jobParameters, true);
    }
}
