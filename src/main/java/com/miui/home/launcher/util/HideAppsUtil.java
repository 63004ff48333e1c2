/*
 * Stores and reads the hidden-apps feature state in DefaultPrefManager preferences: the guide
 * flag, fingerprint choice, lock password, on/off switch and the set of hidden component keys. It
 * also filters and sorts ComponentAppInfo lists by their isHidden flag, and provides the
 * vibration, shake animation and component intent used around the feature.
 */
package com.miui.home.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.allapps.AppListComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HideAppsUtil {
    public static boolean isHideAppsGuideNeeded() {
        // Stored as 1 for needed and 2 for not needed; the default 0 means the flag was never
        // written and reads as not needed.
        return DefaultPrefManager.sInstance.getInt("hide_apps_need_to_show_guide_in_drawer", 0) == 1;
    }

    public static void setHideAppsGuideNeeded(boolean enabled) {
        DefaultPrefManager.sInstance.putIntWithCommit("hide_apps_need_to_show_guide_in_drawer", enabled ? 1 : 2);
    }

    public static void vibrate(Context context) {
        // Vibrates for 200 ms, and only on devices that report a vibrator.
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    public static Intent createComponentIntent(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }

    public static void setHideAppsFingerprintState(boolean needFingerprint) {
        // Stored as 2 for on and 1 for off, so a missing value reads as off in
        // isHideAppsFingerprintEnabled.
        DefaultPrefManager.sInstance.putIntWithCommit("hideapps_lock_use_fingerprint_state", needFingerprint ? 2 : 1);
    }

    public static boolean isHideAppsFingerprintEnabled() {
        return DefaultPrefManager.sInstance.getInt("hideapps_lock_use_fingerprint_state", 1) == 2;
    }

    public static void shakeView(View view) {
        // Three phases on a 200 ms timeline: 0–50 ms slides to −30 px, 50–150 ms swings to +30 px,
        // 150–200 ms returns to 0.
        TranslateAnimation left = new TranslateAnimation(0f, -30f, 0f, 0f);
        left.setStartOffset(0);
        left.setDuration(50);
        left.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation right = new TranslateAnimation(-30f, 30f, 0f, 0f);
        right.setStartOffset(50);
        right.setDuration(100);
        right.setInterpolator(new AccelerateDecelerateInterpolator());

        TranslateAnimation leftBack = new TranslateAnimation(30f, 0f, 0f, 0f);
        leftBack.setStartOffset(150);
        leftBack.setDuration(50);
        leftBack.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimationSet animationSet = new AnimationSet(true);
        // The set is asked to repeat twice, reversing direction on each repeat.
        animationSet.setRepeatCount(2);
        animationSet.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(left);
        animationSet.addAnimation(right);
        animationSet.addAnimation(leftBack);
        view.startAnimation(animationSet);
    }

    public static boolean hasHideAppsPassword() {
        // Any non-empty stored value counts as a password; its content is not checked.
        return !TextUtils.isEmpty(getHideAppsPassword());
    }

    public static String getHideAppsPassword() {
        return DefaultPrefManager.sInstance.getString("hide_apps_lock_password", null);
    }

    public static void setHideAppsPassword(String encPassword) {
        // Stored exactly as passed in; no transformation happens here.
        DefaultPrefManager.sInstance.putString("hide_apps_lock_password", encPassword);
    }

    public static void saveHiddenApps(List<ComponentKey> hideApps) {
        // Replaces the whole stored set; keys with equal toString values collapse into one entry.
        Set<String> hideAppsSet = new HashSet<>();
        for (ComponentKey app : hideApps) {
            hideAppsSet.add(app.toString());
        }
        DefaultPrefManager.sInstance.putStringSetWithCommit("hide_apps", hideAppsSet);
    }

    public static Set<String> getHiddenApps() {
        // An absent preference yields the empty set passed as the default.
        return DefaultPrefManager.sInstance.getStringSet("hide_apps", new HashSet<>());
    }

    public static boolean isAppHidden(ComponentKey hideApp) {
        // Matches by ComponentKey.toString, the same form saveHiddenApps writes.
        return getHiddenApps().contains(hideApp.toString());
    }

    public static void removeHiddenItems(List<ComponentAppInfo> dataSet) {
        // Iterating over a copy lets items be removed from dataSet without a
        // ConcurrentModificationException.
        for (ComponentAppInfo dataBean : new ArrayList<>(dataSet)) {
            if (dataBean.isHidden) {
                dataSet.remove(dataBean);
            }
        }
    }

    /** The hide-apps switch of the edit-mode menu; it is on once a password has been set, until turned off. */
    public static boolean isHideAppsEnabled() {
        return DefaultPrefManager.sInstance.getBoolean("hide_apps_enabled", hasHideAppsPassword());
    }

    public static void setHideAppsEnabled(boolean enabled) {
        DefaultPrefManager.sInstance.putBoolean("hide_apps_enabled", enabled);
    }

    /** A copy of the hidden apps in the drawer's order: by title, then component, then user. */
    public static List<ComponentAppInfo> sortHiddenApps(List<ComponentAppInfo> hiddenApps) {
        List<ComponentAppInfo> sorted = new ArrayList<>(hiddenApps);
        // AppListComparator is built with the application instance as its context.
        Collections.sort(sorted, new AppListComparator(MainApplication.getInstance()));
        return sorted;
    }

    public static List<ComponentAppInfo> filterHiddenItems(List<ComponentAppInfo> dataSet) {
        // Returns a new list of only the hidden items in their original order, leaving dataSet
        // unchanged.
        List<ComponentAppInfo> result = new ArrayList<>();
        for (ComponentAppInfo dataBean : new ArrayList<>(dataSet)) {
            if (dataBean.isHidden) {
                result.add(dataBean);
            }
        }
        return result;
    }
}
