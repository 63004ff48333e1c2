/*
 * Shows the launcher's app drawer as swipeable category tabs: a ViewPager of pages and a
 * MagicIndicator tab strip, both fed from the one categoryItems list. setUp seeds the "all" tab
 * with the given list, wires the pager adapter, the navigator and the page listener, then asks
 * AppCategoryManager for the apps' categories on the DB executor and hands the result to
 * CategoryDataConsumer on the main thread. categoryViews, keyed by category id, holds every known
 * category. updateCategories rebuilds the visible tab list from it, filtered by hidden ids and
 * sorted by the stored order, then refreshes pager and tabs. Preference changes and app add or
 * remove calls lead to that rebuild, and page scroll callbacks also drive the search bar's width
 * and color filter transition when page 0 is involved.
 */
package com.miui.home.launcher.allapps;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.adapter.AllAppsPagerAdapter;
import com.miui.home.launcher.allapps.category.AllAppsCategoryVO;
import com.miui.home.launcher.allapps.magicindicator.MagicIndicator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.NavigatorAdapter;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerIndicator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerTitleView;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.miui.home.launcher.concurrent.ThreadPoolManager;
import com.miui.home.launcher.data.apps.AppCategoryManager;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.search.SearchBarContainerView;
import com.miui.home.launcher.search.SearchBarContainerView$2;
import com.miui.home.launcher.search.SearchBarLayoutParamsUpdater;
import com.miui.home.launcher.util.CollectionUtil;
import com.miui.home.launcher.util.LauncherIntents;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllAppsCategoryContainerView extends LinearLayout implements AllAppsView{
    /**
     * Id of the "all apps" tab: CategoryComparator always sorts it first, removeApps never drops
     * it, and its title comes from ALL_CATEGORY_NAME_RES rather than the category resource list.
     */
    public static final Integer DEFAULT_CATEGORY_ID = -101;
    public static final Integer ALL_CATEGORY_NAME_RES = R.string.app_category_all;
    public static final Integer OTHER_CATEGORY_ID = -201;

    private Context context;
    private Resources resources;
    /**
     * Ordered tab list. It is handed to the pager adapter in setUp, and the navigator adapter
     * reads it directly, so it is only changed in place (clear, add, sort) and each change is
     * followed by notify calls.
     */
    private List<AllAppsCategoryVO> categoryItems = new ArrayList<>();

    /**
     * Category id to app list for every known category, hidden ones included; updateCategories
     * derives categoryItems from it, and syncDb and removeApps keep the stored preferences in step
     * with its keys.
     */
    private SparseArray<AlphabeticalAppsList> categoryViews = new SparseArray<>();
    private AllAppsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;

    /**
     * Last state seen by onPageScrollStateChanged; isSearching reports true whenever this is not
     * idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Id of the tab shown; drawer launches are logged with it.
     */
    int currentCategoryId = DEFAULT_CATEGORY_ID;
    private TypefaceIconView settingButton;
    private AllAppsContainerView allAppsContainerView;

    public AllAppsCategoryContainerView(Context context) {
        this(context, null);
    }

    public AllAppsCategoryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.all_apps_viewpager);
        settingButton = findViewById(R.id.all_apps_category_setting_btn);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherIntents.startHomeSettings(getContext());
                Event.create("Show_Setting_Page").addParam("source", "drawer").log();
            }
        });
    }

    @Override
    public void setUp(AlphabeticalAppsList alphabeticalAppsList, AllAppsContainerView allAppsContainerView) {
        this.allAppsContainerView = allAppsContainerView;
        categoryItems.clear();
        categoryViews.clear();
        AlphabeticalAppsList defaultCategoryViews = alphabeticalAppsList;
        categoryViews.put(DEFAULT_CATEGORY_ID, defaultCategoryViews);
        //add default category
        AllAppsCategoryVO defaultAppsCategory = new AllAppsCategoryVO(DEFAULT_CATEGORY_ID, defaultCategoryViews);
        categoryItems.add(defaultAppsCategory);

        magicIndicator = findViewById(R.id.magic_indicator);
        // Found before the adapter is built because HeaderElevationScrollListener is given this
        // container.
        magicIndicatorContainer = findViewById(R.id.magic_indicator_container_view);
        pagerAdapter = new AllAppsPagerAdapter(context,
                categoryItems,
                allAppsContainerView,
                new HeaderElevationScrollListener(magicIndicatorContainer));
        viewPager.setAdapter(pagerAdapter);

        commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // With no app list, no category query is made and only the "all" tab exists.
        if (alphabeticalAppsList.mApps != null) {
            updateAppsCategory(alphabeticalAppsList.mApps, true);
        }
    }

    static void logError(Throwable e) {
        new StringBuilder("msg:").append(e.getMessage());
    }

    @Override
    public void reset() {
        // Removes every page listener, pageChangeListener included, so the tab strip and search
        // bar stop following swipes until setUp adds it again.
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    public AllAppsRecyclerView getCurrentRecyclerView() {
        AllAppsNormalContainerView pageView = getCurrentPageView();
        if (pageView != null) {
            return pageView.getCurrentRecyclerView();
        }
        return null;
    }

    /**
     * Prefers the adapter's primaryItem and falls back to the first attached child when none is
     * set yet; returns null only when the pager has no children. The casts assume every page is an
     * AllAppsNormalContainerView.
     */
    private AllAppsNormalContainerView getCurrentPageView() {
        AllAppsNormalContainerView selectedView = (AllAppsNormalContainerView) pagerAdapter.primaryItem;

        if (selectedView == null) {
            selectedView = (AllAppsNormalContainerView) viewPager.getChildAt(0);
        }

        return selectedView;
    }

    @Override
    public List<AllAppsRecyclerView> getAllRecyclerView() {
        int childCount = viewPager.getChildCount();
        List<AllAppsRecyclerView> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            AllAppsNormalContainerView pageView = (AllAppsNormalContainerView) viewPager.getChildAt(i);
            AllAppsRecyclerView recyclerView = pageView.getCurrentRecyclerView();
            list.add(recyclerView);
        }
        return list;
    }

    @Override
    public int getCurrentPagePosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void clearSearch() {
        viewPager.setCurrentItem(0, false);
        int childCount = viewPager.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View pageView = viewPager.getChildAt(i);
                if (!(pageView instanceof AllAppsNormalContainerView)) {
                    continue;
                }
                AllAppsNormalContainerView newPageView = (AllAppsNormalContainerView) pageView;
                newPageView.getCurrentRecyclerView().stopScroll();
            }
        }
        if (commonNavigator.scrollView != null) {
            commonNavigator.scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void setCurrentPage(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void hideContent() {
        AllAppsNormalContainerView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.setActive(true);
        }
    }

    @Override
    public void setSearchVisible(boolean visibility) {
        AllAppsNormalContainerView pageView = getCurrentPageView();
        if (pageView != null && visibility) {
            pageView.setActive(true);
        }
    }

    @Override
    public boolean isSearching() {
        return scrollState != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        AllAppsNormalContainerView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.setActive(scrollable);
        }
    }

    /**
     * Gates the search bar transition in onPageScrolled; set back to true when the scroll state
     * returns to idle.
     */
    boolean isPageSettled = true;

    /**
     * Supplies CommonNavigator with one title view per categoryItems entry, the underline
     * indicator and the strip's side padding.
     */
    private NavigatorAdapter navigatorAdapter = new NavigatorAdapter() {
        @Override
        public int getCount() {
            return categoryItems.size();
        }

        @Override
        public PagerTitleView getPagerTitleView(Context context, int index) {
            SimplePagerTitleView simplePagerTitleView = (SimplePagerTitleView) LayoutInflater.from(context).inflate(R.layout.color_transition_pager_titleview, null);
            simplePagerTitleView.setNormalColor(resources.getColor(R.color.category_page_title_view_nomal));
            simplePagerTitleView.setSelectedColor(resources.getColor(R.color.category_page_title_view_select));
            simplePagerTitleView.setTextSize(13.82f);
            AllAppsCategoryVO allAppsCategoryVO = categoryItems.get(index);
            int categoryId = allAppsCategoryVO.categoryId;
            if (categoryId == AllAppsCategoryContainerView.DEFAULT_CATEGORY_ID) {
                simplePagerTitleView.setText(getResources().getString(AllAppsCategoryContainerView.ALL_CATEGORY_NAME_RES));
            } else {
                // Other ids take their title string from AppCategoryManager's resource list,
                // looked up by category id.
                int titleRes = AppCategoryManager.sInstance.getAppCategoryResourceList().get(categoryId);
                simplePagerTitleView.setText(getResources().getString(titleRes));
            }
            // The click listener gets both the tab position and the category id.
            simplePagerTitleView.setOnClickListener(new CategoryClickListener(AllAppsCategoryContainerView.this, index, categoryId));
            return simplePagerTitleView;
        }

        @Override
        public PagerIndicator getPagerIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(1);
            indicator.setColors(resources.getColor(R.color.all_apps_category_indicator));
            return indicator;
        }

        @Override
        public int[] getBoundaries() {
            int[] result = new int[]{0,0,0,0};
            int defaultPadding = (int) resources.getDimension(R.dimen.dp11);
            result[0] = defaultPadding;
            result[2] = defaultPadding;
            return result;
        }
    };

    /**
     * Registered only between attach and detach; it reacts only to the "all_apps_category_item"
     * key and rebuilds the tabs from the stored order.
     */
    private PrefChangeListener prefChangeListener = new PrefChangeListener(null) {
        @Override
        public void onPrefChanged(String key) {
            if (TextUtils.equals(key, "all_apps_category_item")) {
                AllAppsCategoryContainerView.this.updateCategories();
            }
        }
    };

    /**
     * Keeps the tab strip in step with the pager, runs the search bar transition around page 0 and
     * turns page activity off during a drag and back on for the selected page when it settles.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwarded first so the tab underline follows the finger.
            if (magicIndicator.navigator != null) {
                magicIndicator.navigator.onPageScrolled(position, positionOffset);
            }
            if (isPageSettled) {
                AllAppsContainerView containerView = allAppsContainerView;
                // 在第一页与其他页之间滑动时，搜索框与颜色筛选随偏移量过渡
                if (containerView.mSearchBar.colorFilterEnabled
                        && (containerView.mCurrentPageIndex == 0 || position == 0)) {
                    // The condition holds when the current page is 0 or the left page of the
                    // scroll is 0, so only swipes that touch page 0 resize the search bar.
                    SearchBarContainerView searchBar = containerView.mSearchBar;
                    // Running animators from onPageSelected are cancelled so they do not overwrite
                    // the finger-driven sizes set below.
                    if (searchBar.colorFilterAnimatorSet != null && searchBar.colorFilterAnimatorSet.isStarted()) {
                        searchBar.colorFilterAnimatorSet.cancel();
                    }
                    if (searchBar.previousAnimatorSet != null && searchBar.previousAnimatorSet.isStarted()) {
                        searchBar.previousAnimatorSet.cancel();
                    }
                    int searchBoxWidth = searchBar.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.color_filter_button_size);
                    int maxWidth = searchBar.getWidth()
                            - searchBar.getContext().getResources().getDimensionPixelSize(R.dimen.dp16) * 2;
                    // The box grows from the button size toward maxWidth (bar width minus two dp16
                    // margins) in step with the offset and never shrinks below the button. With
                    // maxWidth 984 and a button of 120: offset 0.1 gives 98.4, so it stays 120,
                    // while offset 0.5 gives 492.
                    if (maxWidth * positionOffset > searchBoxWidth) {
                        searchBoxWidth = (int) (maxWidth * positionOffset);
                    }
                    // The content stays hidden until the offset passes delay / duration, 225 / 375
                    // = 0.6. Its alpha then rises from 0 at 0.6 to 1 at 1.0, so an offset of 0.8
                    // gives 0.5.
                    float contentThreshold = (float) searchBar.alphaStartDelay / searchBar.searchBarDuration;
                    // The fake box is shown or hidden here only while the real search input is not
                    // focused, so a focused search keeps its state.
                    if (searchBar.allAppsPage != null && !searchBar.allAppsPage.searchInput.isFocused()) {
                        if (positionOffset > contentThreshold) {
                            searchBar.searchBoxFake.setVisibility(View.VISIBLE);
                        } else {
                            searchBar.searchBoxFake.setVisibility(View.GONE);
                        }
                    }
                    if (searchBar.colorFilterGroup.getVisibility() != View.VISIBLE) {
                        searchBar.colorFilterGroup.setVisibility(View.VISIBLE);
                    }
                    searchBar.updatePadding();
                    ViewGroup.LayoutParams layoutParams = searchBar.searchBar.getLayoutParams();
                    layoutParams.width = searchBoxWidth;
                    searchBar.searchBar.setLayoutParams(layoutParams);
                    searchBar.searchBoxFake.setAlpha((positionOffset - contentThreshold) / (1.0F - contentThreshold));
                    searchBar.updateSearchBarPadding(searchBoxWidth);
                    // Filter buttons fade and shrink as the offset grows: offset 0.5 gives alpha
                    // 0.5 and scale 1 − 0.335 = 0.665, and offset 1 gives alpha 0 and scale 0.33.
                    for (int i = 0; i < searchBar.colorFilterGroup.getChildCount(); i++) {
                        View child = searchBar.colorFilterGroup.getChildAt(i);
                        child.setAlpha(1.0F - positionOffset);
                        child.setScaleX(1.0F - positionOffset * 0.67F);
                        child.setScaleY(1.0F - positionOffset * 0.67F);
                    }
                    // Saved for onPageSelected, which reads it to decide whether to collapse the
                    // filter.
                    containerView.mPageScrollOffset = positionOffset;
                }
            }
            // 拖动开始后的首次滚动，先让所有页面失活
            if (pendingRefresh && Math.abs(positionOffset) > 0) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    AllAppsNormalContainerView pageView = (AllAppsNormalContainerView) viewPager.getChildAt(i);
                    if (pageView != null) {
                        pageView.setActive(false);
                    }
                }
                // Cleared so the deactivation runs once per drag; the offset check skips callbacks
                // that report no movement yet.
                pendingRefresh = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (magicIndicator.navigator != null) {
                magicIndicator.navigator.onPageSelected(position);
            }
            // Guarded so a position past the end of the list leaves the id unchanged.
            if (position < categoryItems.size()) {
                currentCategoryId = categoryItems.get(position).categoryId;
            }
            AllAppsContainerView containerView = allAppsContainerView;
            // Stored before the search bar logic because onPageScrolled reads this index to know
            // whether page 0 is involved.
            containerView.mCurrentPageIndex = position;
            if (containerView.mSearchBar.colorFilterEnabled) {
                if (position == 0) {
                    // On return to page 0, the search box animates back to button size while the
                    // filter buttons return to full alpha and scale, all in one AnimatorSet.
                    SearchBarContainerView searchBar = containerView.mSearchBar;
                    if (searchBar.colorFilterAnimatorSet != null) {
                        searchBar.colorFilterAnimatorSet.cancel();
                    }
                    searchBar.previousAnimatorSet = new AnimatorSet();
                    searchBar.colorFilterGroup.setVisibility(View.VISIBLE);
                    int startWidth = searchBar.searchBar.getWidth();
                    int buttonSize = searchBar.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.color_filter_button_size);
                    // Fraction of the way the box currently is from button size toward full width,
                    // used to shorten the durations for shorter travel. With full width 984, a
                    // button of 120 and a current width of 552: (552 − 120) / (984 − 120) = 0.5,
                    // so the width runs for half of searchBarDuration. A negative result is
                    // replaced by 1.
                    float progress = (float) (startWidth - buttonSize) / (searchBar.getWidth()
                            - searchBar.getContext().getResources().getDimensionPixelSize(R.dimen.dp16) * 2
                            - buttonSize);
                    if (progress < 0.0F) {
                        progress = 1.0F;
                    }
                    ValueAnimator widthAnimator = ValueAnimator.ofInt(startWidth, buttonSize);
                    widthAnimator.setDuration((long) (searchBar.searchBarDuration * progress));
                    widthAnimator.addUpdateListener(new SearchBarLayoutParamsUpdater(searchBar));
                    ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(searchBar.searchBoxFake, "alpha",
                            new float[]{searchBar.searchBoxFake.getAlpha(), 0.0F});
                    contentAnimator.setDuration((long) (searchBar.alphaDuration * progress));
                    contentAnimator.addListener(new SearchBarContainerView$2(searchBar));
                    for (int i = 0; i < searchBar.colorFilterGroup.getChildCount(); i++) {
                        View child = searchBar.colorFilterGroup.getChildAt(i);
                        // Earlier children get longer durations: with 3 children, a stagger delay
                        // of 50 and progress 1, the durations are 150, 100 and 50 ms.
                        int duration = (int) (searchBar.childStaggerDelay
                                * (searchBar.colorFilterGroup.getChildCount() - i) * progress);
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(child, "alpha",
                                new float[]{child.getAlpha(), 1.0F});
                        alphaAnimator.setDuration(duration);
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(child, "scaleX",
                                new float[]{child.getScaleX(), 1.0F});
                        scaleXAnimator.setDuration(duration);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(child, "scaleY",
                                new float[]{child.getScaleY(), 1.0F});
                        scaleYAnimator.setDuration(duration);
                        // Each playTogether call adds to the same set, so every child animator
                        // starts together with the width and alpha animators.
                        searchBar.previousAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
                    }
                    searchBar.previousAnimatorSet.playTogether(widthAnimator, contentAnimator);
                    searchBar.previousAnimatorSet.start();
                    // Records that the filter is shown; the branch below reads this tag on later
                    // selections.
                    searchBar.setTag(R.id.search_bar_show_color_filter, Boolean.valueOf(true));
                } else if ((Boolean) containerView.mSearchBar.getTag(R.id.search_bar_show_color_filter)
                        || (containerView.mCurrentPageIndex != 0 && containerView.mPageScrollOffset >= 0.1
                        && containerView.mPageScrollOffset <= 0.9)) {
                    // Runs when the tag says the filter is shown, or when the last scroll on a
                    // non-zero page stopped between 0.1 and 0.9. The offset is then set to 1 so a
                    // later selection does not meet the mid-swipe case again.
                    containerView.mSearchBar.animateColorFilterCollapse();
                    containerView.mPageScrollOffset = 1.0F;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (magicIndicator.navigator != null) {
                magicIndicator.navigator.onPageScrollStateChanged(state);
            }
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                pendingRefresh = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // 只重新激活当前选中的页面
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    AllAppsNormalContainerView pageView = (AllAppsNormalContainerView) viewPager.getChildAt(i);
                    AllAppsPagerAdapter pagerAdapter =
                            (AllAppsPagerAdapter) viewPager.getAdapter();
                    int currentItem = viewPager.getCurrentItem();
                    // The selected page is taken from the adapter's position map and matched by
                    // identity, so pages that are attached but not shown stay inactive.
                    View selectedView = pagerAdapter.positionViews.get(currentItem);
                    if (pageView == selectedView) {
                        pageView.setActive(true);
                    }
                }
                isPageSettled = true;
                pendingRefresh = false;
            }
            // Recorded last, after the idle handling, so isSearching changes only once this
            // callback is done.
            scrollState = state;
        }
    };

    /**
     * Set when a drag starts, consumed by the first scroll callback with movement, and cleared
     * again on idle.
     */
    private boolean pendingRefresh;

    private View magicIndicatorContainer;

    /**
     * The target order is the stored app order minus the hidden ids, with the default id put in
     * front. Only when it differs from the current tab ids is categoryItems rebuilt from
     * categoryViews. For example, tabs [-101, 3, 5] with stored order [5, 3] differ from [-101, 5,
     * 3], so a rebuild follows.
     */
    private void updateCategories() {
        long start = System.currentTimeMillis();
        List<AllAppsCategoryVO> oldCategoryItems = new ArrayList<>(categoryItems);
        List<Integer> oldCategoryList = new ArrayList<>();
        for (int i = 0; i < oldCategoryItems.size(); i++) {
            oldCategoryList.add(oldCategoryItems.get(i).categoryId);
        }
        List<Integer> newCategoryList = CollectionUtil.subtractCollection(LauncherUtils2.getAppOrder(), LauncherUtils2.getHiddenAppIds());
        newCategoryList.add(0, DEFAULT_CATEGORY_ID);
        new StringBuilder("showList ").append(oldCategoryList).append(",").append(newCategoryList);

        boolean orderDiff = !oldCategoryList.equals(newCategoryList);
        new StringBuilder("checkOrderDataChanged :").append(System.currentTimeMillis() - start);
        //数据有更新才更新所有
        if (orderDiff) {
            long packageAddedFinishTime = System.currentTimeMillis();
            categoryItems.clear();
            //添加所有AllAppsCategories
            List<Integer> hiddenIds = LauncherUtils2.getHiddenAppIds();
            // Every non-hidden key of categoryViews becomes a tab, including ids missing from the
            // stored order; the comparator places those after the ordered ones.
            for (int i = 0; i < categoryViews.size(); i++) {
                int categoryId = categoryViews.keyAt(i);
                if (hiddenIds.contains(categoryId)) {
                    continue;
                }
                AlphabeticalAppsList appsList = categoryViews.get(categoryId);
                // Each list learns its own category id before it is wrapped as a tab.
                appsList.categoryType = categoryId;
                AllAppsCategoryVO category = new AllAppsCategoryVO(categoryId, appsList);
                categoryItems.add(category);
            }
            //根据用户设定的分类顺序调整,默认全部放在前面
            Collections.sort(categoryItems, new CategoryComparator());

            // Two or fewer tabs fill the strip in adjust mode with no start padding; more tabs
            // scroll, with a dp16 start padding.
            if (categoryItems.size() <= 2) {
                commonNavigator.setStartPadding(0);
                commonNavigator.setAdjustMode(true);
            } else {
                commonNavigator.setStartPadding((int) getResources().getDimension(R.dimen.dp16));
                commonNavigator.setAdjustMode(false);
            }
            // Both adapters are notified after the list is final, the pager first, so titles and
            // pages describe the same categoryItems.
            pagerAdapter.notifyDataSetChanged();
            if (commonNavigator.adapter != null) {
                commonNavigator.adapter.dataSetObservable.notifyChanged();
            }
            // The tab shown stays shown when a tab before it goes.
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i).categoryId == currentCategoryId) {
                    // If the shown id no longer exists, no call is made here and the pager keeps
                    // its current index.
                    viewPager.setCurrentItem(i, false);
                }
            }
            new StringBuilder("onAppCategoryUpdate :").append(System.currentTimeMillis() - packageAddedFinishTime);
        }
    }

    /**
     * Only items with itemType 0 are queried, by package name; with none, no query is made. The
     * query runs on the DB executor and its result reaches CategoryDataConsumer on the main thread
     * together with the apps, a fresh empty list and the init flag. Errors are only logged.
     */
    private void updateAppsCategory(List<ComponentAppInfo> apps, boolean init) {
        Log.i("AllAppsCategoryView","updateAppsCategory ==> begin");
        List<String> componentNames = new ArrayList<>();
        for (ComponentAppInfo app : apps) {

            if (app.itemType != 0) {
                continue;
            }
            componentNames.add(app.getComponentName().getPackageName());
        }
        if (componentNames.size() == 0) {
            return;
        }
        ArrayList<String> removeApps = new ArrayList<>();
        AppCategoryManager.sInstance.getAppsCategory(componentNames)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadPoolManager.sInstance.getDbExecutor()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CategoryDataConsumer(this, apps, removeApps, init),
                        throwable -> Log.e("AllAppsCategoryView", "msg:" + throwable.getMessage()));
    }
    /**
     * Takes the ids that CollectionUtil.subtractCollection returns for the stored order against
     * categoryViews' keys, removes them from both the stored order and the hidden list, and saves
     * both only when there is at least one.
     */
    void syncDb() {
        List<Integer> appOrder = LauncherUtils2.getAppOrder();
        SparseArray<AlphabeticalAppsList> categoryViews = this.categoryViews;
        List<Integer> categoryIds = new ArrayList<>();
        if (categoryViews != null && categoryViews.size() != 0) {
            for (int i = 0; i < categoryViews.size(); i++) {
                categoryIds.add(categoryViews.keyAt(i));
            }
        }
        List<Integer> diff = CollectionUtil.subtractCollection(appOrder, categoryIds);
        new StringBuilder("syncDb: ").append(diff);
        if (diff.size() != 0) {
            List<Integer> saveAppOrder = LauncherUtils2.getAppOrder();
            saveAppOrder.removeAll(diff);
            List<Integer> saveHiddenIds = LauncherUtils2.getHiddenAppIds();
            saveHiddenIds.removeAll(diff);
            LauncherUtils2.saveAppCategory(saveAppOrder, saveHiddenIds);
        }
    }

    /**
     * Appends apps to known categories. An unknown id gets a new list filled with setApps and is
     * appended to the stored order if absent. Only a new category triggers updateCategories, since
     * adding apps to an existing one does not change the tabs.
     */
    void addCategories(HashMap<Integer, List<ComponentAppInfo>> categoriesToApps) {
        if (categoriesToApps.size() > 0) {
            boolean dirty = false;
            for (Integer categoryId : categoriesToApps.keySet()) {
                boolean newCategory = false;
                List<ComponentAppInfo> apps = categoriesToApps.get(categoryId);
                AlphabeticalAppsList categoryView = getCategoryView(categoryId);
                if (categoryView == null) {
                    AlphabeticalAppsList alphabeticalAppsList = getCategoryView(categoryId);

                    if (alphabeticalAppsList == null) {
                        alphabeticalAppsList = new AlphabeticalAppsList(context);
                        categoryViews.put(categoryId, alphabeticalAppsList);
                        newCategory = true;
                    }

                    alphabeticalAppsList.setApps(apps);
                } else {
                    categoryView.addApps(apps);
                }
                if (newCategory) {
                    List<Integer> currentOrder = LauncherUtils2.getAppOrder();
                    if (!currentOrder.contains(categoryId)) {
                        currentOrder.add(categoryId);
                        LauncherUtils2.saveAppOrder(currentOrder);
                    }
                }
                // Sticky OR, so a single new category anywhere in the map is enough to rebuild
                // once after the loop.
                dirty = dirty | newCategory;
            }
            if (dirty) {
                updateCategories();
            }
        }
    }

    /**
     * Keys are copied into a set first because the helper removes entries from categoryViews
     * during the loop. The default category is skipped, so the "all" tab always remains, and the
     * tabs are rebuilt once if any category emptied.
     */
    void removeApps(List<ComponentAppInfo> removeApps) {
        boolean dirty = false;
        int size = categoryViews.size();
        Set<Integer> removedCategories = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            removedCategories.add(categoryViews.keyAt(i));
        }
        for (Integer categoryId : removedCategories) {
            if (categoryId == DEFAULT_CATEGORY_ID) {
                continue;
            }
            dirty  = dirty | removeApps(categoryId, removeApps);
        }
        if (dirty) {
            updateCategories();
        }
    }

    /**
     * Returns true only when the category became empty, was dropped from categoryViews and its id
     * was erased from the stored order and hidden list.
     */
    private boolean removeApps(Integer categoryId, List<ComponentAppInfo> removeApps) {
        AlphabeticalAppsList categoryView = getCategoryView(categoryId);
        if (categoryView == null) {
            return false;
        }
        categoryView.removeApps(removeApps);
        if (categoryView.mAppMap.size() == 0) {
            categoryViews.remove(categoryId);
            //同步删除SP里保存的该分类
            Integer removedId = categoryId.intValue();
            List<Integer> appOrder = LauncherUtils2.getAppOrder();
            appOrder.remove(removedId);
            List<Integer> hiddenIds = LauncherUtils2.getHiddenAppIds();
            hiddenIds.remove(removedId);
            LauncherUtils2.saveAppCategory(appOrder, hiddenIds);
            return true;
        }
        return false;
    }

    @Override
    public void setAppList(List<ComponentAppInfo> addOrUpdate, ArrayList<ComponentAppInfo> removeApps) {
        if (removeApps != null) {
            removeApps(removeApps);
        }
        if (addOrUpdate != null) {
            updateAppsCategory(addOrUpdate, false);
        }
    }

    private AlphabeticalAppsList getCategoryView(Integer categoryId) {
        return categoryViews.get(categoryId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("all_apps_category_item", prefChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultPrefManager.sInstance.unRegisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            AllAppsNormalContainerView pageView = (AllAppsNormalContainerView) viewPager.getChildAt(i);
            pageView.onDestroy();
        }
    }


    /**
     * Takes the stored order once, when the comparator is built. The default id comes first; ids
     * both in the order follow their positions; ordered ids precede unordered ones; unordered ids
     * sort by ascending id. With order [7, 3], tabs {12, -101, 3, 9, 7} sort to -101, 7, 3, 9, 12.
     */
    final class CategoryComparator implements Comparator {
        List<Integer> categoryOrder;

        public CategoryComparator() {
            categoryOrder = LauncherUtils2.getAppOrder();
        }

        @Override
        public int compare(Object o1, Object o2) {
            AllAppsCategoryVO category1 = (AllAppsCategoryVO) o1;
            AllAppsCategoryVO category2 = (AllAppsCategoryVO) o2;
            int id1 = category1.categoryId;
            int id2 = category2.categoryId;
            int difference = 0;

            if (id1 == DEFAULT_CATEGORY_ID) {
                return -1;
            }
            if (id2 == DEFAULT_CATEGORY_ID) {
                return 1;
            }
            //都在排序列表中，按照排序列表顺序
            if (categoryOrder.contains(id1) && categoryOrder.contains(id2)) {
                difference = categoryOrder.indexOf(id1) - categoryOrder.indexOf(id2);
            }
            //一个用户排序过一个没有用户排序过
            else if (categoryOrder.contains(id1) && !categoryOrder.contains(id2)) {
                difference = -1;
            } else if (!categoryOrder.contains(id1) && categoryOrder.contains(id2)) {
                difference = 1;
            }
            //都没有排序
            else if (!categoryOrder.contains(id1) && !categoryOrder.contains(id2)) {
                difference = id1 - id2;
            }
            return difference;
        }
    }

}
