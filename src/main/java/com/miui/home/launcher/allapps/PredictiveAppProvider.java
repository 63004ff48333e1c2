/*
 * Keeps the drawer's list of predicted apps, ranked by per-component click counts stored in
 * AppDataStorage under click_count_from_drawer. The singleton seeds counts and a region-specific
 * fallback list in its constructor. It recomputes the list on every recordClick and, while the
 * predict switch is on, on each storage change notification, which also tells the launcher to
 * refresh. updatePredictedApps builds a new list from top counts, fallbacks and at most one
 * pending install, then merges it so surviving apps keep their slots. predictedApps is read and
 * replaced under lock, and readers get copies.
 */
package com.miui.home.launcher.allapps;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import com.miui.home.launcher.AppData;
import com.miui.home.launcher.AppDataStorage;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PredictiveAppProvider {
    /**
     * Read through getPredictedApps and replaced in place under lock by updatePredictedApps.
     */
    List<ComponentKey> predictedApps = new ArrayList<>();
    final Object lock = new Object();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static PredictiveAppProvider instance;
    /**
     * Filled only by the constructor through addFallbackApp, in listed order, and only with
     * components present in the drawer at that moment.
     */
    private List<ComponentKey> fallbackApps = new ArrayList<>();
    /**
     * Registered with the storage in the constructor; it does nothing while the predict switch is
     * off.
     */
    private AppDataStorage.AppDataChangedListener switchListener = new AppDataStorage.AppDataChangedListener() {
        @Override
        public final void onAppDataChanged() {
            if (DefaultPrefManager.sInstance.isPredictAppSwitchOn()) {
                updatePredictedApps();
                Launcher launcher = MainApplication.getLauncher();
                if (launcher != null) {
                    launcher.updatePredictedApps();
                }
            }
        }
    };
    private AppDataStorage appDataStorage;

    /**
     * Seeds counts, collects fallbacks, then computes the first prediction. The drawer checks read
     * the launcher's current app list, so if no launcher exists yet, the initClickCount seeding
     * and every fallback are skipped, and fallbackApps stays empty for the singleton's lifetime.
     */
    private PredictiveAppProvider() {
        appDataStorage = AppDataStorage.INSTANCE;
        appDataStorage.addAppDataChangedListener(switchListener);
        predictedApps = new ArrayList<>();
        UserHandle myUserHandle = android.os.Process.myUserHandle();
        if (DeviceUtils.isIndiaRegion()) {
            initClickCount(new ComponentName("in.amazon.mShop.android.shopping", "com.amazon.mShop.home.HomeActivity"));
            initClickCount(new ComponentName("com.facebook.lite", "com.facebook.lite.MainActivity"));
        } else {
            // These three components get a count of 10 when none or 0 is stored, without the
            // drawer check that initClickCount makes.
            ComponentKey homeKey = new ComponentKey(new ComponentName("com.xiaomi.midrop", "com.xiaomi.midrop.HomeActivity"), myUserHandle);
            Long homeCount = (Long) appDataStorage.getValue(homeKey, "click_count_from_drawer");
            if (homeCount == null || homeCount == 0) {
                appDataStorage.updateValue(homeKey, "click_count_from_drawer", 10L);
            }
            ComponentKey splashKey = new ComponentKey(new ComponentName("com.xiaomi.midrop", "com.xiaomi.midrop.SplashScreen"), myUserHandle);
            Long splashCount = (Long) appDataStorage.getValue(splashKey, "click_count_from_drawer");
            if (splashCount == null || splashCount == 0) {
                appDataStorage.updateValue(splashKey, "click_count_from_drawer", 10L);
            }
            ComponentKey fileExplorerKey = new ComponentKey(new ComponentName("com.mi.android.globalFileexplorer", "com.android.fileexplorer.FileExplorerTabActivity"), myUserHandle);
            Long fileExplorerCount = (Long) appDataStorage.getValue(fileExplorerKey, "click_count_from_drawer");
            if (fileExplorerCount == null || fileExplorerCount == 0) {
                appDataStorage.updateValue(fileExplorerKey, "click_count_from_drawer", 10L);
            }
        }
        // Order matters here, because updatePredictedApps fills free slots from the front of the
        // fallback list.
        if (DeviceUtils.isIndiaRegion()) {
            UserHandle userHandle = android.os.Process.myUserHandle();
            addFallbackApp("com.xiaomi.midrop", "com.xiaomi.midrop.HomeActivity", userHandle);
            addFallbackApp("com.xiaomi.midrop", "com.xiaomi.midrop.SplashScreen", userHandle);
            addFallbackApp("com.mi.android.globalFileexplorer", "com.android.fileexplorer.FileExplorerTabActivity", userHandle);
            addFallbackApp("com.miui.videoplayer", "com.miui.video.global.app.LauncherActivity", userHandle);
            addFallbackApp("com.mi.global.shop", "com.mi.global.shop.activity.MainTabActivity", userHandle);
            addFallbackApp("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity", userHandle);
            addFallbackApp("com.google.android.deskclock", "com.android.deskclock.DeskClock", userHandle);
            addFallbackApp("com.google.android.contacts", "com.android.contacts.activities.PeopleActivity", userHandle);
        } else {
            UserHandle userHandle = android.os.Process.myUserHandle();
            addFallbackApp("com.google.android.apps.maps", "com.google.android.maps.MapsActivity", userHandle);
            addFallbackApp("com.android.deskclock", "com.android.deskclock.DeskClockTabActivity", userHandle);
            addFallbackApp("com.android.settings", "com.android.settings.MainSettings", userHandle);
            addFallbackApp("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", userHandle);
            addFallbackApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", userHandle);
            addFallbackApp("com.skype.raider", "com.skype.raider.Main", userHandle);
            addFallbackApp("com.facebook.orca", "com.facebook.orca.auth.StartScreenActivity", userHandle);
            addFallbackApp("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity", userHandle);
            addFallbackApp("com.zhiliaoapp.musically", "com.ss.android.ugc.aweme.splash.SplashActivity", userHandle);
            addFallbackApp("com.tinder", "com.tinder.activities.LoginActivity", userHandle);
            addFallbackApp("com.snapchat.android", "com.snapchat.android.LandingPageActivityV1", userHandle);
            addFallbackApp("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity", userHandle);
            addFallbackApp("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail", userHandle);
            addFallbackApp("com.twitter.android", "com.twitter.android.StartActivity", userHandle);
            addFallbackApp("com.whatsapp", "com.whatsapp.Main", userHandle);
            addFallbackApp("com.instagram.android", "com.instagram.android.activity.MainTabActivity", userHandle);
            addFallbackApp("com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity", userHandle);
            addFallbackApp("com.facebook.katana", "com.facebook.katana.LoginActivity", userHandle);
        }
        updatePredictedApps();
    }

    public static PredictiveAppProvider getInstance() {
        if (instance == null) {
            synchronized (PredictiveAppProvider.class) {
                if (instance == null) {
                    instance = new PredictiveAppProvider();
                }
            }
        }
        return instance;
    }

    /**
     * A missing count is read as 0, so the first recorded click stores 1. The list is then
     * recomputed, which returns early when the switch is off.
     */
    public final void recordClick(ComponentKey componentKey) {
        Long value = (Long) appDataStorage.getValue(componentKey, "click_count_from_drawer");
        long longValue = value == null ? 0 : value.longValue();
        appDataStorage.updateValue(componentKey, "click_count_from_drawer", longValue + 1);
        updatePredictedApps();
    }

    /**
     * Returns a snapshot taken under lock, so callers can iterate or change it without touching
     * predictedApps.
     */
    public final List<ComponentKey> getPredictedApps() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(predictedApps);
        }
        return arrayList;
    }

    /**
     * Gives a component that is in the drawer a starting count of 30, unless a non-zero count is
     * already stored.
     */
    private void initClickCount(ComponentName componentName) {
        UserHandle myUserHandle = android.os.Process.myUserHandle();
        ComponentKey componentKey = new ComponentKey(componentName, myUserHandle);
        if (isInAllApps(componentKey)) {
            Long value = (Long) appDataStorage.getValue(componentKey, "click_count_from_drawer");
            if (value == null || value == 0) {
                appDataStorage.updateValue(componentKey, "click_count_from_drawer", 30L);
            }
        }
    }

    /**
     * Stores 0 when the count is missing or 0, and adds the key to fallbackApps; components absent
     * from the drawer are skipped entirely.
     */
    private void addFallbackApp(String packageName, String className, UserHandle userHandle) {
        ComponentKey componentKey = new ComponentKey(new ComponentName(packageName, className), userHandle);
        if (isInAllApps(componentKey)) {
            Long value = (Long) appDataStorage.getValue(componentKey, "click_count_from_drawer");
            if (value == null || value == 0) {
                appDataStorage.updateValue(componentKey, "click_count_from_drawer", 0L);
            }
            fallbackApps.add(componentKey);
        }
    }

    /**
     * Drops stored entries whose component isn't in the drawer, ranks the rest by click count,
     * takes eligible ones from the top maxCount ranks, fills up from fallbackApps, gives one slot
     * to the newest pending install, then merges the result into predictedApps.
     */
    public final void updatePredictedApps() {
        if (DefaultPrefManager.sInstance.isPredictAppSwitchOn()) {
            int maxCount = LauncherConfig.getPredictedAppCount();
            List<ComponentKey> newApps = new ArrayList();
            HashMap<ComponentKey, AppData> allData = appDataStorage.getAllData();
            ArrayList staleKeys = new ArrayList();
            // Stale keys are collected first and removed after the loop, because removing while
            // iterating keySet would throw ConcurrentModificationException.
            for (ComponentKey componentKey : allData.keySet()) {
                if (!isInAllApps(componentKey)) {
                    staleKeys.add(componentKey);
                }
            }
            for (int i = 0; i < staleKeys.size(); i++) {
                allData.remove(staleKeys.get(i));
            }
            AppData[] sortedData = (AppData[]) allData.values().toArray(new AppData[0]);
            // Most clicked first
            Arrays.sort(sortedData, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    return ((AppData) second).getClickCountFromDrawer().compareTo(((AppData) first).getClickCountFromDrawer());
                }
            });
            int rank = 0;
            // Only the first maxCount ranks are examined, and a skipped rank is not replaced by a
            // lower one. For example, with maxCount 4 and sorted counts 12, 5, 0, 0, only two apps
            // are taken and two slots are left for fallbacks.
            while (rank < maxCount && rank < sortedData.length) {
                ComponentKey candidate = sortedData[rank].getComponentKey();
                // To be taken, the candidate's package must be installed, its count must be
                // non-zero, and it must not already be chosen.
                boolean eligible = isPackageInstalled(candidate.componentName.getPackageName()) && sortedData[rank].getClickCountFromDrawer().longValue() != 0 && !newApps.contains(candidate);
                if (eligible) {
                    newApps.add(sortedData[rank].getComponentKey());
                }
                rank++;
            }
            // Fallbacks fill the rest in list order, skipping any already chosen, until remaining
            // reaches 0 or the list ends; in the example above, the first two unchosen fallbacks
            // are added.
            int remaining = maxCount - newApps.size();
            if (remaining > 0) {
                int i = 0;
                while (true) {
                    if (i >= fallbackApps.size()) {
                        break;
                    }
                    ComponentKey fallbackKey = fallbackApps.get(i);
                    if (!newApps.contains(fallbackKey)) {
                        newApps.add(fallbackKey);
                        remaining--;
                        if (remaining == 0) {
                            break;
                        }
                    }
                    i++;
                }
            }
            Launcher launcher = MainApplication.getLauncher();
            if (launcher != null) {
                List pendingApps = new ArrayList(launcher.pendingApps);
                if (pendingApps.size() > 0) {
                    // The latest newly installed app takes a slot, replacing the last one when full
                    for (int index = pendingApps.size() - 1; index >= 0; index--) {
                        ComponentAppInfo appInfo = (ComponentAppInfo) pendingApps.get(index);
                        // An install that is already predicted or is not in the drawer is passed
                        // over, and the search moves on to earlier entries.
                        if (!containsApp(newApps, appInfo) && isInAllApps(appInfo.toComponentKey())) {
                            ComponentName componentName = appInfo.componentName;
                            UserHandle user = appInfo.getUser();
                            ComponentKey newInstalledKey = new ComponentKey(componentName, user);
                            Log.d("PredictiveAppProvider", "topNewInstalled=  " + newInstalledKey);
                            // The install's stored count is set to 0 before it takes the slot.
                            appDataStorage.updateValue(newInstalledKey, "click_count_from_drawer", 0L);
                            int size = newApps.size();
                            if (size < maxCount) {
                                newApps.add(newInstalledKey);
                            } else {
                                // When the list is full, the last entry is overwritten; that is
                                // either the lowest-ranked pick or the last fallback added.
                                newApps.set(size - 1, newInstalledKey);
                            }
                            // At most one pending install is placed per recompute.
                            break;
                        }
                    }
                }
            }
            // Works on a copy: the comparison and diff run outside lock, and only the write-back
            // runs inside it.
            List<ComponentKey> predictedApps = getPredictedApps();
            if (!LauncherUtils2.isSameComponentSet(predictedApps, newApps)) {
                // removed and added keep list order and are paired index by index below.
                List removed = subtract(predictedApps, newApps);
                List<ComponentKey> added = subtract(newApps, predictedApps);
                int removedCount = removed.size();
                int addedCount = added.size();
                // Keep the positions of apps that are still predicted
                synchronized (lock) {
                    // Each removed app's slot is reused by the added app with the same index;
                    // extra removed slots are deleted. For example, with current [A,B,C,D] and new
                    // [B,E], removed is [A,C,D] and added is [E], giving [E,B,C,D], then [E,B,D],
                    // then [E,B].
                    if (removedCount >= addedCount) {
                        for (int i = 0; i < removedCount; i++) {
                            int indexOf = predictedApps.indexOf(removed.get(i));
                            if (i < addedCount) {
                                predictedApps.set(indexOf, added.get(i));
                            } else {
                                predictedApps.remove(indexOf);
                            }
                        }
                    } else {
                        // Extra added apps are appended. For example, with current [A,B] and new
                        // [B,C,D], removed is [A] and added is [C,D], giving [C,B], then [C,B,D].
                        for (int i = 0; i < addedCount; i++) {
                            if (i < removedCount) {
                                predictedApps.set(predictedApps.indexOf(removed.get(i)), added.get(i));
                            } else {
                                predictedApps.add(added.get(i));
                            }
                        }
                    }
                    // The contents are copied into the existing field list, so the field keeps the
                    // same list object.
                    this.predictedApps.clear();
                    this.predictedApps.addAll(predictedApps);
                    newApps.clear();
                }
            }
        }
    }

    /**
     * An order-preserving difference: it returns the elements of list not equal to any element of
     * other, and duplicates in list are kept.
     */
    private static List<ComponentKey> subtract(List<ComponentKey> list, List<ComponentKey> other) {
        List<ComponentKey> result = new ArrayList<>();
        for (ComponentKey componentKey : list) {
            if (!other.contains(componentKey)) {
                result.add(componentKey);
            }
        }
        return result;
    }


    /**
     * Linearly scans the launcher's alphabetical app list, matching both user and component name.
     * With no launcher every key counts as absent, so updatePredictedApps then treats all stored
     * entries as stale.
     */
    private static boolean isInAllApps(ComponentKey componentKey) {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            List<ComponentAppInfo> list = launcher.allAppsView.getAlphabeticalAppsList().mApps;
            for (int i = 0; i < list.size(); i++) {
                if (componentKey.user.equals(list.get(i).getUser()) && componentKey.componentName.equals(list.get(i).componentName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds a key from the app's component and user and compares it by equals; the empty check is
     * only an early return.
     */
    private static boolean containsApp(List<ComponentKey> list, ComponentAppInfo appInfo) {
        if (list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (new ComponentKey(appInfo.componentName, appInfo.getUser()).equals(list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A package the manager cannot find is reported as not installed, and the lookup exception is
     * printed.
     */
    private static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
