/*
 * A JobService that asks the category cloud service, at most about weekly, for category changes
 * and applies them to the local database. onStartJob first checks preferences, then stores the DAO
 * and the installed package names in fields. It builds a request listing every category id with
 * its stored data version, signs it and subscribes the network call. CategoryUpdateSuccessHandler
 * and CategoryUpdateErrorHandler read those fields and call jobFinished. schedulePeriodicUpdate
 * and cancelPeriodicUpdate add or remove the weekly job under one fixed id.
 */
package com.miui.home.launcher.data.apps;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;
import android.util.SparseIntArray;

import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.concurrent.ThreadPoolManager;
import com.miui.home.launcher.data.api.CategoryService;
import com.miui.home.launcher.data.api.CloudRequestHelper;
import com.miui.home.launcher.data.api.UpdateInfoMapper;
import com.miui.home.launcher.data.database.AppCategoryDao;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AppCategoryInfoUpdateService extends JobService{
  /**
   * Also used by the error handler when it logs a failure.
   */
  static final String TAG = "AppCategoryInfoUpdate";
  /**
   * One id shared by schedule and cancel, so scheduling again replaces the same job and cancel
   * finds it.
   */
  private static final int JOB_ID = 2;
    /**
     * Set before the request is subscribed; the success handler writes through it.
     */
    AppCategoryDao categoryDao ;
    /**
     * The success handler keeps any old package found in this list.
     */
    List<String> installedPackages = new ArrayList<>();

  @Override
  public boolean onStartJob(final JobParameters params) {
        // Tells the scheduler that work goes on after return; it is false only when no application
        // instance exists.
        boolean ret = true;
        if (MainApplication.getInstance() == null) {
            Log.w(TAG, "onStartJob , something is error!");
            ret = false;
        } else {
            boolean isAllAppsModeCategory = DefaultPrefManager.sInstance.isAllAppsModeCategory();
            boolean isOver7DaysBefore = System.currentTimeMillis() < DefaultPrefManager.sInstance.getAppCategoryUpdateTime();
            // With the stored time three days ago, the difference stays below 604800000 and the
            // job ends without a request; at eight days ago it exceeds that and the update runs.
            boolean isOver7DaysAfter = System.currentTimeMillis() - DefaultPrefManager.sInstance.getAppCategoryUpdateTime() < 604800000; // 60 * 60 * 24 * 7 * 1000L
            // Update only in category mode, when the last update is a week old or lies in the future
            if (!isAllAppsModeCategory || (!isOver7DaysBefore && isOver7DaysAfter)) {
                // No retry is asked for, so the job waits for its next period.
                jobFinished(params, false);
            } else {
                categoryDao = AppCategoryManager.sInstance.getmAppCateDao();
                // The names are used only by the success handler, to decide which removed entries
                // to keep.
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    installedPackages.add(packageInfo.packageName);
                }

            CloudRequestHelper helper = new CloudRequestHelper(getApplicationContext());
            helper.timestamp = String.valueOf(System.currentTimeMillis());
            CategoryService service = CategoryService.Factory.create(helper.createRetrofit());

                        TreeMap<String, String> params1 = helper.getCommonParams();
                        SparseIntArray appCategoryResourceList = AppCategoryManager.sInstance.getAppCategoryResourceList();
                        StringBuilder cateIdBuilder = new StringBuilder();
                        StringBuilder dataVersionBuilder = new StringBuilder();
                        // SparseIntArray keys come in ascending order, so with categories 1 to 11
                        // cate_id becomes "1,2,...,11" and data_version lists their versions in
                        // the same order. The two lists therefore line up by position.
                        for (int i = 0; i < appCategoryResourceList.size(); i++) {
                            cateIdBuilder.append(appCategoryResourceList.keyAt(i));
                            dataVersionBuilder.append(DefaultPrefManager.sInstance.getAppCateVersion(appCategoryResourceList.keyAt(i)));
                            if (i < appCategoryResourceList.size() - 1) {
                                cateIdBuilder.append(",");
                                dataVersionBuilder.append(",");
                            }
                        }
                        params1.put("cate_id", cateIdBuilder.toString());
                        params1.put("data_version", dataVersionBuilder.toString());
                        // signParams is called after cate_id and data_version are in the map, so
                        // both are part of its input.
                        params1.put("sign", CloudRequestHelper.signParams(params1));
                        params1.toString();

            // The request and the mapping run on an io thread, and results are delivered on the
            // database executor, so the handlers' database writes run there.
            service.fetchAppCategories(params1).map(UpdateInfoMapper.UPDATE_MAPPER).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.from(ThreadPoolManager.sInstance.getDbExecutor()))
                    .subscribe(new CategoryUpdateSuccessHandler(this, params), new CategoryUpdateErrorHandler(this, params));
            }
        }

        return ret;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning false tells the scheduler not to run a stopped job again.
    return false;
  }

  public static void schedulePeriodicUpdate(JobScheduler jobScheduler) {
    ComponentName serviceName = new ComponentName(MainApplication.getInstance(), AppCategoryInfoUpdateService.class);
    // If the lookup throws, the stack trace is printed and serviceInfo stays null, so nothing is
    // scheduled.
    ServiceInfo serviceInfo = null;
    try {
      serviceInfo =
          MainApplication.getInstance().getPackageManager().getServiceInfo(serviceName, PackageManager.GET_META_DATA);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (serviceInfo != null && serviceInfo.isEnabled()) {
      JobInfo.Builder jobInfo = new JobInfo.Builder(JOB_ID, serviceName);
      // 7 × 24 × 60 × 60 × 1000 = 604800000 ms, the same week that onStartJob checks.
      jobInfo.setPeriodic(7 * 24 * 60 * 60 * 1000L);
      // The job waits until some network connection is available.
      jobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
      jobScheduler.schedule(jobInfo.build());
    }
  }

  public static void cancelPeriodicUpdate(JobScheduler jobScheduler) {
    jobScheduler.cancel(JOB_ID);
  }
}
