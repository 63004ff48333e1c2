package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.IFsGestureService;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.mi.event.Event;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EaseOutInterpolator;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAnimUtils;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherMenu;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.LauncherStateTransition$1;
import com.miui.home.launcher.LauncherStateTransition$2;
import com.miui.home.launcher.LauncherStateTransition$3;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceListener;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.AllAppsTransitionController$1;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.setting.defaults.DefaultSettingHost;
import com.miui.home.launcher.ui.anim.AnimationLayerSet;
import com.miui.home.launcher.util.CircleRevealOutlineProvider;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsHelper;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.LayoutUtils;
import com.miui.home.launcher.util.PendingTasks;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.launcher.utils.ActivityUtilsCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Main home-screen activity. The static fields below are shared by every instance of this class,
 * not held per activity.
 */
public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener,
        ItemIcon.Callbacks, LauncherModel.Callbacks, EditModeListenerManager.Listener, DefaultSettingHost,
        ActivityUtilsCompat.AppTransAnimCallback {

    /**
     * Folder lookup shared by all instances, keyed by the Long that getItemInfo() takes.
     * removeEmptyFolders() and removeShortcutFromFolders() walk it directly.
     */
    static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();

    static boolean sChangingConfigurations = false;

    private static boolean sIsStatusFlagEnabled = false;

    public boolean isLoadingWorkspace;

    public AllAppsContainerView allAppsView;

    public HideAppsViewPlaceHolder hideAppsPlaceHolder;

    public ForceTouchLayer forceTouchLayer;

    private ValueAnimator editModeAnimator;

    private ValueAnimator alphaAnimator;
    private Animation previewShowAnimation;

    EditingEntryThumbnailView editingEntryView;
    public DefaultScreenPreviewView defaultScreenPreview;

    public DragLayer dragLayer;

    public DragController dragController;

    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;

    LinearLayout bottomBar;
    LinearLayout menuLayout;

    public FolderCling folderCling;

    public View overlayView;

    public MinusOneScreenView minusOneScreen;

    public DropTargetBar dropTargetBar;

    public WidgetThumbnailContainerView widgetThumbnailContainer;

    public Runnable mEmptyRunnable = new Runnable() {
        @Override
        public void run() {}
    };

    Handler handler = new Handler();

    private int savedDefaultScreenIndex;

    boolean isEditing2 = false;

    public ArrayList<Gadget> gadgets = new ArrayList<Gadget>();

    public boolean foreground = true;

    public boolean hasPendingState = false;
    public int currentState = 7;
    public ArrayList<ComponentAppInfo> pendingApps = new ArrayList<>();

    public PendingTasks pendingTasks = new PendingTasks();

    private ConflictsHelper conflictsHelper = new ConflictsManager();

    private boolean isReady = false;

    private long animatingScreenId = -1;

    private boolean hasWindowFocus = false;

    public HashMap<ShortcutInfo, DragSource> checkedIcons = new LinkedHashMap<>();

    public final HashMap<ComponentKey, ComponentAppInfo> componentAppInfos = new HashMap<>();

    // 转场动画
    public LauncherStateTransition allAppsAnimator;
    private boolean isAnimating;

    private IFsGestureService fsGestureService;

    /**
     * Holds the launcher only weakly, so the binder stub held by the gesture service does not keep
     * a finished activity alive. Every callback does nothing, or returns null, once the launcher
     * has been collected.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public void onGestureProgress(final float progress, final float _progress,
            int oldName, int newName, final int oldOrientation, final int newOrientation, final boolean isRtl) {
            final Launcher launcher = launcherRef.get();
            if (null != launcher) {
                // Progress updates are reposted to the launcher's handler instead of running on
                // the calling binder thread. The other callbacks call the launcher directly.
                launcher.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        launcher.onFsGestureProgress(progress, _progress, oldOrientation, newOrientation, isRtl);
                    }
                });
            }
        }

        @Override
        public TransitionAnimationSpec getTransitionSpec(String homeAppName, int orientation) {
            Launcher launcher = launcherRef.get();
            if (null != launcher) {
                return launcher.getTransitionAnimationSpec(homeAppName, orientation);
            }
            return null;
        }

        @Override
        public void onFsGestureStart() {
            Launcher launcher = launcherRef.get();
            if (null != launcher) {
                launcher.onFsGestureStart();
            }
        }

        @Override
        public void onAnimationEnd2() {
            Launcher launcher = launcherRef.get();
            if (null != launcher) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    /**
     * Deferred launch. It does nothing while intent is null, and after a launch the fields are
     * cleared, so running it again does nothing.
     */
    final class PendingLaunch implements Runnable {
        Intent intent;
        Object userTag;
        View appView;

        public PendingLaunch() {
            reset();
        }

        public void reset() {
            intent = null;
            userTag = null;
            appView = null;
        }

        @Override
        public void run() {
            if (intent != null) {
                // A non-launchable intent returns before reset(), so the fields stay set.
                if (!Launcher.this.isLaunchable(intent)) {
                    return;
                }
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(intent, userTag, appView);
            }
            reset();
        }
    }

    private static final class PendingItem {
        public String name;
        /**
         * -1 marks a cell coordinate that has not been assigned.
         */
        public int cellX = -1;
        public int cellY = -1;

        private PendingItem() {}
    }

    /**
     * Maps a shortcut icon to an integer value.
     */
    public interface IconIndexProvider {
        int getIndex(ShortcutIcon icon);
    }

    /**
     * Ease-out interpolator that overshoots the target slightly before settling.
     */
    static final class EaseOutBackInterpolator implements Interpolator {
        static final EaseOutBackInterpolator INSTANCE = new EaseOutBackInterpolator();
        private float tension = 1.70158f;

        public EaseOutBackInterpolator() {}

        @Override
        public float getInterpolation(float input) {
            float tension = this.tension;
            float shifted = input - 1.0f;
            return (tension + shifted * (tension + 1.0f)) * (shifted * shifted) + 1.0f;
        }
    }

    boolean isAppsHidden = false;

    public State currentState2 = State.WORKSPACE;
    private State previousState = State.NONE;

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            loadSettings();
        }
    }

    public boolean isHotSeatEditing = false;

    /**
     * Removes at most one matching shortcut per folder. The loop breaks right after
     * adapter.remove(), so iteration over adapter.items never continues after the list changes. A
     * key present in several folders is removed from each.
     */
    public void removeShortcutFromFolders(String key) {
        for (FolderInfo folder : sFolders.values()) {
            FolderInfo.Adapter adapter = folder.getAdapter(this);
            for (ShortcutInfo info : adapter.items) {
                if (info.getKeyString().equals(key)) {
                    adapter.remove(info);
                    if (adapter.callback != null) {
                        adapter.callback.onItemRemoved(info);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A null info is ignored. Container -100 uses the workspace as the parent. -101 leaves the
     * parent null and throws. Any other value uses the currently open folder. checkedIcons is a
     * LinkedHashMap, so it keeps the order in which icons were first checked. Checking an icon
     * again replaces its parent but keeps its position.
     */
    public void setIconChecked(boolean checked, ShortcutInfo info) {
        if (info != null) {
            ViewGroup parent = null;
            if (info.container == -100) {
                parent = workspace;
            } else if (info.container != -101) {
                parent = folderCling.getFolder();
            }

            if (parent == null) {
                throw new RuntimeException("can only check icon from workspace or folder");
            }

            if (checked) {
                ((HashMap) checkedIcons).put(info, parent);
            } else {
                checkedIcons.remove(info);
            }

            // The drop target bar and the conflict state are refreshed after every check change,
            // including unchecks.
            dropTargetBar.updateCheckedItems(getDragItemInfos());
            conflictsHelper.update();
        }
    }

    public boolean isWidgetTrayVisible() {
        return widgetThumbnailContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing if the mode is unchanged. Entering closes any open folder and loads the three
     * menu switches from stored preferences before animating 0 to 1. Leaving animates 1 to 0 and
     * then applies the menu settings. bottomBar is only made visible here, never hidden.
     */
    public void setEditingMode(boolean mode) {
        if (isEditing2 != mode) {
            isEditing2 = mode;
            if (isEditing2) {
                closeFolder(true);
                bottomBar.setVisibility(0);

                LauncherMenu menu = (LauncherMenu) menuLayout;
                menu.autoFillSwitch.setChecked(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
                menu.lockSwitch.setChecked(DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
                menu.hideAppsSwitch.setChecked(HideAppsUtil.isHideAppsEnabled());
                editModeAnimator.setFloatValues(0, 1);
                editModeAnimator.start();
            } else {
                editModeAnimator.setFloatValues(1, 0);
                editModeAnimator.start();
                LauncherConfig.applyMenuSettings(this);
            }
        }
    }

    /**
     * Returns false when nothing is checked. Otherwise it looks at the last screen, or the one
     * before it if the last is a new screen. It returns true as soon as one child is an unchecked
     * shortcut, a folder that fails isFolderItemsFree(), or any other kind of view. A null layout
     * yields false.
     */
    public boolean hasUncheckedItemsOnLastScreen() {
        boolean hasUnchecked = false;

        if (!checkedIcons.isEmpty()) {
            CellLayout layout = workspace.getCellLayout2(workspace.getScreenCount() - 1);
            if (layout != null && layout.isNewScreen()) {
                layout = workspace.getCellLayout2(workspace.getScreenCount() - 2);
            }

            boolean allCheck = true;
            if (layout != null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) instanceof ShortcutIcon) {
                        allCheck = ((ShortcutInfo) layout.getChildAt(i).getTag()).editState.checked;
                    } else if (layout.getChildAt(i) instanceof FolderIcon) {
                        allCheck = Workspace.isFolderItemsFree(((FolderIcon) layout.getChildAt(i)).getFolderInfo());
                    } else {
                        // Any other kind of item counts as unchecked.
                        allCheck = false;
                    }
                    if (!allCheck) {
                        break;
                    }
                }
            }
            hasUnchecked = !allCheck;
        }
        return hasUnchecked;
    }

    @Override
    public void onDragStart(DragObject dragObject) {
        if (dragObject != null && dragObject.dragViews.length == 1 && dragObject.getCurrentDragInfo() != null) {
            if (isInEditMode2()) {
                if (dragObject.getCurrentDragInfo().container != -101
                        && workspace.getCurrentScreenType() != 2 && isEditOverlayState() && !workspace.hasEditingScreen()) {
                    if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
                        DeviceUtils.showCellsLockedHint(this);
                    } else {
                        switchEditMode(10, null);
                    }
                }
            } else if (currentState == 7) {
                switchEditMode(9, null);
            }

        }
    }

    @Override
    public void onDragEnd(DragObject dragObject) {
        if (dragObject.getCurrentDragInfo() != null && 9 == currentState) {
            switchEditMode(7, null);
        }
    }

    /**
     * Folders with no contents are collected first and removed afterwards, so sFolders stays
     * unmodified while its iterator is in use. A folder with an icon goes through removeFolder().
     * One without an icon has its info deleted and its cell refilled.
     */
    private void removeEmptyFolders() {
        Iterator<Map.Entry<Long, FolderInfo>> iterator = sFolders.entrySet()
                .iterator();
        ArrayList<FolderInfo> folderInfos = new ArrayList<FolderInfo>();

        while (iterator.hasNext()) {
            Map.Entry<Long, FolderInfo> next = iterator.next();
            FolderInfo value = next.getValue();
            if (value.contents.size() == 0) {
                folderInfos.add(value);
            }
        }

        Iterator<FolderInfo> iterator2 = folderInfos.iterator();
        while (iterator2.hasNext()) {
            FolderInfo folder = iterator2.next();
            if (folder.icon != null) {
                removeFolder(folder.icon);
            } else {
                deleteFolderInfo(folder);
                fillEmptyCell((ItemInfo) folder);
            }
        }
    }

    /**
     * Forces every existing thumbnail to rebuild its cache and redraw. Null thumbnails are
     * skipped.
     */
    private Runnable refreshThumbnailsRunnable = new Runnable() {
        @Override
        public void run() {
            WorkspaceThumbnailView workspaceThumbnailView = Launcher.this.workspaceThumbnail;
            for (int i = 0; i < workspaceThumbnailView.getScreenCount(); i++) {
                if (workspaceThumbnailView.getThumbnailAt(i) != null) {
                    workspaceThumbnailView.getThumbnailAt(i).setForceRebuildCache(true);
                    workspaceThumbnailView.getThumbnailAt(i).invalidate();
                }
            }
        }
    };

    /**
     * Holds the launcher weakly. If the launcher is gone when this runs, nothing happens.
     */
    static final class BindAppWidgetRunnable implements Runnable {
        WeakReference<Launcher> launcherRef;
        PendingAppWidgetInfo item;
        int cellIndex;

        BindAppWidgetRunnable(Launcher launcher, int cellIndex, PendingAppWidgetInfo item) {
            this.item = item;
            this.launcherRef = new WeakReference<Launcher>(launcher);
            this.cellIndex = cellIndex;
        }

        @Override
        public void run() {
            Launcher launcher = launcherRef.get();
            if (null != launcher) {
                // pendingItem is set before bindWidget() is called.
                launcher.pendingItem = item;
                launcher.bindWidget(item.providerInfo, cellIndex);
            }
        }
    }

    /**
     * Any queued refresh is removed first, so at most one is pending. It is removed even when
     * thumbnails are hidden, and then no refresh happens at all.
     */
    public void refreshWorkspaceThumbnails(boolean immediate) {
        workspaceThumbnail.removeCallbacks(refreshThumbnailsRunnable);
        if (workspaceThumbnail.showing) {
            if (immediate) {
                refreshThumbnailsRunnable.run();
            } else {
                workspaceThumbnail.post(refreshThumbnailsRunnable);
            }
        }
    }

    /**
     * Does nothing if the showing state is unchanged. The default screen index is saved on show so
     * that hiding logs "Set_Default_Screen" only if the index actually changed. 8 and 0 are
     * View.GONE and View.VISIBLE.
     */
    public void setDefaultScreenPreviewShowing(boolean showing) {
        if (defaultScreenPreview.isShowing != showing) {
            defaultScreenPreview.setIsShowing(showing);

            if (showing) {
                this.savedDefaultScreenIndex = workspace.getDefaultScreenIndex();
                workspace.setVisibility(8);
                editingEntryView.setVisibility(8);
                defaultScreenPreview.setVisibility(0);
                DefaultScreenPreviewView defaultScreenPreviewView2 = defaultScreenPreview;
                Animation animation = this.previewShowAnimation;
                defaultScreenPreviewView2.startAnimation(animation);
                this.defaultScreenPreview.populatePreviews(showing);
            } else {
                workspace.setVisibility(0);
                updateEditingEntryVisibility();
                this.alphaAnimator.start();

                if (this.savedDefaultScreenIndex != workspace.getDefaultScreenIndex()) {
                    Event.create("Set_Default_Screen").addParam("screen_index", workspace.getDefaultScreenIndex()).log();
                }
            }
        }
    }

    /**
     * A null or empty array does nothing. The icons are dropped first, and only then is the new
     * folder placed.
     */
    public void createFolderFromIcons(ShortcutInfo[] info, DragSource[] DSIs) {
        if (info == null || info.length == 0) {
            return;
        }

        dropDragItems(null, true, null, info, DSIs);

        CellLayout currentCellLayout = workspace.getCurrentCellLayout();
        if (currentCellLayout != null) {
            for (int i = 0; i < currentCellLayout.getChildCount(); i++) {
                if (currentCellLayout.getChildAt(i) instanceof FolderIcon) {
                    FolderIcon folderIcon = (FolderIcon) currentCellLayout.getChildAt(i);
                    folderIcon.setFastDelete(true);
                    // The listener list is cloned, so listeners can change the original list while
                    // they are being notified. Fast delete is switched on only for the duration of
                    // these callbacks.
                    for (WorkspaceListener workspaceListener : ((ArrayList<WorkspaceListener>) folderIcon.info.listeners.clone())) {
                        workspaceListener.onChanged();
                    }
                    folderIcon.setFastDelete(false);
                }
            }
        }

        int[] validCell = null;
        CellLayout cellLayout = workspace.getCurrentCellLayout();
        if (cellLayout != null) {
            validCell = cellLayout.findVacantCell(1, 1);
        }

        // The folder is created only if the current screen has a vacant 1x1 cell. The "New_Folder"
        // event is logged even when it is not.
        if (validCell != null) {
            FolderIcon addFolder = addFolder(workspace.getCurrentScreenId(), validCell[0], validCell[1]);
            // Lays the new folder out at its current measured size before it is added to the
            // screen and registered as a drop target.
            Launcher.performLayoutNow(addFolder);
            workspace.addViewToCurrentScreen(addFolder);
            dragController.addDropTarget((DropTarget) addFolder);
        }

        Event.create("New_Folder").addParam("type", "group_up").log();
    }

    /**
     * Reflects only the foreground flag, not isReady.
     */
    public boolean isNotReady(){
        return !foreground;
    }

    public static Launcher getLauncher(Context context) {
        return ActivityLauncher.from(context);
    }

    /**
     * Also true while previousState is APPS, so a transition away from All Apps still counts as
     * being in it.
     */
    public boolean isInAllAppsState() {
        return currentState2 == State.APPS || previousState == State.APPS;
    }

    public boolean isHideAppsPlaceHolderVisible() {
        return hideAppsPlaceHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Only a positive container counts as being in a folder. -100 and -101 do not.
     */
    public static boolean isInFolder(ShortcutInfo shortcutInfo) {
        return shortcutInfo.container > 0;
    }

    public static FolderInfo getItemInfo(long numId) {
        return sFolders.get(numId);
    }

    /**
     * Runs measure and layout synchronously at the view's last measured size, pinned with EXACTLY.
     * A view that was never measured ends up 0 by 0.
     */
    public static void performLayoutNow(View view) {
        if (view == null) return;
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Everything after super is skipped until isReady. On losing focus while the screen is not
     * interactive, the launcher returns to the workspace (or resets All Apps), closes a folder
     * unless loading or animating, and leaves edit mode unless an animation is busy.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hasWindowFocus = hasFocus;
        if (isReady) {
            // "power" is Context.POWER_SERVICE.
            if (!hasFocus && !((PowerManager) MainApplication.getInstance().getSystemService("power"))
                    .isInteractive()) {
                if (!backToWorkspace(false)) {
                    allAppsView.resetAllApps();
                }

                if (!isLoadingWorkspace && isFolderOpen() && !isAnimating) {
                    closeFolder(false);
                }

                if (isInEditState() && !isAnimationBusy()) {
                    switchEditMode(7, null);
                }
            }

            if (fsGestureService == null) {
                bindFsGestureService();
            } else {
                notifyFsGestureHomeStatus();

                // Removing the task before reposting keeps only one focus reset pending, 300 ms
                // after the latest focus gain.
                if (hasFocus) {
                    handler.removeCallbacks(focusResetTask);
                    handler.postDelayed(focusResetTask, 300);
                }
            }

            KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
            // Edit mode is re-applied on gaining focus only when a restore is pending, the
            // keyguard is not secure, or animatingScreenId is set.
            if (hasFocus && (EditModeListenerManager.isPendingRestore() || !km.isKeyguardSecure() || -1L != animatingScreenId)) {
                switchEditMode(DeviceUtils.getEditModeState(this), (Runnable) null);
            }

            if (forceTouchLayer.isActive() && !hasFocus) {
                forceTouchLayer.hideMenu();
            }
        }
    }

    Runnable focusResetTask = new Runnable() {
        @Override
        public void run() {
            // Applies 1.0 values to the folder cling's first child and to the force-touch layer.
            View validView = folderCling.getChildAt(0);
            applyViewTransform(validView,  1.0f, 1.0f);
            applyViewTransform(forceTouchLayer,  1.0f, 1.0f);
        }
    };

    float animProgress;

    /**
     * toState is always APPS, so the WIDGETS test always passes. The call does anything only from
     * WORKSPACE, either spring-loaded state, or APPS while the pull detector is settling.
     */
    public void showAllApps(boolean debounce, boolean killSearch) {
        State toState = State.APPS;
        if ((currentState2 == State.WORKSPACE ||
                currentState2 == State.APPS_SPRING_LOADED ||
                currentState2 == State.WIDGETS_SPRING_LOADED ||
                (currentState2 == State.APPS && allAppsTransitionController.pullDetector.isSettlingState()))
                && (toState == State.APPS || toState == State.WIDGETS)) {
            if (toState == State.APPS) {
                LauncherStateTransition transition = this.allAppsAnimator;
                AllAppsContainerView appsView = transition.launcher.allAppsView;
                PageIndicator pageIndicator = transition.launcher.workspace.getPageIndicator();
                if (killSearch) {
                    appsView.searchController.reset(false);
                }
                LauncherStateTransition.TransitionCallbacks callbacks =
                        new LauncherStateTransition$1(transition, killSearch, appsView);
                boolean usePullUpTransition = FeatureFlags.ALL_APPS_PULL_UP;
                Workspace.State toWorkspaceState = Workspace.State.NORMAL_HIDDEN;
                AnimatorSet animation = LauncherAnimUtils.createAnimatorSet();
                Resources res = transition.launcher.getResources();
                int revealDuration = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlayRevealTime);
                int slideDuration = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlaySlideRevealTime);
                int itemsAlphaStagger = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlayItemsAlphaStagger);
                AnimationLayerSet layerViews = new AnimationLayerSet();
                boolean hasPageIndicator = pageIndicator != null;
                // Any running transition is cancelled before the workspace state is prepared and
                // the new animator set is built.
                transition.cancelAnimation();
                View contentView = appsView.getContentView();
                transition.prepareWorkspaceState(toWorkspaceState);

                // Animation runs only when debounce is set and a page indicator exists. Otherwise
                // the apps view snaps to its final transform at once.
                if (debounce && hasPageIndicator) {
                    if (!usePullUpTransition) {
                        View revealView = appsView.getRevealView();
                        int width = revealView.getMeasuredWidth();
                        int height = revealView.getMeasuredHeight();
                        // The reveal ends at the half-diagonal of the reveal view, so the circle
                        // covers its corners. For 1080 by 2000: hypot(540, 1000) ≈ 1136.5. The
                        // halves use integer division.
                        float revealRadius = (float) Math.hypot(width / 2, height / 2);
                        revealView.setVisibility(View.VISIBLE);
                        revealView.setAlpha(0.0f);
                        revealView.setTranslationY(0.0f);
                        revealView.setTranslationX(0.0f);

                        int[] delta = LayoutUtils.getCenterDelta(revealView, pageIndicator);
                        float revealStartAlpha = callbacks.revealStartAlpha;
                        float xDrift = delta[0];
                        float yDrift = delta[1];
                        ObjectAnimator panelAlphaAndDrift = ObjectAnimator.ofPropertyValuesHolder(revealView,
                                PropertyValuesHolder.ofFloat(View.ALPHA, revealStartAlpha, 1.0f),
                                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, yDrift, 0.0f),
                                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, xDrift, 0.0f));
                        panelAlphaAndDrift.setDuration(revealDuration);
                        panelAlphaAndDrift.setInterpolator(new EaseOutInterpolator());
                        layerViews.addView(revealView);
                        animation.play(panelAlphaAndDrift);

                        contentView.setVisibility(View.VISIBLE);
                        contentView.setAlpha(0.0f);
                        contentView.setTranslationY(yDrift);
                        layerViews.addView(contentView);

                        ObjectAnimator pageDrift = ObjectAnimator.ofFloat(contentView, "translationY", yDrift, 0.0f);
                        pageDrift.setDuration(revealDuration);
                        pageDrift.setInterpolator(new EaseOutInterpolator());
                        // Content drift and fade start itemsAlphaStagger ms after the panel, so
                        // the panel appears before its items.
                        pageDrift.setStartDelay(itemsAlphaStagger);
                        animation.play(pageDrift);

                        ObjectAnimator itemsAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0.0f, 1.0f);
                        itemsAlpha.setDuration(revealDuration);
                        itemsAlpha.setInterpolator(new AccelerateInterpolator(1.5f));
                        itemsAlpha.setStartDelay(itemsAlphaStagger);
                        animation.play(itemsAlpha);

                        float revealStartRadius = callbacks.getRevealStartRadius();
                        AnimatorListenerAdapter revealListener = callbacks.createRevealListener(revealView, pageIndicator);
                        Animator reveal = new CircleRevealOutlineProvider(width / 2, height / 2,
                                revealStartRadius, revealRadius).createRevealAnimator(revealView, false);
                        reveal.setDuration(revealDuration);
                        reveal.setInterpolator(new EaseOutInterpolator());
                        if (revealListener != null) {
                            reveal.addListener(revealListener);
                        }
                        animation.play(reveal);

                        animation.addListener(new LauncherStateTransition$2(transition, revealView, callbacks));
                        appsView.bringToFront();
                        appsView.setVisibility(View.VISIBLE);
                        animation.addListener(layerViews);
                        // Started by a post, so it begins after appsView has been brought to front
                        // and made visible.
                        appsView.post(transition.new StartAnimationRunnable(animation, appsView));
                        transition.currentAnimation = animation;
                    } else {
                        layerViews.addView(contentView);
                        animation.addListener(new LauncherStateTransition$3(transition, callbacks));

                        AllAppsTransitionController controller = transition.allAppsController;
                        long duration = slideDuration;
                        boolean postStart = true;
                        Interpolator interpolator;
                        // From idle, a fresh slide with the accelerate interpolator is started by
                        // a post. Mid-drag, the animation continues from the drag's velocity and
                        // starts synchronously, with no gap.
                        if (controller.pullDetector.isIdleState()) {
                            controller.prepareTransition(true);
                            controller.animationDuration = duration;
                            controller.shiftStart = controller.appsView.getTranslationY();
                            interpolator = controller.accelInterpolator;
                        } else {
                            // Continue from the current drag using its velocity.
                            controller.scrollInterpolator.setVelocity(Math.abs(controller.velocity));
                            interpolator = controller.scrollInterpolator;
                            // Advances progress by about one 16 ms frame at the current velocity.
                            // With progress 0.6, velocity -1.5 and shiftRange 1200, this gives 0.6
                            // - 24/1200 = 0.58. A negative result is discarded and progress is
                            // left unchanged.
                            float nextProgress = controller.progress + controller.velocity * 16.0f / controller.shiftRange;
                            if (nextProgress >= 0.0f) {
                                controller.progress = nextProgress;
                            }
                            postStart = false;
                        }
                        // Animates progress from its current value down to 0.
                        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(controller, "progress", controller.progress, 0.0f);
                        progressAnimator.setDuration(controller.animationDuration);
                        progressAnimator.setInterpolator(interpolator);
                        animation.play(progressAnimator);
                        animation.addListener(new AllAppsTransitionController$1(controller));
                        controller.currentAnimation = animation;

                        Runnable startAnimationRunnable = transition.new StartAnimationRunnable(animation, appsView);
                        transition.currentAnimation = animation;
                        transition.currentAnimation.addListener(layerViews);
                        if (postStart) {
                            appsView.post(startAnimationRunnable);
                        } else {
                            startAnimationRunnable.run();
                        }
                    }
                } else {
                    if (FeatureFlags.ALL_APPS_PULL_UP && toWorkspaceState == Workspace.State.NORMAL_HIDDEN) {
                        transition.allAppsController.finishPullUp();
                    }
                    appsView.setTranslationX(0.0f);
                    appsView.setTranslationY(0.0f);
                    appsView.setScaleX(1.0f);
                    appsView.setScaleY(1.0f);
                    appsView.setAlpha(1.0f);
                    appsView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            // Checked before setState(), so the drawer page view is logged only when entering from
            // a state other than All Apps.
            if (!isInAllAppsState()) {
                Event.create("Page_View").addParam("page_name", "drawer").log();
            }
            setState(toState);

            AbstractFloatingView.closeAllOpenViews(this);
            // Tells accessibility services that the window content changed state.
            getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }
    }

}
