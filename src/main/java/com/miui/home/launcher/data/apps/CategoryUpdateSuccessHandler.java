/*
 * Success callback for the update job, run on the database executor. For each category in the
 * mapped response it stores the new packages under that category and deletes old packages that are
 * not installed. It then saves the category's new version. Finally it records the update time and
 * ends the job without a retry. It reads the service's categoryDao and installedPackages fields,
 * so onStartJob must set them before subscribing.
 */
package com.miui.home.launcher.data.apps;

import android.app.job.JobParameters;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.miui.home.launcher.data.database.AppCategoryDao;
import com.miui.home.launcher.data.model.AppCategoryUpdateInfo;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

final class CategoryUpdateSuccessHandler implements Consumer {
    private final AppCategoryInfoUpdateService service;
    private final JobParameters jobParameters;

    CategoryUpdateSuccessHandler(AppCategoryInfoUpdateService appCategoryInfoUpdateService, JobParameters jobParameters) {
        this.service = appCategoryInfoUpdateService;
        this.jobParameters = jobParameters;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        AppCategoryInfoUpdateService service = this.service;
        JobParameters jobParameters = this.jobParameters;
        // The mapper output is cast without a check; a null or empty list goes straight to
        // recording the update time.
        List<AppCategoryUpdateInfo> list = (List) obj;
        if (list != null && list.size() > 0) {
            for (AppCategoryUpdateInfo appCategoryUpdateInfo : list) {
                appCategoryUpdateInfo.toString();
                List<String> newPackageNames = appCategoryUpdateInfo.getNewPackageNames();
                if (newPackageNames != null && newPackageNames.size() > 0) {
                    AppCategoryDao appCategoryDao = service.categoryDao;
                    int categoryId = appCategoryUpdateInfo.getCategoryId();
                    if (newPackageNames != null && newPackageNames.size() > 0) {
                        SQLiteDatabase database = appCategoryDao.dbHelper.getWritableDatabase();
                        // INSERT OR REPLACE moves a package already stored under another category
                        // to this one.
                        String sql = "INSERT OR REPLACE INTO apps_category (package, category) VALUES (?, " + categoryId + ")";
                        SQLiteStatement statement = database.compileStatement(sql);
                        // All new packages of one category are written in one transaction, so
                        // either all of them are stored or none are.
                        try {
                            database.beginTransaction();
                            for (String packageName : newPackageNames) {
                                statement.bindString(1, packageName);
                                statement.execute();
                            }
                            database.setTransactionSuccessful();
                        } finally {
                            statement.close();
                            database.endTransaction();
                            database.close();
                        }
                    }
                }
                List<String> oldPackageNames = appCategoryUpdateInfo.getOldPackageNames();
                if (oldPackageNames != null && oldPackageNames.size() > 0) {
                    // Still installed packages keep their stored category
                    Iterator<String> it = oldPackageNames.iterator();
                    while (it.hasNext()) {
                        // Removing through the iterator avoids ConcurrentModificationException,
                        // and it changes the update info's own list in place.
                        if (service.installedPackages.contains(it.next())) {
                            it.remove();
                        }
                    }
                    AppCategoryDao appCategoryDao2 = service.categoryDao;
                    appCategoryUpdateInfo.getCategoryId();
                    // deleteCategories does nothing for an empty list, for example when every old
                    // package is still installed.
                    appCategoryDao2.deleteCategories(oldPackageNames);
                }
                // The version is saved even when no packages changed, so the next request sends
                // this version for the category.
                DefaultPrefManager.sInstance.setAppCateVersion(appCategoryUpdateInfo.getCategoryId(), appCategoryUpdateInfo.getVersion());
            }
        }
        // Recording the time starts the weekly wait that onStartJob checks, even when the response
        // was empty.
        DefaultPrefManager.sInstance.setAppCategoryUpdateTime(System.currentTimeMillis());
        service.jobFinished(jobParameters, false);
    }
}
