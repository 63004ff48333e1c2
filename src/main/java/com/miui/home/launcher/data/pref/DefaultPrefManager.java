/*
 * Wraps the app's default SharedPreferences in one enum instance that names the launcher's
 * preference keys, offers typed getters and setters, and fans change events out to per-key
 * listeners. On creation it loads the preferences, registers a single change callback, and folds
 * two older category keys into one JSON-valued key. Callers register a PrefChangeListener under a
 * key in the shared ListenerRegistry. When that key changes, the callback looks up the key's
 * holders and either posts the notification to the listener's Handler or calls it directly.
 * Listeners are held weakly, and collected ones are pruned whenever their key fires or any
 * listener is unregistered.
 */
package com.miui.home.launcher.data.pref;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.home.launcher.MainApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton over the default SharedPreferences. The enum constant is created once, on
 * first access, so MainApplication.getInstance() must already return a context by then.
 */
public enum DefaultPrefManager {
    sInstance;

    /**
     * Field names inside the JSON object stored under ALL_APPS_CATEGORY_ITEM_KEY; the constructor
     * puts a JSONArray under each.
     */
    public static final String ALL_APPS_CATEGORY_ITEM_KEY_HIDDEN = "hidden";
    public static final String ALL_APPS_CATEGORY_ITEM_KEY_ORDER = "order";

    public static final String ADD_NEW_APPS_TO_WORKSPACE_SWITCH = "add_new_apps_to_workspace_switch";
    /**
     * Holds a JSON object string with order and hidden arrays; the constructor builds it from the
     * two deprecated keys below when they are present.
     */
    public static final String ALL_APPS_CATEGORY_ITEM_KEY = "all_apps_category_item";
    public static final String APPLY_ICON_PACK = "apply_icon_pack";
    public static final String AUTO_FILL_EMPTY_CELLS_SWITCH = "auto_fill_empty_cells_switch";

    public static final String CLEAR_BUTTON_CLICK_COUNT = "clear_button_click_count";
    public static final String CLEAR_BUTTON_CLICK_TIME = "clear_button_click_time";
    public static final String DATABASE_READY_PREF_KEY = "database_ready_pref_key";
    public static final String HIDEAPPS_LOCK_USE_FINGERPRINT_STATE = "hideapps_lock_use_fingerprint_state";
    public static final String HIDEAPPSLOCK_TIMER_DEADLINE = "hideappslock_countDownTimer_deadline";
    public static final String HIDEAPPSLOCK_UNLOCK_MODE = "hideappslock_unlock_mode";
    public static final String HIDE_APPS_KEY = "hide_apps";
    public static final String HIDE_APPS_LOCK_PASSWORD = "hide_apps_lock_password";
    public static final String HIDE_APPS_NEED_TO_SHOW_GUIDE_IN_DRAWER = "hide_apps_need_to_show_guide_in_drawer";
    public static final String HOME_DATA_CREATE_TIME_KEY = "home_data_create_time_key";
    public static final String ICON_PACK_PACKAGE_NAME = "icon_pack_packagename";

    public static final String ICON_ZOOM_RATIO = "icon_zoom_ratio";
    public static final String IS_FIRST_LAUNCH_GUIDE_SHOWN = "is_first_launch_guide_shown";
    public static final String LOCK_SCREEN_CELLS_SWITCH = "lock_screen_cells_switch";
    public static final String MIUI_HOME_SCREEN_CELLS_SIZE = "miui_home_screen_cells_size";
    public static final String MIUI_ICON_PACK = "miui_icon_pack";

    public static final String OPEN_PERSONAL_ASSISATANT_KEY = "open_personal_assistant";
    public static final String PRIVACY_PASSWORD_FINGERPRINT_AUTHENTICATION_NUM = "privacy_password_finger_authentication_num";
    public static final String REQUEST_PERMISSION = "request_permission";

