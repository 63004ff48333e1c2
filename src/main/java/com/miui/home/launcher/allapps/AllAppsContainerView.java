/*
 * Hosts the app drawer: it owns the shared app list (AlphabeticalAppsList), the search controllers
 * and a recycled view pool, and it places one inner apps view, either a single alphabetical grid
 * or a category pager, according to a preference. App lists come in through setApps, which, when a
 * hidden-apps password exists, first gives the list to the hidden-apps page and strips the hidden
 * items before the visible drawer, search and color filter are refreshed. A preference listener,
 * registered only while attached, rebuilds the view, toggles predictions, creates or tears down
 * the hidden-apps page and switches the color filter. Touches can go to a swipe controller that
 * slides the hidden-apps page in and out, key presses start a search, and long presses start drags
 * from drawer icons. onFinishInflate must run before most other methods, since it creates the
 * search bar controller, the apps view and, with a password, the hidden-apps page, which later
 * calls use directly.
 */
package com.miui.home.launcher.allapps;

import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.BaseContainerView;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.allapps.hideapps.HideAppsContainerView;
import com.miui.home.launcher.allapps.hideapps.HideAppsContentContainerView;
import com.miui.home.launcher.allapps.hideapps.HideAppsGuideView;
import com.miui.home.launcher.allapps.hideapps.HideAppsSwipeController;
import com.miui.home.launcher.allapps.hideapps.HideAppsUnlockContainerView;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.data.apps.AppCategoryInfoUpdateService;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.g.FocusItemDecoration;
import com.miui.home.launcher.graphics.ColorFilterUtils;
import com.miui.home.launcher.popup.PopupContainerWithArrow;
import com.miui.home.launcher.preview.PreviewInfo;
import com.miui.home.launcher.search.SearchBarContainerView;
import com.miui.home.launcher.search.SearchController;
import com.miui.home.launcher.search.SearchResultContainerView;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.PackageUserKey;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the long-click listener for drawer icons and as the drag source for the drags those
 * clicks start, so the drag controller reports back through onDragOver and onDragCompleted. It
 * also receives the search callbacks that switch the list between filtered and full views.
 */
