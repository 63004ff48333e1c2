/*
 * A singleton that maps package names to app categories and category ids to string resources,
 * backed by AppCategoryDao. Its constructor fixes the eleven category ids and posts a seeding of
 * the database from bundled asset files to the database executor. Each lookup calls initCategoryDb
 * first, so data is seeded before a query reads it, whichever call gets there first.
 * getAppsCategory, getAppCategory and getAppCategoryId read the local database inside Observables.
 * searchAppsCategory asks the cloud service and stores each returned package before passing the
 * results on. The update job takes its category list and DAO from here.
 */
package com.miui.home.launcher.data.apps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.concurrent.ThreadPoolManager;
import com.miui.home.launcher.data.api.CategoryService;
import com.miui.home.launcher.data.api.CloudRequestHelper;
import com.miui.home.launcher.data.api.SearchResultMapper;
import com.miui.home.launcher.data.database.AppCategoryDao;
import com.miui.home.launcher.data.model.AppCategoryData;
import com.miui.home.launcher.data.model.AppCategorySearchInfo;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.GsonUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public enum AppCategoryManager {
  /**
   * As an enum constant, the single instance is created when the enum class is first used, and the
   * constructor runs once per process.
   */
  sInstance;

  /**
   * Category 0 means unknown; the DAO returns it for packages that have no row.
   */
  public static final int APP_CATEGORY_DEFAULT = 0;
  /**
   * The category key is appended to this prefix, so key 4 opens the asset app_cate/cat_4.
   */
  private final String APP_CATE_PREFIX = "app_cate/cat_";
  private AppCategoryDao mAppCateDao;
  /**
   * Keys are the category ids 1 to 11 and values the string resources naming them. The update job
   * sends these keys, and getAppCategoryId maps a stored id through them.
   */
  private SparseIntArray mAppCategoryResourceList;
  /**
   * Becomes true after the first complete seeding pass and is never reset.
   */
  private AtomicBoolean mDbInitDone;

  AppCategoryManager() {
    mAppCategoryResourceList = new SparseIntArray();
    mAppCategoryResourceList.put(1, R.string.app_category_communication);
    mAppCategoryResourceList.put(2, R.string.app_category_entertainment);
    mAppCategoryResourceList.put(3, R.string.app_category_photography);
    mAppCategoryResourceList.put(4, R.string.app_category_tools);
    mAppCategoryResourceList.put(5, R.string.app_category_news_reading);
    mAppCategoryResourceList.put(6, R.string.app_category_shopping);
    mAppCategoryResourceList.put(7, R.string.app_category_games);
    mAppCategoryResourceList.put(8, R.string.app_category_lifestyle);
    mAppCategoryResourceList.put(9, R.string.app_category_finance_business);
    mAppCategoryResourceList.put(10, R.string.app_category_personalization);
    mAppCategoryResourceList.put(11, R.string.app_category_knowledge_education);
    mDbInitDone = new AtomicBoolean(false);
    // The DAO and its database helper are built from the application instance on first access.
    mAppCateDao = new AppCategoryDao(MainApplication.getInstance());

        // Seeding runs on the database executor, so the constructor does not wait for asset
        // parsing and database writes.
        ThreadPoolManager.sInstance.getDbExecutor().execute(() -> initCategoryDb());
  }

  public final SparseIntArray getAppCategoryResourceList() {
    return mAppCategoryResourceList;
  }

    /**
     * Nothing runs until the Observable is subscribed, and then on the subscribing thread. The map
     * gets one entry per input name, with 0 for names that have no row.
     */
    public final Observable<HashMap<String, Integer>> getAppsCategory(List<String> list) {
        return Observable.create((ObservableOnSubscribe<HashMap<String, Integer>>) emitter -> {
            AppCategoryManager appCategoryManager = this;
            appCategoryManager.initCategoryDb();
            HashMap<String, Integer> categoryMap = appCategoryManager.mAppCateDao.getCategoryMap(list);
            emitter.onNext(categoryMap);
            emitter.onComplete();
        });
    }

        public final Observable<HashMap<String, Integer>> searchAppsCategory(final List<String> list) {
        CloudRequestHelper helper = new CloudRequestHelper(MainApplication.getInstance());
        // Unlike the other lookups, this one seeds on the calling thread when the Observable is
        // built, not when it is subscribed.
        this.initCategoryDb();
        helper.timestamp = String.valueOf(System.currentTimeMillis());
        CategoryService service = CategoryService.Factory.create(helper.createRetrofit());
        // Only the common params are signed; the package list goes in the encrypted request body.
        TreeMap<String, String> params = helper.getCommonParams();
        params.put("sign", CloudRequestHelper.signParams(params));
        params.toString();
        // The response is mapped on an io thread, then each result is written and collected on the
        // database executor.
        return service.searchAppCategories(params, helper.buildEncryptedBody(list)).map(SearchResultMapper.SEARCH_MAPPER).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.from(ThreadPoolManager.sInstance.getDbExecutor())).map((Function<List, HashMap>) infos -> {
                        HashMap<String, Integer> searchResultMap = new HashMap<>();
                        // A null or empty result yields an empty map and writes nothing.
                        if (infos != null && infos.size() > 0) {
                            for (Object item : infos) {
                                AppCategorySearchInfo info = (AppCategorySearchInfo) item;
                                info.toString();
                                AppCategoryDao appCategoryDao = AppCategoryManager.this.mAppCateDao;
                                int categoryId = info.getCategoryId();
                                String packageName = info.getPackageName();
                                SQLiteDatabase database = appCategoryDao.dbHelper.getWritableDatabase();
                                // Because package is the primary key, INSERT OR REPLACE overwrites
                                // a stored category for that package instead of adding a second
                                // row.
                                String sql = "INSERT OR REPLACE INTO apps_category (package, category) VALUES (?, " + categoryId + ")";
                                SQLiteStatement statement = database.compileStatement(sql);
                                try {
                                    database.beginTransaction();
                                    statement.bindString(1, packageName);
                                    statement.execute();
                                    database.setTransactionSuccessful();
                                } finally {
                                    statement.close();
                                    database.endTransaction();
                                    database.close();
                                }
                                // The returned map holds exactly the package and category pairs
                                // just stored.
                                searchResultMap.put(info.getPackageName(), info.getCategoryId());
                            }
                        }
                       return searchResultMap;
                });
    }

        /**
         * Emits the stored category id, or 0 when the package has no row.
         */
        public final Observable<Integer> getAppCategory(String packageName) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            AppCategoryManager appCategoryManager = this;
            appCategoryManager.initCategoryDb();
            int category = appCategoryManager.mAppCateDao.getCategory(packageName);
            emitter.onNext(category);
            emitter.onComplete();
        });
    }

  // Seeds the database from the bundled assets for every category that has no stored version yet
  private void initCategoryDb() {
    // After one complete pass the flag makes later calls return at once, even for categories whose
    // asset could not be read.
    if (!mDbInitDone.get()) {
      for (int i=0; i<mAppCategoryResourceList.size(); i++) {
        int key = mAppCategoryResourceList.keyAt(i);
        if (TextUtils.isEmpty(DefaultPrefManager.sInstance.getAppCateVersion(key))) {
          // try-with-resources closes the reader and the asset stream even when parsing throws.
          try (InputStreamReader reader = new InputStreamReader(MainApplication.getInstance().getAssets().open(APP_CATE_PREFIX + key))) {
            AppCategoryData categoryData =
                GsonUtil.fromJson(reader, AppCategoryData.class);
            mAppCateDao.saveCategory(categoryData);
            // The version is written after the rows, so an exception from saveCategory leaves this
            // category without a version; it is then seeded again by a later call.
            DefaultPrefManager.sInstance.setAppCateVersion(key, categoryData.version);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      mDbInitDone.set(true);
    }

  }

    /**
     * Emits a string resource id for naming a group of packages; a null or empty argument ends the
     * stream with onError instead.
     */
    public final Observable<Integer> getAppCategoryId(final Context context, final String... packageNames) {
        return Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            AppCategoryManager appCategoryManager = this;
            if (packageNames == null || packageNames.length == 0) {
                emitter.onError(new Throwable("getAppCategoryId packageNames empty..."));
            } else {
                int cateId = AppCategoryManager.APP_CATEGORY_DEFAULT;
                appCategoryManager.initCategoryDb();
                int i = 0;
                // The first package with a known category decides the name
                while (true) {
                    if (i < packageNames.length) {
                        int categoryId = appCategoryManager.mAppCateDao.getCategory(packageNames[i]);
                        if (categoryId != 0) {
                            // SparseIntArray.get returns 0 for an id missing from the list, and 0
                            // falls through to the folder_name fallback below.
                            cateId = appCategoryManager.mAppCategoryResourceList.get(categoryId);
                            new StringBuilder("AppCategoryManager getCateId from db=").append(categoryId).append(", pkgName=").append(packageNames[i]);
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                // For packages A, with no row, and B, stored as 7, A gives 0 and B gives 7, so the
                // games string is emitted. If no package has a row, folder_name is used.
                if (cateId == AppCategoryManager.APP_CATEGORY_DEFAULT) {
                    cateId = R.string.folder_name;
                }
                emitter.onNext(cateId);
                emitter.onComplete();
            }
        });
    }

  /**
   * The update job writes through this same DAO instance.
   */
  public final AppCategoryDao getmAppCateDao() {
      return mAppCateDao;
  }

}