    public static final String SCORE_DIALOG_SHOWN_TIME = "score_dialog_shown_time";
    public static final String SCORE_RATED_ON_GP = "score_rated_on_gp";
    public static final String SETTING_DEFAULT_AFTER_CLEAN = "setting_default_after_clean";
    public static final String SETTING_DEFAULT_DAILY_SHOW_TIME = "setting_default_daily_show_time";
    public static final String USE_LETTER_FAST_SCROLLBAR = "use_letter_fast_scroll_bar";

    public static final String FINGERPRINT_DIALOG_NOTIFY = "fingerprint_dialog_notify";
    public static final String CANCEL_FINGERPRINT_VERIFY_TIMES = "cancel_fingerprint_verify_times";
    public static final String CANCEL_FINGERPRINT_GUIDE_TIMES = "cancel_fingerprint_guide_times";

    public static final String ALL_APPS_GROUP_APPS_SWITCH = "all_apps_group_apps_switch";
    /**
     * The constructor's migration moves this key's array into the hidden field of the merged value
     * and stages the key's removal.
     */
    @Deprecated
    public static final String ALL_APPS_CATEGORY_ITEM_NOT_SHOW_KEY_OLD = "all_apps_category_item_not_show";
    /**
     * The constructor's migration moves this key's array into the order field of the merged value
     * and stages the key's removal.
     */
    @Deprecated
    public static final String ALL_APPS_CATEGORY_ITEM_ORDER_KEY_OLD = "all_apps_category_item_order";
    private final String CATE_UPDATE_TIME = "cate_update_time";
    private final String FIRST_LAUNCH_TIME = "first_launch_time";
    /**
     * Prefix for per-category version keys: category 7 is stored under ver_app_cate_7.
     */
    private final String VERSION_APP_CATE_PREFIX = "ver_app_cate_";
    public static final String ALL_APPS_COLOR_FILTER_SWITCH = "all_apps_color_filter_switch";
    public static final String PREDICT_APP_SWITCH = "predict_app_switch";
    public static final String PREF_KEY_CELL_X = "pref_key_cell_x";
    public static final String PREF_KEY_CELL_Y = "pref_key_cell_y";
    public static final String PREF_KEY_LAST_LABEL_LOCALE = "pref_key_last_label_locale";
    public static final String PREF_KEY_USE_THEME_CELLS_SIZE = "pref_key_use_theme_cells_size";
    /**
     * Per-key listener registry read by the change callback; every access to its map here is done
     * while holding a lock on that map.
     */
    public ListenerRegistry mDefaultPrefChangeListenerManager;
    private SharedPreferences mPref;
    /**
     * Kept in a field because SharedPreferences holds registered change listeners only weakly, so
     * a lambda with no other reference could be collected and stop firing. It runs for each
     * changed key and notifies every live listener registered under that key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            (sharedPref, key) -> {
                ListenerRegistry registry = mDefaultPrefChangeListenerManager;
                // Locks the map shared with register and unregister so the holder set cannot
                // change while it is iterated; listeners without a handler run inside this lock.
                synchronized (registry.listeners) {
                    HashSet<ListenerHolder> holders = registry.listeners.get(key);
                    if (holders != null) {
                        Iterator<ListenerHolder> iterator = holders.iterator();
                        while (iterator.hasNext()) {
                            PrefChangeListener listener = iterator.next().getListener();
                            // A null result means the weak reference was cleared, so the holder is
                            // removed from the set in place.
                            if (listener == null) {
                                // The listener was garbage collected
                                iterator.remove();
                            } else if (listener.handler != null) {
                                PrefChangeListener.NotifyTask task = listener.new NotifyTask();
                                task.setValue(key);
                                listener.handler.post(task);
                            } else {
                                listener.onPrefChanged(key);
                            }
                        }
                        // Drops the key once pruning has emptied its set, so the map keeps no keys
                        // without holders.
                        if (holders.size() == 0) {
                            registry.listeners.remove(key);
                        }
                    }
                }
            };

    DefaultPrefManager() {
        // mPref must be assigned before the migration below, since containKey and getString read
        // through it.
        mPref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        mPref.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        mDefaultPrefChangeListenerManager = new ListenerRegistry();

        new StringBuilder("onDataMigration -- begin ").append(System.currentTimeMillis());
        SharedPreferences.Editor editor = mPref.edit();
        boolean hasChanged = false;
        // Collects the migrated arrays: with an old order value of ["a","b"] and an old not-show
        // value of ["c"], it becomes {"order":["a","b"],"hidden":["c"]}.
        JSONObject value = new JSONObject();
        if (containKey(ALL_APPS_CATEGORY_ITEM_ORDER_KEY_OLD)) {
            hasChanged = true;
            // If the stored text is not a JSON array, the exception is printed and the order field
            // is left out, though the old key is still staged for removal.
            String oldValue = getString(ALL_APPS_CATEGORY_ITEM_ORDER_KEY_OLD, "[]");
            try {
                value.put(ALL_APPS_CATEGORY_ITEM_KEY_ORDER, new JSONArray(oldValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The removal is only staged on the editor; it takes effect at the commit below.
            editor.remove(ALL_APPS_CATEGORY_ITEM_ORDER_KEY_OLD);
        }

        if (containKey(ALL_APPS_CATEGORY_ITEM_NOT_SHOW_KEY_OLD)) {
            hasChanged = true;
            // Same handling as the order key: unparsable text leaves the hidden field out.
            String oldValue = getString(ALL_APPS_CATEGORY_ITEM_NOT_SHOW_KEY_OLD, "[]");
            try {
                value.put(ALL_APPS_CATEGORY_ITEM_KEY_HIDDEN, new JSONArray(oldValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.remove(ALL_APPS_CATEGORY_ITEM_NOT_SHOW_KEY_OLD);
        }

        if (hasChanged) {
            // The merged value and the staged removals are written in one synchronous commit, and
            // only when the new key does not exist yet, so an existing merged value is never
            // overwritten.
            if (!containKey(ALL_APPS_CATEGORY_ITEM_KEY)) {
                editor.putString(ALL_APPS_CATEGORY_ITEM_KEY, value.toString());
                editor.commit();
            }
        }
        new StringBuilder("onDataMigration -- end ").append(System.currentTimeMillis());
    }

    public final boolean containKey(String key) {
        return mPref.contains(key);
    }

    public final void removeKey(String key) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following get already sees the change.
        mPref.edit().remove(key).apply();
    }

    public final void release() {
        // Stops all notifications to registered PrefChangeListeners; the registry keeps its
        // entries, and nothing in this class registers the callback again.
        mPref.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    /**
     * Adds a weak holder under the key, creating its set on first use. The caller must keep its
     * own strong reference to the listener, or it may be collected and silently pruned. Each call
     * wraps the listener in a new holder, and holders compare by identity, so registering the same
     * listener twice under one key notifies it twice.
     */
    public final void registerOnSharedPreferenceChangeListener(String key, PrefChangeListener listener) {
        ListenerRegistry registry = mDefaultPrefChangeListenerManager;
        synchronized (registry.listeners) {
            HashSet<ListenerHolder> holders = registry.listeners.get(key);
            if (holders == null) {
                holders = new HashSet<>();
                registry.listeners.put(key, holders);
            }
            holders.add(new ListenerHolder(listener));
        }
    }