public class AllAppsContainerView extends BaseContainerView implements View.OnLongClickListener, AllAppsSearchController.SearchCallback, DragSource {
    private static String TAG = AllAppsContainerView.class.getSimpleName();
    /**
     * One list for the whole drawer. The constructor shares it with the SearchController, and
     * every apps view built by initModeView is set up with this same instance, so the list
     * outlives a mode switch.
     */
    public final AlphabeticalAppsList mApps;
    /**
     * Built in the constructor with a fixed size per view type. reloadAppsView and
     * updateSearchResultView give the search result list the pool that the launcher's allAppsView
     * returns, so both lists can reuse the same item views.
     */
    public RecyclerView.RecycledViewPool mPool;
    private final Launcher mLauncher;
    /**
     * Whichever mode view initModeView last inflated; it is replaced on every reload.
     */
    public AllAppsView mAllAppsView;
    public SearchController mSearchController;
    public SearchBarContainerView mSearchBar;
    public AllAppsSearchController mSearchBarController;
    /**
     * Null while no hidden-apps password exists. initHideAppsView creates it together with
     * mHideAppsSwipeController, and both are set back to null when the password is removed.
     */
    public HideAppsContainerView mHideAppsContainerView;
    public HideAppsSwipeController mHideAppsSwipeController;
    float mProgress;
    /**
     * Parent of the inflated mode view. It is emptied and refilled by initModeView, and the
     * hidden-apps page is inserted just before it among the content view's children.
     */
    private FrameLayout mPlaceHolderView;
    private AllAppsSingleTypeContainerView mSingleAppsContainerView;
    private SearchResultContainerView mSearchResultContainerView;
    private AllAppsCategoryContainerView mCategoryAppsContainerView;
    private HideAppsGuideView mHideAppsGuideView;
    private Context mContext;
    /**
     * Last values passed to setContentPadding. reloadAppsView applies them again to freshly
     * inflated views, and a new hidden-apps page takes its top value.
     */
    private Rect mContentPadding = new Rect();
    /**
     * Collects characters typed while the search input lacks focus. The caret starts at 0, and
     * onSearchHidden empties it so the next key press starts a new query.
     */
    private SpannableStringBuilder mSearchQueryBuilder = null;
    /**
     * Page 0 is the first page. The color filter row is only brought back there, and
     * reloadAppsView resets the index to 0.
     */
    public int mCurrentPageIndex = 0;
    /**
     * How far the category pager has moved off the first page, 0 to 1; the search bar follows it.
     */
    public float mPageScrollOffset;
    private Mode mCurrentMode = Mode.NORMAL;
    /**
     * Set through setHideView. The swipe interception reads it to decide which direction opens or
     * closes the hidden page.
     */
    public boolean mHideViewShown = false;
    /**
     * The drawer's icon being dragged, hidden until the drag ends.
     */
    private View mDragView;
    /**
     * Posted 300 ms after refreshApps so the color filter is rebuilt once the new apps are in
     * place.
     */
    private Runnable mUpdateColorFilterRunnable = new Runnable() {
        @Override
        public final void run() {
            AllAppsContainerView.this.updateColorFilter();
        }
    };
    /**
     * Registered in onAttachedToWindow for exactly the five keys it checks, and unregistered on
     * detach. Any other key falls through every branch and does nothing.
     */
    private PrefChangeListener mPrefChangeListener = new PrefChangeListener(null) {
        @Override
        public final void onPrefChanged(String key) {
            // The grouping switch decides the mode: reloadAppsView runs initModeView, which reads
            // the same preference and inflates either the category pager or the single grid.
            if (TextUtils.equals(key, "all_apps_group_apps_switch")) {
                reloadAppsView();
                final boolean groupApps = DefaultPrefManager.sInstance.isAllAppsModeCategory();
                Event.create("Setting_Switch").addParam("switch_name", "group_app_automatically").addParam("switch_state", groupApps ? 1 : 0).log();
                // "jobscheduler" is the service name the platform uses for JobScheduler.
                JobScheduler jobScheduler = (JobScheduler) AllAppsContainerView.this.mContext.getSystemService("jobscheduler");
                // With grouping on, the periodic category update is scheduled and the return skips
                // both the color filter setup and the cancel below.
                if (groupApps) {
                    AppCategoryInfoUpdateService.schedulePeriodicUpdate(jobScheduler);
                    return;
                }
                // Grouping turned off: the rebuilt single grid gets its color filter row and
                // filters again if the filter is enabled, then the periodic category update is
                // cancelled.
                if (AllAppsContainerView.this.mSearchBar.colorFilterEnabled) {
                    AllAppsContainerView.this.mSearchBar.setColorFilterShown(true);
                    ColorFilterUtils.applyColorFilters(AllAppsContainerView.this.mApps.mApps);
                    AllAppsContainerView.this.mSearchBar.setupColorFilterView(AllAppsContainerView.this.mApps);
                }
                AppCategoryInfoUpdateService.cancelPeriodicUpdate(jobScheduler);
            } else if (TextUtils.equals(key, "predict_app_switch")) {
                // The switch value is stored on the list first, so the launcher's update of
                // predicted apps below sees the new setting.
                boolean switchOn = DefaultPrefManager.sInstance.isPredictAppSwitchOn();
                AllAppsContainerView.this.mApps.mPredictEnabled = switchOn;
                if (switchOn) {
                    PredictiveAppProvider.getInstance().updatePredictedApps();
                } else {
                    PredictiveAppProvider provider = PredictiveAppProvider.getInstance();
                    // When predictions are turned off, the provider's predicted apps are cleared
                    // while holding the provider's own lock object.
                    synchronized (provider.lock) {
                        provider.predictedApps.clear();
                    }
                }
                AllAppsContainerView.this.mLauncher.updatePredictedApps();
            } else if (TextUtils.equals(key, "hide_apps_lock_password")) {
                // A new password only builds the page if none exists yet, and a removed one only
                // tears it down if it exists. A repeated change in the same direction does
                // nothing.
                boolean passwordExist = HideAppsUtil.hasHideAppsPassword();
                if (passwordExist && AllAppsContainerView.this.mHideAppsContainerView == null) {
                    AllAppsContainerView.this.initHideAppsView();
                    AllAppsContainerView.this.mHideAppsContainerView.setApps(AllAppsContainerView.this.mApps.mApps);
                } else if (!passwordExist && AllAppsContainerView.this.mHideAppsContainerView != null) {
                    // Password removed: unhide all apps and drop the hidden apps page
                    AllAppsContainerView view = AllAppsContainerView.this;
                    List<ComponentAppInfo> hideApps = view.mHideAppsContainerView.getHideApps();
                    for (int i = 0; i < hideApps.size(); i++) {
                        // Every hidden app is marked visible. Then, since hasHideAppsPassword is
                        // already false at this point, applyHideAppsList goes straight to
                        // refreshApps and the apps are added back to the drawer.
                        hideApps.get(i).isHidden = false;
                    }
                    view.applyHideAppsList(hideApps);
                    ((RelativeLayout) view.getContentView()).removeView(view.mHideAppsContainerView);
                    // Rebinds the search result list before the references are cleared.
                    view.updateSearchResultView(view.mSearchBarController);
                    // With both fields null, reloadAppsView skips the rebuild and
                    // isHideAppsSwipeEnabled already returns false because no password exists.
                    view.mHideAppsContainerView = null;
                    view.mHideAppsSwipeController = null;
                }
            } else if (TextUtils.equals(key, "all_apps_color_filter_switch")) {
                // The preference value goes to the search bar first, and the list then copies the
                // search bar's flag.
                AllAppsContainerView.this.mSearchBar.setColorFilterEnabled(DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn());
                AlphabeticalAppsList apps = AllAppsContainerView.this.mApps;
                apps.mColorFilterEnabled = AllAppsContainerView.this.mSearchBar.colorFilterEnabled;
                // Selected color goes back to 0 and the adapter items are rebuilt before any
                // filter view is set up.
                apps.colorFilter = 0;
                apps.updateAdapterItems();
                if (AllAppsContainerView.this.mSearchBar.colorFilterEnabled) {
                    // The filter row is only shown when the drawer is on its first page.
                    if (AllAppsContainerView.this.mCurrentPageIndex == 0) {
                        AllAppsContainerView.this.mSearchBar.setColorFilterShown(true);
                    }
                    ColorFilterUtils.applyColorFilters(AllAppsContainerView.this.mApps.mApps);
                    AllAppsContainerView.this.mSearchBar.setupColorFilterView(AllAppsContainerView.this.mApps);
                    // After the filter view is built, the filter utility is reset and each app in
                    // the list is passed to applyColorFilter again, one at a time.
                    ColorFilterUtils.resetColorFilters();
                    for (ComponentAppInfo appInfo : AllAppsContainerView.this.mApps.mApps) {
                        ColorFilterUtils.applyColorFilter(appInfo);
                    }
                    return;
                }
                // Switching off hides the row and selects color type 0 on the list.
                AllAppsContainerView.this.mSearchBar.setColorFilterShown(false);
                AllAppsContainerView.this.mSearchBar.selectColorType(AllAppsContainerView.this.mApps, 0, false);
                if (AllAppsContainerView.this.mAllAppsView != null) {
                    // Item prefetch is turned off on every recycler of the current apps view; this
                    // step is skipped if no apps view exists yet.
                    for (RecyclerView r : AllAppsContainerView.this.mAllAppsView.getAllRecyclerView()) {
                        ((GridLayoutManager) r.getLayoutManager()).setItemPrefetchEnabled(false);
                    }
                }
            } else if (TextUtils.equals(key, "hide_apps_need_to_show_guide_in_drawer")) {
                // The guide is added or removed to match whether it is still needed.
                AllAppsContainerView.this.setHideGuideVisible(HideAppsUtil.isHideAppsGuideNeeded());
            }
        }
    };
    /**
     * Posted by updateScrollState 300 ms after no color is selected any more, and removed again on
     * detach.
     */
    private Runnable mResetScroll = new Runnable() {
        @Override
        public final void run() {
            AllAppsContainerView.this.mAllAppsView.setScrollable(true);
        }
    };

