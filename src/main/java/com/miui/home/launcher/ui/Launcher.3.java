package com.miui.home.launcher.ui;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.market.sdk.MarketManager;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.Background;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DeviceProfile;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherProvider;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingLoad;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ScreenProfile;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.TransitionEffectThumbnailView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.CaretAnimator;
import com.miui.home.launcher.animate.EaseOutCubic;
import com.miui.home.launcher.misc.FingerprintAuthenticator;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.dialog.LauncherDialog;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.feature.FeatureFlags;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.EditingEnterInterpolator;
import com.miui.home.launcher.util.GroupFunctionObserver;
import com.miui.home.launcher.util.GroupFunctionObserverImpl;
import com.miui.home.launcher.util.LauncherInitHelper;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.home.settings.iconpack.IconPackManager;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MiuiWindowManagerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home-screen activity. onCreate builds the model and device profile, inflates the layout, and
 * wires the workspace, hotseat, folders, drag and drop, all-apps and edit-mode views together.
 * Most fields are set there once, so code that runs earlier sees them as null.
 */
public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.ThemeAware, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {
    private static boolean iconShadowEnabled = false;
    private static boolean isStatusFlagEnabled = false;
    public LauncherModel model;
    public IconLoader iconCache;
    public DeviceProfile deviceProfileHolder;
    public ScreenProfile currentDeviceProfile;
    public ForceTouchLayer forceTouchLayer;
    public MinusOneScreenView minusOneScreen;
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
    private ErrorBar errorBar;
    EditingEntryThumbnailView editingEntryView;
    private TransitionEffectThumbnailView transitionEffectThumbnailView;
    private AppWidgetManager appWidgetManager;
    LauncherDialog dialog;
    TextView tipTextView;
    public DefaultSettingManager dailySettingManager;
    public LauncherStateTransition allAppsAnimator;
    public View overlayView;
    public com.miui.home.launcher.util.PendingTaskHolder loadTimeStats;
    private Animation hotseatEnterAnimation;
    private Animation hotseatExitAnimation;
    float touchDownX;
    private Binder processBinder;
    private FrameLayout minusContainer;
    LinearLayout menuLayout;
    LinearLayout bottomBar;
    private ShortcutInfo pendingItemInfo;
    float touchDownY;
    float scrollProgress;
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
    private final ContentObserver settingsObserver = new SettingsObserver();
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isPaused = false;
    public boolean isDragging = false;
    public long pendingFolderId = -1L;
    private View defaultPositionView = null;
    private SpannableStringBuilder mSearchText = null;
    public boolean foreground = true;
    public ItemInfo pendingItem = null;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    private ArrayList<GroupFunctionObserver> observables = new ArrayList<>();
    public ConflictsManager conflictsHelper = new ConflictsManager();
    private GroupFunctionObserver animationHelper = new GroupFunctionObserverImpl();
    private boolean isReady = false;
    public boolean isBound = false;
    public boolean isHotSeatEditing = false;
    public final HashMap<ComponentKey, ComponentAppInfo> appInfoMap = new HashMap<>();

    /**
     * Posted task that binds a pending widget into a cell. It holds the Launcher only weakly, so a
     * queued task does not keep a destroyed activity alive.
     */
    static final class BindAppWidgetRunnable implements Runnable {
        PendingLoad item;
        WeakReference<Launcher> launcherRef;
        int cellIndex;

        BindAppWidgetRunnable(Launcher launcher, int cellIndex, PendingLoad item) {
            this.item = item;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = cellIndex;
        }

        @Override
        public final void run() {
            // If the activity has been collected by now, the task does nothing and the pending
            // item is dropped.
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // pendingItem is set before bindWidget so that the bind flow can find the item it
                // is placing.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }

    /**
     * Binder callback for full-screen gesture events. A weak reference lets the remote side keep
     * this stub without pinning the activity.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(float progress, float velocity, int maxDistance, int type, int durationMs, int shiftPx, boolean switchSpeed) {
            // Incoming binder calls run on a binder thread, not the UI thread.
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // Progress is posted to the activity's handler so that view and animation work
                // runs on the main thread.
                launcher.handler.post(new FsGestureProgressRunnable(launcher, progress, velocity, durationMs, shiftPx, switchSpeed));
            }
        }

        @Override
        public final TransitionAnimationSpec getTransitionSpec(String packageName, int screenRotation) {
            Launcher launcher = this.launcherRef.get();
            // Answered on the calling binder thread. It returns null once the activity is gone, so
            // the caller must handle a missing spec.
            return launcher != null ? launcher.getTransitionAnimationSpec(packageName, screenRotation) : null;
        }

        /**
         * Unlike progress, this callback and the one below call into the activity directly on the
         * binder thread.
         */
        @Override
        public final void onFsGestureStart() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.onFsGestureStarted();
            }
        }

        @Override
        public final void onGestureAnimationEnd() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    /**
     * Reloads launcher state whenever data under LauncherProvider.CONTENT_URI changes.
     */
    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // new Handler() binds to the looper of the constructing thread. This observer is built
            // in a field initializer during activity creation, so onChange is delivered there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            Launcher.this.onLauncherProviderChanged();
        }
    }

    /**
     * Ease-out curve that passes the target and then settles back. With s = t - 1 and tension T it
     * computes s²((T+1)s + T) + 1. That gives f(0) = 0 and f(1) = 1.
     */
    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        /**
         * With 1.70158 the curve peaks at about 1.10, near t = 0.58, which is a 10% overshoot. At
         * t = 0.5 it is already about 1.088.
         */
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        @Override
        public final float getInterpolation(float t) {
            float t2 = t - 1.0f;
            return (t2 * t2 * ((this.tension + 1.0f) * t2 + this.tension)) + 1.0f;
        }
    }

    /**
     * Launch deferred until it is run. The fields are filled in by the caller and cleared after a
     * launch.
     */
    final class PendingLaunch implements Runnable {
        Object extra;
        Intent intent;
        View view;

        public PendingLaunch() {
            reset();
        }

        public final void reset() {
            this.intent = null;
            this.extra = null;
            this.view = null;
        }

        @Override
        public final void run() {
            if (this.intent != null) {
                // A refused launch returns before reset(), so intent, extra and view stay set on
                // this object.
                if (!Launcher.this.isLaunchAllowed(this.intent)) {
                    return;
                }
                // The flag is raised before launchIntent, so it is already true while the launch
                // and its transition start.
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(this.intent, this.extra, this.view);
            }
            // It also runs when intent is null, so a repeated run() with nothing pending is a
            // no-op.
            reset();
        }
    }

    /**
     * -1 in cellX and cellY means no cell has been assigned yet.
     */
    private static final class PendingItem {
        public int cellX;
        public int cellY;
        public String name;

        private PendingItem() {
            this.cellX = -1;
            this.cellY = -1;
        }
    }

    /**
     * Setup order matters. The model and profiles come first, then the views that need the drag
     * controller, then the listeners and receivers that call back into those views. isReady is set
     * only at the end.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        Log.d("Launcher", "onCreate");
        this.foreground = true;
        super.onCreate(savedInstanceState);
        PermissionGuideDialogManager.sInstance.showGuideDialogOnFirstLaunchIfNecessary(this);
        // Only one Launcher may live at a time on MIUI. A new instance outside the home stack
        // finishes itself and returns before any setup. An instance inside the home stack finishes
        // the running one instead.
        if (DeviceUtils.isMiui()) {
            Launcher runningLauncher = MainApplication.getLauncher();
            if (runningLauncher != null) {
                String callingPkg = getCallingPackage();
                if (!ActivityUtilsCompat.inHomeStack(this)) {
                    Log.w("Launcher", "kill new one:" + callingPkg);
                    finish();
                    return;
                }
                Log.w("Launcher", "not home stack finish self, calling package is: " + callingPkg);
                runningLauncher.finish();
            }
        }
        if (SystemUtil.isRealMiuiSystem()) {
            try {
                // This helper can be absent from the system framework. The NoSuchMethodError is
                // caught so startup goes on without the transition callback.
                ActivityUtilsCompat.registerAppTransitionAnimationHelper(this, this);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        // 1792 is LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN, so content is laid
        // out behind the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(1792);
        Window win = getWindow();
        if (DeviceUtils.SUPPORTS_DISPLAY_CUTOUT) {
            WindowManager.LayoutParams attrs = win.getAttributes();
            // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, which lets the window extend into a
            // cutout on the short edges.
            attrs.layoutInDisplayCutoutMode = 1;
            win.setAttributes(attrs);
        }
        // 256 is FLAG_LAYOUT_IN_SCREEN.
        win.addFlags(256);
        if (Build.VERSION.SDK_INT >= 23) {
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (0x80000000). On non-MIUI
            // devices it is what makes the transparent status bar colour below take effect.
            win.addFlags(Integer.MIN_VALUE);
        }
        if (DeviceUtils.isMiui()) {
            // 67108864 is FLAG_TRANSLUCENT_STATUS.
            win.addFlags(67108864);
            MiuiWindowManagerUtils.setExtraFlag(win, 1, 1);
        } else {
            win.setStatusBarColor(0);
        }
        // 1 is PixelFormat.RGBA_8888, a window format with an alpha channel.
        win.setFormat(1);
        ActivityLauncher appLauncher = MainApplication.getActivityLauncher(this);
        if (DeviceUtils.isMiui()) {
            try {
                // The binder is kept in a field rather than a local, so it stays reachable for the
                // life of the activity. A failure here is only logged.
                this.processBinder = new Binder();
                LauncherUtils.setProcessForeground(this.processBinder);
            } catch (Exception e2) {
                Log.e("Launcher", "setProcessForeground", e2);
            }
        }
        LauncherInitHelper.init();
        iconShadowEnabled = getResources().getBoolean(R.bool.config_enable_icon_shadow);
        this.popupManager = new PopupManager(this);
        appLauncher.setLauncher(this);
        bindItemIfAllowed(appLauncher, false);
        this.mainHelper = FingerprintAuthenticator.getInstance(this);
        this.model = appLauncher.model;
        this.model.init(getApplicationContext(), true);
        this.iconCache = appLauncher.iconCache;
        this.deviceProfileHolder = appLauncher.deviceProfile;
        DeviceProfile currentDeviceProfile2 = this.deviceProfileHolder;
        // Orientation 2 is ORIENTATION_LANDSCAPE. Either profile may be replaced below when in
        // multi-window mode.
        this.currentDeviceProfile = getResources().getConfiguration().orientation == 2 ? currentDeviceProfile2.landscapeProfile : currentDeviceProfile2.portraitProfile;
        boolean isInMultiWindowMode = DeviceUtils.SUPPORTS_MULTI_WINDOW && isInMultiWindowMode();
        ScreenProfile shareProfile = null;
        if (isInMultiWindowMode) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            defaultDisplay.getSize(screenSize);
            ScreenProfile profile2 = this.currentDeviceProfile;
            // In multi-window mode a fresh profile is sized to the current window, with the window
            // size used for every size argument.
            ScreenProfile profile = new ScreenProfile(this, profile2.inv, screenSize, screenSize, screenSize.x, screenSize.y, profile2.isLandscape);
            // With barPadding 0, dpToPx adds nothing, so barSize is just barIconSize +
            // barTopPadding.
            profile.barPadding = 0;
            profile.barSize = profile.barIconSize + profile.barTopPadding + DeviceUtils.dpToPx(profile.barPadding);
            profile.cellPadding = profile.defaultCellPadding;
            // Widgets are scaled by the ratio of the multi-window cell size to the full-screen one.
            float dWRatio = ((float) profile.getCellSize().x) / ((float) profile2.getCellSize().x);
            // For example, cells 150 px wide in the window against 300 px full screen give a width
            // scale of 0.5. The height ratio is computed the same way.
            float dScaleRatio = ((float) profile.getCellSize().y) / ((float) profile2.getCellSize().y);
            profile.appWidgetScale.set(dWRatio, dScaleRatio);
            shareProfile = profile;
        }
        if (shareProfile != null) {
            this.currentDeviceProfile = shareProfile;
        }
        // The drag controller must exist before the views below, because they are handed it during
        // setup.
        this.dragController = new DragController(this);
        this.allAppsTransitionController = new AllAppsTransitionController(this);
        this.allAppsAnimator = new LauncherStateTransition(this, this.allAppsTransitionController);
        this.appWidgetManager = AppWidgetManager.getInstance(this);
        this.appWidgetHelper = new LauncherAppWidgetHost(getApplicationContext(), this);
        EditModeListenerManager.init(this);
        EditModeListenerManager editModeListenerManager2 = this.editModeListenerManager;
        if (editModeListenerManager2 != null) {
            IntentFilter wallpaperFilter = new IntentFilter();
            wallpaperFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
            wallpaperFilter.addAction("com.miui.keyguard.setwallpaper");
            wallpaperFilter.addAction("miui.intent.action.SET_DESKTOP_WALLPAPER");
            // The edit-mode manager is itself a receiver. It hears wallpaper changes from the
            // platform, the keyguard and the desktop setter.
            registerReceiver(editModeListenerManager2, wallpaperFilter);
        }
        // Both layouts must provide every id looked up below. Only the minus-one container is
        // null-checked.
        if (LauncherConfig.isMinusScreenDisabled()) {
            setContentView(R.layout.launcher_without_minus_screen);
        } else {
            setContentView(R.layout.launcher);
        }
        // Each themed view is registered with the edit-mode manager. notifyChanged near the end
        // then updates all of them at once.
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this);
        this.dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        this.background = (Background) findViewById(R.id.drag_layer_background);
        this.editModeListenerManager.register(this.background);
        this.dragLayer.setDragController(this.dragController);
        this.dragLayer.setLauncher(this);
        this.sceneContainer = (FrameLayout) findViewById(R.id.screen);
        this.screenContent = (ScreenContent) findViewById(R.id.screen_content);
        this.widgetThumbnailContainer = (WidgetThumbnailContainerView) findViewById(R.id.widgets_container_view);
        this.widgetThumbnailContainer.setLauncher(this);
        this.widgetThumbnailContainer.setDragController(this.dragController);
        this.transitionEffectThumbnailView = (TransitionEffectThumbnailView) findViewById(R.id.transition_thumbnail_view);
        this.transitionEffectThumbnailView.setLauncher(this);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.transitionEffectThumbnailView);
        this.editingEntryView = (EditingEntryThumbnailView) findViewById(R.id.editing_entry_view);
        this.editingEntryView.setLauncher(this);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.editingEntryView);
        this.errorBar = (ErrorBar) findViewById(R.id.error);
        this.errorBar.setLauncher(this);
        Drawable errorBackground = DeviceUtils.getDrawable(getApplicationContext(), R.drawable.error_background);
        if (errorBackground != null) {
            this.errorBar.setBackground(errorBackground);
        }
        this.editModeListenerManager.register(this.errorBar);
        // These views are looked up inside dragLayer, not the whole window.
        this.workspace = (Workspace) this.dragLayer.findViewById(R.id.workspace);
        this.overlayView = this.dragLayer.findViewById(R.id.workspace_blocked_row);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.workspace);
        this.workspace.setHapticFeedbackEnabled(false);
        this.workspaceThumbnail = (WorkspaceThumbnailView) this.dragLayer.findViewById(R.id.workspace_preview);
        this.workspaceThumbnail.setDragController(this.dragController);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.workspaceThumbnail);
        this.defaultScreenPreview = (DefaultScreenPreviewView) this.dragLayer.findViewById(R.id.default_screen_preview);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.defaultScreenPreview);
        this.workspace.setOnLongClickListener(this);
        this.workspace.setDragController(this.dragController);
        this.workspace.setLauncher(this);
        this.workspace.setThumbnailView(this.workspaceThumbnail);
        this.workspaceThumbnail.setResource(this.workspace);
        this.defaultScreenPreview.setResource(this.workspace);
        this.workspace.attachDragLayer(this.dragLayer);
        this.dropTargetBar = (DropTargetBar) this.dragLayer.findViewById(R.id.drop_target_bar);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.dropTargetBar);
        this.folderCling = (FolderCling) findViewById(R.id.folder_cling);
        this.folderCling.setLauncher(this);
        this.folderCling.setDragController(this.dragController);
        this.folderCling.initViews();
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.folderCling);
        this.dragLayer.setup(this.allAppsTransitionController);
        this.hotSeats = (HotSeats) this.dragLayer.findViewById(R.id.hot_seats);
        this.hotSeats.setLaucher(this);
        this.hotSeats.setDragController(this.dragController);
        this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.hotSeats);
        // The workspace is both the hit view and the first drag listener. The Launcher listens
        // after it.
        this.dragController.dragLayer = this.dragLayer;
        this.dragController.hitView = this.workspace;
        this.dragController.addDragListener((DragController.DragListener) this.workspace);
        this.dragController.addDragListener(this);
        this.dragController.dragHandlers.add(this.workspace);
        // Drop targets are added in this order: thumbnail, workspace, hotseat.
        this.dragController.addDropTarget((DropTarget) this.workspaceThumbnail);
        this.dragController.addDropTarget((DropTarget) this.workspace);
        this.dragController.addDropTarget(this.hotSeats);
        this.dropTargetBar.setup(this.dragController);
        this.hotseatEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.hotseat_editing_enter);
        this.hotseatEnterAnimation.setInterpolator(new EditingEnterInterpolator());
        this.hotseatExitAnimation = AnimationUtils.loadAnimation(this, R.anim.hotseat_editing_exit);
        this.previewShowAnimation = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_enter);
        this.previewShowAnimation.setInterpolator(new EaseOutCubic());
        this.thumbnailExitAnimation = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_exit);
        this.thumbnailExitAnimationAlt = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_exit);
        this.thumbnailExitAnimationAlt.setAnimationListener(new ThumbnailHideAnimationListener(this));
        this.thumbnailExitAnimation.setAnimationListener(new ThumbnailExitAnimationListener(this));
        this.folderAnimator = new ValueAnimator();
        this.folderAnimator.addListener(new FolderAnimatorListener(this));
        this.folderAnimator.addUpdateListener(new FolderClingAnimatorUpdateListener(this));
        this.editModeAnimator = new ValueAnimator();
        this.editModeAnimator.setDuration(200);
        this.editModeAnimator.setInterpolator(new EaseOutCubic());
        this.editModeAnimator.addListener(new EditModeAnimatorListener(this));
        this.editModeAnimator.addUpdateListener(new EditModeAnimatorUpdateListener(this));
        this.alphaAnimator = new ValueAnimator();
        this.alphaAnimator.setDuration(250);
        this.alphaAnimator.setFloatValues(0.0f, 1.0f);
        this.alphaAnimator.setInterpolator(new EaseOutCubic());
        this.alphaAnimator.addListener(new AlphaAnimatorListener(this));
        this.alphaAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(this));
        this.defaultPositionView = this.dragLayer.findViewById(R.id.default_position);
        this.forceTouchLayer = (ForceTouchLayer) findViewById(R.id.force_touch_layer);
        // 8 is View.GONE. The force-touch layer starts hidden.
        this.forceTouchLayer.setVisibility(8);
        this.minusOneScreen = (MinusOneScreenView) findViewById(R.id.minus_one_layer);
        this.menuLayout = (LinearLayout) findViewById(R.id.menu);
        this.bottomBar = (LinearLayout) findViewById(R.id.launcher_menu_container);
        this.bottomBar.setOnClickListener(new MenuContainerClickListener(this));
        // The top menu is added off MIUI or when the config forces it. Otherwise editModeTopMenu
        // may be null, which is why it is null-checked below.
        if (!DeviceUtils.isMiui() || LauncherConfig.isEditModeTopMenuForced()) {
            addEditModeTopMenu();
        } else {
            removeEditModeTopMenu();
        }
        this.minusContainer = (FrameLayout) findViewById(R.id.minus_container);
        // Any failure to load the assistant page is logged, and the container is left empty.
        if (this.minusContainer != null) {
            this.minusContainer.removeAllViews();
            try {
                Log.d("Launcher", "loadPaView start");
                // The assistant page is optional and loaded reflectively when present.
                Class<?> holderCls = Class.forName("com.miui.home.launcher.assistant.ui.view.AssistHolderView");
                if (holderCls != null) {
                    View holderView = (View) holderCls.getConstructor(new Class[]{Context.class, AttributeSet.class}).newInstance(new Object[]{this, null});
                    // -1 is MATCH_PARENT in both directions.
                    this.minusContainer.addView(holderView, new FrameLayout.LayoutParams(-1, -1));
                    Log.d("Launcher", "loadPaView SUCCESS");
                }
            } catch (Exception e2) {
                Log.e("Launcher", "Exception", e2);
            }
        }
        // Group-function state observers from the animation helper, the workspace and the folder
        // cling are collected in this order.
        this.observables.add(this.animationHelper);
        this.observables.add(this.workspace.getGroupFuncionStateChangeObserverable());
        this.observables.add(this.folderCling.getGroupFuncionStateChangeObserverable());
        this.hideAppsPlaceHolder = (HideAppsViewPlaceHolder) findViewById(R.id.hide_apps_view_place_holder);
        this.allAppsView = (AllAppsContainerView) findViewById(R.id.apps_view);
        // The all-apps controller's container, hotseat and workspace fields are filled only when
        // the feature is on. Otherwise they keep whatever the controller constructor set.
        if (FeatureFlags.ALL_APPS_ENABLED) {
            AllAppsTransitionController allAppsTransitionController2 = this.allAppsTransitionController;
            AllAppsContainerView allAppsContainerView = this.allAppsView;
            HotSeats hotSeats2 = this.hotSeats;
            Workspace workspace2 = this.workspace;
            allAppsTransitionController2.allAppsContainer = allAppsContainerView;
            allAppsTransitionController2.hotSeats = hotSeats2;
            allAppsTransitionController2.workspace = workspace2;
            allAppsTransitionController2.hotSeats.addOnLayoutChangeListener(allAppsTransitionController2);
            allAppsTransitionController2.hotSeats.bringToFront();
            allAppsTransitionController2.caretHelper = new CaretAnimator(allAppsTransitionController2.workspace.getPageIndicator().getCaretDrawable(), allAppsTransitionController2.launcher);
        }
        this.conflictsHelper.addListener(this.errorBar.getConflictsListener());
        this.conflictsHelper.addListener(this.dropTargetBar.getWorkzoneConflictsListener());
        if (this.editModeTopMenu != null) {
            this.conflictsHelper.addListener(this.editModeTopMenu.getEditModeTopMenuConflictsListener());
        }
        // Conflict listeners are ranked by these values: error bar 5, drop target bar 3, top menu
        // 2.
        this.errorBar.getConflictsListener().setPriority(5);
        this.dropTargetBar.getWorkzoneConflictsListener().setPriority(3);
        if (this.editModeTopMenu != null) {
            this.editModeTopMenu.getEditModeTopMenuConflictsListener().setPriority(2);
        }
        ContentResolver resolver = getContentResolver();
        // true also reports changes to URIs under CONTENT_URI.
        resolver.registerContentObserver(LauncherProvider.CONTENT_URI, true, this.settingsObserver);
        if (DeviceUtils.isMiui()) {
            resolver.registerContentObserver(Settings.System.getUriFor("lock_wallpaper_provider_authority"), false, this.providerObserver);
        }
        if (SystemUtil.isRealMiuiSystem()) {
            try {
                // This watches the full-screen gesture nav setting for all users. If that
                // registration throws, it falls back to the current user only.
                DeviceUtils.registerContentObserverOnUserAll(resolver, Settings.Global.getUriFor("force_fsg_nav_bar"), this.layoutObserver);
            } catch (Exception e3) {
                Log.w("Launcher", "registerContentObserverOnUserAll failed.");
                resolver.registerContentObserver(Settings.Global.getUriFor("force_fsg_nav_bar"), false, this.layoutObserver);
            }
        }
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("lock_screen_cells_switch", this.prefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("apply_icon_pack", this.prefChangeListener);
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("miui_home_screen_cells_size", this.prefChangeListener);
        // Guarded so that this instance registers its receiver only once.
        if (this.mReceiver == null) {
            this.mReceiver = new LauncherBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PRIVACY_MODE_CHANGED");
            registerReceiver(this.mReceiver, filter);
            IntentFilter filter2 = new IntentFilter("android.provider.Telephony.SECRET_CODE");
            // Secret-code broadcasts carry a data URI. A filter without this scheme would not
            // match them.
            filter2.addDataScheme("android_secret_code");
            registerReceiver(this.mReceiver, filter2);
            registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
            registerReceiver(this.mReceiver, new IntentFilter("miui.intent.action.MIUI_REGION_CHANGED"));
            registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"));
            registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.USER_FOREGROUND"));
            registerReceiver(this.mReceiver, new IntentFilter("com.miui.action.appcompatibility.update"));
            registerReceiver(this.mReceiver, new IntentFilter("com.android.launcher.action.UPDATE_SHORTCUT"));
            if (DeviceUtils.isMiui()) {
                registerReceiver(this.mReceiver, new IntentFilter("com.xiaomi.mihomemanager.clearMiuiHome"));
                registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.SYSTEM_UI_VISIBILITY_CHANGED"));
                registerReceiver(this.mReceiver, new IntentFilter("android.miui.REQUEST_LOCKSCREEN_WALLPAPER"));
            }
            // The managed-profile broadcasts exist from API 21 on.
            if (Build.VERSION.SDK_INT >= 21) {
                registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.MANAGED_PROFILE_ADDED"));
                registerReceiver(this.mReceiver, new IntentFilter("android.intent.action.MANAGED_PROFILE_REMOVED"));
            }
        }
        if (IconPackManager.isIconPackApplied()) {
            applyIconPack();
        }
        // This runs after every themed view has registered, so each one gets the current state.
        this.editModeListenerManager.notifyChanged();
        if (DeviceUtils.isMiui()) {
            MarketManager.getManager(getApplicationContext()).updateApplicationEnableState();
        }
        // An empty buffer with the cursor at 0, so later edits to the search text start with a
        // valid selection.
        this.mSearchText = new SpannableStringBuilder();
        Selection.setSelection(this.mSearchText, 0);
        // The widget host starts listening only after the views it updates are wired.
        this.appWidgetHelper.startListening();
        isStatusFlagEnabled = hasThemeIconFiles();
        this.loadTimeStats = new com.miui.home.launcher.util.PendingTaskHolder();
        if (this.minusOneScreen != null) {
            // Both the current index and the scroll target are set to 1.
            this.minusOneScreen.setCurrentScreen(1);
            this.minusOneScreen.snapToScreen(1);
        }
        LauncherConfig.loadPreferences();
        LauncherConfig.loadDefaults();
        // isReady becomes true only after preferences and defaults are loaded.
        this.isReady = true;
        io.reactivex.g.a(new EnableShareProgressCallable(this)).b(io.reactivex.e.a.a()).a(LauncherResetConsumer.INSTANCE, LauncherErrorConsumer.INSTANCE);
        this.dailySettingManager = new DefaultSettingManager(this);
    }

}