    /**
     * Scans every key, removing each holder whose listener is the given one (compared by identity)
     * or has been collected, and drops keys left with no holders; a listener registered under
     * several keys is removed from all of them.
     */
    public final void unRegisterOnSharedPreferenceChangeListener(PrefChangeListener listener) {
        ListenerRegistry registry = mDefaultPrefChangeListenerManager;
        synchronized (registry.listeners) {
            Iterator<Map.Entry<String, HashSet<ListenerHolder>>> entries = registry.listeners.entrySet().iterator();
            while (entries.hasNext()) {
                HashSet<ListenerHolder> holders = entries.next().getValue();
                if (holders != null) {
                    Iterator<ListenerHolder> iterator = holders.iterator();
                    while (iterator.hasNext()) {
                        PrefChangeListener registered = iterator.next().getListener();
                        // Drop the given listener and any that were garbage collected
                        if (registered == null || registered == listener) {
                            iterator.remove();
                        }
                    }
                    // Removing through the entry iterator lets the map shrink while it is being
                    // walked without a ConcurrentModificationException.
                    if (holders.size() == 0) {
                        entries.remove();
                    }
                }
            }
        }
    }

    public final void putString(String key, String str) {
        mPref.edit().putString(key, str).apply();
    }

    public final String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public final void putStringSet(String key, Set<String> value) {
        mPref.edit().putStringSet(key, value).apply();
    }

