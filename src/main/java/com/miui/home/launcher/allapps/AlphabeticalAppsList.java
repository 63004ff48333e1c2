/*
 * Holds the launcher's apps in a map keyed by ComponentKey and turns them into flat lists of
 * AppItem rows, one for the all-apps grid and one for search results. Adding or removing apps goes
 * through updateApps, which sorts the map's values into mApps (regrouping by collated section name
 * under a Simplified Chinese locale) and then calls updateAdapterItems. That method lays out
 * predicted apps, a divider and the sectioned apps, can narrow them to one icon color type, gives
 * each app a row and column, and notifies the grid adapter. setFilterKeys builds the search list
 * from the same map, and section names are cached by title across all these passes.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.AppDataStorage;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.discovery.AppDiscoveryUpdateState;
import com.miui.home.launcher.discovery.DiscoveryScreen;
import com.miui.home.launcher.graphics.ColorFilterUtils;
import com.miui.home.launcher.misc.AppLabelProvider;
import com.miui.home.launcher.search.SearchController;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.CollatorComparator;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class AlphabeticalAppsList {
    public AppListComparator mAppComparator;
    /**
     * Starts as the same object as mAppComparator; every sort in this class, including the re-sort
     * in getCurrentApps, goes through this field.
     */
    public Comparator<ShortcutInfo> mComparator;
    private final Launcher mLauncher;
    private final int sectionMode = 1;
    public final List<ComponentAppInfo> mApps = new ArrayList<>();
    /**
     * The source for every list built here: addApps puts only items of type 0 or 11, and a second
     * app with the same key replaces the first.
     */
    final HashMap<ComponentKey, ComponentAppInfo> mAppMap = new HashMap<>();
    /**
     * Apps in the same order as the app items of mAdapterItems, predicted apps included.
     */
    final List<ComponentAppInfo> mAdapterApps = new ArrayList<>();
    final ArrayList<AppItem> mAdapterItems = new ArrayList<>();
    /**
     * Search-result items, rebuilt only by setFilterKeys and announced to mSearchController rather
     * than to mAdapter.
     */
    public final ArrayList<AppItem> mAdapterItemsPublic = new ArrayList<>();
    final List<SectionInfo> mSections = new ArrayList<>();
    public AllAppsGridAdapter mAdapter;
    public SearchController mSearchController;
    public boolean mPredictEnabled;
    /**
     * Keys in prediction order; keys not found in mAppMap are logged and skipped, and do not count
     * toward predictedAppsLimit.
     */
    final List<ComponentKey> mPredictedKeys = new ArrayList<>();
    private final List<ComponentAppInfo> mPredictedApps = new ArrayList<>();
    private final List<DiscoveryScreen> mDiscoveryApps = new ArrayList<>();
    private int columnCount;
    int numRows;
    private int predictedAppsLimit;
    /**
     * Keyed by title, so apps with equal titles share one section name and the label provider is
     * asked once per title.
     */
    private HashMap<CharSequence, String> mTitleCache = new HashMap<>();
    private AppLabelProvider mLabelProvider;
    private ArrayList<ComponentKey> appFilterKeys;
    /**
     * When non-null, getCurrentApps lists these keys, in this order, instead of mApps.
     */
    private ArrayList<ComponentKey> filteredKeys;
    private AppDiscoveryUpdateState discoveryState;
    int categoryType = AllAppsCategoryContainerView.OTHER_CATEGORY_ID;
    public boolean mColorFilterEnabled;
    /**
     * 0 turns color filtering off; any other value keeps only apps whose stored icon_color_type
     * equals it, once mColorFilterEnabled is set.
     */
    int colorFilter = 0;
    public boolean useChineseGrouping = true;
    private boolean showOtherSection = true;

    /**
     * The grid size is set last, so its rebuild sees the preference flags; the predicted limit
     * equals the column count, which keeps predicted apps to one row.
     */
    public AlphabeticalAppsList(Context context) {
        mLauncher = Launcher.getLauncher(context);
        mLabelProvider = new AppLabelProvider(context);
        mAppComparator = new AppListComparator(context);
        mComparator = mAppComparator;
        mPredictEnabled = DefaultPrefManager.sInstance.isPredictAppSwitchOn();
        mColorFilterEnabled = DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn();
        setGridSize(DeviceConfig.getAllAppsColumns(), DeviceConfig.getAllAppsColumns());
    }

    /**
     * Rebuilds at once because rows, columns and the predicted cut-off all depend on these values.
     */
    public final void setGridSize(int columns, int predictedLimit) {
        columnCount = columns;
        predictedAppsLimit = predictedLimit;
        updateAdapterItems();
    }

    /**
     * The search results follow the launcher's theme; the launcher sets the grid's own theme.
     */
    public final void setDarkTheme(boolean darkTheme) {
        if (mSearchController != null) {
            mSearchController.updateTheme(darkTheme, darkTheme);
        }
    }

    public final void setAdapter(AllAppsGridAdapter adapter) {
        mAdapter = adapter;
        // With no adapter the other section is shown; otherwise it follows the adapter's
        // hideOtherSection flag.
        showOtherSection = adapter == null || !mAdapter.hideOtherSection;
    }

    /**
     * Rebuilds only when a different list object is passed, and returns true only if its contents
     * also differ, so an equal new list rebuilds but returns false. Example with keys [a, b] where
     * b is not in mAppMap and a market is installed: app a at 0, spacer 1, local-apps label 2,
     * then spacer 3, market entry 4 and "other" label 5.
     */
    public final boolean setFilterKeys(ArrayList<ComponentKey> keys, String query) {
        boolean changed = false;
        if (appFilterKeys != keys) {
            // Computed before appFilterKeys is overwritten, since it compares the old list with
            // the new one.
            boolean same = appFilterKeys != null && appFilterKeys.equals(keys);
            appFilterKeys = keys;
            mAdapterItemsPublic.clear();
            if (appFilterKeys == null) {
                // A null key list yields at most the market entry, with no local apps and no empty
                // placeholder.
                addOtherSection(query, 0, false);
            } else {
                List<ComponentAppInfo> filteredApps = new ArrayList<>();
                for (ComponentKey key : appFilterKeys) {
                    ComponentAppInfo app = mAppMap.get(key);
                    if (app != null) {
                        filteredApps.add(app);
                    }
                }

                int appIndex = 0;
                int position = 0;
                String lastSectionName = null;
                SectionInfo lastSection = null;
                for (ComponentAppInfo app : filteredApps) {
                    String sectionName = getSectionName(app);
                    if (!sectionName.equals(lastSectionName)) {
                        // These sections only mark each one's first item; they are not added to
                        // mSections.
                        lastSection = new SectionInfo(sectionName);
                        lastSectionName = sectionName;
                    }
                    AppItem item = AppItem.createAppItem(position++, sectionName, app, appIndex++);
                    if (lastSection.firstItem == null) {
                        lastSection.firstItem = item;
                    }
                    mAdapterItemsPublic.add(item);
                }

                boolean noResults;
                if (!filteredApps.isEmpty()) {
                    // The spacer and the local-apps label come after the matched apps, not before
                    // them.
                    mAdapterItemsPublic.add(AppItem.createSpacerItem(position++,
                            mLauncher.getResources().getDimensionPixelOffset(R.dimen.dp4)));
                    mAdapterItemsPublic.add(AppItem.createLabelItem(position++, mLauncher.getString(R.string.local_apps)));
                    noResults = false;
                } else {
                    noResults = true;
                }

                if (showOtherSection) {
                    // Called with the position after the label, so the other section continues the
                    // numbering.
                    addOtherSection(query, position, noResults);
                }

                if (noResults) {
                    // Empty-result placeholder
                    AppItem emptyItem = new AppItem();
                    emptyItem.viewType = 512;
                    // Takes the current size as its position; with no local results and a market
                    // installed that is 2, after the market entry at 0 and its label at 1.
                    emptyItem.position = mAdapterItemsPublic.size();
                    mAdapterItemsPublic.add(emptyItem);
                }
            }

            if (mSearchController != null) {
                mSearchController.notifyDataSetChanged();
            }

            if (!same) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Replaces all known apps; the new list is filtered and sorted through addApps.
     */
    public final void setApps(List<ComponentAppInfo> apps) {
        mAppMap.clear();
        addApps(apps);
    }

    /**
     * Each call re-sorts every known app and rebuilds the adapter items, so batching apps into one
     * call saves work.
     */
    public final void addApps(List<ComponentAppInfo> apps) {
        for (ComponentAppInfo app : apps) {
            if (app.itemType == 0 || app.itemType == 11) {
                mAppMap.put(app.toComponentKey(), app);
            }
        }
        updateApps();
    }

    public final void removeApps(List<ComponentAppInfo> apps) {
        // Apps are matched by component key; keys not in the map are ignored.
        for (int i = 0; i < apps.size(); i++) {
            mAppMap.remove(apps.get(i).toComponentKey());
        }
        updateApps();
    }

    public final void setColorFilter(int filter) {
        colorFilter = filter;
        updateAdapterItems();
    }

    public final void updateApps() {
        mApps.clear();
        mApps.addAll(mAppMap.values());
        // Sorting by mComparator puts type-11 items after all others and orders the rest by title.
        Collections.sort(mApps, mComparator);

        // Only Simplified Chinese (China) regroups, with or without the script (zh-Hans-CN) the
        // system gives. Sections are ordered by collating their names, which can differ from the
        // comparator's order of titles.
        Locale locale = mLauncher.getResources().getConfiguration().locale;
        if (new Locale(locale.getLanguage(), locale.getCountry()).equals(Locale.SIMPLIFIED_CHINESE) && useChineseGrouping) {
            // Regroup the sorted apps by section name
            TreeMap<String, ArrayList<ComponentAppInfo>> sectionMap = new TreeMap<>(new CollatorComparator());
            for (ComponentAppInfo app : mApps) {
                String sectionName = getSectionName(app);
                ArrayList<ComponentAppInfo> sectionApps = sectionMap.get(sectionName);
                if (sectionApps == null) {
                    sectionApps = new ArrayList<>();
                    sectionMap.put(sectionName, sectionApps);
                }
                sectionApps.add(app);
            }

            mApps.clear();
            for (Map.Entry<String, ArrayList<ComponentAppInfo>> entry : sectionMap.entrySet()) {
                mApps.addAll(entry.getValue());
            }
        } else {
            // Fill the section name cache
            for (ComponentAppInfo app : mApps) {
                // The returned name is discarded; only the cache entry is wanted.
                getSectionName(app);
            }
        }

        updateAdapterItems();
    }

    private void addOtherSection(String query, int position, boolean noResults) {
        // The market entry needs a non-empty query and at least one of the three listed store
        // packages installed.
        if (!TextUtils.isEmpty(query) && (DeviceUtils.isPackageInstalled(mLauncher, "com.xiaomi.mipicks")
                || DeviceUtils.isPackageInstalled(mLauncher, "com.xiaomi.market")
                || DeviceUtils.isPackageInstalled(mLauncher, "com.android.vending"))) {
            // The leading spacer is added only when local results precede it.
            if (!noResults) {
                mAdapterItemsPublic.add(AppItem.createSpacerItem(position,
                        mLauncher.getResources().getDimensionPixelOffset(R.dimen.dp16)));
                position++;
            }

            // Market search entry followed by its label
            AppItem marketItem = new AppItem();
            marketItem.viewType = 8;
            marketItem.position = position;
            // The market item carries the query text in sectionTitle.
            marketItem.sectionTitle = query;
            mAdapterItemsPublic.add(marketItem);
            // The label takes position + 1; the caller's position is not advanced, so the
            // placeholder after it numbers itself from the list size.
            mAdapterItemsPublic.add(AppItem.createLabelItem(position + 1, mLauncher.getString(R.string.other)));
        }
    }

    /**
     * Clears and rebuilds mAdapterItems, mAdapterApps, mSections and mPredictedApps from scratch
     * on every call: predicted apps and divider first, then sectioned apps, then an optional
     * color-filter pass that replaces both, then the grid layout pass.
     */
    final void updateAdapterItems() {
        mAdapterApps.clear();
        mSections.clear();
        mAdapterItems.clear();
        mPredictedApps.clear();
        SectionInfo lastSection = null;
        int appIndex = 0;
        int position = 0;

        if (mPredictEnabled && mPredictedKeys != null && !mPredictedKeys.isEmpty()) {
            for (ComponentKey key : mPredictedKeys) {
                ComponentAppInfo app = mAppMap.get(key);
                if (app != null) {
                    mPredictedApps.add(app);
                } else {
                    Log.e("AlphabeticalAppsList", "Predicted app not found: " + key);
                }

                // Checked after each key, so the loop stops as soon as predictedAppsLimit apps
                // have been found.
                if (mPredictedApps.size() == predictedAppsLimit) {
                    break;
                }
            }

            if (!mPredictedApps.isEmpty()) {
                // Predicted apps form their own section with an empty name.
                lastSection = new SectionInfo("");
                mSections.add(lastSection);
                for (ComponentAppInfo app : mPredictedApps) {
                    AppItem item = AppItem.createAppItem(position++, "", app, appIndex++);
                    // Type 4 replaces the plain app type 2 that createAppItem set.
                    item.viewType = 4;
                    if (lastSection.firstItem == null) {
                        lastSection.firstItem = item;
                    }
                    mAdapterItems.add(item);
                    mAdapterApps.add(app);
                }

                // Divider after the predicted apps
                AppItem dividerItem = new AppItem();
                // Type 16 marks the divider, which the layout pass below uses to restart column
                // counting.
                dividerItem.viewType = 16;
                dividerItem.position = position++;
                mAdapterItems.add(dividerItem);
            }
        }

        String lastSectionName = null;
        for (ComponentAppInfo app : getCurrentApps()) {
            String sectionName = getSectionName(app);
            ComponentKey key = new ComponentKey(app.componentName, app.getUser());
            Integer colorType = (Integer) AppDataStorage.INSTANCE.getValue(key, "icon_color_type");
            // A stored type of 0 makes ColorFilterUtils.updateIconColorType run for the app; a
            // missing value does not.
            if (colorType != null && colorType.equals(0)) {
                ColorFilterUtils.updateIconColorType(app);
            }

            // A section starts at each change of name, so apps sharing a name must be adjacent in
            // getCurrentApps to form a single section.
            if (!sectionName.equals(lastSectionName)) {
                lastSection = new SectionInfo(sectionName);
                mSections.add(lastSection);
                lastSectionName = sectionName;
            }

            AppItem item = AppItem.createAppItem(position++, sectionName, app, appIndex++);
            if (lastSection.firstItem == null) {
                lastSection.firstItem = item;
            }
            mAdapterItems.add(item);
            mAdapterApps.add(app);
        }

        // This pass discards everything built above, predicted apps and divider included, and
        // keeps only apps whose stored color type equals colorFilter.
        if (mColorFilterEnabled && colorFilter != 0) {
            mAdapterApps.clear();
            mAdapterItems.clear();
            mPredictedApps.clear();
            mSections.clear();
            lastSectionName = null;
            position = 0;
            appIndex = 0;
            for (ComponentAppInfo app : getCurrentApps()) {
                ComponentKey key = new ComponentKey(app.componentName, app.getUser());
                Integer colorType = (Integer) AppDataStorage.INSTANCE.getValue(key, "icon_color_type");
                if (colorType != null && colorType.equals(colorFilter)) {
                    String sectionName = getSectionName(app);
                    if (!sectionName.equals(lastSectionName)) {
                        lastSection = new SectionInfo(sectionName);
                        mSections.add(lastSection);
                        lastSectionName = sectionName;
                    }

                    AppItem item = AppItem.createAppItem(position++, sectionName, app, appIndex++);
                    if (lastSection.firstItem == null) {
                        lastSection.firstItem = item;
                    }
                    mAdapterItems.add(item);
                    mAdapterApps.add(app);
                }
            }
        }

        // Skipped when columnCount is 0, which would otherwise be a modulo divisor below.
        if (columnCount != 0) {
            int rowIndex = -1;
            int column = 0;
            int numAppsInSection = 0;
            for (AppItem item : mAdapterItems) {
                item.row = 0;
                // Only the divider resets numAppsInSection; sections after it keep counting, so a
                // new letter does not by itself start a new row.
                if (AllAppsGridAdapter.isViewType(item.viewType, 16)) {
                    numAppsInSection = 0;
                    continue;
                }
                if (AllAppsGridAdapter.isViewType(item.viewType, 6)) {
                    // Example with 4 columns: the fifth app has numAppsInSection 4, so rowIndex
                    // increases and it takes column 0 of the next row.
                    if (numAppsInSection % columnCount == 0) {
                        rowIndex++;
                        column = 0;
                    }
                    item.row = rowIndex;
                    item.column = column;
                    numAppsInSection++;
                    column++;
                }
            }

            numRows = rowIndex + 1;
            // Each section gets an equal share whatever its size: with 4 sections they start at 0,
            // 0.25, 0.5 and 0.75. With no sections the float division gives infinity and the loop
            // below does nothing.
            float sectionFraction = 1.0F / mSections.size();
            float currentFraction = 0.0F;
            for (SectionInfo section : mSections) {
                // Sections whose first item is not an app get 0 and do not advance the running
                // fraction.
                if (!AllAppsGridAdapter.isViewType(section.firstItem.viewType, 6)) {
                    section.startRowFraction = 0.0F;
                    continue;
                }
                section.startRowFraction = currentFraction;
                currentFraction += sectionFraction;
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public final boolean hasDiscoveryUpdate() {
        // A null state counts as no update.
        return discoveryState == AppDiscoveryUpdateState.START || discoveryState == AppDiscoveryUpdateState.UPDATE;
    }

    /**
     * With filteredKeys, the order follows those keys unless selected discovery screens are added,
     * in which case the whole list is re-sorted with mComparator.
     */
    private List<ComponentAppInfo> getCurrentApps() {
        List<ComponentAppInfo> currentApps;
        if (filteredKeys == null) {
            currentApps = mApps;
        } else {
            ArrayList<ComponentAppInfo> apps = new ArrayList<>();
            for (ComponentKey key : filteredKeys) {
                ComponentAppInfo app = mAppMap.get(key);
                if (app != null) {
                    apps.add(app);
                }
            }

            if (mDiscoveryApps.size() > 0) {
                for (int i = 0; i < mDiscoveryApps.size(); i++) {
                    DiscoveryScreen discoveryApp = mDiscoveryApps.get(i);
                    if (discoveryApp.selected) {
                        apps.add(discoveryApp);
                    }
                }
                Collections.sort(apps, mComparator);
            }
            currentApps = apps;
        }
        return currentApps;
    }

    /**
     * Looks the title up in mTitleCache first and asks mLabelProvider only on a miss, storing the
     * answer under that title.
     */
    private String getSectionName(ComponentAppInfo app) {
        CharSequence title = app.getTitle((Context) null);
        String sectionName = mTitleCache.get(title);
        if (sectionName == null) {
            sectionName = mLabelProvider.getSectionName(app);
            mTitleCache.put(title, sectionName);
        }
        return sectionName;
    }

    public static final class SectionInfo {
        public AppItem firstItem;
        /**
         * Set by updateAdapterItems when columns are known; 0 for sections that do not start with
         * an app.
         */
        public float startRowFraction;
        public String sectionName;

        public SectionInfo(String name) {
            sectionName = name;
        }
    }

    public static final class AppItem {
        public int viewType;
        public int position;
        public String sectionName;
        public int row;
        public int column;
        public int height;
        public ComponentAppInfo appInfo;
        public String label;
        /**
         * createAppItem stores the caller's running app index here; other items keep -1.
         */
        public int predictedRank;
        public String sectionTitle;

        public AppItem() {
            sectionName = null;
            appInfo = null;
            predictedRank = -1;
        }

        public static AlphabeticalAppsList.AppItem createAppItem(int position, String sectionName, ComponentAppInfo appInfo, int predictedRank) {
            AlphabeticalAppsList.AppItem item = new AlphabeticalAppsList.AppItem();
            item.viewType = 2;
            item.position = position;
            item.sectionName = sectionName;
            item.appInfo = appInfo;
            item.predictedRank = predictedRank;
            return item;
        }

        public static AlphabeticalAppsList.AppItem createSpacerItem(int position, int height) {
            AlphabeticalAppsList.AppItem item = new AlphabeticalAppsList.AppItem();
            item.viewType = 128;
            item.position = position;
            item.height = height;
            return item;
        }

        public static AlphabeticalAppsList.AppItem createLabelItem(int position, String label) {
            AlphabeticalAppsList.AppItem item = new AlphabeticalAppsList.AppItem();
            item.viewType = 256;
            item.position = position;
            item.label = label;
            return item;
        }
    }
}
