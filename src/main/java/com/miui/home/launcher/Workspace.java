/*
 * Shows the home pages as a paged view of CellScreen pages, each wrapping a CellLayout grid, and
 * keeps screenIds (ids in page order) and screenIdToIndex (id to position) in step with them;
 * saveScreenOrder rebuilds the map and persists the order. Changing the current page notifies
 * gadgets, accessibility, thumbnails and the group-function observer. Holding a dragged item at an
 * edge nudges the view, then steps page by page. As drop target, onDragDrop draws previews and
 * isDragOver places items, moving this workspace's own views or creating new ones.
 * findSpaceForItem and addScreen place new items, queueing callbacks until an added page exists.
 */
package com.miui.home.launcher;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mi.event.Event;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.animate.Interpolators.EaseOutQuint;
import com.miui.home.launcher.gadget.ClearButton;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.misc.AppInfoBase;
import com.miui.home.launcher.popup.PopupContainerWithArrow;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.AlphaVisibilityHelper;
import com.miui.home.launcher.util.Interpolators;
import com.miui.home.launcher.util.ResultRunnable;
import com.miui.home.launcher.util.StateChange;
import com.miui.home.launcher.util.StateChangeObservable;
import com.miui.home.launcher.util.StateChangeObserver;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.Utilities;
import com.miui.home.launcher.widget.WidgetThumbnailView;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class Workspace extends DragableScreenView implements DragController.DragListener, DragController.FinishCallback, ThemeManager.ThemeAware, DragSource, DropTarget {

    /**
     * Read once when the class loads; clearStaticCache reads the resource again and
     * getScreenScaleRatio hands it out.
     */
    private static float screenScaleRatio = MainApplication.getInstance().getResources().getFraction(R.fraction.edit_mode_screen_scale_ratio, 1, 1);
    /**
     * Effect that was in use before setEditMode forced effect 0 on entering edit mode; leaving
     * edit mode pushes it back, and loadTransitionType stores the preference here instead of
     * applying it while editing.
     */
    int previousScreenTransitionType;
    public boolean isPressed = false;
    /** The hint that the cells are locked was shown during this long press. */
    public boolean cellsLockedHintShown;
    /** True while the edit mode changes with an animation. */
    public boolean isSwitchingState;
    public final EditModeHelper editModeHelper = new EditModeHelper();
    /**
     * Widget view that onFinish gives a resize frame if it then sits in a CellLayout; set by a
     * drop or a put-back outside edit mode and cleared at every onFinish.
     */
    View pendingWidgetView;
    /**
     * Scroll-back step of playScrollHintAnimation; a new hint or leaving edit mode removes it
     * before it runs.
     */
    private Runnable delayedScrollRunnable;
    /**
     * Set when a scroll hint starts; cleared by resetScrollingRunnable after the return scroll's
     * duration, or at once when edit mode is left.
     */
    public boolean isDragScrollPending;
    /**
     * Built on the overlay view in initIndicatorContainer; setWorkspaceYTranslationAndAlpha writes
     * its slot 1 and applies the product of its slots.
     */
    AlphaVisibilityHelper indicatorAlphaHelper;
    private WorkspaceThumbnailView thumbnailView;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Read from DeviceConfig in updateIndicatorLayout; it places the bottom indicator styles and
     * is also cut from the bottom of the hit rect.
     */
    private int indicatorBottomMargin;
    /**
     * onLayout posts it after the next layout pass and then drops it, so it runs once.
     */
    private Runnable pendingLayoutRunnable;
    /**
     * Set by runPendingSnap and cleared by snapWithDirection; while it is set, the end of a page
     * change in computeScroll either pulls the overscroll back or schedules the next edge step.
     */
    private boolean isSnapPending;
    /**
     * Both offsets derive from indicatorBottomMargin in updateIndicatorLayout and give the bottom
     * indicator's translation in setEditMode.
     */
    private int indicatorSlideOffset;
    private int indicatorEditOffsetY;
    public Launcher launcher;
    public long defaultScreenId;
    public DragController dragController;
    public CellLayout.CellInfo dragInfo;
    public float touchDownX;
    /**
     * Id of the page whose drop preview onDragDrop last set up, or -1; the preview is rebuilt only
     * when the pointer reaches a different page, and onDragExit clears the old page's preview with
     * it.
     */
    private long lastDropScreenId = -1;
    /**
     * Scratch array shared by the wallpaper tap (view location on screen) and addToNewFolder (the
     * found cell).
     */
    private int[] tempLocation = new int[2];
    private int mediumAnimTime;

    /**
     * Id of the current page, changed in setCurrentScreenInner; -1 at construction and after
     * resetScreens, after which reloadScreens recovers it.
     */
    public long currentScreenId;
    /**
     * Starts at 7. isInEditMode is false for 7 and 9 and true for any other value, while
     * isInScreenEditingMode is true for 9 alone; setEditMode stores whatever it is given.
     */
    private int editMode;
    private boolean isBottomIndicator;
    private AccessibilityManager accessibilityManager;
    /**
     * Raised while edit-mode scroll ranges are set up, so the snap that setup causes skips the
     * gadget, page-state and id updates at the top of setCurrentScreenInner.
     */
    private boolean isSettingUpEditingScreen;
    private final WallpaperManager wallpaperManager;
    /**
     * Widget view last added to the current page; the type 6 drop case gives it to the drag view
     * only when its appWidgetId equals the one addWidget returned, then clears it.
     */
    private View pendingAppWidgetView;
    /**
     * Id of the page addScreen created last; reloadScreens takes it as the current id when no page
     * can be read from the view, then resets it to -1.
     */
    public long pendingNewScreenId;
    /**
     * Screen is changing
     */
    private boolean isScreenChanging;
    /**
     * Loaded from workspace_scroll_zone and returned by getScrollZone.
     */
    private int scrollZone;
    /**
     * Set when findNextScreen starts its edge nudge; computeScroll runs the page step once the
     * nudge has stopped and then clears it.
     */
    private boolean needsSnapAnimation;
    /**
     * Edge an item is held at: 0 or 1 from findNextScreen, -1 for none. runPendingSnap turns 0
     * into scrollLeft and 1 into scrollRight (swapped in RTL), and startScrollerAnimation and
     * getSnapOverScroll also read it.
     */
    private int snapDirection;
    Runnable editingStateChangeFinishRunnable;
    /**
     * EaseOutQuint, returned by getDefaultScrollInterpolator.
     */
    private Interpolator scrollInterpolator;

    @ViewDebug.ExportedProperty(category = "launcher")
    public State state;
    public boolean isRelayoutPending;

    private final int[] screenLocation;
    private final Canvas drawCanvas;

    /**
     * Factors multiplied into the workspace alpha; setWorkspaceYTranslationAndAlpha writes slot 1,
     * and slot 0 keeps its initial 1 in this class.
     */
    private float[] yTranslationAlphas;
    /**
     * Indexed by Direction ordinal (X 0, Y 1) plus slot 2; setHotseatTranslationAndAlpha
     * multiplies all three for the hotseat and slots 0 and 2 for the page indicator.
     */
    private float[] hotseatAlphas;

    private final LayoutInflater layoutInflater;
    /**
     * Pixel length of the edge nudge in findNextScreen, also reported as overscroll by
     * getSnapOverScroll.
     */
    private int dragScrollAnimationDistance;

    /**
     * Runs runPendingSnap; posted 500 ms after a page change ends while a snap is pending, and
     * removed by cancelSnapScroll, onDragEnd and onLauncherStop.
     */
    private Runnable snapRunnable;
    /**
     * Ends the scroll hint by clearing isDragScrollPending.
     */
    private Runnable resetScrollingRunnable;

    /**
     * Observer that follows the current page: setCurrentScreenInner clears the old page's
     * listeners and adds this one's listener to the new page, and each change it reports adds it
     * again to whatever page is current.
     */
    private StateChangeObserver groupFunctionObserver;

    public static void noOp() {
    }

    @Override
    protected Interpolator getDefaultScrollInterpolator() {
        return scrollInterpolator;
    }

    /**
     * False while the scroller runs, even when currentScreen already equals the default index.
     */
    public final boolean isOnDefaultScreen() {
        return !isScrollerBusy() && currentScreen == getDefaultScreenIndex();
    }

    @Override
    public final boolean isScrollerBusy() {
        return !mScroller.isFinished();
    }

    public final boolean isTouchIdle() {
        // Touch states 0 and 4 count as idle; any other state does not.
        int touchState = getTouchState();
        return touchState == 0 || touchState == 4;
    }

    public final boolean isInEditMode() {
        return editMode != 7 && editMode != 9;
    }

    final boolean isInScreenEditingMode() {
        return editMode == 9;
    }

    /**
     * Runs when the current page index is set: the id-level work (gadgets, page states, current
     * id) comes first, then the base switch, then thumbnails, the group-function observer and a
     * layout refresh.
     */
    @Override
    protected void setCurrentScreenInner(int index) {
        long screenId = getScreenIdAt(index);
        long oldScreenId = currentScreenId;
        // The page-change work runs only for a new id with a launcher attached and outside
        // edit-mode setup; reselecting the same page still reaches the accessibility, thumbnail
        // and layout steps below.
        if (screenId != currentScreenId && launcher != null && !isSettingUpEditingScreen) {
            if (launcher.gadgets != null) {
                long previousScreenId = currentScreenId;
                ArrayList<Gadget> gadgets = launcher.gadgets;
                // notify gadgets on screen leave / enter
                for (int i = gadgets.size() - 1; i >= 0; i--) {
                    Gadget gadget = gadgets.get(i);
                    GadgetInfo gadgetInfo = (GadgetInfo) gadget.getTag();
                    // Gadgets are matched against the outgoing and incoming ids; a gadget on a
                    // third page gets no call.
                    if (gadgetInfo.screen == previousScreenId) {
                        gadget.onScreenLeave();
                    } else if (gadgetInfo.screen == screenId) {
                        gadget.onScreenEnter();
                    }
                }
            }

            // The outgoing page is found by id, since its index may have moved (for example after
            // removeScreen); a page that is gone is skipped.
            CellScreen oldScreen = getCellScreen(getScreenIndexById(currentScreenId));
            if (oldScreen != null) {
                oldScreen.setScreenState(CellScreen.STATE_INACTIVE);
            }
            CellScreen newScreen = getCellScreen(index);
            if (newScreen != null) {
                newScreen.setScreenState(CellScreen.STATE_ACTIVE);
            }

            // Set only after both pages changed state, so the lookups above still saw the outgoing
            // id.
            currentScreenId = screenId;
            launcher.markAnimationPending();
        }

        // A page change resumes the global thread pause that a touch down sets on devices where
        // MamlUtils is supported.
        if (DeviceUtils.isMamlSupported()) {
            MamlUtils.setGlobalThreadPause(false);
        }
        if (accessibilityManager.isEnabled()) {
            int childCount = 0;
            // Icons and folders are counted only when launcher.foreground is false, else the count
            // stays 0. The plural string gets the 1-based page number and the count: index 2 with
            // 5 icons reads as page 3 with 5 items.
            if (!launcher.foreground) {
                CellLayout cellLayout = getCellLayout2(index);
                for (int i = 0; i < cellLayout.getChildCount(); i++) {
                    View view = cellLayout.getChildAt(i);
                    if (view instanceof ShortcutIcon || view instanceof FolderIcon) {
                        childCount++;
                    }
                }
            }
            announceForAccessibility(getContext().getResources().getQuantityString(R.plurals.scroll_tip_format_when_announce_accessibility, childCount, index + 1, childCount));
        }
        // The check compares against the old index; the thumbnails mark the new current screen
        // once super has set it.
        int oldIndex = currentScreen;
        super.setCurrentScreenInner(index);
        // Thumbnails follow the change only when they are visible and not being dragged.
        if (index != oldIndex && launcher.workspaceThumbnail.isVisible && !launcher.workspaceThumbnail.isDragging) {
            launcher.workspaceThumbnail.scrollToScreen(index);
            launcher.workspaceThumbnail.updateSelection(true);
        }
        // oldScreenId was taken before the update, so this runs just on a real id change: the old
        // page's listeners are cleared, the workspace observer is added to the new page and
        // notified once so listeners read the new page.
        if (oldScreenId != currentScreenId) {
            CellLayout cellLayout = getCellLayoutById(oldScreenId);
            if (cellLayout != null) {
                cellLayout.getGroupFuncionStateChangeObserverable().clearListeners();
            }
            observeGroupFunctionState();
            groupFunctionObserver.notifyChanged();
        }
        // Runs on every call, also when the page did not change.
        launcher.refreshLayout();
    }

    public void setCurrentScreenById(long screenId) {
        // An unknown id gives -1, which is clamped to the first page.
        setCurrentScreen(Math.max(0, getScreenIndexById(screenId)));
    }

    public long getCurrentScreenId() {
        // Read from the current page's layout, not from currentScreenId, so it follows the view
        // even when the field lags; -1 when there is no current index or layout.
        return getCurrentScreenIndex() != -1 && getCurrentCellLayout() != null ? getCurrentCellLayout().getScreenId() : -1L;
    }

    /**
     * Returns the type of the specified screen
     *
     * @param index the screen's index
     * @return the screen type, or -1 if there is no cell layout at that index
     */
    private int getScreenTypeAt(int index) {
        return getCellLayout2(index) == null ? -1 : getCellLayout2(index).getScreenType();
    }

    public int getCurrentScreenType() {
        return getScreenTypeAt(getCurrentScreenIndex());
    }

    public final void addViewToCurrentScreen(View child) {
        // Reads the id straight from screenIds at currentScreen; addViewToCurrentScreenAt goes
        // through getScreenIdAt instead, which gives -1 past the end.
        addViewToScreen(child, screenIds.get(currentScreen).longValue(), false);
    }

    public final void addViewToCurrentScreenAt(View child, boolean insertAtFirst) {
        addViewToScreen(child, getScreenIdAt(currentScreen), insertAtFirst);
        if (child instanceof AppWidgetHostView) {
            // Remembered so the widget drop path can match it by appWidgetId; addViewToScreen does
            // the same for widgets added to the current page.
            pendingAppWidgetView = child;
        }
    }

    public final void addViewToScreen(View child, long screenId, boolean insertAtFirst) {
        int screenIndex = getScreenIndexById(screenId);
        if (screenIndex >= 0 || screenIndex >= 0) {
            CellLayout cellLayout = getCellLayout2(screenIndex);
            // Index 0 puts the child first in the layout's child order, -1 appends it; the child
            // gets new default layout params, replacing any it had.
            cellLayout.addView(child, insertAtFirst ? 0 : -1, new CellLayout.LayoutParams());
            if (screenId == getCurrentScreenId() && child instanceof AppWidgetHostView) {
                pendingAppWidgetView = child;
            }
            // The page refreshes after every add so it takes the new child into account.
            getCellScreen(screenIndex).refresh();
        } else {
            // An id missing from screenIdToIndex logs and the child is not added.
            Log.e("Launcher.Workspace", "The screen must be >= 0; skipping child");
        }
    }

    public final void addViewToScreenWithFade(View child, long screenId, boolean insertAtFirst) {
        addViewToScreen(child, screenId, insertAtFirst);

        // The fade runs only while the launcher is resumed; otherwise the view shows at once with
        // its current alpha.
        if (LauncherUtils.isResumed(launcher)) {
            child.setAlpha(0.0F);
            child.animate().alpha(1.0F).start();
        }
    }

    public Workspace(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Workspace(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        screenLocation = new int[2];

        isBottomIndicator = false;
        isSettingUpEditingScreen = false;
        state = State.NORMAL;
        isRelayoutPending = false;

        needsSnapAnimation = false;
        isScreenChanging = false;
        currentScreenId = -1;
        editMode = 7;

        scrollInterpolator = new EaseOutQuint();

        drawCanvas = new Canvas();
        yTranslationAlphas = new float[]{1.0F, 1.0F};
        hotseatAlphas = new float[]{1.0F, 1.0F, 1.0F};

        pendingAppWidgetView = null;
        pendingNewScreenId = -1;

        snapDirection = -1;

        snapRunnable = new Runnable() {
            @Override
            public final void run() {
                runPendingSnap();
            }
        };
        resetScrollingRunnable = new Runnable() {
            @Override
            public final void run() {
                isDragScrollPending = false;
            }
        };
        // After the base handling, the observer adds itself again to the current page, which may
        // have changed since it was registered.
        groupFunctionObserver = new StateChangeObserver() {
            @Override
            public final void onStateChanged(StateChange change) {
                super.onStateChanged(change);
                observeGroupFunctionState();
            }
        };

        screenIds = new ArrayList<>();
        screenIdToIndex = new LongSparseArray<>();
        handler = new Handler();
        // Feeds a loader result to reloadScreens.
        reloadCallback = new ResultRunnable<ArrayList<ScreenLoader.ScreenInfo>>() {
            @Override
            public final void run() {
                reloadScreens(getResult());
            }
        };
        // Puts each page into edit mode with Integer.MIN_VALUE as offset, the value setEditMode
        // passes when edit mode was already on; it does nothing outside edit mode.
        enterEditModeRunnable = new Runnable() {
            @Override
            public final void run() {
                if (isInEditMode()) {
                    for (int i = 0; i < getScreenCount(); i++) {
                        getCellScreen(i).setEditMode(true, Integer.MIN_VALUE);
                    }
                }
            }
        };
        isAddingScreen = false;
        pendingAddRunnables = new ArrayList<>();

        contentResolver = context.getContentResolver();
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        wallpaperManager = WallpaperManager.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources res = getResources();
        mediumAnimTime = res.getInteger(android.R.integer.config_mediumAnimTime);

        // Runs before the style switch because the bottom styles use the margin it computes.
        updateIndicatorLayout();

        final String configStyle = res.getString(R.string.home_indicator);
        FrameLayout.LayoutParams slideBarLayoutParams = new FrameLayout.LayoutParams(0, res.getDimensionPixelSize(R.dimen.slide_bar_height));

        // Three indicator styles are read from home_indicator; another value leaves the indicator
        // unplaced. Only bottom_point sets isBottomIndicator, which makes setEditMode slide the
        // indicator instead of fading it.
        if (configStyle.equals("bottom_point")) {
            slideBarLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            slideBarLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            slideBarLayoutParams.bottomMargin = indicatorBottomMargin;
            setSeekPointResource(R.drawable.workspace_seekpoint);
            setSeekBarPosition(slideBarLayoutParams);
            isBottomIndicator = true;
        } else if (configStyle.equals("top_point")) {
            slideBarLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            slideBarLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            slideBarLayoutParams.topMargin = res.getDimensionPixelSize(R.dimen.status_bar_height);
            setSeekBarPosition(slideBarLayoutParams);
            isBottomIndicator = false;
        } else if (configStyle.equals("slider")) {
            slideBarLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            slideBarLayoutParams.gravity = Gravity.BOTTOM;
            slideBarLayoutParams.bottomMargin = indicatorBottomMargin;
            setSlideBarPosition(slideBarLayoutParams);
            isBottomIndicator = false;
        }

        setAnimationCacheEnabled(false);
        setMaximumSnapVelocity(10800);
        if (Utilities.shouldDisableClip()) {
            setClip(false);
        }
        // Both distances come from dimension resources, rounded to whole pixels.
        scrollZone = getResources().getDimensionPixelOffset(R.dimen.workspace_scroll_zone);
        dragScrollAnimationDistance = getResources().getDimensionPixelOffset(R.dimen.drag_scroll_animation_distance);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Skipped with no pages or before the first layout, while the width is 0.
        if (getScreenCount() > 0 && getWidth() > 0) {
            // The scroll range spans from the first to the last page; in RTL the page at index 0
            // lies rightmost. Example: 4 pages of 1080 px give a last right edge of 4320 and a
            // range of 3240.
            int scrollRange = getScreenView(Utilities.isRtl() ? 0 : getScreenCount() - 1).getRight() - getWidth();
            if (getWindowToken() != null) {
                // With 4 pages the step is 1/3, and scrollX 1080 over range 3240 gives offset 1/3;
                // the offset is clamped to 0..1 so overscroll doesn't push the wallpaper past its
                // ends, and a single page uses 0 for both.
                float offsetStep = getScreenCount() == 1 ? 0.0F : 1.0F / (getScreenCount() - 1);
                float offset = getScreenCount() != 1 ? Math.max(0.0F, Math.min((float) getScrollX() / scrollRange, 1.0F)) : 0.0F;
                launcher.updateWallpaperOffset(offsetStep, offset);
            }
        }
        // Keeps animation marked pending on every frame the scroller moves.
        if (isScrollerBusy()) {
            launcher.markAnimationPending();
        }
        // When a page change ends with an edge snap pending: if the item left the edge
        // (snapDirection -1) the overscroll is pulled back, else the next page step runs 500 ms
        // later, so holding at an edge steps page by page.
        if (isScreenChanging && !isScrollerBusy()) {
            isScreenChanging = false;
            if (isSnapPending) {
                if (snapDirection == -1) {
                    cancelSnapScrollAnimation();
                } else {
                    postDelayed(snapRunnable, 500L);
                }
            }
        }
        // The edge nudge started in findNextScreen has stopped, so the page step itself runs now.
        if (needsSnapAnimation && !isScrollerBusy()) {
            runPendingSnap();
            needsSnapAnimation = false;
        }
    }

    @Override
    public void dispatchGetDisplayList() {
        // Page visibility is settled before each display list is built and before each draw.
        ensureChildrenVisibility();
        super.dispatchGetDisplayList();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        ensureChildrenVisibility();
        super.dispatchDraw(canvas);
    }

    @Override
    public void ensureChildrenVisibility() {
        int touchState = getTouchState();
        // With no pending page and touch state 0, 7 or 8, only the current page is visible;
        // otherwise the two pages around the scroll position are.
        boolean onlyCurrentVisible = pendingScreen == -1 && (touchState == 0 || touchState == 7 || touchState == 8);
        int screenCount = getScreenCount();
        if (onlyCurrentVisible) {
            for (int i = 0; i < screenCount; i++) {
                int visibility;
                if (i == getCurrentScreenIndex()) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.INVISIBLE;
                }
                View view = getScreenView(i);
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility);
                }
            }
        } else {
            // Example: width 1080 and scrollX 1620 give 1.5, so indexes 1 and 2 are shown; a
            // negative scroll gives indexes -1 and 0, so only index 0 matches.
            float scrollPosition = (float) getScrollX() / getWidth();
            int leftIndex;
            if (scrollPosition < 0.0F) {
                leftIndex = -1;
            } else {
                leftIndex = (int) scrollPosition;
            }
            int rightIndex = leftIndex + 1;
            for (int i = 0; i < screenCount; i++) {
                int visibility;
                if (i != leftIndex && i != rightIndex) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                // In this branch the index is mapped through getLayoutIndex before the view is
                // fetched, unlike the first branch.
                View view = getScreenView(getLayoutIndex(i));
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller gets the window token here only if it is already set when the view
        // attaches.
        if (dragController != null) {
            dragController.windowToken = getWindowToken();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Used by setEditMode to fade the slide bar and seek bar for the non-bottom indicator
        // styles.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean focused = false;
        if (getScreenCount() != 0) {
            // An open folder takes focus; otherwise the pending page, or the current one when none
            // is pending. Only the folder's result is returned, so the method reports true only
            // when the folder took focus.
            View openFolder = launcher.getOpenFolder();
            if (openFolder != null) {
                focused = openFolder.requestFocus(direction, previouslyFocusedRect);
            } else {
                int focusableScreen;
                if (pendingScreen != -1) {
                    focusableScreen = pendingScreen;
                } else {
                    focusableScreen = currentScreen;
                }
                if (focusableScreen != -1) {
                    getScreenView(focusableScreen).requestFocus(direction, previouslyFocusedRect);
                }
            }
        }
        return focused;
    }

    /**
     * Focus search covers the current screen plus the neighbour in the direction of travel (the
     * next screen lies to the left in RTL).
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Nothing is offered for focus while a folder is open or no page is current.
        if (launcher.getOpenFolder() == null && getCurrentScreen() != null) {
            getCurrentScreen().addFocusables(views, direction);
            View neighbour = null;
            if (direction == View.FOCUS_LEFT) {
                neighbour = getScreenView(currentScreen + (Utilities.isRtl() ? 1 : -1));
            } else if (direction == View.FOCUS_RIGHT) {
                neighbour = getScreenView(currentScreen + (Utilities.isRtl() ? -1 : 1));
            }
            if (neighbour != null) {
                neighbour.addFocusables(views, direction);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        event.getPointerCount();
        // A down event that arrives during a launcher transition is not dispatched; later events
        // of the stream still are.
        if (event.getAction() != MotionEvent.ACTION_DOWN || !launcher.isTransitioning()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On devices where MamlUtils is supported, a down pauses the global thread; up
                    // or cancel resume it unless the touch state is 1, and setCurrentScreenInner
                    // also resumes it.
                    if (DeviceUtils.isMamlSupported()) {
                        MamlUtils.setGlobalThreadPause(true);
                    }
                    // The raw touch point is handed to the launcher on down and on move.
                    launcher.setTouchPoint(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getTouchState() != 1 && DeviceUtils.isMamlSupported()) {
                        MamlUtils.setGlobalThreadPause(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    launcher.setTouchPoint(event.getRawX(), event.getRawY());
                    break;
                default:
                    break;
            }
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    @Override
    public final void cancelCurrentTouch() {
        super.cancelCurrentTouch();
    }

    @Override
    public boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        // Among CellScreen children, only the current page gets the transformed touch point; other
        // children use the base check.
        return child instanceof CellScreen && getCurrentCellScreen() != child ? false
                : super.needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        // Nothing is intercepted during a transition or while a folder is open.
        if (!launcher.isTransitioning() && !launcher.isFolderOpen()) {
            switch (event.getAction() & 0xff) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release in touch state 0 with no long press on the current page goes to
                    // the wallpaper as a tap, at the view's screen location plus the first
                    // pointer's position.
                    if (getTouchState() == 0) {
                        CellLayout layout = getCellLayout2(currentScreen);
                        if (layout != null && !layout.isLongPressing) {
                            getLocationOnScreen(tempLocation);
                            wallpaperManager.sendWallpaperCommand(getWindowToken(), "android.wallpaper.tap",
                                    tempLocation[0] + (int) event.getX(0), tempLocation[1] + (int) event.getY(0), 0, null);
                        }
                    }
                    // A pressed item is unpressed on release and the event is taken here, skipping
                    // the base handling; with no current layout the base still runs.
                    if (isPressed) {
                        CellLayout currentCellLayout = getCurrentCellLayout();
                        if (currentCellLayout != null) {
                            CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) currentCellLayout.getTag();
                            if (cellInfo != null && cellInfo.view != null) {
                                cellInfo.view.setPressed(false);
                            }
                            isPressed = false;
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll marks an animation pending before moving.
        launcher.markAnimationPending();
        super.scrollTo(x, y);
    }

    @Override
    protected final void onPinchIn(ScaleGestureDetector detector) {
        // Pinch in outside edit mode, with no thumbnails showing, cancels the touch and posts a
        // switch to mode 8, so the switch runs after this event; the base pinch handling runs
        // either way.
        if (!launcher.isInEditMode2() && !thumbnailView.isShowing) {
            super.cancelCurrentTouch();
            post(new Runnable() {
                @Override
                public final void run() {
                    launcher.switchEditMode(8, null);
                }
            });
        }
        super.onPinchIn(detector);
    }

    @Override
    protected final void onPinchOut(ScaleGestureDetector detector) {
        // The reverse of onPinchIn: inside edit mode it posts a switch to mode 7.
        if (launcher.isInEditMode2() && !thumbnailView.isShowing) {
            super.cancelCurrentTouch();
            post(new Runnable() {
                @Override
                public final void run() {
                    launcher.switchEditMode(7, null);
                }
            });
        }
        super.onPinchOut(detector);
    }

    @Override
    public final void onGestureStart(MotionEvent event, int gesture) {
        // Gesture tracking passes to the base only while no folder is open.
        if (!launcher.isFolderOpen()) {
            super.onGestureStart(event, gesture);
        }
    }

    @Override
    public final void onGestureMove(MotionEvent event, int gesture) {
        if (!launcher.isFolderOpen()) {
            super.onGestureMove(event, gesture);
        }
    }

    @Override
    public final void onGestureEnd(MotionEvent event, int gesture) {
        if (!launcher.isFolderOpen()) {
            super.onGestureEnd(event, gesture);
        }
    }

    @Override
    protected final boolean onGestureAction(int gesture, MotionEvent event) {
        boolean handled = true;
        // Gesture 11 is handled here: with one pointer it expands the status bar, and with more it
        // is still reported as handled. Other gestures return false.
        if (gesture == 11) {
            if (event.getPointerCount() == 1) {
                LauncherUtils.expandStatusBar(launcher);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void focusableViewAvailable(View focused) {
        View current = getScreenView(currentScreen);
        // Walks up from the view; it is passed on when it lies inside the current page, and
        // dropped when the walk reaches the workspace or a parent that is not a View.
        for (View view = focused; view != current; view = (View) view.getParent()) {
            if (view == this || !(view.getParent() instanceof View)) {
                return;
            }
        }
        super.focusableViewAvailable(focused);
    }

    /**
     * Shows that the pages scroll: one step to a neighbour page, then back to the start page.
     */
    public final void playScrollHintAnimation() {
        // A hint already waiting to scroll back is cancelled first.
        getHandler().removeCallbacks(delayedScrollRunnable);
        isDragScrollPending = true;
        int screenCount = getScreenCount();
        final int originalScreen = currentScreen;
        int duration;
        // Scrolls one page forward, or back when on the last page: on page 2 of 3 it goes to page
        // 1 and later returns to 2.
        if (currentScreen < screenCount - 1) {
            duration = snapToScreenInternal(currentScreen + 1, 0, true);
        } else {
            duration = snapToScreenInternal(currentScreen - 1, 0, true);
        }
        delayedScrollRunnable = new Runnable() {
            @Override
            public final void run() {
                int backDuration = snapToScreenInternal(originalScreen, 0, true);
                postDelayed(resetScrollingRunnable, backDuration);
            }
        };
        // The return starts 200 ms after the first snap's duration; isDragScrollPending stays true
        // until the return's own duration has passed too.
        duration += 200;
        postDelayed(delayedScrollRunnable, duration);
    }

    @Override
    public final boolean findNextScreen(int x, int y, int direction) {
        int scrollOffset;
        // Called while an item is held at an edge. Unless a page change is running, the view is
        // first nudged by dragScrollAnimationDistance toward that edge over 500 ms, stopping any
        // running scroll, and computeScroll runs the page step once the nudge stops.
        if (!isScreenChanging) {
            if (isScrollerBusy()) {
                mScroller.abortAnimation();
            }
            switch (direction) {
                case 0:
                    scrollOffset = -dragScrollAnimationDistance;
                    break;
                case 1:
                    scrollOffset = dragScrollAnimationDistance;
                    break;
                default:
                    scrollOffset = 0;
                    break;
            }
            int[] snapBound = getSnapBound();
            // A nudge that would leave the snap bounds is dropped, and with it the page step that
            // would follow it.
            if (getScrollX() + scrollOffset < snapBound[0] || getScrollX() + scrollOffset > snapBound[1]) {
                scrollOffset = 0;
            }
            if (scrollOffset != 0) {
                needsSnapAnimation = true;
                // startScrollerAnimation still sees the previous snapDirection, which is set only
                // afterwards; if an edge was already held, it swaps in easeInOutQuad and 400 ms.
                setScrollerInterpolator(Interpolators.QuadInterpolators.easeOutQuad);
                startScrollerAnimation(getScrollX(), 0, scrollOffset, 0, 500);
                invalidate();
            }
        }
        // The direction is stored even while a page change runs, so the step that computeScroll
        // schedules later reads it.
        snapDirection = direction;
        return super.findNextScreen(x, y, direction);
    }

    @Override
    public final boolean cancelSnapScroll() {
        // Clears the held edge and its pending step, then pulls any nudge back to the current
        // page.
        snapDirection = -1;
        removeCallbacks(snapRunnable);
        cancelSnapScrollAnimation();
        return super.cancelSnapScroll();
    }

    private void cancelSnapScrollAnimation() {
        // Does nothing while a page change runs; computeScroll may call it again once that change
        // ends.
        if (!isScreenChanging) {
            if (isScrollerBusy()) {
                mScroller.abortAnimation();
            }
            setScrollerInterpolator(Interpolators.QuadInterpolators.easeOutQuad);
            // Example: snap position 2160 and scrollX 2300 give a delta of -140, scrolled back
            // over 300 ms; a zero delta starts nothing. In the callers here snapDirection is -1,
            // so startScrollerAnimation replaces the interpolator set above with null.
            int delta = getSnapPosition(currentScreen) - getScrollX();
            if (delta != 0) {
                startScrollerAnimation(getScrollX(), 0, delta, 0, 300);
                invalidate();
            }
        }
    }

    @Override
    protected int getSnapOverScroll() {
        // Matches the nudge: -distance for direction 0, +distance for 1, 0 when no edge is held.
        return snapDirection == 0 ? -dragScrollAnimationDistance : (snapDirection == 1 ? dragScrollAnimationDistance : 0);
    }

    @Override
    protected final int getSnapDuration(int distance, int velocity) {
        int duration;
        // Flings slower than 750 use the default duration.
        if (Math.abs(velocity) < 750) {
            duration = getScreenSnapDuration();
        } else {
            // Faster flings: the distance as a share of one page width is bent by a sine and
            // turned into time at the fling speed, times four. Example: page 1000 px, distance
            // 1000, ratio 1.0, sin(0.5 × 0.4712) ≈ 0.2334, 500 × 0.2334 + 500 ≈ 617 px; at
            // velocity 2000 that is 308 ms, times 4 gives 1232, then capped below.
            int halfScreenWidth = getChildScreenMeasureWidth() / 2;
            float distanceRatio = Math.min(1.0F, Math.abs(distance) * 1.0F / (halfScreenWidth * 2));
            float snapDistance = (float) halfScreenWidth * (float) Math.sin((float) ((distanceRatio - 0.5F) * 0.4712389167638204)) + halfScreenWidth;
            duration = Math.round(Math.abs(snapDistance / velocity) * 1000.0F) * 4;
        }
        // The result is never longer than the default snap duration.
        return Math.min(duration, getScreenSnapDuration());
    }

    public final void resetCellLayoutAnimations() {
        for (int i = 0; i < getScreenCount(); i++) {
            getCellLayout2(i).resetAnimations();
        }
    }

    public final void clearCellLayoutFlags() {
        for (int i = 0; i < getScreenCount(); i++) {
            // isDragOver reads needsSpaceReset to close the widget picker even after a failed
            // drop; this clears it on every page.
            getCellLayout2(i).needsSpaceReset = false;
        }
    }

    @Override
    protected final boolean isOverScrollDamped() {
        return true;
    }

    @Override
    protected final void snapWithDirection(int whichPage, int direction) {
        // A directed snap clears the pending edge step, so computeScroll will not schedule another
        // when it ends.
        isSnapPending = false;
        super.snapWithDirection(whichPage, direction);
    }

    @Override
    protected final int snapToScreenInternal(int whichScreen, int velocity, boolean settle) {
        // The target is clamped first: 5 with 3 pages gives 2, -1 gives 0, and pendingScreen takes
        // the clamped value.
        whichScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
        pendingScreen = whichScreen;
        View focusedChild = getFocusedChild();
        // Focus leaves the outgoing page when that page holds it, so it does not stay on a page
        // that scrolls away.
        if (focusedChild != null && whichScreen != currentScreen && focusedChild == getScreenView(currentScreen)) {
            focusedChild.clearFocus();
        }
        if (whichScreen != currentScreen) {
            isScreenChanging = true;
            // After a page change (an edge-hold step or a second finger during a drag) a lift is
            // no longer in place: the press point is put out of reach.
            launcher.dragController.downX = -LauncherConfig.getScreenWidth();
        }
        return super.snapToScreenInternal(whichScreen, velocity, settle);
    }

    @Override
    protected final void startScrollerAnimation(int startX, int startY, int dx, int dy, int duration) {
        // While an edge is held, each scroll, page snaps included, uses easeInOutQuad for 400 ms
        // whatever duration was asked; otherwise the interpolator is set to null and the caller's
        // duration is kept.
        if (snapDirection != -1) {
            setScrollerInterpolator(Interpolators.QuadInterpolators.easeInOutQuad);
            super.startScrollerAnimation(startX, startY, dx, dy, 400);
        } else {
            setScrollerInterpolator(null);
            super.startScrollerAnimation(startX, startY, dx, dy, duration);
        }
        // An open popup is closed on the next loop once a scroll starts.
        PopupContainerWithArrow popupContainerWithArrow = PopupContainerWithArrow.getOpen(launcher);
        if (popupContainerWithArrow != null) {
            post(() -> popupContainerWithArrow.close(false));
        }
    }

    public void setThumbnailView(WorkspaceThumbnailView view) {
        thumbnailView = view;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingLayoutRunnable != null) {
            // Posted rather than run so it executes after this layout pass.
            post(pendingLayoutRunnable);
            pendingLayoutRunnable = null;
        }
    }

    public final void updateIndicatorLayout() {
        // Example: a 100 px margin gives a slide offset of 90 and an edit offset of -45 plus
        // seek_bar_edit_mode_offset_y, truncated to whole pixels.
        indicatorBottomMargin = DeviceConfig.getIndicatorBottomMargin();
        indicatorSlideOffset = (int) (indicatorBottomMargin * 0.9F);
        indicatorEditOffsetY = (int) (-indicatorSlideOffset / 2 + getResources().getDimension(R.dimen.seek_bar_edit_mode_offset_y));
        View indicator = getScreenIndicator();
        // The indicator's margin follows when one exists already.
        if (indicator != null) {
            ((MarginLayoutParams) indicator.getLayoutParams()).bottomMargin = indicatorBottomMargin;
        }
    }

    private void setClip(boolean clip) {
        setClipChildren(clip);
        setClipToPadding(clip);
    }

    final void refreshScreens() {
        if (seekBarIndicator != null) {
            seekBarIndicator.invalidate();
        }
        for (int i = 0; i < getScreenCount(); i++) {
            if (getCellScreen(i) != null) {
                CellScreen.updateAll();
            }
        }
    }

    public int getPreviousScreenTransitionType() {
        return previousScreenTransitionType;
    }

    public void setTransitionEffectEditingMode() {
        // Only a non-zero effect is saved and replaced by 0, so calling it twice keeps the first
        // saved effect.
        if (getScreenTransitionType() != 0) {
            previousScreenTransitionType = getScreenTransitionType();
            pushScreenTransition(0);
            invalidate();
        }
    }

    private int findScreenOfType(int type, int startIndex, boolean forward) {
        int step;
        if (forward) {
            step = 1;
        } else {
            step = -1;
        }
        int i = startIndex;
        // Walks from startIndex while a page exists there and either has the type or is a new
        // screen, and returns the last index walked; a start page that fails the test is returned
        // as is. Example: types [2,0,0,2] from 1 give 2 forward and 1 backward.
        while (getScreenView(i) != null && (getScreenTypeAt(i) == type || getCellScreen(i).isNewScreen)) {
            i += step;
        }
        return i != startIndex ? i - step : startIndex;
    }

    public int getNextTypeScreenIndex() {
        int lastIndexOfType = findScreenOfType(getCurrentScreenType(), getCurrentScreenIndex(), true);
        // The index after the current run, or -1 when the run reaches the last page: with types
        // [2,0,0,2] from page 1 it gives 3.
        if (lastIndexOfType < getScreenCount() - 1) {
            lastIndexOfType += 1;
        } else {
            lastIndexOfType = -1;
        }
        return lastIndexOfType;
    }

    public void setScreenScrollRangeByCurrentScreenType() {
        if (getCurrentCellLayout() != null) {
            // Scrolling is kept inside the run of pages sharing the current page's type, the view
            // snaps back inside it and the other pages are hidden; with [2,0,0,2] from page 1 the
            // range is 1 to 2.
            int firstIndex = findScreenOfType(getCurrentScreenType(), getCurrentScreenIndex(), false);
            int lastIndex = findScreenOfType(getCurrentScreenType(), getCurrentScreenIndex(), true);
            setScreenScrollRange(firstIndex, lastIndex);
            snapToCurrentScreen(true);

            for (int i = getScreenCount() - 1; i >= 0; i--) {
                getCellScreen(i).setVisibility(i >= firstIndex && i <= lastIndex ? VISIBLE : INVISIBLE);
            }
        }
    }

    private void setupEditingScreen(boolean editing) {
        // The flag covers these calls so the snap they cause skips the page-change notifications
        // in setCurrentScreenInner.
        isSettingUpEditingScreen = true;
        if (editing) {
            Launcher.performLayoutNow(getRootView());
            setScreenScrollRangeByCurrentScreenType();
        } else {
            resetScrollRange();
            // Leaving edit mode cancels a waiting scroll-back of the hint and ends its pending
            // state.
            getHandler().removeCallbacks(delayedScrollRunnable);
            isDragScrollPending = false;
        }
        isSettingUpEditingScreen = false;
    }

    public final boolean hasEditingScreen() {
        // True as soon as one page reports isEditing.
        boolean containsEditingScreen = false;

        for (int i = 0; i < getScreenCount(); i++) {
            CellScreen page = getCellScreen(i);
            if (page != null && page.isEditing) {
                containsEditingScreen = true;
                break;
            }
        }
        return containsEditingScreen;
    }

    public void setEditingStateChangeFinishRunnable(Runnable target) {
        editingStateChangeFinishRunnable = target;
    }


    /**
     * Stores the mode, shows the indicator or schedules hiding it, sets the scroll range (at once
     * without animation, by mode otherwise), slides or fades the indicator and swaps the
     * transition effect on a non-animated crossing, then updates every page.
     */
    public void setEditMode(int mode, boolean animated) {
        boolean inEditModeBefore = isInEditMode();
        editMode = mode;
        boolean inEditModeNow = isInEditMode();
        // isSwitchingState covers only animated changes across the edit boundary and clears after
        // the medium animation time.
        if (animated && inEditModeBefore != inEditModeNow) {
            isSwitchingState = true;
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    isSwitchingState = false;
                }
            }, mediumAnimTime);
        }

        // entering is a move from outside to inside edit mode; editModeBefore is true when both
        // the old and the new mode count as edit mode, which skips the indicator and effect work
        // in the non-animated branch and the per-page offset.
        boolean entering = !inEditModeBefore && inEditModeNow;
        boolean editModeBefore = inEditModeBefore && inEditModeNow;
        // A mode other than 7 cancels the indicator's auto-hide and shows it; mode 7 hides it
        // again after 370 ms.
        if (mode != 7) {
            removeCallbacks(autoHideIndicatorRunnable);
            showIndicator();
        } else {
            postDelayed(autoHideIndicatorRunnable, 370L);
        }
        if (!animated) {
            // Without animation the scroll range is set now, under the setup flag, the same way
            // setupEditingScreen does it.
            isSettingUpEditingScreen = true;
            if (inEditModeNow) {
                Launcher.performLayoutNow(getRootView());
                setScreenScrollRangeByCurrentScreenType();
            } else {
                resetScrollRange();
                getHandler().removeCallbacks(delayedScrollRunnable);
                isDragScrollPending = false;
            }
            isSettingUpEditingScreen = false;


            if (!editModeBefore) {
                // Bottom-point indicators slide: on pages of type 0 or 1 to indicatorEditOffsetY
                // and back to 0, on type 2 to margin minus slide offset (100 - 90 = 10) and back
                // to the slide offset; other page types don't move it. Other styles hide and fade
                // instead.
                if (isBottomIndicator && seekBarIndicator != null) {
                    CellLayout currentPage = getCurrentCellLayout();
                    if (currentPage != null) {
                        switch (currentPage.getScreenType()) {
                            case 0:
                            case 1:
                                seekBarIndicator.animate().translationY(inEditModeNow ? indicatorEditOffsetY : 0.0F)
                                        .setDuration(370L).setStartDelay(0L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                                break;
                            case 2:
                                seekBarIndicator.animate().translationY(inEditModeNow ? (float) (indicatorBottomMargin - indicatorSlideOffset) : indicatorSlideOffset)
                                        .setDuration(mediumAnimTime).setStartDelay(0L).setInterpolator(Utilities.getEaseInterpolator()).start();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    setIndicatorBarVisibility(inEditModeNow ? INVISIBLE : VISIBLE);
                    if (slideBar != null) {
                        slideBar.startAnimation(inEditModeNow ? fadeOutAnimation : fadeInAnimation);
                    }
                    if (seekBarIndicator != null) {
                        seekBarIndicator.startAnimation(inEditModeNow ? fadeOutAnimation : fadeInAnimation);
                    }
                }
                if (entering) {
                    // Entering saves the current effect and forces effect 0.
                    setTransitionEffectEditingMode();
                } else if (inEditModeBefore) {
                    // Leaving puts back the effect saved on entry.
                    pushScreenTransition(previousScreenTransitionType);
                }
            }
        } else if (mode == 9) {
            // An animated switch to mode 9 limits scrolling to the current type's run; another
            // animated mode restores the full range and shows every page.
            setScreenScrollRangeByCurrentScreenType();
        } else {
            resetScrollRange();
            for (int i = getScreenCount() - 1; i >= 0; i--) {
                getCellScreen(i).setVisibility(VISIBLE);
            }
        }

        for (int i = 0; i < getScreenCount(); i++) {
            CellScreen cellScreen = getCellScreen(i);
            if (cellScreen != null) {
                // Each page gets its layout and edit state; the offset passed is the page's
                // distance from the current one (page 3 with current page 1 gets 2), or
                // Integer.MIN_VALUE when edit mode was already on.
                cellScreen.setEditingLayout(isInScreenEditingMode(), i == getCurrentScreenIndex());
                ScreenHost.updateLayout(cellScreen, this);
                cellScreen.setEditMode(inEditModeNow, editModeBefore ? Integer.MIN_VALUE : i - getCurrentScreenIndex());
            }
        }
    }

    @Override
    public final void removeScreen(int index) {
        super.removeScreen(index);
        // Keeps the same page current: removing a page before it moves currentScreen down (current
        // 3 becomes 2 when page 0 goes).
        if (index < currentScreen) {
            currentScreen = Math.max(0, currentScreen - 1);
        }
        // The index is then clamped to the new count and reapplied, so the current id, gadgets and
        // thumbnails follow the removal.
        setCurrentScreenInner(Math.max(0, Math.min(currentScreen, getScreenCount() - 1)));
        if (isInEditMode()) {
            // The type run may have changed, so the edit-mode range is computed again.
            setScreenScrollRangeByCurrentScreenType();
        }
    }

    private CellScreen createScreen(long screenId, int type) {
        // Inflated without attaching; the caller adds it.
        CellScreen screen = (CellScreen) layoutInflater.inflate(R.layout.cell_screen, this, false);
        screen.setScreenType(type);
        screen.cellLayout.setupLayout();

        CellLayout cellLayout = screen.getCellLayout();
        cellLayout.setScreenId(screenId);
        // Uses the workspace container id -100, the value getContainerId returns and the drop and
        // restore code compares against item.container.
        cellLayout.setContainerId(-100);
        cellLayout.setOnLongClickListener(longClickListener);

        return screen;
    }

    /**
     * Adds an empty page through an async database task; the page view and id appear only in its
     * listener, after which queued callbacks run.
     */
    public final void addScreen(int index) {
        if (index == -1) {
            // -1 means the current page's position, or 0 when there is none.
            index = Math.max(0, getCurrentScreenIndex());
        }
        final int insertIndex = index;
        // Set before the async task starts, so findSpaceForItem queues its callbacks instead of
        // starting a second add.
        isAddingScreen = true;
        ScreenLoader.AddScreenTask addScreenTask = new ScreenLoader.AddScreenTask(contentResolver, new ScreenLoader.Listener() {
            @Override
            public void onScreenRemoved(long screenId) {
            }

            @Override
            public void onScreenAdded(long screenId) {
                // insertIndex may equal the list size, which appends; out of range nothing is
                // added.
                if (insertIndex <= screenIds.size() && insertIndex >= 0) {
                    pendingNewScreenId = screenId;
                    screenIds.add(insertIndex, screenId);
                    CellScreen screen = createScreen(screenId, 0);
                    // Added to take items (a drag, checked icons, a new app); left empty, it goes again.
                    screen.isNewScreen = true;
                    addView(screen, insertIndex);

                    // Inserting at or before the current page pushes it right and currentScreen
                    // follows it: current 2 with an insert at 1 becomes 3.
                    if (insertIndex <= currentScreen) {
                        currentScreen = Math.min(getChildCount() - 1, currentScreen + 1);
                    }

                    // The new page takes the workspace's edit state with no offset, and its
                    // transition unless it is pinned.
                    screen.setEditMode(isInEditMode(), Integer.MIN_VALUE);
                    screen.setEditingLayout(isInScreenEditingMode(), false);
                    applyScreenTransition(screen);

                    requestLayout();
                    if (isInEditMode() || isInScreenEditingMode()) {
                        setScreenScrollRangeByCurrentScreenType();
                    }
                    // Thumbnails refresh after the next global layout, once the new page is laid
                    // out; the listener removes itself so it fires once.
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            launcher.workspaceThumbnail.refreshThumbnails(true);
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    // Rebuilds screenIdToIndex so the new id resolves, and persists the order.
                    saveScreenOrder();

                    // Callbacks queued by findSpaceForItem are taken and the flag cleared under
                    // the lock, then run in order; one that needs yet another page can start a new
                    // add because isAddingScreen is already false.
                    synchronized (pendingAddRunnables) {
                        ArrayList<Runnable> temp = new ArrayList<>(pendingAddRunnables);
                        pendingAddRunnables.clear();
                        isAddingScreen = false;
                        for (Runnable pageAddAction : temp) {
                            pageAddAction.run();
                        }
                    }
                }
            }
        });
        addScreenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected final void applyScreenTransition(View child) {
        // Pinned pages get no transition effect.
        if (!(child instanceof CellScreen) || !((CellScreen) child).isPinned) {
            super.applyScreenTransition(child);
        }
    }

    public final void loadTransitionType() {
        // Reads the effect preference with default "1"; in edit mode it is only stored as the
        // effect to restore, since edit mode keeps effect 0 in use.
        int transitionType = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_key_transformation_type", "1"));
        if (isInEditMode()) {
            previousScreenTransitionType = transitionType;
        } else {
            pushScreenTransition(transitionType);
        }
    }

    public final void onGadgetChanged(ItemInfo info) {
        // Only gadgets on the current page trigger a layout refresh.
        if (info instanceof GadgetInfo && info.screen == currentScreenId) {
            launcher.refreshLayout();
        }
    }

    public View getScreenIndicator() {
        // The seek bar wins when both exist.
        return seekBarIndicator != null ? seekBarIndicator : slideBar;
    }

    @Override
    protected final void setTouchState(MotionEvent event, int touchState) {
        // Any touch state other than 0 closes an open folder first.
        if (touchState != 0 && launcher.isFolderOpen()) {
            launcher.closeFolder(true);
        }
        super.setTouchState(event, touchState);
    }

    /**
     * The public scroll steps do nothing here; runPendingSnap calls the base versions directly.
     */
    @Override
    public final void scrollLeft() {
    }

    @Override
    public final void scrollRight() {
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        // Theme-aware children refresh their seek point style as they are added, so a page added
        // later matches the current theme.
        if (child instanceof ThemeManager.ThemeAware) {
            ((ThemeManager.ThemeAware) child).refreshSeekPointStyle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        super.removeViewsInLayout(start, count);
    }

    @Override
    public int getScrollZone() {
        return scrollZone;
    }

    /**
     * null returns false; an empty folder returns true. An app that is not being installed has no
     * install info and, like one whose install is not ready, is not free.
     */
    public static boolean isFolderItemsFree(FolderInfo info) {
        if (info == null) {
            return false;
        }
        Iterator<ShortcutInfo> iter = info.contents.iterator();

        boolean itemsFree = true;
        while (iter.hasNext()) {
            ShortcutInfo.InstallInfo installInfo = iter.next().installInfo;
            if (installInfo == null || !installInfo.isReady) {
                itemsFree = false;
                break;
            }
        }

        return itemsFree;
    }

    /**
     * Page ids in display order; addScreen, moveScreen, loadScreens and reloadScreens change it,
     * and getScreenIdAt reads it.
     */
    public ArrayList<Long> screenIds;
    /**
     * Id to page index; saveScreenOrder rebuilds it from screenIds, loadScreens and reloadScreens
     * fill it from loader indices, and getScreenIndexById returns -1 for an id it lacks. After a
     * list change it holds the old positions until it is rebuilt.
     */
    public LongSparseArray<Integer> screenIdToIndex;

    /**
     * Used by the add-screen task and by the order update in saveScreenOrder.
     */
    ContentResolver contentResolver;
    private Handler handler;
    private ResultRunnable<ArrayList<ScreenLoader.ScreenInfo>> reloadCallback;
    private Runnable enterEditModeRunnable;

    /**
     * True from addScreen until its listener drains pendingAddRunnables.
     */
    boolean isAddingScreen;
    /**
     * Callbacks waiting for a new page; reads and writes synchronize on the list itself.
     */
    ArrayList<Runnable> pendingAddRunnables;

    public void setLauncher(Launcher home) {
        launcher = home;
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    public long getContainerId() {
        // Matches the container id createScreen gives every page.
        return -100L;
    }

    @Override
    public final void refreshSeekPointStyle() {
        // Dark mode picks the dark seek point drawable.
        setSeekPointResource(ThemeManager.isDarkMode() ? R.drawable.workspace_seekpoint_dark : R.drawable.workspace_seekpoint);
        if (pageIndicator != null) {
            pageIndicator.refreshSeekPointStyle();
        }
        for (int i = 0; i < getScreenCount(); i++) {
            View child = getScreenView(i);
            if (child instanceof ThemeManager.ThemeAware) {
                // Child refreshes are posted, so they run after this call returns.
                post(new Runnable() {
                    @Override
                    public final void run() {
                        ((ThemeManager.ThemeAware) child).refreshSeekPointStyle();
                    }
                });
            }
        }
    }

    @Override
    public final void onDragEnd(DragObject dragprop) {
        // The screen added for the drag goes again if nothing was dropped on it. Dragged children
        // hold their cells again on every screen, also on the one a refused drop puts them back to.
        for (int i = getScreenCount() - 1; i >= 0; i--) {
            getCellLayout2(i).resetDragState();
            getCellLayout2(i).removePlaceholder();
        }
        // Pending edge steps are dropped and any nudge is pulled back to the current page.
        removeCallbacks(snapRunnable);
        snapDirection = -1;
        cancelSnapScrollAnimation();
    }

    private void runPendingSnap() {
        // Lets computeScroll schedule the next step when the page change started here ends.
        isSnapPending = true;
        boolean isRtl = Utilities.isRtl();
        // Direction 0 scrolls left in LTR and right in RTL; direction 1 the reverse.
        if ((snapDirection == 0 && !isRtl) || (snapDirection == 1 && isRtl)) {
            super.scrollLeft();
        }
        if ((snapDirection == 1 && !isRtl) || (snapDirection == 0 && isRtl)) {
            super.scrollRight();
        }
    }

    @Override
    public final void onDragStart(final DragObject dragObject) {
        if (dragObject.getCurrentDragInfo() != null) {
            // Posted, so the room check runs after the drag has started.
            post(new Runnable() {
                @Override
                public void run() {
                    // An empty last page already offers room, so no page is added.
                    if (getLastCellScreen() != null && !getLastCellScreen().getCellLayout().isEmpty()) {
                        CellLayout lastCellLayout = getLastCellScreen().getCellLayout();
                        DragObject dragprop = dragObject;

                        boolean canAddWidgetTray = true;
                        int childCount = lastCellLayout.getChildCount();

                        // The last page counts as room only if every child is a folder that is
                        // empty or full with all its items in the drag; another child stops the
                        // check.
                        for (int i = 0; i < childCount; i++) {
                            View folderIcon = lastCellLayout.getChildAt(i);

                            if (!(folderIcon instanceof FolderIcon)) {
                                canAddWidgetTray = false;
                                break;
                            }

                            FolderInfo folderInfo = (FolderInfo) folderIcon.getTag();

                            if (folderInfo.contents.size() == 0) {
                                continue;
                            }

                            if (folderInfo.isFull) {
                                ArrayList<ShortcutInfo> items = new ArrayList<>();
                                for (int j = 0; j < dragprop.dragViews.length; j++) {
                                    ItemInfo info = dragprop.getDragInfo2(j);
                                    if (info != null && (info instanceof ShortcutInfo)) {
                                        items.add((ShortcutInfo) info);
                                    }
                                }
                                // A full folder whose items are all in the drag counts like an
                                // empty one.
                                if (items.containsAll(folderInfo.contents)) {
                                    continue;
                                }
                            }

                            canAddWidgetTray = false;
                            break;
                        }

                        if (!canAddWidgetTray) {
                            // When a page is needed it goes at the front if the current page is
                            // type 2, else at the end.
                            if (getCurrentScreenType() == 2) {
                                addScreen(0);
                                return;
                            }
                            addScreen(getScreenCount());
                        }
                    }
                }
            });
            String.format("enterSpringLoadedDragMode [mState=%s", launcher.launcherState.name());
            // Unless the launcher is in one of the three spring-loaded states, the workspace
            // animates to SPRING_LOADED and the launcher enters WORKSPACE_SPRING_LOADED; coming
            // from the APPS state also logs a desktop page view.
            if (!(launcher.launcherState == Launcher.State.WORKSPACE_SPRING_LOADED
                    || launcher.launcherState == Launcher.State.APPS_SPRING_LOADED
                    || launcher.launcherState == Launcher.State.WIDGETS_SPRING_LOADED)) {
                launcher.allAppsAnimator.animateStateChange(launcher.launcherState, launcher.workspace.getState(), State.SPRING_LOADED, true);
                if (launcher.launcherState == Launcher.State.APPS || launcher.launcherState == Launcher.State.APPS_SPRING_LOADED) {
                    Event.create("Page_View").addParam("page_name", "desktop").log();
                }
                launcher.setState(Launcher.State.WORKSPACE_SPRING_LOADED);
            }
        }
    }

    @Override
    public final void onDragCompleted(DragObject dragprop) {
        if (dragprop.getCurrentDragInfo() != null) {
            // A completed drag with an item releases the held edge.
            snapDirection = -1;
        }
    }

    @Override
    public final void onDragEnter(DragObject dragprop) {
    }

    @Override
    public final void onDragOver(DropTarget target, DragObject dragprop) {
        // A view dragged from here that no target placed (nothing hit, a refused drop, or the drop
        // bar away from its buttons) goes back to its cell; so does each of the checked icons
        // dragged together.
        do {
            ItemInfo draggedInfo = dragprop.getCurrentDragInfo();
            if (!dragprop.getCurrentView().removed && dragprop.getCurrentDragSource() == this
                    && dragprop.getCurrentView().getContent().getParent() == null && draggedInfo != null && draggedInfo.container == -100L) {
                restoreDragView(dragprop);
                // A widget lifted in place outside edit mode opens its resize frame, as one dropped on a cell does.
                if (target == null && !isInEditMode() && dragprop.getCurrentView().getContent() instanceof LauncherAppWidgetHostView) {
                    pendingWidgetView = dragprop.getCurrentView().getContent();
                }
            }
        } while (dragprop.advance(false));
        // For a new drag, a source item dropped on another target refreshes the current page;
        // otherwise the source cell loses its lock, highlight and pending runnable.
        if (dragprop.isNewDrag) {
            if (target != this && dragInfo != null) {
                getCurrentCellScreen().refresh();
            }
        } else if (dragInfo != null) {
            CellLayout cellLayout = getCellLayout2(getScreenIndexById(dragInfo.screenId));
            if (cellLayout != null) {
                View cell = dragInfo.view;
                Handler handler = cellLayout.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(cellLayout.pendingRunnable);
                }
                if (cell != null) {
                    ((CellLayout.LayoutParams) cell.getLayoutParams()).isLocked = false;
                    cellLayout.resetHighlight();
                }
            }
        }
        // dragInfo is cleared here in every case.
        dragInfo = null;
    }

    @Override
    public final void onDragExit(DragObject dragprop) {
        // The preview on the last previewed page is cleared when it is not the current page, then
        // the current one's; resetting lastDropScreenId makes the next onDragDrop set the preview
        // up again.
        if (lastDropScreenId != -1 && lastDropScreenId != getCurrentCellLayout().getScreenId()) {
            getCellScreen(getScreenIndexById(lastDropScreenId)).clearDragPreview(dragprop);
        }
        lastDropScreenId = -1;
        getCurrentCellScreen().clearDragPreview(dragprop);
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        // Points over the bottom indicator margin don't count as hits on the workspace.
        outRect.bottom -= indicatorBottomMargin;
    }

    @Override
    public final DropTarget findDropTarget(DragObject dragprop) {
        return null;
    }

    @Override
    public View getHitView() {
        return this;
    }

    public final void restoreDragView(DragObject dragprop) {
        final ItemInfo info = dragprop.getCurrentDragInfo();
        DragView dragView = dragprop.getCurrentView();
        View content = dragprop.getCurrentView().getContent();
        // The layout is looked up from the item's own screen id; with no such page nothing is
        // restored.
        CellLayout layout = getCellLayout2(getScreenIndexById(info.screen));
        if (layout != null) {
            // A shortcut whose info points at another view is bound to the dragged one before it
            // goes back.
            if (info instanceof ShortcutInfo && ((ShortcutInfo) info).iconView != content && content instanceof ShortcutIcon) {
                ((ShortcutInfo) info).bindIcon((ShortcutIcon) content, layout);
            }
            if (content instanceof ShortcutIcon && info instanceof ShortcutInfo) {
                ((ShortcutInfo) info).refreshIconState();
                ((ShortcutIcon) content).setEditMode(launcher.isInEditMode2());
            }
            // The view keeps its existing layout params, so it returns to the cell they describe.
            layout.addView(content, -1, content.getLayoutParams());
            dragView.setContent(content);
            // When the drag view is removed, the item info is told its view went away.
            dragView.setOnRemoveCallback(new Runnable() {
                @Override
                public final void run() {
                    info.onViewRemoved();
                }
            });
        }
    }

    @Override
    public final void onDragCancelled() {
        CellLayout currentCellLayout = getCurrentCellLayout();
        if (currentCellLayout != null) {
            // Only the current page's drop state is cleared.
            currentCellLayout.clearDropState();
        }
    }

    public final boolean addToNewFolder(DragObject dragprop, ShortcutInfo overItem) {
        boolean added = false;
        // Replaces the icon under the drag with a folder in the same cell that holds both items.
        CellLayout layout = getCellLayout2(getScreenIndexById(overItem.screen));
        if (layout == null) {
            // A missing page throws with the item's screen id, the current id and the whole index
            // map in the message.
            StringBuilder builder = new StringBuilder();
            builder.append("overItem.screenId=").append(overItem.screen);
            builder.append(",currScreenId=").append(getCurrentScreenId());
            builder.append(",mScreenIdMap=");
            for (int i = 0; i < screenIdToIndex.size(); i++) {
                long keyAt = screenIdToIndex.keyAt(i);
                builder.append(keyAt).append(":");
                builder.append(screenIdToIndex.get(keyAt));
            }
            throw new NullPointerException(builder.toString());
        }
        int[] cell = tempLocation;
        FolderIcon icon;
        // The folder is created only when the item's cell is found; otherwise the result is false.
        if (layout.findCellForItem(overItem, cell)) {
            icon = launcher.createNewFolder(overItem.screen, cell[0], cell[1]);
        } else {
            icon = null;
        }
        if (icon != null) {
            icon.setupWithItems((ShortcutInfo) dragprop.getCurrentDragInfo(), overItem);
            overItem.cellX = cell[0];
            overItem.cellY = cell[1];
            // The old icon is taken from cellViews at that cell and removed before the folder view
            // is added.
            View view = layout.cellViews[overItem.cellX][overItem.cellY];
            assert view.getTag().equals(overItem);
            layout.removeView(view);
            layout.refreshCellViews();
            addViewToScreen(icon, overItem.screen, false);
            // Success needs a non-zero count from the model; then the folder finishes the drop
            // with no drag object.
            if (LauncherModel.addItemsToFolder(mContext, overItem, dragprop, (FolderInfo) icon.getTag()) != 0) {
                icon.completeDrop((DragObject) null);
                added = true;
            }
        }
        return added;
    }

    @Override
    public final boolean isDropEnabled() {
        // Drops are refused while a folder is open.
        return !launcher.isFolderOpen();
    }

    @Override
    public final boolean acceptDrop(DragObject dragprop) {
        boolean accept = false;
        // Needs a stopped scroller, a dragged item and an item type other than 12.
        if (mScroller.isFinished() && dragprop.getCurrentDragInfo() != null && dragprop.getCurrentDragInfo().itemType != 12) {
            ItemInfo info = dragprop.getCurrentDragInfo();
            // Items larger than one cell are refused on type 1 pages.
            if (info.spanX <= 1 && info.spanY <= 1 || getCurrentScreenType() != 1) {
                boolean isType2Screen = getCurrentScreenType() == 2;
                // Spans must fit the page kind's maximum (the widget limits on type 2); on type 2
                // pages folders, shortcuts and multi-item drags pass only in drag state 3.
                if (info.spanX <= (isType2Screen ? DeviceConfig.getWidgetScreenMaxSpanX() : DeviceConfig.getMaxSpanX())
                        && info.spanY <= (isType2Screen ? DeviceConfig.getWidgetScreenMaxSpanY() : DeviceConfig.getMaxSpanY())
                        && (!(info instanceof FolderInfo) && !(info instanceof ShortcutInfo) && !dragprop.isMultiple()
                        || getCurrentScreenType() != 2 || dragprop.dragState == 3)) {
                    accept = mScroller.isFinished();
                }
            }
        }
        return accept;
    }

    /**
     * Sets up the drop preview when the drag reaches a new page, then updates the hover preview of
     * the current page.
     */
    @Override
    public final void onDragDrop(DragObject dragprop) {
        if (acceptDrop(dragprop)) {
            CellScreen cellScreen = getCurrentCellScreen();
            CellLayout currentCellLayout = cellScreen.getCellLayout();
            // The setup runs only when the pointer reaches a page other than the last previewed
            // one.
            if (lastDropScreenId != cellScreen.getCellLayout().getScreenId()) {
                if (lastDropScreenId != -1) {
                    CellScreen pageToExit = getCellScreen(getScreenIndexById(lastDropScreenId));
                    if (pageToExit != null) {
                        pageToExit.clearDragPreview(dragprop);
                    }
                }
                CellLayout dragOverLayout = cellScreen.cellLayout;
                dragOverLayout.previewController.reset();
                dragOverLayout.clearPreviewState();
                // The drag outline is shown centred when present; otherwise the layout's default
                // preview is stretched.
                if (dragprop.getCurrentOutline() != null) {
                    dragOverLayout.previewView.setImageBitmap(dragprop.getCurrentOutline());
                    dragOverLayout.previewView.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    dragOverLayout.previewView.setImageDrawable(dragOverLayout.defaultPreview);
                    dragOverLayout.previewView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                dragOverLayout.previewView.isIconPreview = dragprop.getCurrentView().getContent() instanceof ItemIcon;
                dragOverLayout.previewView.setSkipNextAutoLayoutAnimation(true);
                if (dragOverLayout.getScreenType() == 2) {
                    dragOverLayout.setHotseatHighlight(true);
                }
                // The last drop cell is reset to -1 so no earlier cell carries over to this page.
                dragOverLayout.lastDropCell[0] = -1;
                dragOverLayout.lastDropCell[1] = -1;
                if (dragOverLayout.canAcceptDrag(dragprop)) {
                    // Multi-item drags and single-cell items get a normal preview; a larger item
                    // is checked first.
                    if (dragprop.isMultiple() || dragprop.getCurrentDragInfo() != null && dragprop.getCurrentDragInfo().spanX == 1 && dragprop.getCurrentDragInfo().spanY == 1) {
                        dragOverLayout.showDropPreview(dragprop, false);
                    } else {
                        boolean canAddedWidget;
                        if (dragprop != null && !dragprop.isMultiple() && dragprop.getCurrentDragInfo() != null) {
                            // Every multi-cell item already on the page plus the dragged one must
                            // fit together in the grid, given as a region in cell units.
                            ArrayList<CellLayout.CellSpan> existingWidgetSpans = new ArrayList<>();
                            int childCount = dragOverLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                ItemInfo info = (ItemInfo) dragOverLayout.getChildAt(i).getTag();
                                if (info != null && (info.spanX > 1 || info.spanY > 1)) {
                                    existingWidgetSpans.add(dragOverLayout.new CellSpan(info.spanX, info.spanY));
                                }
                            }
                            ItemInfo draggedWidget = dragprop.getCurrentDragInfo();
                            existingWidgetSpans.add(dragOverLayout.new CellSpan(draggedWidget.spanX, draggedWidget.spanY));
                            canAddedWidget = dragOverLayout.canPlaceAll(new Region(0, 0, dragOverLayout.cellCountX, dragOverLayout.cellCountY), existingWidgetSpans, 0);
                        } else {
                            Log.d("Launcher.CellLayout", "invalidate params in predictWidgetCanBeAdded");
                            canAddedWidget = false;
                        }
                        // showDropPreview gets true when the spans can't all be placed or the
                        // layout can't take the drag at all.
                        if (canAddedWidget) {
                            dragOverLayout.showDropPreview(dragprop, false);
                        } else {
                            dragOverLayout.showDropPreview(dragprop, true);
                        }
                    }
                } else {
                    dragOverLayout.showDropPreview(dragprop, true);
                }
                dragOverLayout.hidePreview();
                // Recorded so the setup above is skipped until the pointer moves to another page.
                lastDropScreenId = currentCellLayout.getScreenId();
            }
            // Runs on every call that passes acceptDrop.
            getCurrentCellScreen().onDragOverPreview(dragprop);
        }
    }

    @Override
    public final void onDrop(DragObject dragprop) {
    }

    /**
     * Places the dragged item and returns whether it landed: a single item from this workspace is
     * moved, other items get a new view or an action by type, and a failure shows a no-space
     * toast.
     */
    @Override
    public final boolean isDragOver(DragObject dragprop) {
        boolean result;
        CellScreen cellScreen;
        // Drag state 3 places on the item's own page, looked up by its screen id, instead of the
        // current one; a missing page refuses.
        if (dragprop.dragState == 3) {
            cellScreen = getCellScreen(getScreenIndexById(dragprop.getCurrentDragInfo().screen));
            if (cellScreen == null) {
                return false;
            }
        } else {
            cellScreen = getCurrentCellScreen();
        }

        CellLayout parentCell = cellScreen.getCellLayout();

        // A page that can't take the drag still accepts when it holds a pendingDropView; otherwise
        // a no-space toast shows and the drop fails.
        boolean canAcceptDrag = parentCell.canAcceptDrag(dragprop) || parentCell.pendingDropView != null;
        if (!canAcceptDrag) {
            DeviceUtils.showToast(getContext(), R.string.no_space_toast, Toast.LENGTH_SHORT);
            result = false;
        } else {
            DragView dragView = dragprop.getCurrentView();
            if (isInScreenEditingMode()) {
                // Screen editing mode drops at full scale.
                dragView.setTargetScale(1.0F);
            }
            result = false;
            // A single item dragged from this workspace is moved: its source view from dragInfo is
            // placed on the target page.
            if (dragprop.dragViews.length <= 1 && dragprop.getCurrentDragSource() == this) {
                if (dragInfo != null) {
                    View dragCell = dragInfo.view;
                    result = cellScreen.placeItem(dragprop, dragCell);
                    // A move to another page refreshes the source page and, for desktop items, the
                    // target page; a moved gadget is told it entered its new page.
                    if (result && dragprop.getCurrentDragInfo().screen != dragInfo.screenId) {
                        CellScreen originalCellScreen = getCellScreen(getScreenIndexById(dragInfo.screenId));
                        if (originalCellScreen != null) {
                            originalCellScreen.refresh();
                        }
                        if (dragprop.getCurrentDragInfo().container == -100L) {
                            cellScreen.refresh();
                            if (dragCell instanceof Gadget) {
                                ((Gadget) dragCell).onScreenEnter();
                                onGadgetChanged(dragprop.getCurrentDragInfo());
                            }
                        }
                    }
                    // A widget placed outside edit mode gets a resize frame in onFinish.
                    if (!isInEditMode() && dragCell instanceof LauncherAppWidgetHostView) {
                        pendingWidgetView = dragInfo.view;
                    }
                    // With a drop animation and the view attached, the drag view takes it as
                    // content; without an animation the view is just made visible again.
                    if (dragprop.getCurrentView().hasDropAnimation && dragCell != null && dragCell.getParent() != null) {
                        if (dragCell.getParent() != null) {
                            dragprop.getCurrentView().setContent(dragCell);
                        }
                    } else if (dragCell != null) {
                        dragCell.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                View addedView = null;
                ItemInfo itemInfo = dragprop.getCurrentDragInfo();

                CellLayout dropLayout = cellScreen.getCellLayout();
                itemInfo.isDummy = DeviceConfig.isLandscape();
                boolean isAddedSuccess;

                // Types 0, 1, 14, 11 and saved folders (type 2 with an id) get a new icon view;
                // the info's old view link is cut first so createItemIcon makes a fresh one.
                if (itemInfo.itemType == 0 || itemInfo.itemType == 1 || itemInfo.itemType == 14 || itemInfo.itemType == 11
                        || itemInfo.itemType == 2 && itemInfo.id != -1L) {
                    if (dragprop.getCurrentDragInfo() instanceof ShortcutInfo) {
                        ((ShortcutInfo) dragprop.getCurrentDragInfo()).bindIcon((ShortcutIcon) null, (ViewGroup) null);
                    } else if (dragprop.getCurrentDragInfo() instanceof FolderInfo) {
                        ((FolderInfo) dragprop.getCurrentDragInfo()).icon = null;
                    }
                    addedView = launcher.createItemIcon(dropLayout, dragprop.getCurrentDragInfo());
                    // The new icon starts invisible.
                    addedView.setVisibility(View.INVISIBLE);
                    // If the page is full, drag state 4 falls back to the last page, then requests
                    // a page at the end and tries the last page again with its layout expanded.
                    if (!cellScreen.placeItem(dragprop, addedView)) {
                        if (dragprop.dragState == 4) {
                            if (!getLastCellScreen().placeItem(dragprop, addedView)) {
                                addScreen(getScreenCount());
                                CellScreen lastScreen = getLastCellScreen();
                                lastScreen.cellLayout.expandLayout();
                                if (!lastScreen.placeItem(dragprop, addedView)) {
                                    isAddedSuccess = false;
                                } else {
                                    isAddedSuccess = true;
                                }
                            } else {
                                isAddedSuccess = true;
                            }
                        } else {
                            // In other drag states a full page drops the new icon and fails.
                            addedView = null;
                            isAddedSuccess = false;
                        }
                    } else {
                        isAddedSuccess = true;
                    }
                } else {
                    // The other types need a free span: the first item of a drag prepares the
                    // page, findSpaceFor gives the cell, and the item is set on the current page.
                    if (dragprop.isFirst()) {
                        cellScreen.prepareDrop(dragprop);
                    }

                    int[] cellXY = cellScreen.cellLayout.findSpaceFor(dragprop);
                    if (cellXY != null) {
                        itemInfo.cellX = cellXY[0];
                        itemInfo.cellY = cellXY[1];
                        itemInfo.screen = getCurrentScreenId();
                        switch (itemInfo.itemType) {
                            // Type 2 with id -1 makes a new folder; otherwise the existing folder
                            // is moved in the database to this cell. It is then added to the
                            // current page, first in child order while the launcher is
                            // transitioning.
                            case 2: {
                                ((FolderInfo) dragprop.getCurrentDragInfo()).icon = null;
                                FolderInfo folderInfo = (FolderInfo) itemInfo;
                                int cellX = cellXY[0];
                                int cellY = cellXY[1];
                                launcher.closeFolder(true);
                                FolderIcon folderIcon;
                                if (folderInfo.id == -1L) {
                                    folderIcon = launcher.createNewFolder(launcher.workspace.getCurrentScreenId(), cellX, cellY);
                                } else {
                                    folderIcon = FolderIcon.create(launcher, launcher.workspace.getCurrentCellLayout(), folderInfo);
                                    LauncherModel.moveItemInDatabase(launcher, folderInfo, -100L, launcher.workspace.getCurrentScreenId(), cellX, cellY);
                                }
                                launcher.workspace.addViewToCurrentScreenAt(folderIcon, launcher.isTransitioning());
                                folderIcon.setOnClickListener(launcher);
                                isAddedSuccess = true;
                                addedView = folderIcon;
                                break;
                            }
                            // A gadget is put on the current desktop page.
                            case 5:
                                itemInfo.container = -100L;
                                itemInfo.screen = getCurrentScreenId();
                                addedView = launcher.addGadget((GadgetInfo) itemInfo, true);
                                isAddedSuccess = true;
                                break;
                            case 6: {
                                PendingAppWidgetInfo widgetInfo = (PendingAppWidgetInfo) itemInfo;
                                // A vacant cell is searched from the item's cell; with none, the
                                // id stays -1 and no view matches. The drop counts as a success
                                // either way.
                                CellLayout.CellInfo vacantCell = launcher.findVacantCell(widgetInfo.cellX, widgetInfo.cellY, widgetInfo.spanX, widgetInfo.spanY, false);
                                int appWidgetId;
                                if (vacantCell == null) {
                                    appWidgetId = -1;
                                } else {
                                    widgetInfo.cellX = vacantCell.cellX;
                                    widgetInfo.cellY = vacantCell.cellY;
                                    widgetInfo.screen = vacantCell.screenId;
                                    appWidgetId = launcher.addWidget(widgetInfo);
                                }
                                addedView = pendingAppWidgetView != null && appWidgetId == ((LauncherAppWidgetInfo) pendingAppWidgetView.getTag()).appWidgetId ? pendingAppWidgetView : null;
                                pendingAppWidgetView = null;
                                isAddedSuccess = true;
                                break;
                            }
                            // Starts the app's shortcut-creation activity for the item; no view is
                            // added here.
                            case 7: {
                                Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
                                intent.setComponent(((AppInfoBase) itemInfo).componentName);
                                launcher.startActivityForItem(dragprop, intent);
                                isAddedSuccess = true;
                                break;
                            }
                            case 8:
                                // groupType 4 looks the app up by the shortcut intent's component
                                // and user, groupType 5 by its shortcut key; pendingItem keeps the
                                // dragged item.
                                if (((GroupShortcutInfo) itemInfo).groupType == 4) {
                                    launcher.pendingItem = dragprop == null ? null : dragprop.getCurrentDragInfo();
                                    addedView = launcher.createItemIcon(dropLayout, launcher.getAppInfo(new ComponentKey(((ShortcutInfo) dragprop.getCurrentDragInfo()).getShortcutIntent().getComponent(), itemInfo.getUser())));
                                } else if (((GroupShortcutInfo) itemInfo).groupType == 5) {
                                    launcher.pendingItem = dragprop == null ? null : dragprop.getCurrentDragInfo();
                                    addedView = launcher.createItemIcon(dropLayout, launcher.getAppInfo(((ShortcutInfo) dragprop.getCurrentDragInfo()).shortcutKey));
                                }
                                isAddedSuccess = true;
                                break;
                            default:
                                // Any other item type throws.
                                throw new IllegalStateException("Unknown item type: " + itemInfo.itemType);
                        }
                        // Every drop here except folders logs an add event.
                        if (itemInfo.itemType != 2) {
                            Event.create("Add_Widget").log();
                        }
                    } else {
                        // No free span: the drop fails.
                        isAddedSuccess = false;
                    }
                }
                if (addedView != null) {
                    // A created view gets haptics off, its desktop page refreshes, and if attached
                    // it becomes the drag view's content; views dragged from the widget thumbnails
                    // fade out instead.
                    addedView.setHapticFeedbackEnabled(false);
                    if (itemInfo.container == -100L && getCellScreen(getScreenIndexById(itemInfo.screen)) != null) {
                        getCellScreen(getScreenIndexById(itemInfo.screen)).refresh();
                    }
                    DragView view = dragprop.getCurrentView();
                    if (dragprop != null && addedView.getParent() != null) {
                        view.setContent(addedView);
                        if (dragprop.getCurrentDragSource() instanceof WidgetThumbnailView) {
                            view.setFadeoutAnimationMode();
                        }
                    }
                }
                result = isAddedSuccess;
            }
            // On success, or when the page has flagged needsSpaceReset, the widget picker closes
            // if shown; otherwise a no-space toast shows.
            if (result || cellScreen.getCellLayout().needsSpaceReset) {
                if (launcher.isWidgetTrayVisible()) {
                    launcher.toggleWidgetPicker(false);
                }
            } else {
                DeviceUtils.showToast(getContext(), R.string.no_space_toast, Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    @Override
    public final void onFinish() {
        resetCellLayoutAnimations();
        // The drop is over: the thumbnails draw the screens as they are now, an emptied one with its delete.
        launcher.workspaceThumbnail.updateThumbnails();
        // A widget dropped outside edit mode gets its resize frame once it sits in its cells.
        if (pendingWidgetView != null && pendingWidgetView.getParent() instanceof CellLayout) {
            post(new ResizeFrameRunnable(this, (ItemInfo) pendingWidgetView.getTag(), (LauncherAppWidgetHostView) pendingWidgetView, (CellLayout) pendingWidgetView.getParent()));
        }
        // Cleared at the end of every finish, so a later finish doesn't reuse it.
        pendingWidgetView = null;
    }

    private void observeGroupFunctionState() {
        CellLayout curCellLayout = getCurrentCellLayout();
        if (curCellLayout != null) {
            // setCurrentScreenInner clears the old page's listeners before calling this, and the
            // observer calls it again after each change.
            curCellLayout.getGroupFuncionStateChangeObserverable().addListener(groupFunctionObserver.listener);
        }
    }

    public final DropPosition findSpaceForItem(ItemInfo itemInfo, Runnable callback) {
        // Chooses a spot after the last item on the last non-empty page (before the first item on
        // the first non-empty page in reverse order), else on the neighbouring page; null means no
        // place.
        DropPosition dropPosition = new DropPosition();
        dropPosition.screenId = -1L;
        dropPosition.screenIndex = -1;
        dropPosition.cellX = 0;
        dropPosition.cellY = 0;
        dropPosition.spanX = itemInfo.spanX;
        dropPosition.spanY = itemInfo.spanY;

        // Spans too large for the grid give null.
        if (DeviceConfig.isSpanTooLarge(itemInfo.spanX, itemInfo.spanY)) {
            dropPosition = null;
        } else {
            int spanX = itemInfo.spanX;
            int spanY = itemInfo.spanY;

            // Reverse order applies only when launcher.foreground is false, the layout is reversed
            // and the item's screen lies before the default page.
            boolean isReverseOrder = !launcher.foreground && DeviceConfig.isReversedLayout()
                    && getScreenIndexById(itemInfo.screen) < getDefaultScreenIndex();
            int direction = isReverseOrder ? -1 : 1;
            search:
            {
                CellLayout layout;
                if (isReverseOrder) {
                    layout = getFirstNotEmptyScreen().getCellLayout();
                    dropPosition.screenIndex = getScreenIndexById(layout.getScreenId());
                } else {
                    CellScreen pageLast = getLastNotEmptyScreen();
                    // No page at all gives null.
                    if (pageLast == null) {
                        dropPosition = null;
                        break search;
                    }
                    layout = pageLast.getCellLayout();
                    dropPosition.screenIndex = getScreenIndexById(layout.getScreenId());
                }
                // The result is written into the layout's own tempXY scratch array.
                int[] out = layout.tempXY;
                boolean isRtl = Utilities.isRtl();

                out[0] = -1;
                out[1] = -1;
                int directionX = DeviceConfig.getSearchDirection(true);
                layout.resetSearch(directionX);
                // Rows are scanned from the bottom; in each row the columns in scanRange are
                // walked in directionX until an occupied cell, whose item anchors the search.
                int y = layout.cellCountY - 1;
                rows:
                while (true) {
                    // A page with no item in any row puts the item at row 0, at the row start
                    // (cellCountX - spanX in RTL).
                    if (y < 0) {
                        out[0] = isRtl ? layout.cellCountX - spanX : 0;
                        out[1] = 0;
                        break;
                    }
                    int x = layout.scanRange[0];
                    columns:
                    while (true) {
                        if (directionX == 1 ? x > layout.scanRange[1] : x < layout.scanRange[1]) {
                            y--;
                            continue rows;
                        }
                        if (layout.cellViews[x][y] != null) {
                            ItemInfo info = (ItemInfo) layout.cellViews[x][y].getTag();
                            // minY lets a taller new item start higher so its bottom lines up with
                            // the anchor's: an anchor at row 2 with span 1 and a new span 2 give
                            // minY 1.
                            int minY = info.spanY - spanY < 0 ? Math.max(0, info.cellY + info.spanY - spanY) : info.cellY;
                            int startX;
                            if (isRtl) {
                                startX = info.cellX - 1;
                            } else {
                                startX = info.cellX + info.spanX;
                            }
                            int endX;
                            if (isRtl) {
                                endX = 0;
                            } else {
                                endX = layout.cellCountX - 1;
                            }
                            int increment = DeviceConfig.getSearchDirection(false);
                            // Columns after the anchor (before it in RTL) are tried; in each, rows
                            // from the anchor's bottom upward while cells stay empty, keeping the
                            // last fit found, which is the highest one.
                            for (int i = startX; isRtl ? i >= endX : i <= endX; i += increment) {
                                for (int j = info.cellY + info.spanY - 1; j >= minY && layout.cellViews[i][j] == null; j--) {
                                    if (layout.isCellFree(i, j, spanX, spanY)) {
                                        out[0] = i;
                                        out[1] = j;
                                    }
                                }
                                if (out[0] >= 0 && out[1] >= 0) {
                                    break columns;
                                }
                            }
                            // No fit beside the anchor: the start of the row just below it, or
                            // null when that doesn't fit.
                            out[0] = isRtl ? layout.cellCountX - spanX : 0;
                            out[1] = info.cellY + info.spanY;
                            if (!layout.isCellFree(out[0], out[1], spanX, spanY)) {
                                out = null;
                            }
                            break;
                        }
                        x += directionX;
                    }
                    break;
                }

                if (out != null) {
                    dropPosition.cellX = out[0];
                    dropPosition.cellY = out[1];
                    dropPosition.screenId = layout.getScreenId();
                } else {
                    // No place on this page: the neighbouring page in search order, where reverse
                    // order stops at -1 below page 0.
                    if (direction == -1) {
                        if (dropPosition.screenIndex > 0) {
                            dropPosition.screenIndex--;
                        } else {
                            dropPosition.screenIndex = -1;
                        }
                    } else {
                        dropPosition.screenIndex++;
                    }

                    // An index past the last page gives id -1, which at the end turns into a page
                    // add.
                    dropPosition.screenId = getScreenIdAt(dropPosition.screenIndex);
                    // On that page the item goes at row 0, at the row start computed from the
                    // maximum span.
                    dropPosition.cellX = Utilities.isRtl() ? DeviceConfig.getMaxSpanX() - spanX : 0;
                    dropPosition.cellY = 0;

                    // From index 30 on, in normal order pages are searched from the last one down
                    // for any free span; no fit anywhere gives null.
                    if (dropPosition.screenIndex >= 30) {
                        int start;
                        if (isReverseOrder) {
                            start = 0;
                        } else {
                            start = getScreenCount() - 1;
                        }
                        int end = isReverseOrder ? getScreenCount() - 1 : 0;
                        int step = isReverseOrder ? 1 : -1;
                        for (int i = start; i >= end; i += step) {
                            dropPosition.screenIndex = i;
                            CellLayout layoutNew = getCellLayout2(i);
                            if (layoutNew != null) {
                                int[] freeCell = layoutNew.findFreeCellWithSpan(spanX, spanY);
                                if (freeCell != null) {
                                    dropPosition.cellX = freeCell[0];
                                    dropPosition.cellY = freeCell[1];
                                    dropPosition.screenId = layoutNew.getScreenId();
                                    break search;
                                }
                            }
                        }
                        dropPosition = null;
                    }
                }
            }
            // A null position, from any of the cases above, only logs.
            if (dropPosition == null) {
                Log.e("Launcher.Workspace", "Too many apps installed, not adding to home screen");
            } else if (dropPosition.screenId == -1L) {
                synchronized (pendingAddRunnables) {
                    pendingAddRunnables.add(callback);
                }
                if (!isAddingScreen) {
                    addScreen(Math.max(0, dropPosition.screenIndex));
                }
                dropPosition.screenId = Long.MAX_VALUE;
            }
        }
        return dropPosition;
    }

    @Override
    public int getDefaultScreenIndex() {
        // Clamped: an unknown default id gives -1 and then 0, so a workspace with no pages also
        // gives 0.
        return Math.max(0, Math.min(getScreenIndexById(defaultScreenId), getScreenCount() - 1));
    }

    public int getFirstNonWidgetScreenIndex() {
        // First page whose type isn't 2, or -1.
        for (int i = 0; i < getScreenCount(); i++) {
            if (getCellLayout2(i).getScreenType() != 2) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isDefaultScreenId(long id) {
        return id == defaultScreenId;
    }

    public void setDefaultScreenId(long defaultScreenId) {
        this.defaultScreenId = defaultScreenId;

        // Stored in the launcher preferences with apply, which writes in the background.
        SharedPreferences.Editor editor = launcher.getPreferences().edit();
        editor.putLong("pref_default_screen", this.defaultScreenId);
        editor.apply();
    }

    public void setDefaultScreenId() {
        // Picks the first page whose type isn't 2; if every page is type 2 the default stays as it
        // was.
        for (int i = 0; i < screenIds.size(); i++) {
            if (getScreenTypeAt(i) != 2) {
                setDefaultScreenId(screenIds.get(i).longValue());
                return;
            }
        }
    }

    View getDefaultScreen() {
        int index = getScreenIndexById(defaultScreenId);
        // null when the default id has no page.
        return (index >= 0 && index < getScreenCount()) ? getScreenView(index) : null;
    }

    public final int getScreenIndexById(long screenId) {
        // -1 for an id with no entry.
        return screenIdToIndex.get(screenId, Integer.valueOf(-1)).intValue();
    }

    public final long getScreenIdAt(int index) {
        // -1 for index -1 or past the end of screenIds.
        return (index != -1 && index < screenIds.size()) ? screenIds.get(index).longValue() : -1L;
    }

    public final CellScreen getCellScreen(int index) {
        View screen = getScreenView(index);
        // null when the view there isn't a CellScreen.
        return screen instanceof CellScreen ? ((CellScreen) screen) : null;
    }

    public final CellLayout getCellLayoutById(long screenId) {
        return getCellLayout2(getScreenIndexById(screenId));
    }

    public final CellLayout getCellLayout2(int index) {
        CellScreen screen = getCellScreen(index);
        return screen != null ? screen.getCellLayout() : null;
    }

    /**
     * The screen's grid, where items on it register for changes.
     */
    public final ListenerRegistry getScreenById(long screenId) {
        return getCellLayoutById(screenId);
    }

    /**
     * Every screen is removed; the model binds them again.
     */
    public final void resetScreens() {
        removeAllScreens();
        this.screenIds.clear();
        this.screenIdToIndex.clear();
        this.currentScreenId = -1;
    }

    public final void onLauncherStart() {
        // Only the current page refreshes when the launcher starts.
        CellScreen screen = getCurrentCellScreen();
        if (screen != null) {
            screen.refresh();
        }
    }

    /**
     * Leaving the launcher ends any touch and pending edge snap.
     */
    public final void onLauncherStop() {
        removeCallbacks(snapRunnable);
        snapDirection = -1;
        cancelCurrentTouch();
    }

    /**
     * The indicators fade with the workspace.
     */
    public final void onAlphaChanged() {
        View indicator = getScreenIndicator();
        if (indicator != null) {
            indicator.setAlpha(getAlpha());
        }
    }

    /**
     * A gadget started on the current screen: its page is laid out again with it.
     */
    public final void notifyGadgetShown(GadgetInfo info) {
        CellScreen screen = getCellScreen(getScreenIndexById(info.screen));
        if (screen != null) {
            screen.refresh();
        }
    }

    /**
     * Every clear button on the screens reports its clearing to listener.
     */
    public final void updateItems(ClearButton.ClearListener listener) {
        for (Gadget gadget : launcher.gadgets) {
            if (gadget instanceof ClearButton) {
                ((ClearButton) gadget).setClearListener(listener);
            }
        }
    }

    /**
     * The edit-mode scale read at class load is read again, for the next launcher (the
     * configuration may have changed).
     */
    public static void clearStaticCache() {
        screenScaleRatio = MainApplication.getInstance().getResources().getFraction(R.fraction.edit_mode_screen_scale_ratio, 1, 1);
    }

    public static boolean containsGroupableItem(FolderInfo info) {
        // True as soon as one item in the folder is checked; an empty folder gives false.
        for (ShortcutInfo item : info.contents) {
            if (item.checkState.checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only app icons (not shortcuts of other kinds) carry badges.
     */
    public static boolean shouldUpdateBadge(ShortcutInfo info) {
        return info.itemType == 0 && !info.isMessageHidden;
    }

    /**
     * Edit-mode bookkeeping of the screens.
     */
    public final class EditModeHelper {
        public boolean isEditing() {
            // Uses the same edit-mode test as the workspace.
            return isInEditMode();
        }

        /**
         * An item went away in edit mode: its page shows the freed cells.
         */
        public void onItemRemoved(ItemInfo info) {
            CellScreen screen = getCellScreen(getScreenIndexById(info.screen));
            if (screen != null) {
                screen.refresh();
                screen.updateScreenState();
            }
        }
    }

    public CellScreen getCurrentCellScreen() {
        return (CellScreen) getCurrentScreen();
    }

    public CellLayout getCurrentCellLayout() {
        CellScreen cellScreen = getCurrentCellScreen();
        return cellScreen != null ? cellScreen.getCellLayout() : null;
    }

    public CellScreen getLastCellScreen() {
        // The page at the highest index.
        return getCellScreen(getScreenCount() - 1);
    }

    public CellScreen getLastNotEmptyScreen() {
        // Searches from the last page back; when every page is empty it falls back to page 0.
        for (int i = 1; i <= getScreenCount(); i++) {
            CellScreen page = getCellScreen(getScreenCount() - i);
            CellLayout layout = page.getCellLayout();
            if (layout != null && !layout.isEmpty()) {
                return page;
            }
        }
        return getCellScreen(0);
    }

    public CellScreen getFirstNotEmptyScreen() {
        // The same search from the first page forward, also falling back to page 0.
        for (int i = 0; i <= getScreenCount() - 1; i++) {
            CellScreen page = getCellScreen(i);
            CellLayout layout = page.getCellLayout();
            if (layout != null && !layout.isEmpty()) {
                return page;
            }
        }
        return getCellScreen(0);
    }

    public final void moveScreen(int oldIndex, int newIndex) {
        // The current page's id is read before the move, since removeScreen and addView shift
        // indexes.
        View v = getScreenView(oldIndex);
        long currentScreenId = getCurrentScreenId();
        removeScreen(oldIndex);
        addView(v, newIndex);
        // The current page is found again by id after the view is back in place. Example: moving 0
        // to 2 in [A, B, C] gives views [B, C, A] and ids in the same order.
        for (int i = 0; i < getScreenCount(); i++) {
            if (getCellLayout2(i).getScreenId() == currentScreenId) {
                currentScreen = i;
            }
        }
        // screenIds is reordered after the views; screenIdToIndex is left as it was.
        Long id = screenIds.remove(oldIndex);
        screenIds.add(newIndex, id);
        setScreenScrollRangeByCurrentScreenType();
    }

    public final void loadScreens(ArrayList<ScreenLoader.ScreenInfo> screens) {
        if (screens != null) {
            // Ids and indices come from the loader; the views are rebuilt from the types in the
            // same order.
            ArrayList<Integer> screenTypeList = new ArrayList<>();
            for (int i = 0; i < screens.size(); i++) {
                ScreenLoader.ScreenInfo screenInfo = screens.get(i);
                screenIds.add(Long.valueOf(screenInfo.screenId));
                screenIdToIndex.put(screenInfo.screenId, screenInfo.index);
                screenTypeList.add(Integer.valueOf(screenInfo.screenType));
            }
            rebuildScreenViews(screenTypeList);
            // The default page is read from the launcher preferences, then from the app's default
            // preferences, which are copied into the launcher ones.
            defaultScreenId = launcher.getPreferences().getLong("pref_default_screen", -1L);
            if (defaultScreenId == -1L) {
                defaultScreenId = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("pref_default_screen", -1L);
                setDefaultScreenId(defaultScreenId);
            }

            // An id that names no page falls back to the first page and is saved.
            if (!screenIds.contains(defaultScreenId) && screenIds.size() > 0) {
                defaultScreenId = screenIds.get(0).longValue();
                setDefaultScreenId(defaultScreenId);
            }
            // The default page becomes current; an unknown id gives page 0.
            setCurrentScreenById(defaultScreenId);
        }
    }

    /**
     * Applies a new id order from the loader, reached through reloadCallback, without touching the
     * page views.
     */
    public final void reloadScreens(ArrayList<ScreenLoader.ScreenInfo> screens) {
        if (screens != null) {
            Log.d("Launcher.Workspace", "Screens before reload " + screenIds);
            // When no page is current yet, the id comes from the current layout, or else from the
            // page addScreen created last.
            if (currentScreenId == -1L) {
                currentScreenId = getCurrentScreenId();
                if (currentScreenId == -1L) {
                    currentScreenId = pendingNewScreenId;
                    pendingNewScreenId = -1L;
                }
            }

            // Only the id list and map are replaced; the page views stay.
            screenIds.clear();
            screenIdToIndex.clear();
            for (int i = 0; i < screens.size(); i++) {
                ScreenLoader.ScreenInfo pageInfo = screens.get(i);
                screenIds.add(Long.valueOf(pageInfo.screenId));
                screenIdToIndex.put(pageInfo.screenId, pageInfo.index);
            }

            // The page is reselected by id only when no snap target is pending and the id still
            // exists.
            if (pendingScreen == -1 && screenIdToIndex.get(currentScreenId, Integer.valueOf(-1)).intValue() != -1) {
                setCurrentScreenById(currentScreenId);
            }

            Log.d("Launcher.Workspace", "Screens after reload " + screenIds);
        }
    }

    private void rebuildScreenViews(ArrayList<Integer> screenTypeList) {
        Log.d("Launcher.Workspace", "Screens loaded " + screenIds);
        LongSparseArray<CellScreen> old = new LongSparseArray<>();
        // Old pages are kept by id, with their animations stopped, so they can be reused.
        for (int i = getScreenCount() - 1; i >= 0; i--) {
            CellScreen screen = (CellScreen) getScreenView(i);
            screen.clearAnimation();
            screen.getCellLayout().clearAnimation();
            old.put(screen.getCellLayout().getScreenId(), screen);
        }

        removeScreens(0, getScreenCount());
        // Pages are added from the last id to the first, each at index 0, so the final order
        // matches screenIds; new ids get a new page of their listed type.
        for (int i = screenIds.size() - 1; i >= 0; i--) {
            long screenId = screenIds.get(i).longValue();
            CellScreen screen = old.get(screenId);
            if (screen == null) {
                screen = createScreen(screenId, screenTypeList.get(i).intValue());
            }
            addView(screen, 0);
        }
        // In edit mode the new set of pages gets the current mode again without animation.
        if (isInEditMode()) {
            setEditMode(editMode, false);
        }
    }

    final void saveScreenOrder() {
        Log.d("Launcher.Workspace", "Screens before reorder " + screenIds);
        int len = screenIds.size();
        // The map is rebuilt on the calling thread, so lookups see the new order at once.
        screenIdToIndex.clear();
        String screenOrder = "";
        for (int i = 0; i < len; i++) {
            // Example: ids [3, 7, 12] give "3,7,12," with a trailing comma.
            screenOrder = screenOrder + String.valueOf(screenIds.get(i)) + ",";
            screenIdToIndex.put(screenIds.get(i).longValue(), i);
        }
        final String screenOrderString = screenOrder;

        // The database update runs on the model's worker; zero updated rows only log.
        LauncherModel.postToWorker(new Runnable() {
            @Override
            public final void run() {
                ContentValues values = new ContentValues();
                values.put("screenOrder", screenOrderString);
                if (contentResolver.update(LauncherSettings.ScreensColumns.CONTENT_URI, values, null, null) <= 0) {
                    Log.e("Launcher.Workspace", "Failed to update screens table for reorder, aborting");
                }
            }
        });
    }

    public StateChangeObservable getGroupFuncionStateChangeObserverable() {
        return groupFunctionObserver;
    }

    public static float getScreenScaleRatio() {
        return screenScaleRatio;
    }

    public void setHotseatTranslationAndAlpha(Direction direction, float translation, float alpha) {
        Property property = direction.viewProperty;
        // The page indicator moves too, except for Y in landscape.
        if (direction != Direction.Y || !DeviceConfig.isLandscape()) {
            property.set(pageIndicator, translation);
        }
        property.set(launcher.hotSeats, translation);

        // Example: X alpha 0.5 and Y alpha 0.4 give the hotseat 0.2 and the indicator 0.5, as the
        // indicator ignores the Y slot.
        hotseatAlphas[direction.ordinal()] = alpha;
        float hotseatAlpha = hotseatAlphas[0] * hotseatAlphas[1] * hotseatAlphas[2];
        float containerAlpha = hotseatAlphas[0] * hotseatAlphas[2];
        launcher.hotSeats.setAlpha(hotseatAlpha);
        if (pageIndicator != null) {
            pageIndicator.setAlpha(containerAlpha);
        }
    }

    public void setWorkspaceYTranslationAndAlpha(float y, float alpha) {
        Property<View, Float> property = Direction.Y.viewProperty;

        // Only slot 1 changes here; the workspace alpha is the product of both slots.
        yTranslationAlphas[1] = alpha;

        float alpha2 = 1.0F;
        for (float alph : yTranslationAlphas) {
            alpha2 *= alph;
        }
        property.set(this, y);
        setAlpha(alpha2);
        // Children get the same offset and alpha only when y is exactly 0.
        if (Float.compare(y, 0.0F) == 0) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                property.set(child, y);
                child.setAlpha(alpha2);
            }
        }

        // The overlay view moves with the workspace.
        launcher.overlayView.setTranslationY(y);

        AlphaVisibilityHelper helper = indicatorAlphaHelper;
        // The overlay's slot 1 takes the alpha; unless one of its animations runs, its alpha
        // becomes the product of its slots and at 0 it hides, GONE when enabled and INVISIBLE
        // otherwise.
        helper.alphas[1] = alpha;
        if (helper.runningAnimations <= 0) {
            float alphaAll = 1.0F;
            for (float f : helper.alphas) {
                alphaAll *= f;
            }
            helper.view.setAlpha(alphaAll);
            helper.view.setVisibility(alphaAll > 0.0F ? View.VISIBLE : helper.enabledState.isEnabled() ? View.GONE : View.INVISIBLE);
        }
    }

    public static final boolean isShortcutItem(ShortcutInfo shortcutInfo) {
        // Only type 0 counts; null gives false.
        return shortcutInfo != null && shortcutInfo.itemType == 0;
    }

    public static void setItemDrawable(ShortcutInfo item, Drawable d) {
        // A null drawable is ignored; a bound icon view is rebound and redrawn with the new one.
        if (d != null) {
            item.setIcon(d);
            ShortcutIcon icon = item.iconView;
            if (icon != null) {
                icon.bindItem(MainApplication.getInstance(), item);
                icon.refreshIcon();
            }
        }
    }

    public State getState() {
        return state;
    }

    @Override
    public final void initIndicatorContainer(View view) {
        super.initIndicatorContainer(view);
        // The helper is built on the overlay view after the base sets up the container.
        indicatorAlphaHelper = new AlphaVisibilityHelper(launcher.overlayView);
    }

    final void removeFromFolder(ShortcutInfo shortcutInfo) {
        // Refreshes the folder that holds the shortcut and its message; a shortcut outside a
        // folder changes nothing.
        FolderInfo folderInfo = Launcher.getFolderInfoOf(shortcutInfo);
        if (folderInfo != null) {
            folderInfo.refresh();
            launcher.updateFolderMessage(folderInfo);
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public final void boostAfterClear(final ClearButton.ClearListener callback) {
        new StringBuilder(" doClearButtonBoost mLauncher.isWorkspaceLoading() ").append(launcher.foreground);
        // While launcher.foreground is true the call is queued on launcher.pendingRunnables to try
        // again; otherwise after 200 ms a ClearButtonConsumer gets the workspace and callback on
        // the main thread.
        if (launcher.foreground) {
            launcher.pendingRunnables.add(new Runnable() {
                @Override
                public final void run() {
                    boostAfterClear(callback);
                }
            });
        } else {
            io.reactivex.Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ClearButtonConsumer(this, callback));
        }
    }

    public enum Direction {
        /**
         * The ordinal also indexes hotseatAlphas.
         */
        X(View.TRANSLATION_X),
        Y(View.TRANSLATION_Y);

        private final Property<View, Float> viewProperty;

        Direction(Property<View, Float> property) {
            this.viewProperty = property;
        }
    }

    /**
     * Result of findSpaceForItem; a screenId of Long.MAX_VALUE marks a position on a page still
     * being added, and screenIndex may then point past the existing pages.
     */
    public static final class DropPosition {
        public int screenIndex;
        public long screenId;
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
    }

    public enum State {
        NORMAL(false, false, 1),
        NORMAL_HIDDEN(false, false, 4),
        SPRING_LOADED(false, true, 1),
        OVERVIEW(true, true, 6),
        OVERVIEW_HIDDEN(true, false, 5);

        public final boolean shouldUpdateWidget;
        public final boolean hasMultipleVisiblePages;
        public final int containerType;

        State(boolean shouldUpdateWidget, boolean hasMultipleVisiblePages, int containerType) {
            this.shouldUpdateWidget = shouldUpdateWidget;
            this.hasMultipleVisiblePages = hasMultipleVisiblePages;
            this.containerType = containerType;
        }
    }

}