    public final Set<String> getStringSet(String key, Set<String> defaultValue) {
        return mPref.getStringSet(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public final int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public final void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    /**
     * The WithCommit variants write to disk synchronously and return whether the write succeeded,
     * unlike the apply-based setters, which return nothing.
     */
    public final boolean putLongWithCommit(String key, long value) {
        return mPref.edit().putLong(key, value).commit();
    }

    public final long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public final void putFloat(String key, float value) {
        mPref.edit().putFloat(key, value).apply();
    }

    public final float getFloat(String key, float defaultValue) {
        return mPref.getFloat(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public final boolean putStringWithCommit(String key, String value) {
        return mPref.edit().putString(key, value).commit();
    }

    public final boolean putBooleanWithCommit(String key, boolean value) {
        return mPref.edit().putBoolean(key, value).commit();
    }

    public final boolean putStringSetWithCommit(String key, Set<String> values) {
        return mPref.edit().putStringSet(key, values).commit();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public final boolean putIntWithCommit(String key, int value) {
        return mPref.edit().putInt(key, value).commit();
    }

    public final String getAppCateVersion(int categoryID) {
        // Returns an empty string when no version was stored for that category.
        return getString(VERSION_APP_CATE_PREFIX + categoryID, "");
    }

    public final void setAppCateVersion(int categoryID, String version) {
        putString(VERSION_APP_CATE_PREFIX + categoryID, version);
    }

    public final long getFirstLaunchTime() {
        return getLong(FIRST_LAUNCH_TIME, 0);
    }

    public final void setFirstLaunchTime(long timeInMillis) {
        // Stores only the first nonzero time: a call with 1000 and then one with 2000 leaves 1000,
        // and a zero argument is ignored.
        if (timeInMillis != 0 && getFirstLaunchTime() == 0) {
            putLong(FIRST_LAUNCH_TIME, timeInMillis);
        }
    }

    public final long getAppCategoryUpdateTime() {
        return getLong(CATE_UPDATE_TIME, 0);
    }
    public final void setAppCategoryUpdateTime(long timeInMillis) {
        putLong(CATE_UPDATE_TIME, timeInMillis);
    }

    public final boolean isAllAppsModeCategory() {
        // Defaults to false; setAllAppsGroupAppsSwitch writes the same key.
        return getBoolean(ALL_APPS_GROUP_APPS_SWITCH, false);
    }

    public final void setAllAppsGroupAppsSwitch(boolean groupApps) {
        putBoolean(ALL_APPS_GROUP_APPS_SWITCH, groupApps);
    }

    public final boolean isPredictAppSwitchOn() {
        // Defaults to true when the key has never been written.
        return getBoolean(PREDICT_APP_SWITCH, true);
    }
    public final void setPredictAppSwitch(boolean predict) {
        putBoolean(PREDICT_APP_SWITCH, predict);
    }

    public final boolean isAutoFillEmptyCellsSwitchOn() {
        return getBoolean(AUTO_FILL_EMPTY_CELLS_SWITCH, false);
    }

    public final void setAutoFillEmptyCellsSwitchOn(boolean autoFill) {
        putBoolean(AUTO_FILL_EMPTY_CELLS_SWITCH, autoFill);
    }

    public final boolean isLockScreenCellsSwitchOn() {
        return getBoolean(LOCK_SCREEN_CELLS_SWITCH, false);
    }

    public final void setLockScreenCellsSwitchOn(boolean lockCells) {
        putBoolean(LOCK_SCREEN_CELLS_SWITCH, lockCells);
    }

    public final boolean isAddNewAppsToWorkSpaceSwitchOn() {
        return getBoolean(ADD_NEW_APPS_TO_WORKSPACE_SWITCH, false);
    }

    public final void setAddNewAppsToWorkSpaceSwitchOn(boolean addNewAppsToWorkSpace) {
        putBoolean(ADD_NEW_APPS_TO_WORKSPACE_SWITCH, addNewAppsToWorkSpace);
    }

    public final boolean isAllAppsColorFilterSwitchOn() {
        return false;
    }

    public final void setAllAppsColorFilterSwitch(boolean allAppsColorFilter) {
        putBoolean(ALL_APPS_COLOR_FILTER_SWITCH, allAppsColorFilter);
    }

    public final long getScoreDialogShownTime() {
        return getLong(SCORE_DIALOG_SHOWN_TIME, 0);
    }

    public final void setScoreDialogShownTime(long time) {
        putLong(SCORE_DIALOG_SHOWN_TIME, time);
    }

    public final boolean isScoreRatedOnGP() {
        return getBoolean(SCORE_RATED_ON_GP, false);
    }

    /**
     * Sets the flag to true; no method in this class clears it.
     */
    public final void setScoreRatedOnGp() {
        putBoolean(SCORE_RATED_ON_GP, true);
    }

    public final int getClearButtonClickCount() {
        return getInt(CLEAR_BUTTON_CLICK_COUNT, 0);
    }

    public final void addClearButtonClickCount() {
        // Read-modify-write of the stored count: 0 becomes 1, then 2. Because apply updates memory
        // immediately, back-to-back calls on one thread each see the previous increment.
        putInt(CLEAR_BUTTON_CLICK_COUNT, getClearButtonClickCount() + 1);
    }

    public final void resetClearButtonClickCount() {
        putInt(CLEAR_BUTTON_CLICK_COUNT, 0);
    }

    public final long getClearButtonClickTime() {
        return getLong(CLEAR_BUTTON_CLICK_TIME, 0);
    }

    public final void setClearButtonClickTime(long time) {
        putLong(CLEAR_BUTTON_CLICK_TIME, time);
    }

    public final boolean isFirstLaunchGuideShown() {
        return getBoolean(IS_FIRST_LAUNCH_GUIDE_SHOWN, false);
    }

    public final void setIsFirstLaunchGuideShown() {
        putBoolean(IS_FIRST_LAUNCH_GUIDE_SHOWN, true);
    }

    public final long getDailySettingDefaultLastShowtime() {
        return getLong(SETTING_DEFAULT_DAILY_SHOW_TIME, 0);
    }

    public final void setDailySettingDefaultTime(long time) {
        putLong(SETTING_DEFAULT_DAILY_SHOW_TIME, time);
    }

    public final boolean showSettingDefaultAfterClean() {
        // Defaults to true when never set.
        return getBoolean(SETTING_DEFAULT_AFTER_CLEAN, true);
    }

    public final void setSettingDefaultAfterClean(boolean showDialog) {
        putBoolean(SETTING_DEFAULT_AFTER_CLEAN, showDialog);
    }

    public final void setIconZoomRatio(float ratio) {
        putFloat(ICON_ZOOM_RATIO, ratio);
    }

    public final float getIconZoomRatio() {
        // Returns 1.0f when no ratio was stored.
        return getFloat(ICON_ZOOM_RATIO, 1.0f);
    }

    public final boolean isPersonalAssistantOn() {
        return getBoolean(OPEN_PERSONAL_ASSISATANT_KEY, false);
    }

    public final void setPersonalAssistantOn(boolean open) {
        putBoolean(OPEN_PERSONAL_ASSISATANT_KEY, open);
    }
}
