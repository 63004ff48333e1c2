package com.miui.home.launcher.ui;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.IFsGestureService;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.AppLabelUtils;
import com.miui.home.launcher.Background;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DeviceProfile;
import com.miui.home.launcher.DeviceProfile2;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.GroupDropTarget;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ReferenceHolder;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.TogglesSelectView;
import com.miui.home.launcher.TransitionEffectThumbnailView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.misc.FingerprintAuthenticator;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.FingerprintUtils;
import com.miui.home.launcher.util.GroupFunctionObserver;
import com.miui.home.launcher.util.GroupFunctionObserverImpl;
import com.miui.home.launcher.util.LauncherMonitor;
import com.miui.home.launcher.util.PendingTaskHolder;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.home.settings.iconpack.IconPackManager;
import com.miui.launcher.utils.ActivityUtilsCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Default launcher application.
 */
public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks,
        EditModeListenerManager.EditModeListener, DefaultSettingContract.Host,
        ActivityUtilsCompat.AppTransAnimCallback {

    /**
     * Binder stub handed to the gesture service. It holds the launcher only weakly so the remote
     * side's reference cannot keep a destroyed activity alive, and every callback does nothing
     * once the launcher has been collected.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(float progress, float velocity, int workspaceCornerRadius, int panelCornerRadius, int targetPaperCurveAngle, int targetPaperCurveRadius, boolean backFromEffect) {
            Launcher l = launcherRef.get();
            if (l != null) {
                // Binder callbacks arrive on a binder thread, so progress is handed to the
                // main-thread handler rather than touching views here.
                l.handler.post(new GestureProgressRunnable(l, progress, velocity, targetPaperCurveAngle, targetPaperCurveRadius, backFromEffect));
            }
        }

        /**
         * Answered synchronously on the calling binder thread, not posted; null tells the caller
         * there is no spec because the launcher is gone.
         */
        @Override
        public final TransitionAnimationSpec getTransitionSpec(String taskId, int userId) {
            Launcher l = launcherRef.get();
            if (l == null) {
                return null;
            }
            return Launcher.getTransitionSpec(l, taskId, userId);
        }

        @Override
        public final void onFsGestureStart() {
            Launcher l = launcherRef.get();
            if (l != null) {
                Launcher.startResumeAnimationIfPossible(l);
            }
        }

        @Override
        public final void onGestureAnimationEnd() {
            Launcher l = launcherRef.get();
            if (l != null) {
                l.notifyMiuiAnimationEnd();
            }
        }
    }

    /**
     * Its Handler is created while the activity is constructed, so onChange is delivered on the
     * main looper.
     */
    private final class SettingsObserver extends ContentObserver
    {
        public SettingsObserver()
        {
            super(new Handler());
        }

        @Override
        public final void onChange(boolean flag)
        {
            Launcher.initActionMode(Launcher.this);
        }
    }

    /**
     * Holds one launch request until resume has finished. A single instance is reused, so a newer
     * request overwrites any unrun one.
     */
    final class PendingLaunch implements Runnable {
        Intent intent;
        Object model;
        View sourceView;

        public PendingLaunch() {
            reset();
        }

        public final void reset() {
            this.intent = null;
            this.model = null;
            this.sourceView = null;
        }

        @Override
        public final void run() {
            if (intent != null) {
                // Returning here skips reset(), so the intent, model and source view stay in place
                // for a later run.
                if (!Launcher.isResumeFinished(Launcher.this, intent)) {
                    return;
                }
                // Set before launching so the launch path already sees the animation as running.
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(intent, model, sourceView);
            }
            // Cleared after every run that reaches here, including one with no intent, so the same
            // intent is never launched twice.
            reset();
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;
        int cellIndex;

        BindAppWidgetRunnable(Launcher launcher, int cellIndex, PendingAppWidgetInfo pendingInfo) {
            this.item = pendingInfo;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = cellIndex;
        }

        @Override
        public final void run() {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                // Stored before binding so the bind result can be matched to this pending widget.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon icon);
    }

    /**
     * Ease-out interpolator that slightly overshoots before settling.
     */
    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        /**
         * t=0 gives f=-1 and returns 0; t=1 gives f=0 and returns 1. In between the curve rises
         * above 1: with this tension t=0.5 gives about 1.088, t=0.6 about 1.099 and t=0.7 about
         * 1.080, before settling back to 1.
         */
        @Override
        public final float getInterpolation(float t) {
            float f = t - 1.0f;
            return (tension + f * (tension + 1.0f)) * (f * f) + 1.0f;
        }
    }

    public enum State {
        NONE,
        WORKSPACE,
        WORKSPACE_SPRING_LOADED,
        APPS,
        APPS_SPRING_LOADED,
        WIDGETS,
        WIDGETS_SPRING_LOADED
    }

    private static boolean sceneShown = false;
    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();
    static boolean sChangingConfigurations = false;
    private static boolean iconShadowEnabled = false;
    private static boolean isStatusFlagEnabled = false;
    public LauncherModel model;
    public DeviceProfile deviceProfileHolder;
    public DeviceProfile2 currentDeviceProfile;
    public IconLoader iconCache;
    public ForceTouchLayer forceTouchLayer;
    public MinusOneScreenView minusOneScreen;
    public boolean isResumed;
    ShortcutIcon shortcutIcon;
    boolean isSwitchingLayout;
    public PopupManager popupManager;
    public AllAppsTransitionController allAppsTransitionController;
    public AllAppsContainerView allAppsView;
    public HideAppsViewPlaceHolder hideAppsPlaceHolder;
    FingerprintAuthenticator mainHelper;
    ValueAnimator folderAnimator;
    private Animation previewShowAnimation;
    private Animation thumbnailExitAnimation;
    private Animation thumbnailExitAnimationAlt;
    private ValueAnimator editModeAnimator;
    private ValueAnimator alphaAnimator;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver timeAndThemeReceiver;
    private ErrorBar errorBar;
    EditingEntryThumbnailView editingEntryView;
    private TransitionEffectThumbnailView transitionEffectThumbnailView;
    private AppWidgetManager appWidgetManager;
    private Bundle savedInstanceState;
    private ReferenceHolder<SceneScreen> sceneScreenContainer;
    private int savedDefaultScreenIndex;
    private boolean isPendingTransition;
    CommonDialog dialog;
    CommonDialog guideDialog;
    public CommonDialog secondaryDialog;
    TextView textView;
    public DefaultSettingManager dailySettingManager;
    public LauncherStateTransition allAppsAnimator;
    public View overlayView;
    public PendingTaskHolder loadTimeStats;
    String pendingPackage;
    String pendingActivity;
    int pendingCellIndex;
    boolean isMiuiAnimating;
    private Animation hotseatExitAnimation;
    private Animation hotseatEnterAnimation;
    float mAnimatedValue;
    private Binder processBinder;
    private BindAppWidgetRunnable pendingBind;
    int lastWidth;
    int lastHeight;
    private boolean isAnimating;
    private Bundle savedState;
    private TogglesSelectView togglesSelectView;
    private FrameLayout minusContainer;
    LinearLayout menuLayout;
    LinearLayout bottomBar;
    private ShortcutInfo pendingItemInfo;
    private View mainOverlay;
    private int maxAnimationDistance;
    private long lastTimestamp;
    float offsetY;
    Rect animatingScreenRect;
    private IFsGestureService fsGestureService;
    float animProgress;
    public DragLayer dragLayer;
    public Background background;
    public DragController dragController;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public DefaultScreenPreviewView defaultScreenPreview;
    public ScreenContent screenContent;
    public FrameLayout sceneContainer;
    public FolderCling folderCling;
    public HotSeats hotSeats;
    public DropTargetBar dropTargetBar;
    public WidgetThumbnailContainerView widgetThumbnailContainer;
    public EditModeTopMenu editModeTopMenu;
    public LauncherAppWidgetHost appWidgetHelper;
    public boolean isLoadingWorkspace;
    public ViewGroup rootView;
    public boolean isShowingFolder = false;
    boolean hasWindowFocus = false;
    private final ContentObserver settingsObserver = new SettingsObserver();
    private View dragSourceView = null;
    View pendingView = null;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isDragging = false;
    private boolean isAddingItem = false;
    public boolean isPaused = false;
    public long pendingFolderId = -1L;
    private boolean wasPaused = false;
    private boolean isWorkspaceLocked = false;
    private View defaultPositionView = null;
    private SpannableStringBuilder mSearchText = null;
    private boolean isFillingEmptyCell = false;
    public boolean isEditing = true;
    public boolean hasPendingState = false;
    public boolean isRestoringState = false;
    public int currentState = 7;
    public ItemInfo pendingItem = null;
    private WallpaperInfo wallpaperInfo = null;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private HashSet<ShortcutInfo> shortcutInfos = new HashSet<>();
    private ArrayList<ItemInfo> pendingItems = new ArrayList<>();
    public ArrayList<AppInfo> pendingApps = new ArrayList<>();
    private ArrayList<GroupFunctionObserver> observables = new ArrayList<>();
    public ConflictsManager conflictsHelper = new ConflictsManager();
    private GroupFunctionObserver animationHelper = new GroupFunctionObserverImpl();
    private long mLastHomeKeyTime = 0L;
    private boolean isReady = false;
    private List<View> pendingViews = new ArrayList<>();
    private ArrayList<Runnable> pendingResumeTasks = new ArrayList<>();
    private ArrayList<Runnable> pendingPostResumeTasks = new ArrayList<>();
    public ArrayList<Runnable> startupTasks = new ArrayList<>();
    private int[] iconLocation = new int[2];
    public boolean isItemBinding = false;
    int currentPage = 0;
    boolean isAppsHidden = false;
    public State state = State.WORKSPACE;
    private State previousState = State.NONE;
    public boolean isHotSeatEditing = false;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    private boolean isBackFromEdit = false;
    public Runnable emptyRunnable = new Runnable() {
        @Override
        public final void run() {
        }
    };
    Handler handler = new Handler();
    boolean miuiAnimating = false;
    /**
     * Acts only while a layout switch is in progress, and finishes by clearing shortcutIcon so the
     * icon steps run at most once per icon.
     */
    Runnable backHomeFinishRunnable = new Runnable() {
        @Override
        public final void run() {
            if (Launcher.this.isSwitchingLayout) {
                if (Launcher.this.shortcutIcon != null) {
                    // Visibility is restored only when no MIUI animation is running; a running one
                    // keeps the icon hidden.
                    if (!Launcher.this.isMiuiAnimating) {
                        Launcher.this.shortcutIcon.setIconVisibility(View.VISIBLE);
                    }
                    // miuiAnimating wins: the cancel state is reported even if isMiuiAnimating is
                    // also set. Finish is reported only when neither flag is set.
                    if (Launcher.this.miuiAnimating) {
                        Launcher.this.shortcutIcon.notifyAnimationState("back_home_cancel");
                    } else if (!Launcher.this.isMiuiAnimating) {
                        Launcher.this.shortcutIcon.notifyAnimationState("back_home_finish");
                    }
                    if (Launcher.this.shortcutIcon instanceof ShortcutIcon) {
                        ShortcutIcon ic = Launcher.this.shortcutIcon;
                        // The reset task runs one second later; translation is cleared right away
                        // below.
                        Launcher.this.handler.postDelayed(new IconAnimationResetTask(this, ic), 1000L);
                    }
                    Launcher.this.shortcutIcon.setTranslationX(0.0f);
                    Launcher.this.shortcutIcon.setTranslationY(0.0f);
                    Launcher.this.shortcutIcon = null;
                }
                Launcher.finishBackHomeAnimation(Launcher.this);
                Launcher.resetBackHomeState(Launcher.this);
            }
        }
    };
    private long mLastHomeTime = -1L;
    private DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public final void onDisplayAdded(int displayId) {
        }

        @Override
        public final void onDisplayRemoved(int displayId) {
        }

        @Override
        public final void onDisplayChanged(int displayId) {
            // Nothing is re-read unless the stored config no longer matches the display; views are
            // rebuilt only if the new config asks for it. Added and removed displays are ignored.
            if (!LauncherConfig.isConfigUpToDate(Launcher.this.getApplicationContext())) {
                Context applicationContext = Launcher.this.getApplicationContext();
                Launcher.this.getResources();
                LauncherConfig.init(applicationContext);
                if (LauncherConfig.needsRefresh()) {
                    Launcher.this.refreshWorkspaceViews();
                }
            }
        }
    };
    private long stoppedTime = -1L;
    private ContentObserver layoutObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            // Config is re-initialised first, because the refresh and the view adjustments below
            // read the new values.
            Context applicationContext = Launcher.this.getApplicationContext();
            Launcher.this.getResources();
            LauncherConfig.init(applicationContext);
            if (LauncherConfig.needsRefresh()) {
                Launcher.this.refreshWorkspaceViews();
            }
            Launcher.this.widgetThumbnailContainer.setOnFullScreenChanged();
            Launcher.this.editingEntryView.updatePaddingTop();
            Launcher.this.allAppsView.refreshOnResume();
            // With full-screen gestures on, the top menu is removed unless the config forces it to
            // stay.
            if (DeviceUtils.isFullScreenGestureEnabled() && !LauncherConfig.isEditModeTopMenuForced()) {
                Launcher.this.removeEditModeTopMenu();
            } else {
                Launcher.this.addEditModeTopMenu();
            }
        }
    };
    private ContentObserver providerObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            WallpaperPrefHelper.syncPreference(Launcher.this, "",
                    "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            String provider = EditModeListenerManager.getProviderPackage(Launcher.this);
            // No provider package means the provider was unset. The none_provider value means no
            // action at all, so neither sync nor theme update runs.
            if (provider == null) {
                Launcher.onProviderUnset(Launcher.this);
            } else if (!provider.equals("com.miui.home.none_provider")) {
                // Sync runs before the theme update so the theme is applied to synced data.
                if (EditModeListenerManager.needsProviderSync()) {
                    EditModeListenerManager.syncProvider(Launcher.this);
                }
                Launcher.handleProviderThemeChanged(Launcher.this, true);
            }
        }
    };
    private PrefChangeListener prefChangeListener = new PrefChangeListener(null) {
        @Override
        public final void onPrefChanged(String key) {
            if (TextUtils.equals(key, "lock_screen_cells_switch")) {
                Launcher launcher = Launcher.this;
                boolean lockScreenCellsSwitchOn = DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn();
                // Outside edit mode this key has no effect on views.
                if (launcher.isInEditMode()) {
                    if (launcher.isFolderOpen()) {
                        // An open folder's contents are refreshed through its info, not through
                        // the cell loop below.
                        launcher.folderCling.getFolder().getInfo().notifyDataChanged();
                    }
                    for (int workIndex = 0; workIndex < launcher.workspace.getScreenCount(); workIndex++) {
                        CellLayout cell = launcher.workspace.getCellLayout(workIndex);
                        // Screens without a cell layout are skipped.
                        if (cell != null) {
                            for (int i = 0; i < cell.getChildCount(); i++) {
                                if (cell.getChildAt(i) instanceof ShortcutIcon) {
                                    ((ShortcutIcon) cell.getChildAt(i)).setEditMode(!lockScreenCellsSwitchOn);
                                }
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(key, "miui_home_screen_cells_size")) {
                String desireCells = DefaultPrefManager.sInstance.getString("miui_home_screen_cells_size", null);
                // A missing or empty value leaves the grid as it is.
                if (!TextUtils.isEmpty(desireCells)) {
                    int[] cellsSize = new int[2];
                    AppLabelUtils.parseCellsSize(desireCells, cellsSize);
                    // setCellCount is only tried when the size differs, thanks to short-circuit
                    // evaluation. Views are rebuilt only when it reports success.
                    if ((cellsSize[0] != LauncherConfig.getCellCountX() || cellsSize[1] != LauncherConfig.getCellCountY())
                            && LauncherConfig.setCellCount(Launcher.this, cellsSize[0], cellsSize[1])) {
                        Launcher.this.applyCellSizeChange();
                    }
                }
            } else if (TextUtils.equals(key, "apply_icon_pack")) {
                // The applied state is read again here, so the same key serves both applying and
                // removing a pack.
                if (IconPackManager.isIconPackApplied()) {
                    Launcher.this.applyIconPack();
                } else {
                    Launcher.this.resetIconPack();
                }
            }
        }
    };
    boolean isDestroyed = false;
    com.google.gson.d gson = new com.google.gson.d();
    boolean pendingRefresh = false;
    boolean pendingRebind = false;
    private PendingLaunch deferredTasks = new PendingLaunch();
    private ProgressDialog progressDialog = null;
    private Runnable loadItemsRunnable = new Runnable() {
        @Override
        public final void run() {
            Launcher.this.updateAppsList(Launcher.this.getAllAppInfos());
        }
    };
    private long animatingScreenId = -1L;
    int[] tmpLocation = new int[2];
    private boolean isInitFinished = false;
    /**
     * Linked map, so iteration follows the order in which icons were checked.
     */
    public HashMap<ShortcutInfo, DragSource> checkedIcons = new LinkedHashMap<>();
    /**
     * May be posted more than once; it closes the folder only if one is still open.
     */
    public Runnable closeFolderRunnable = new Runnable() {
        @Override
        public final void run() {
            if (Launcher.this.isFolderOpen()) {
                Launcher.this.closeFolder(true);
            }
        }
    };
    /**
     * Thumbnails are forced to rebuild their cache and redraw; missing ones are skipped.
     */
    private Runnable refreshThumbnailsRunnable = new Runnable() {
        @Override
        public final void run() {
            WorkspaceThumbnailView view = Launcher.this.workspaceThumbnail;
            for (int i = 0; i < view.getScreenCount(); i++) {
                if (view.getThumbnail(i) != null) {
                    view.getThumbnail(i).setForceRebuildCache(true);
                    view.getThumbnail(i).invalidate();
                }
            }
        }
    };
    /**
     * Sets the group drop target's state. Code 1 is used while a folder is open, code 2 when the
     * selection is one whole folder, and code 0 otherwise, with enabled deciding the rest.
     */
    private LauncherMonitor groupDropTargetUpdater = new LauncherMonitor() {
        @Override
        public final void onUpdate() {
            // Nothing to update while the group target is hidden.
            if (!Launcher.this.dropTargetBar.groupTargetContainer.isShown()) {
                return;
            }
            if (Launcher.this.isFolderOpen()) {
                Launcher.this.dropTargetBar.getGroupDropTarget().updateState(false, 1);
                return;
            }
            ShortcutInfo[] selected = Launcher.this.getSelectedShortcuts();
            // Grouping is useless when the selection is exactly the whole content of one folder.
            FolderInfo commonFolder = null;
            boolean sameFolder = true;
            for (ShortcutInfo info : selected) {
                // Items in either of these two containers are not in a folder, so the whole-folder
                // rule cannot apply.
                if (info.container == -100L || info.container == -101L) {
                    sameFolder = false;
                    break;
                }
                FolderInfo folder = Launcher.findFolder(info.container);
                // Stops at the first unknown folder or at the first item in a different folder
                // from the earlier ones.
                if (folder == null || (commonFolder != null && commonFolder != folder)) {
                    sameFolder = false;
                    break;
                }
                commonFolder = folder;
            }
            // An empty selection leaves commonFolder null and falls through to the screen check.
            if (sameFolder && commonFolder != null && commonFolder.contents.size() == selected.length) {
                Launcher.this.dropTargetBar.getGroupDropTarget().updateState(false, 2);
                return;
            }
            GroupDropTarget groupDropTarget = Launcher.this.dropTargetBar.getGroupDropTarget();
            CellLayout currentCellLayout = Launcher.this.workspace.getCurrentCellLayout();
            boolean isFull = true;
            // Labelled so the first empty cell leaves both loops at once.
            check:
            for (int y = 0; y < currentCellLayout.countY; y++) {
                for (int x = 0; x < currentCellLayout.countX; x++) {
                    if (currentCellLayout.occupiedCells[x][y] == null) {
                        isFull = false;
                        break check;
                    }
                }
            }
            boolean enabled;
            if (!isFull) {
                enabled = true;
            } else {
                // A full screen still allows grouping if it holds an item that can be grouped.
                enabled = false;
                for (int i = 0; i < currentCellLayout.getChildCount(); i++) {
                    View child = currentCellLayout.getChildAt(i);
                    if (child instanceof ShortcutIcon) {
                        if (((ShortcutInfo) child.getTag()).groupState.groupable) {
                            enabled = true;
                            break;
                        }
                    } else if (child instanceof FolderIcon
                            && Workspace.containsGroupableItem(((FolderIcon) child).getFolderInfo())) {
                        enabled = true;
                        break;
                    }
                }
            }
            groupDropTarget.updateState(enabled, 0);
        }
    };
    Runnable focusResetTask = new Runnable() {
        @Override
        public final void run() {
            // Undoes any scaling on the folder content and the force-touch layer by setting both
            // back to 1.
            View childAt = Launcher.this.folderCling.getChildAt(0);
            Launcher.this.scaleView(childAt, 1.0f, 1.0f);
            Launcher.this.scaleView(Launcher.this.forceTouchLayer, 1.0f, 1.0f);
        }
    };
    boolean isBackHomeFinished = false;
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private boolean isGestureServiceBound = false;
    int[] shortcutIconLocation = new int[2];
    private IFsGestureCallback fsGestureCallback = new FsGestureCallback(this);
    private ServiceConnection fsGestureConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface may yield null. Then no callback is registered, but the connected hook
            // below still runs.
            Launcher.this.fsGestureService = IFsGestureService.Stub.asInterface(binder);
            if (Launcher.this.fsGestureService != null) {
                try {
                    Launcher.this.fsGestureService.registerCallback(Launcher.this.getPackageName(), Launcher.this.fsGestureCallback);
                    // Reached only when registration did not throw.
                    Launcher.onFsGestureCallbackRegistered(Launcher.this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not registration succeeded.
            Launcher.onFsGestureServiceConnected(Launcher.this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Launcher.this.onFsGestureDisconnected();
            Log.e("Launcher", "Failed connect service");
        }
    };
    private DialogInterface.OnClickListener fingerprintCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Counts cancellations persistently, starting from 0 when unset; commit writes the new
            // count before verification is cleared.
            int times = DefaultPrefManager.sInstance.getInt("cancel_fingerprint_verify_times", 0);
            DefaultPrefManager.sInstance.putIntWithCommit("cancel_fingerprint_verify_times", times + 1);
            FingerprintUtils.setVerifying(false);
            Launcher.this.mainHelper.cancel();
        }
    };
    Runnable startupRunnable = new StartupRunnable(this);

    /**
     * Only the visible page and the hotseat are refreshed; other screens keep their current icons.
     */
    static void updateCurrentScreenIcons(Launcher launcher) {
        updateItemIcons(launcher.workspace.getCurrentCellLayout());
        updateItemIcons(launcher.hotSeats);
    }

    static void refreshLauncherState(Launcher launcher) {
        launcher.updateLauncherState(true);
    }

    static void notifyLockWallpaperFailed(Launcher launcher) {
        // Sent only with a false result; this method never reports success.
        Intent intent = new Intent("com.miui.keyguard.setwallpaper");
        intent.putExtra("set_lock_wallpaper_result", false);
        launcher.sendBroadcast(intent);
    }

    /**
     * Always returns false, so callers can clear the flag and return the result in one statement.
     */
    static boolean clearDragging(Launcher launcher) {
        launcher.isDragging = false;
        return false;
    }
}
