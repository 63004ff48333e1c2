/*
 * Keeps one process-wide, insertion-ordered, synchronized map from ComponentKey to AppData and
 * mirrors it to a preferences file named after the package plus "_application_preferences". The
 * constructor loads every stored entry. put and updateValue change the map and then call
 * commitToDisk, which writes the whole map only when forced or when three hours have passed since
 * the last write. onAppsChanged removes entries of changed packages from memory and disk, prunes
 * hidden apps, and then notifies listeners. Stored keys take the form package/class/userSerial.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.packages.PackageChange;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.GsonUtil;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.storage.SharePrefencesStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum AppDataStorage {
    /**
     * The constant is built on first access and its constructor calls
     * MainApplication.getInstance(), so the application object must already exist by then.
     */
    INSTANCE;

    private static final String KEY_CLICK_COUNT_FROM_DRAWER = "click_count_from_drawer";
    private static final String KEY_APP_NEW_INSTALLATION = "app_new_installation";
    private static final String KEY_APP_ICON_COLOR_TYPE = "icon_color_type";

    private SharePrefencesStorage mSharePrefencesStorage = null;
    /**
     * Starts at 0 against elapsedRealtime, so the first unforced commit writes only once the
     * device has been up for three hours; at 2h uptime, 2h - 0 < 3h and nothing is written.
     */
    private long mLastApplyTime;
    private Map<ComponentKey, AppData> mLocalMap;

    /**
     * Created lazily and not synchronized; adding the same listener twice makes it fire twice.
     */
    private List<AppDataChangedListener> mAppDataChangeds;

    AppDataStorage() {
        String preferencesName = String.format("%s%s", MainApplication.getInstance().getPackageName(), "_application_preferences");
        mSharePrefencesStorage = new SharePrefencesStorage(MainApplication.getInstance(), preferencesName);
        mSharePrefencesStorage.mode = SharePrefencesStorage.StoageMode.APPLY;
        mLocalMap = new LinkedHashMap<>();
        // The wrapper makes single calls thread-safe, but iterating its views needs the map lock,
        // which onAppsChanged, getAllData and commitToDisk each take.
        mLocalMap = Collections.synchronizedMap(mLocalMap);
        loadFromPrefs();
    }

    public final void addAppDataChangedListener(AppDataChangedListener appDataChangedListener) {
        if (mAppDataChangeds == null) {
            mAppDataChangeds = new ArrayList<>();
        }
        mAppDataChangeds.add(appDataChangedListener);
    }

    public final void removeAppDataChangedListener(AppDataChangedListener appDataChangedListener) {
        if (mAppDataChangeds != null) {
            mAppDataChangeds.remove(appDataChangedListener);
        }
    }

    private void notifyListeners() {
        if (mAppDataChangeds != null) {
            // Listeners run synchronously on whichever thread called onAppsChanged.
            for (AppDataChangedListener appDataChangedListener : mAppDataChangeds) {
                appDataChangedListener.onAppDataChanged();
            }
        }
    }

    public interface AppDataChangedListener {
        void onAppDataChanged();
    }

    /**
     * Update and replacing changes are skipped. For others, every entry of the changed package and user
     * is dropped from memory and from prefs, and listeners are notified even when changes is null.
     */
    public final void onAppsChanged(ArrayList<PackageChange> changes) {
        if (changes != null) {
            for (PackageChange change : changes) {
                if (change.isUpdate || change.isReplacing) {
                    continue;
                }
                if (HideAppsUtil.hasHideAppsPassword()) {
                    // Hidden apps are matched by package and user, and the set is rewritten only
                    // when something was removed.
                    Set<String> hides = new HashSet<>(HideAppsUtil.getHiddenApps());
                    int oldNumber = hides.size();
                    Iterator<String> iterator = hides.iterator();
                    while (iterator.hasNext()) {
                        String n = iterator.next();
                        // Each stored hidden-app string is parsed back into a ComponentKey so that
                        // its package and user can be compared with the change.
                        ComponentKey ck = new ComponentKey(MainApplication.getInstance(), n);
                        if (ck.componentName.getPackageName().equals(change.packageName) && ck.user.equals(change.user)) {
                            iterator.remove();
                        }
                    }
                    if (oldNumber != hides.size()) {
                        DefaultPrefManager.sInstance.putStringSetWithCommit("hide_apps", hides);
                    }
                }

                // Matches are collected first and removed after the loop, because removing entries
                // while iterating the key set would break the iteration.
                List<ComponentKey> keys = new ArrayList<>();
                Set<ComponentKey> cks = mLocalMap.keySet();
                synchronized (mLocalMap) {
                    for (ComponentKey ck : cks) {
                        if (ck.user.equals(change.user) && (ck.componentName.getPackageName().equals(change.packageName))) {
                            keys.add(ck);
                        }
                    }
                }
                // Each removed key gets its own editor and a synchronous commit, so the disk is
                // updated at once rather than waiting for the three-hour window.
                for (ComponentKey ck : keys) {
                    mLocalMap.remove(ck);
                    Log.d("PredictiveAppProvider", "mLocalMap.remove ck = " + ck);
                    String prefKey = getPrefKey(ck);
                    SharedPreferences.Editor editor = mSharePrefencesStorage.preferences.edit();
                    mSharePrefencesStorage.preferences.getString(prefKey, "");
                    editor.remove(prefKey);
                    editor.commit();
                }
            }
        }
        notifyListeners();
    }

    /**
     * The entry is stored at once, but an unforced commit may leave it only in memory until a
     * later write.
     */
    public final void put(ComponentKey componentKey, AppData data) {
        mLocalMap.put(componentKey, data);
        commitToDisk(false);
    }

    public final AppData get(ComponentKey componentKey) {
        return mLocalMap.get(componentKey);
    }

    /**
     * The copy is taken under the lock and keeps insertion order; changing the returned map leaves
     * storage untouched, but its AppData objects are the same ones storage holds.
     */
    public final HashMap<ComponentKey, AppData> getAllData() {
        synchronized (mLocalMap) {
            return new LinkedHashMap<>(mLocalMap);
        }
    }

    /**
     * Returns null when there is no entry or the key is unknown; the type T comes from the caller,
     * so reading "click_count_from_drawer" into anything but a Long throws ClassCastException
     * where it is assigned.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getValue(ComponentKey componentKey, String key) {
        AppData data = mLocalMap.get(componentKey);
        if (data == null) return null;
        T result = null;
        switch (key) {
            case KEY_CLICK_COUNT_FROM_DRAWER:
                result = (T) data.getClickCountFromDrawer();
                break;
            case KEY_APP_NEW_INSTALLATION:
                result = (T) data.isNewInstalled();
                break;
            case KEY_APP_ICON_COLOR_TYPE:
                result = (T) data.getIconColorType();
                break;
            default:
                break;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public final <T> void updateValue(ComponentKey componentKey, String key, T value) {
        AppData data = mLocalMap.get(componentKey);
        if (data == null) {
            data = new AppData(componentKey);
            mLocalMap.put(componentKey, data);
        }
        switch (key) {
            case KEY_CLICK_COUNT_FROM_DRAWER:
                data.setClickCountFromDrawer((Long) value);
                break;
            case KEY_APP_NEW_INSTALLATION:
                data.setNewInstalled((Boolean) value);
                break;
            case KEY_APP_ICON_COLOR_TYPE:
                data.setIconColorType((Integer) value);
                break;
            default:
                break;
        }
        commitToDisk(false);
    }

    public final void commitToDisk(boolean force) {
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours of elapsed real time since
        // boot.
        if (force || (SystemClock.elapsedRealtime() - mLastApplyTime) >= (3 * 60 * 60 * 1000)) {
            Set<Map.Entry<ComponentKey, AppData>> entrySet = mLocalMap.entrySet();
            synchronized (mLocalMap) {
                for (Map.Entry<ComponentKey, AppData> entry : entrySet) {
                    String key = getPrefKey(entry.getKey());
                    AppData data = entry.getValue();
                    // A null AppData is stored as an empty string, which parseAppData turns back
                    // into null so that loadFromPrefs skips it.
                    String json = data == null ? "" : GsonUtil.toJson(data);
                    SharedPreferences.Editor editor = mSharePrefencesStorage.preferences.edit();
                    editor.putString(key, json);
                    if (mSharePrefencesStorage.mode == SharePrefencesStorage.StoageMode.COMMIT) {
                        editor.commit();
                    } else if (mSharePrefencesStorage.mode == SharePrefencesStorage.StoageMode.APPLY) {
                        editor.apply();
                    }
                }
            }
            // The timestamp moves only when a write actually happened, so skipped commits don't
            // push the next window further out.
            mLastApplyTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Returns null for an empty string or for JSON that Gson cannot parse; the exception is only
     * printed.
     */
    private static AppData parseAppData(String json) {
        AppData data = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                data = GsonUtil.fromJson(json, AppData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Produces keys such as "com.example/com.example.Main/0", with the user serial number from
     * UserManager; loadFromPrefs reverses this with getUserForSerialNumber.
     */
    private static String getPrefKey(ComponentKey componentKey) {
        UserManager manager = (UserManager) MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
        long serialNumber = manager.getSerialNumberForUser(componentKey.user);
        return String.format("%s%s%s%s%s", componentKey.componentName.getPackageName(), "/", componentKey.componentName.getClassName(), "/", serialNumber);
    }

    @SuppressWarnings("unchecked")
    private void loadFromPrefs() {
        Map<String, String> prefsMap = (Map<String, String>) mSharePrefencesStorage.preferences.getAll();
        Set<Map.Entry<String, String>> entrySet = prefsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String storageKey = entry.getKey();
            // Only keys that split into exactly three parts are used. A non-numeric third part
            // makes Long.valueOf throw NumberFormatException, which nothing here catches.
            String[] m = storageKey.split("/");
            ComponentKey componentKey = null;
            if (m != null && m.length == 3) {
                UserManager manager = (UserManager) MainApplication.getInstance().getSystemService(Context.USER_SERVICE);
                long serial = Long.valueOf(m[2]);
                UserHandle userForSerialNumber = manager.getUserForSerialNumber(serial);
                ComponentName componentName = new ComponentName(m[0], m[1]);
                componentKey = new ComponentKey(componentName, userForSerialNumber);
            }
            String prefValue = entry.getValue();
            AppData data = parseAppData(prefValue);
            // An entry is loaded only when both its key and its JSON parse; anything else stays on
            // disk but is never put in memory.
            if (componentKey != null && data != null) {
                mLocalMap.put(componentKey, data);
            }
        }
    }
}