    /**
     * Chosen in initModeView from the grouping preference: CATEGORY when grouping is on, NORMAL
     * otherwise.
     */
    public enum Mode {
        NORMAL,
        CATEGORY
    }

    public AllAppsContainerView(Context context) {
        this(context, null);
    }

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the launcher and the list must exist before the SearchController is built
     * from them, and the list then gets a back reference to that controller. The pool is created
     * here so it exists before onFinishInflate inflates the views that use it.
     */
    public AllAppsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mLauncher = Launcher.getLauncher(this.mContext);
        this.mApps = new AlphabeticalAppsList(this.mContext);
        this.mSearchController = new SearchController(this.mLauncher, this.mApps, this.mLauncher, this);
        this.mSearchController.setGridSize(LauncherConfig.getColumnCount());
        this.mApps.mSearchController = this.mSearchController;
        this.mSearchQueryBuilder = new SpannableStringBuilder();
        // Caret at 0 so the first typed character is inserted at the start of the empty buffer.
        Selection.setSelection(this.mSearchQueryBuilder, 0);
        initRecyclerViewPool();
    }

    /**
     * Each view type gets a fixed number of recycled views. The type sized from the grid holds one
     * row more than the grid: with 5 rows and 4 columns it keeps (5 + 1) * 4 = 24 views, while the
     * type sized by columns alone keeps 4.
     */
    public final void initRecyclerViewPool() {
        this.mPool = new RecyclerView.RecycledViewPool();
        int rowHeight = LauncherConfig.getRowCount();
        this.mPool.setMaxRecycledViews(8, 1);
        this.mPool.setMaxRecycledViews(128, 2);
        this.mPool.setMaxRecycledViews(512, 1);
        this.mPool.setMaxRecycledViews(256, 2);
        this.mPool.setMaxRecycledViews(2, (rowHeight + 1) * LauncherConfig.getColumnCount());
        this.mPool.setMaxRecycledViews(4, LauncherConfig.getColumnCount());
        this.mPool.setMaxRecycledViews(16, 1);
    }

    public RecyclerView.RecycledViewPool getRecyclerViewPool() {
        return this.mPool;
    }

    public void setInsets(Rect insets) {
    }

    /**
     * With the reveal flag on a tablet, the reveal view gets the background inset by the deltas
     * and the content view gets a transparent drawable with the same insets. On a phone the reveal
     * view gets the background with no insets. Without the flag the base class handles it.
     */
    @Override
    protected final void setBackgroundInsets(int deltaLeft, int deltaTop, int deltaRight, int deltaBottom) {
        if (FeatureFlags.SHOW_REVEAL_VIEW) {
            if (LauncherConfig.isTabletLayout()) {
                getRevealView().setBackground(new InsetDrawable(this.backgroundDrawable, deltaLeft, deltaTop, deltaRight, deltaBottom));
                getContentView().setBackground(new InsetDrawable(new ColorDrawable(0), deltaLeft, deltaTop, deltaRight, deltaBottom));
            } else {
                getRevealView().setBackground(this.backgroundDrawable);
            }
        } else {
            super.setBackgroundInsets(deltaLeft, deltaTop, deltaRight, deltaBottom);
        }
    }

    /**
     * Whether opening the drawer also clears its search. Always returns false. (Named apart from
     * View.isEnabled, which a static method cannot hide.)
     */
    public static boolean shouldKillSearch() {
        return false;
    }

    /**
     * The predicted keys are replaced as a whole, not merged, and updateApps then rebuilds the
     * list from them.
     */
    public void setPredictedApps(List<ComponentKey> predictedApps) {
        AlphabeticalAppsList apps = this.mApps;
        apps.mPredictedKeys.clear();
        apps.mPredictedKeys.addAll(predictedApps);
        apps.updateApps();
    }

    public List<ComponentKey> getPredictedApps() {
        // Returns the list's own key list, so callers see later changes to it.
        return this.mApps.mPredictedKeys;
    }

    public void setApps(List<ComponentAppInfo> list) {
        // The hidden-apps page receives the list before the hidden items are removed from it, so
        // it sees the full list. The visible drawer then gets what remains.
        if (HideAppsUtil.hasHideAppsPassword()) {
            setAppsInHideView(list);
            HideAppsUtil.removeHiddenItems(list);
        }
        setAppsInShowView(list);
    }

    public void setAppsInShowView(List<ComponentAppInfo> list) {
        // Apps the new list no longer holds (a removed package) leave the category tabs too.
        ArrayList<ComponentAppInfo> removed = new ArrayList<>(this.mApps.mApps);
        this.mApps.setApps(list);
        // Keeps only old apps the new map lacks: old A, B, C against new A, C leaves removed =
        // [B].
        removed.removeIf(app -> this.mApps.mAppMap.containsKey(app.toComponentKey()));
        this.mAllAppsView.setAppList(list, removed);
        updateColorFilter();
    }

    /**
     * Only valid once initHideAppsView has built the page, that is while a password exists.
     */
    public void setAppsInHideView(List<ComponentAppInfo> list) {
        this.mHideAppsContainerView.setApps(list);
    }

    /**
     * With a password, the hidden page gets the list (its picker all apps, its list the hidden
     * ones) and hidden apps are removed from the drawer before the main view refreshes. Without one, the whole list goes to the main view.
     */
    public final void applyHideAppsList(List<ComponentAppInfo> hideAppsList) {
        if (HideAppsUtil.hasHideAppsPassword()) {
            HideAppsContentContainerView contentView = this.mHideAppsContainerView.contentContainer;
            // Hidden items are copied into a new list first, because removeHiddenItems then
            // changes hideAppsList in place.
            ArrayList<ComponentAppInfo> hiddenApps = new ArrayList<>(HideAppsUtil.filterHiddenItems(hideAppsList));
            contentView.setApps(hideAppsList);
            HideAppsUtil.removeHiddenItems(hideAppsList);
            // Newly hidden apps leave the drawer, its tabs and the search.
            updateAppsList(hiddenApps);
        }
        refreshApps(hideAppsList);
    }

    /**
     * Adds the apps to the shared list, reruns the current search, hands the added apps to the
     * apps view and schedules the color filter rebuild 300 ms later.
     */
    public final void refreshApps(List<ComponentAppInfo> appList) {
        this.mApps.addApps(appList);
        this.mSearchBarController.refreshSearch();
        this.mAllAppsView.setAppList(appList, null);
        postDelayed(this.mUpdateColorFilterRunnable, 300);
    }

    /**
     * The reverse of refreshApps: the apps leave the list and the search, the apps view gets them
     * as removed, and the color filter is rebuilt at once.
     */
    public final void updateAppsList(ArrayList<ComponentAppInfo> list) {
        this.mApps.removeApps(list);
        this.mSearchBarController.refreshSearch();
        this.mAllAppsView.setAppList(null, list);
        updateColorFilter();
    }

    /**
     * The top inset is not applied to the content view itself. It goes to the search result list,
     * its action bar and the hidden-apps page, so each can place its own content below it.
     */
    public final void setContentPadding(int left, int top, int right, int bottom) {
        this.mContentPadding.set(left, top, right, bottom);
        getContentView().setPadding(left, 0, right, bottom);
        SearchResultContainerView resultView = this.mSearchResultContainerView;
        resultView.recyclerView.setPadding(resultView.recyclerView.getPaddingLeft(), top, resultView.recyclerView.getPaddingRight(), resultView.recyclerView.getPaddingBottom());
        resultView.actionBarHolder.setPadding(resultView.actionBarHolder.getPaddingLeft(), top, resultView.actionBarHolder.getPaddingRight(), resultView.actionBarHolder.getPaddingBottom());
        this.mAllAppsView.setCurrentPage(top);
        if (this.mHideAppsContainerView != null) {
            this.mHideAppsContainerView.setContentPaddingTop(top);
        }
    }

    /**
     * Swiping to the hidden page needs a password and no visible search results. It is then
     * allowed while the guide is shown, while the hidden page is open and interactive, or on the
     * first drawer page when the color filter is off or no color type is selected.
     */
    private boolean isHideAppsSwipeEnabled() {
        boolean enable = false;
        if (HideAppsUtil.hasHideAppsPassword() && !isSearchResultVisible()) {
            if (this.mHideAppsGuideView != null && this.mHideAppsGuideView.isShown()) {
                enable = true;
            } else if (this.mHideViewShown) {
                enable = this.mHideAppsContainerView.isInteractive();
            } else if (this.mAllAppsView.getCurrentPagePosition() == 0 && (!DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn() || this.mSearchBar.getSelectedColorType() == 0)) {
                enable = true;
            }
        }
        return enable;
    }

    public final boolean isSearchResultVisible() {
        // 0 is View.VISIBLE; INVISIBLE and GONE both count as not visible.
        return this.mSearchResultContainerView.getVisibility() == 0;
    }

    /**
     * Rebinds the result list only when the controller's adapter differs from the one already
     * bound, so repeated calls with the same controller do nothing. A null controller is ignored.
     */
    public final void updateSearchResultView(AllAppsSearchController searchBarController) {
        SearchResultContainerView resultView = this.mSearchResultContainerView;
        if (searchBarController != null) {
            SearchController searchController = searchBarController.getAdapter().mSearchController;
            if (resultView.searchResultAdapter != searchController) {
                resultView.searchResultAdapter = searchController;
                // The old decoration is removed before the new one is built, so the list never
                // carries two focus decorations.
                resultView.recyclerView.removeItemDecoration(resultView.searchResultController);
                resultView.searchResultController = new FocusItemDecoration(resultView.recyclerView, searchController);
                resultView.recyclerView.addItemDecoration(resultView.searchResultController);
                resultView.recyclerView.setLayoutManager(searchController.layoutManager);
                resultView.recyclerView.setRecycledViewPool(Launcher.getLauncher(resultView.getContext()).allAppsView.getRecyclerViewPool());
                resultView.recyclerView.setAdapter(searchController);
                resultView.recyclerView.setItemAnimator(null);
                resultView.recyclerView.setHasFixedSize(true);
                resultView.maskView.setOnClickListener(searchController.searchBarController);
                resultView.actionBarHolder.removeAllViews();
                View navigatorView = searchBarController.navigatorView;
                if (navigatorView != null) {
                    resultView.actionBarHolder.setVisibility(0);
                    // -1 is MATCH_PARENT; the height comes from the navigator dimension.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                            (int) resultView.getResources().getDimension(R.dimen.common_navigator_height));
                    resultView.actionBarHolder.addView(navigatorView, params);
                    // With a navigator bar above the list, rows are also drawn into the padding
                    // area; without one they are clipped and the holder is GONE (8).
                    resultView.recyclerView.setClipToPadding(false);
                } else {
                    resultView.recyclerView.setClipToPadding(true);
                    resultView.actionBarHolder.setVisibility(8);
                }
            }
        }
    }

    /**
     * True while the drawer is between open and closed.
     */
    public final boolean isTransitionRunning() {
        AllAppsTransitionController controller = this.mLauncher.allAppsTransitionController;
        return controller != null && !controller.isFullyCollapsed() && !controller.isFullyExpanded();
    }

    /**
     * Once the drawer is open, the hidden-apps guide is shown again while it is still needed.
     */
    public final void onAppsShown() {
        if (HideAppsUtil.hasHideAppsPassword()) {
            setHideGuideVisible(HideAppsUtil.isHideAppsGuideNeeded());
        }
    }

    public SearchResultContainerView getSearchResultPageView() {
        return this.mSearchResultContainerView;
    }

    /**
     * A down event only records where the touch began and is never intercepted, so child views
     * still receive it. A later move can take the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isHideAppsSwipeEnabled()) {
            HideAppsSwipeController controller = this.mHideAppsSwipeController;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Both the start and the last position begin at the down point.
                    controller.lastX = controller.downX = event.getX();
                    controller.lastY = controller.downY = event.getY();
                    controller.activePointerId = event.getPointerId(0);
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    int pointerId = controller.activePointerId;
                    // -1 means no active pointer was recorded, and an index of -1 means that
                    // pointer is no longer in this event; in either case the move is not
                    // intercepted.
                    if (pointerId != -1) {
                        int pointerIndex = event.findPointerIndex(pointerId);
                        if (pointerIndex != -1) {
                            float deltaX = event.getX(pointerIndex) - controller.lastX;
                            float absDeltaX = Math.abs(deltaX);
                            float y = event.getY(pointerIndex);
                            // The vertical distance is measured from the down point, not from the
                            // last move.
                            float absDeltaY = Math.abs(y - controller.downY);
                            // Intercept a mainly horizontal swipe towards the page that is not shown yet
                            if (absDeltaX > controller.touchSlop && absDeltaX * 0.5f > absDeltaY) {
                                // Moves the reference point to the edge of the slop so the swipe
                                // continues from there: down at 100 with a slop of 16, moving
                                // right, gives lastX = 116.
                                controller.lastX = deltaX > 0.0f ? controller.downX + controller.touchSlop : controller.downX - controller.touchSlop;
                                controller.lastY = y;
                                // A right swipe is taken only while the hidden page is closed and
                                // a left swipe only while it is open; a swipe the other way is
                                // left to the children.
                                if (!controller.allAppsView.mHideViewShown && deltaX > 0.0f || controller.allAppsView.mHideViewShown && deltaX < 0.0f) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Moves that fail the checks, and all other actions, are not intercepted while the
            // swipe is enabled.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHideAppsSwipeEnabled()) {
            // The swipe controller then handles the whole gesture and its return value becomes
            // this view's result.
            return this.mHideAppsSwipeController.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setDragController(DragController dragController) {
    }

    @Override
    public final void onDragOver(DropTarget target, DragObject dragObject) {
        // A view a target took ends here; the others had onDragCompleted.
        if (dragObject.getCurrentView().removed) {
            onDragCompleted(dragObject);
        }
    }

    @Override
    public final void onDragCompleted(DragObject dragObject) {
        // Shows the dragged icon again; it relies on onLongClick having stored it.
        this.mDragView.setVisibility(View.VISIBLE);
    }

    public long getContainerId() {
        return 0;
    }

    /**
     * Closes search, resets the color type and, with a password set, returns the hidden page to
     * its locked state. That means unlock view shown, content hidden, dialog dismissed,
     * fingerprint check stopped, pages reset, and the page swiped closed. The guide is always
     * removed.
     */
    public final void resetAllApps() {
        this.mSearchBarController.hideSearch(false);
        this.mSearchBar.resetColorType(this.mApps, true);
        this.mAllAppsView.clearSearch();
        if (HideAppsUtil.hasHideAppsPassword()) {
            HideAppsContainerView hideAppsView = this.mHideAppsContainerView;
            // The page is flipped back to the unlock view only when it is not already on page 0.
            if (hideAppsView.currentPage != 0) {
                hideAppsView.unlockContainer.setVisibility(0);
                hideAppsView.contentContainer.setVisibility(8);
                hideAppsView.currentPage = 0;
            }
            HideAppsUnlockContainerView unlockView = hideAppsView.unlockContainer;
            unlockView.setVisibility(0);
            // Any open unlock dialog is closed before the stage goes back to needing an unlock.
            if (unlockView.unlockDialog != null && unlockView.unlockDialog.isShowing()) {
                unlockView.unlockDialog.dismiss();
            }
            unlockView.updateStage(HideAppsUnlockContainerView.Stage.NeedToUnlock);
            unlockView.resetUnlockState();
            HideAppsContentContainerView contentView = hideAppsView.contentContainer;
            // Back to the list of hidden apps, with the title bar and page switchers reset.
            contentView.setPage(0, false);
            contentView.selectView.onStop();
            contentView.contentView.onStop();
            // Slides the hidden page shut as the last step of the reset.
            this.mHideAppsSwipeController.toggleHideView(false);
        }
        // Runs with or without a password, so the guide is always removed here.
        setHideGuideVisible(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The placeholder must be found first, since initModeView inflates the mode view into it.
        this.mPlaceHolderView = findViewById(R.id.all_apps_view_placeholder);
        initModeView();
        getContentView().setOnFocusChangeListener(new AllAppsFocusListener(this));
        this.mSearchBar = findViewById(R.id.search_bar_container);
        this.mSearchResultContainerView = findViewById(R.id.search_page_container);
        // A second inflation would create a second controller, so it fails instead.
        if (this.mSearchBarController != null) {
            throw new RuntimeException("Expected search bar controller to only be set once");
        }
        this.mSearchBarController = new AppSearchProvider();
        this.mSearchBarController.init(this.mApps, this.mPlaceHolderView, this.mSearchBar, this.mSearchResultContainerView, this.mLauncher, this);
        // The search controller and the search bar controller hold references to each other from
        // here on.
        this.mSearchController.searchBarController = this.mSearchBarController;
        this.mSearchBar.setUp(this.mSearchBarController, this);
        this.mSearchBar.setParentAllowColorFilter(true);
        // With a password the hidden page is built at inflation, and the guide is added only when
        // it is still needed.
        if (HideAppsUtil.hasHideAppsPassword()) {
            initHideAppsView();
            setHideGuideVisible(HideAppsUtil.isHideAppsGuideNeeded());
        }
        if (FeatureFlags.SHOW_REVEAL_VIEW) {
            // 0 is View.VISIBLE for both the reveal view and the content view.
            getRevealView().setVisibility(0);
            getContentView().setVisibility(0);
        }
    }

    public final void initHideAppsView() {
        this.mHideAppsContainerView = (HideAppsContainerView) LayoutInflater.from(this.mContext).inflate(R.layout.hide_apps_container_view, null);
        // Starts INVISIBLE (4) and only appears when the swipe controller brings it in.
        this.mHideAppsContainerView.setVisibility(4);
        this.mHideAppsContainerView.setUpView(this);
        this.mHideAppsContainerView.setContentPaddingTop(this.mContentPadding.top);
        RelativeLayout.LayoutParams hideAppsParams = new RelativeLayout.LayoutParams(-1, -1);
        // Inserted at the placeholder's index, so it sits before the drawer page in child order
        // and is drawn beneath it.
        int phIndex = ((RelativeLayout) getContentView()).indexOfChild(this.mPlaceHolderView);
        ((RelativeLayout) getContentView()).addView(this.mHideAppsContainerView, phIndex, hideAppsParams);
        this.mHideAppsSwipeController = new HideAppsSwipeController(this.mContext);
        HideAppsSwipeController controller = this.mHideAppsSwipeController;
        // Wires the swipe controller to this view, whose mHideViewShown it reads, and to the
        // hidden page it moves.
        controller.allAppsView = this;
        controller.hideAppsView = this.mHideAppsContainerView;
        // The drawer page and the search bar slide aside as the hidden page comes in.
        controller.pageView = this.mPlaceHolderView;
        controller.dockView = this.mSearchBar;
    }

    private void initModeView() {
        // CATEGORY when grouping is on, otherwise NORMAL.
        Mode workMode = Mode.NORMAL;
        if (DefaultPrefManager.sInstance.isAllAppsModeCategory()) {
            workMode = Mode.CATEGORY;
        }
        this.mCurrentMode = workMode;
        if (this.mAllAppsView != null) {
            // The previous mode view is reset before the placeholder drops it.
            this.mAllAppsView.reset();
        }
        this.mPlaceHolderView.removeAllViews();
        switch (this.mCurrentMode) {
            case NORMAL:
                inflate(getContext(), R.layout.all_app_single_type_container_view, this.mPlaceHolderView);
                this.mSingleAppsContainerView = findViewById(R.id.all_apps_single_type);
                this.mAllAppsView = this.mSingleAppsContainerView;
                break;
            case CATEGORY:
                inflate(getContext(), R.layout.all_apps_category_container_view, this.mPlaceHolderView);
                this.mCategoryAppsContainerView = findViewById(R.id.all_apps_category_container_view);
                this.mAllAppsView = this.mCategoryAppsContainerView;
                break;
            default:
                // Unreachable with the two current enum values.
                throw new RuntimeException("unsupport mode!");
        }
        // Every mode view is set up with the same shared list.
        this.mAllAppsView.setUp(this.mApps, this);
    }

    @Override
    public View getTouchDelegateTargetView() {
        return this;
    }

    public final void stopScrolling() {
        // No-op before any mode view exists; otherwise the current apps view hides its content.
        if (this.mAllAppsView != null) {
            this.mAllAppsView.hideContent();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only key-down events (action 0) while the search input lacks focus are used to start a
        // search.
        if (!this.mSearchBarController.searchInput.isFocused() && event.getAction() == 0) {
            int uniChar = event.getUnicodeChar();
            // Only a printable character that is neither whitespace nor a space character counts;
            // control keys report 0 and are skipped.
            if (uniChar > 0 && !Character.isWhitespace(uniChar) && !Character.isSpaceChar(uniChar)) {
                handled = true;
            }
            // The key listener writes the character into the buffer. Pressing "a" leaves "a",
            // length 1, so search opens. The event always goes on to super as well.
            if (handled && TextKeyListener.getInstance().onKeyDown(this, this.mSearchQueryBuilder, event.getKeyCode(), event) && this.mSearchQueryBuilder.length() > 0) {
                // The result list is bound first, as a tap on the search bar does.
                updateSearchResultView(this.mSearchBarController);
                this.mSearchBarController.showSearch();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A drag starts only in touch mode, with the drawer visible, the workspace not switching,
     * dragging enabled and no drag already running. Returns false, except when a locked home
     * screen layout refuses the drag with its hint, as the widget picker does.
     */
    @Override
    public boolean onLongClick(View v) {
        // All five conditions must hold, otherwise the click does nothing and returns false.
        if (v.isInTouchMode() && this.mLauncher.isInAllAppsState() && !this.mLauncher.workspace.isSwitchingState
                && this.mLauncher.isDraggingEnabled() && !this.mLauncher.dragController.isDragging()) {
            // With home screen cells locked, a hint is shown and the click is consumed without a
            // drag.
            if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
                DeviceUtils.notifyScreenCellsLocked(getContext());
                return true;
            }
            ComponentAppInfo item = (ComponentAppInfo) v.getTag();
            // Disabled apps (non-zero flags) do not drag. A null tag passes this check but then
            // fails the ItemInfo check below.
            if (item == null || item.disabledFlags == 0) {
                this.mLauncher.workspace.performHapticFeedback(0, 1);
                // Icons in search results get a plain DragState; drawer icons get their options
                // from the popup container.
                DragState dragState = isSearchResultVisible() ? new DragState() : PopupContainerWithArrow.createDragOptions(v);
                Workspace workspace = this.mLauncher.workspace;
                if (!(v.getTag() instanceof ItemInfo)) {
                    String message = "Drag started with a view that has no tag set. This will cause a crash (issue 11627249) down the line. View: "
                            + v + "  tag: " + v.getTag();
                    throw new IllegalStateException(message);
                }
                v.clearFocus();
                v.setPressed(false);
                // Stored before the drag starts so onDragCompleted can make it visible again.
                this.mDragView = v;
                workspace.dragController.startDragFromView(v, this, 1, dragState);
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public final void onSearchShown() {
        // The color filter row comes back after 100 ms, and only with the filter on the first page.
        if (this.mSearchBar.colorFilterEnabled && this.mCurrentPageIndex == 0) {
            postDelayed(new ShowScrollBarRunnable(this), 100);
        }
    }

    @Override
    public final void onSearchResults(String query, ArrayList<ComponentKey> list) {
        // A null list leaves the current filter and view as they are.
        if (list != null) {
            this.mApps.setFilterKeys(list, query);
            this.mSearchController.setQuery(query);
            this.mSearchBarController.fadeToSearch();
        }
    }

    @Override
    public final void onSearchHidden() {
        // Clears the filter so the full list returns, then empties the typed buffer and puts its
        // caret back at 0.
        this.mApps.setFilterKeys(null, "");
        this.mSearchBarController.fadeToApps();
        this.mSearchQueryBuilder.clear();
        this.mSearchQueryBuilder.clearSpans();
        Selection.setSelection(this.mSearchQueryBuilder, 0);
    }

    /**
     * Does nothing without a launcher. Apps whose package and user key is in the set get their
     * badge text from the preview id, or null when there is no preview, and then refresh their
     * shortcut icons.
     */
    public static void updateIconBadges(final Set<PackageUserKey> list) {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            io.reactivex.Observable.fromIterable(launcher.getAllAppInfos()).filter((Predicate<ComponentAppInfo>) appInfo -> {
                // A fresh key for each app, filled from the app's item info; apps whose key cannot
                // be filled are dropped.
                PackageUserKey key = new PackageUserKey(null, null);
                return key.updateFromItemInfo(appInfo) && list.contains(key);
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<ComponentAppInfo>) appInfo -> {
                PreviewInfo preview = MainApplication.getLauncher().popupManager.getPreviewFor(appInfo);
                if (preview != null) {
                    appInfo.messageText = String.valueOf(preview.getId());
                } else {
                    appInfo.messageText = null;
                }
                appInfo.updateShortcutIcons();
            });
        }
    }

    public static void setIconDrawable(ComponentAppInfo appInfo, Drawable icon) {
        // A null icon leaves the app as it is; otherwise the color filter is applied to the new
        // icon.
        if (icon != null) {
            appInfo.setIcon(icon);
            ColorFilterUtils.applyColorFilter(appInfo);
        }
    }

    public AlphabeticalAppsList getAlphabeticalAppsList() {
        return this.mApps;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One listener for all five keys, each handled by its own branch of onPrefChanged.
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("all_apps_group_apps_switch", this.mPrefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("predict_app_switch", this.mPrefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("hide_apps_lock_password", this.mPrefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("all_apps_color_filter_switch", this.mPrefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("hide_apps_need_to_show_guide_in_drawer", this.mPrefChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DefaultPrefManager.sInstance.unRegisterOnSharedPreferenceChangeListener(this.mPrefChangeListener);
        // Drops a pending scroll reset so it cannot run after detach.
        removeCallbacks(this.mResetScroll);
    }

    private void reloadAppsView() {
        // Open search results are closed before the views they depend on are rebuilt.
        if (this.mSearchBarController != null && this.mSearchBarController.isResultsVisible()) {
            this.mSearchBarController.hideSearch(false);
        }
        // Reloads the grid config so the search grid gets the current column count.
        LauncherConfig.init(MainApplication.getInstance());
        this.mSearchController.setGridSize(LauncherConfig.getColumnCount());
        initModeView();
        SearchResultContainerView resultView = this.mSearchResultContainerView;
        RecyclerView.RecycledViewPool pool = MainApplication.getLauncher().allAppsView.getRecyclerViewPool();
        // The pool is only swapped when the result list holds a different one.
        if (pool != resultView.recyclerView.getRecycledViewPool()) {
            resultView.recyclerView.setRecycledViewPool(pool);
        }
        // The hidden page is rebuilt with the launcher's full app list, but only while it is not
        // shown, so an open page is left as it is.
        if (HideAppsUtil.hasHideAppsPassword() && this.mHideAppsContainerView != null && !this.mHideViewShown) {
            ((RelativeLayout) getContentView()).removeView(this.mHideAppsContainerView);
            initHideAppsView();
            setAppsInHideView(this.mLauncher.getAllAppInfos());
        }
        // Reapplies the stored padding to the newly inflated views.
        setContentPadding(this.mContentPadding.left, this.mContentPadding.top, this.mContentPadding.right, this.mContentPadding.bottom);
        this.mSearchBar.setColorFilterShown(DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn());
        this.mSearchBar.resetColorType(this.mApps, false);
        this.mCurrentPageIndex = 0;
    }

    public final void refreshOnResume() {
        reloadAppsView();
        this.mSearchBar.updateMargins();
    }

    public final void updateColorFilter() {
        if (this.mSearchBar.colorFilterEnabled) {
            // Keeps the selected color type across the rebuild; both branches give the selected
            // type or 0.
            int selectedColorType = this.mSearchBar.getSelectedColorType() != 0 ? this.mSearchBar.getSelectedColorType() : 0;
            ColorFilterUtils.applyColorFilters(this.mApps.mApps);
            this.mSearchBar.setupColorFilterView(this.mApps);
            this.mSearchBar.selectColorType(this.mApps, selectedColorType, false);
        }
    }

    public int getCurrentPageIndex() {
        return this.mCurrentPageIndex;
    }

    /**
     * With a color selected, scrolling stops at once and any pending re-enable is cancelled.
     * Otherwise scrolling is turned back on 300 ms later through mResetScroll.
     */
    public final synchronized void updateScrollState() {
        if (isColorFilterSelected()) {
            removeCallbacks(this.mResetScroll);
            this.mAllAppsView.setScrollable(false);
        } else {
            postDelayed(this.mResetScroll, 300);
        }
    }

    public final boolean isColorFilterSelected() {
        // Color type 0 means no color is selected.
        return this.mSearchBar.getSelectedColorType() != 0;
    }

    public void setHideView(boolean shown) {
        // The apps view's search is hidden while the hidden page is shown.
        this.mHideViewShown = shown;
        this.mAllAppsView.setSearchVisible(!shown);
    }

    private void setHideGuideVisible(boolean visible) {
        // The guide is inflated and added only once while visible. Hiding it removes it and drops
        // the reference, so showing it again inflates a fresh one.
        if (visible) {
            if (this.mHideAppsGuideView == null) {
                this.mHideAppsGuideView = (HideAppsGuideView) LayoutInflater.from(this.mContext).inflate(R.layout.hide_apps_guide_view, null);
                ((ViewGroup) getContentView()).addView(this.mHideAppsGuideView, new ViewGroup.LayoutParams(-1, -1));
                this.mHideAppsGuideView.setUp(this);
            }
        } else if (this.mHideAppsGuideView != null) {
            ((ViewGroup) getContentView()).removeView(this.mHideAppsGuideView);
            this.mHideAppsGuideView = null;
        }
    }
}
