package com.miui.home.launcher.ui;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.KeyboardShortcutInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.IFsGestureService;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.google.gson.Gson;
import com.market.sdk.MarketManager;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.mi.android.globallauncher.commonlib.concurrent.BackgroundThreadHelper;
import com.mi.android.globallauncher.commonlib.ui.interpolator.EaseOutBackInterpolator;
import com.mi.android.globallauncher.commonlib.util.DateUtil;
import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.mi.event.EventControl;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.AnimatorUtils;
import com.miui.home.launcher.AppDataStorage;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.AppLabelUtils;
import com.miui.home.launcher.Background;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.CellScreen;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.DeviceFlags;
import com.miui.home.launcher.DeviceProfile2;
import com.miui.home.launcher.DeviceProfile;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragLayerUpdater;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EaseOutInterpolator;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.Folder;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderGridView;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.GroupDropTarget;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAnimUtils;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherAppWidgetInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherMenu;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherProvider;
import com.miui.home.launcher.LauncherStateTransition$1;
import com.miui.home.launcher.LauncherStateTransition$2;
import com.miui.home.launcher.LauncherStateTransition$3;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.RecentAppsCache;
import com.miui.home.launcher.RecentAppsLoadTask;
import com.miui.home.launcher.RecommendContentsUpdater;
import com.miui.home.launcher.ReferenceHolder;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ScreenLoader;
import com.miui.home.launcher.ScreenView;
import com.miui.home.launcher.ShortcutAdapter;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.ShortcutLoadTask;
import com.miui.home.launcher.ThumbnailAdapter;
import com.miui.home.launcher.ThumbnailView;
import com.miui.home.launcher.TogglesSelectView;
import com.miui.home.launcher.TouchState;
import com.miui.home.launcher.TransitionEffectThumbnailView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceListener;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsGridAdapter;
import com.miui.home.launcher.allapps.AllAppsRecyclerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController$1;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.CaretAnimator;
import com.miui.home.launcher.allapps.PredictiveAppProvider;
import com.miui.home.launcher.allapps.hideapps.HideAppsContainerView;
import com.miui.home.launcher.allapps.hideapps.HideAppsContentContainerView;
import com.miui.home.launcher.allapps.hideapps.UnlockCallback;
import com.miui.home.launcher.animate.Interpolators;
import com.miui.home.launcher.compat.PendingAddItemInfo;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.defaultlauncher.DailySettingDefaultTask;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.defaultlauncher.SettingSourceNames;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.gadget.ClearButton;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetAutoChangeService;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.graphics.IconCacheHelper;
import com.miui.home.launcher.graphics.LauncherIcons;
import com.miui.home.launcher.lockwallpaper.mode.RequestInfo;
import com.miui.home.launcher.lockwallpaper.mode.ResultInfo;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;
import com.miui.home.launcher.misc.AppInfoBase;
import com.miui.home.launcher.misc.FingerprintAuthenticator;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.misc.StatusBarTask;
import com.miui.home.launcher.notification.NotificationListener;
import com.miui.home.launcher.packages.PackageChange;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.popup.PopupContainerWithArrow;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.shortcuts.DeepShortcutManager;
import com.miui.home.launcher.shortcuts.PinItemRequestCompat;
import com.miui.home.launcher.ui.animation.LayerViewHelper;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData;
import com.miui.home.launcher.util.BooleanTask;
import com.miui.home.launcher.util.CircleRevealOutlineProvider;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.FingerprintUtils;
import com.miui.home.launcher.util.GroupFunctionObserver;
import com.miui.home.launcher.util.GroupFunctionObserverImpl;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.LauncherInitHelper;
import com.miui.home.launcher.util.LauncherMonitor;
import com.miui.home.launcher.util.StateChangeObservable;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.util.LockWallpaperPrefs;
import com.miui.home.launcher.util.MultiHashMap;
import com.miui.home.launcher.util.PendingTaskHolder;
import com.miui.home.launcher.util.PermissionUtils;
import com.miui.home.launcher.util.UserProfileHelper;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.home.launcher.util.compat.WidgetBindUtils;
import com.miui.home.launcher.util.compat.XSpaceUtils;
import com.miui.home.launcher.widget.WidgetThumbnailAdapter;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.home.launcher.widget.WidgetThumbnailView;
import com.miui.home.settings.iconpack.IconPackManager;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.ContentProviderUtils;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;
import com.miui.launcher.utils.MiuiSettingsUtils;
import com.miui.launcher.utils.MiuiWindowManagerUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import miui.widget.ArrowPopupWindow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Default launcher application.
 */
public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks,
        EditModeListenerManager.ThemeAware, DefaultSettingContract.Host,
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
         * Built on the main thread while the calling binder thread waits for it; null tells the
         * caller there is no spec because the launcher is gone.
         */
        @Override
        public final TransitionAnimationSpec getTransitionSpec(String taskId, int userId) {
            Launcher l = launcherRef.get();
            if (l == null) {
                return null;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return Launcher.createTransitionSpec(l, taskId, userId);
            }
            FutureTask<TransitionAnimationSpec> task = new FutureTask<>(() -> Launcher.createTransitionSpec(l, taskId, userId));
            l.handler.post(task);
            try {
                return task.get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final void onFsGestureStart() {
            Launcher l = launcherRef.get();
            if (l != null) {
                l.handler.post(() -> Launcher.startMiuiAnimation(l));
            }
        }

        @Override
        public final void onGestureAnimationEnd() {
            Launcher l = launcherRef.get();
            if (l != null) {
                l.handler.post(l::notifyMiuiAnimationEnd);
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
            Launcher.startAppWidgetListening(Launcher.this);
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
        final Launcher launcher = Launcher.this;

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
                if (!Launcher.canLaunchIntent(Launcher.this, intent)) {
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

    // Locale and carrier codes stored in the preferences file.
    private static final class PendingItem {
        public String locale;
        public int mcc = -1;
        public int mnc = -1;
    }

    static final class FingerprintVerifyCallback implements UnlockCallback
    {
        private WeakReference<Launcher> launcherRef;

        FingerprintVerifyCallback(Launcher paramLauncher)
        {
            launcherRef = new WeakReference(paramLauncher);
        }

        @Override
        public final void onFingerprintFailed()
        {
            Launcher localLauncher = (Launcher)launcherRef.get();
            if (localLauncher == null)
                return;
            localLauncher.currentPage = (1 + localLauncher.currentPage);
            // Failures 1 to 4 re-show the guide and vibrate. The fifth ends the guide, cancels
            // authentication and records the fingerprint state as off.
            if (localLauncher.currentPage < 5)
            {
                localLauncher.isAppsHidden = true;
                localLauncher.textView.setText(localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_try_agin));
                localLauncher.guideDialog.show();
                HideAppsUtil.vibrate(localLauncher);
                return;
            }
            localLauncher.isAppsHidden = false;
            FingerprintUtils.setVerifying(false);
            localLauncher.guideDialog.dismiss();
            Toast.makeText(localLauncher, localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_failed), 0).show();
            localLauncher.mainHelper.cancelAuthentication();
            HideAppsUtil.setHideAppsFingerprintState(false);
        }

        @Override
        public final void onUnlocked()
        {
            Launcher localLauncher = (Launcher)launcherRef.get();
            if (localLauncher == null)
                return;
            HideAppsUtil.setHideAppsFingerprintState(true);
            Toast.makeText(localLauncher, localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_succeed), 0).show();
            localLauncher.isAppsHidden = true;
            FingerprintUtils.setVerifying(false);
            // The listener is cleared first so this success dismissal does not run the dismiss
            // listener set on the dialog.
            localLauncher.guideDialog.setOnDismissListener(null);
            localLauncher.guideDialog.dismiss();
            localLauncher.mainHelper.cancelAuthentication();
            // The hidden-apps placeholder is shown only when no hidden-apps password exists yet.
            if (!HideAppsUtil.hasHideAppsPassword())
                localLauncher.hideAppsPlaceHolder.show(0, null);
        }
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
    public CommonDialog closeHideAppsDialog;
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
    private int configuringWidgetId = -1;
    int lastWidth;
    int lastHeight;
    private boolean isAnimating;
    private Bundle savedState;
    private TogglesSelectView togglesSelectView;
    private FrameLayout minusContainer;
    public LinearLayout menuLayout;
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
    private android.app.WallpaperInfo wallpaperInfo = null;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private HashSet<ShortcutInfo> shortcutInfos = new HashSet<>();
    private ArrayList<ItemInfo> pendingItems = new ArrayList<>();
    public ArrayList<ComponentAppInfo> pendingApps = new ArrayList<>();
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
    public State launcherState = State.WORKSPACE;
    private State previousState = State.NONE;
    public boolean isHotSeatEditing = false;
    public final HashMap<ComponentKey, ComponentAppInfo> appInfoMap = new HashMap<>();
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
                        Launcher.this.handler.postDelayed(new ClearIconDrawableTask(Launcher.this, ic), 1000L);
                    }
                    Launcher.this.shortcutIcon.setTranslationX(0.0f);
                    Launcher.this.shortcutIcon.setTranslationY(0.0f);
                    Launcher.this.shortcutIcon = null;
                }
                Launcher.this.isBackHomeFinished = true;
                Launcher.this.isSwitchingLayout = false;
                Launcher.this.backHomeFinishNotified = false;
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
                    Launcher.this.refreshLayout();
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
                Launcher.this.refreshLayout();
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
                Launcher.syncLockWallpaper(Launcher.this);
            } else if (!provider.equals("com.miui.home.none_provider")) {
                // Sync runs before the theme update so the theme is applied to synced data.
                if (EditModeListenerManager.needsProviderSync()) {
                    EditModeListenerManager.syncProvider(Launcher.this);
                }
                Launcher.startRefreshTask(Launcher.this, true);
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
                if (launcher.isInEditMode2()) {
                    if (launcher.isFolderOpen()) {
                        // An open folder's contents are refreshed through its info, not through
                        // the cell loop below.
                        launcher.folderCling.getFolder().getInfo().notifyDataSetChanged();
                    }
                    for (int workIndex = 0; workIndex < launcher.workspace.getScreenCount(); workIndex++) {
                        CellLayout cell = launcher.workspace.getCellLayout2(workIndex);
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
    Gson gson = new Gson();
    boolean pendingRefresh = false;
    boolean pendingRebind = false;
    private PendingLaunch deferredTasks = new PendingLaunch();
    private ProgressDialog progressDialog = null;
    private Runnable loadItemsRunnable = () -> loadItems(getAllAppInfos());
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
            if (!Launcher.this.dropTargetBar.getGroupDropTarget().isShown()) {
                return;
            }
            if (Launcher.this.isFolderOpen()) {
                Launcher.this.dropTargetBar.getGroupDropTarget().setGroupState(false, 1);
                return;
            }
            ShortcutInfo[] selected = Launcher.this.getDragItemInfos();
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
                FolderInfo folder = Launcher.getItemInfo(info.container);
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
                Launcher.this.dropTargetBar.getGroupDropTarget().setGroupState(false, 2);
                return;
            }
            GroupDropTarget groupDropTarget = Launcher.this.dropTargetBar.getGroupDropTarget();
            CellLayout currentCellLayout = Launcher.this.workspace.getCurrentCellLayout();
            boolean isFull = true;
            // Labelled so the first empty cell leaves both loops at once.
            check:
            for (int y = 0; y < currentCellLayout.cellCountY; y++) {
                for (int x = 0; x < currentCellLayout.cellCountX; x++) {
                    if (currentCellLayout.cellViews[x][y] == null) {
                        isFull = false;
                        break check;
                    }
                }
            }
            boolean enabled;
            if (!isFull) {
                enabled = true;
            } else {
                // A full screen still allows grouping if it holds a checked item, whose cell grouping frees.
                enabled = false;
                for (int i = 0; i < currentCellLayout.getChildCount(); i++) {
                    View child = currentCellLayout.getChildAt(i);
                    if (child instanceof ShortcutIcon) {
                        if (((ShortcutInfo) child.getTag()).checkState.checked) {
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
            groupDropTarget.setGroupState(enabled, 0);
        }
    };
    Runnable focusResetTask = new Runnable() {
        @Override
        public final void run() {
            // Undoes any scaling on the folder content and the force-touch layer by setting both
            // back to 1.
            View childAt = Launcher.this.folderCling.getChildAt(0);
            Launcher.this.applyViewTransform(childAt, 1.0f, 1.0f);
            Launcher.this.applyViewTransform(Launcher.this.forceTouchLayer, 1.0f, 1.0f);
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
                    Launcher.initFsGestureHomeStatus(Launcher.this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not registration succeeded.
            Launcher.this.notifyFsGestureHomeStatus();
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
            Launcher.this.mainHelper.cancelAuthentication();
        }
    };
    Runnable startupRunnable = new FingerprintVerifyRunnable(this);
    boolean useMiuiAnimation;
    Rect dragBounds;
    public ViewGroup overlayView2;
    int pendingCount = 0;
    boolean skipRecordTimeTask = false;
    boolean backHomeFinishNotified = false;
    TextView tipTextView;
    float touchDownX;
    float touchDownY;
    float scrollProgress;
    public boolean foreground = true;
    public boolean isBound = false;
    public boolean folderOpen = false;
    public long lastEventTime = -1L;
    public boolean isBindWorkspaceEnd = false;
    private int mLastScrollOffset;
    String pendingTag;
    public long lastScreenId = -1L;
    private boolean isBinding = false;
    public boolean waitingForResult = false;
    public boolean restoring = false;
    public boolean attached = false;
    public long pendingScreenId = -1L;
    public boolean edgeSpringLoadEnabled = false;
    boolean pendingUpdate = false;
    public View attachedView;
    float folderScale;
    public boolean isStarted;
    private View pendingEditView = null;
    private View activeView = null;
    /**
     * onModelLoaded does its work only while this is true. onModelReset sets it back to true.
     */
    public boolean shouldResume = true;
    private List<View> childViewSnapshot = new ArrayList<>();
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    private long bindStartTime;
    float lastProgress;
    float animationProgress;
    boolean isEditing2 = false;
    int pivotX;
    int pivotY;
    String pendingStringB;
    boolean isLoadFinished = false;
    private AtomicBoolean lastHomeStatus = new AtomicBoolean(false);
    boolean folderAnimating = false;
    boolean folderOpenPending = false;
    public boolean isDropDisabled = false;
    public boolean skipDropAnimation = false;
    boolean adWallpaperApplied = false;
    boolean isRequestingLockWallpaper = false;

    /**
     * Only the visible page and the hotseat are refreshed; other screens keep their current icons.
     */
    static void updateCurrentScreenIcons(Launcher launcher) {
        presentFancyIcons(launcher.workspace.getCurrentCellLayout());
        presentFancyIcons(launcher.hotSeats);
    }

    static void refreshLauncherState(Launcher launcher) {
        launcher.updateStatusBarState();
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

    // Shows the free style exit tip once per free style data file version
    static boolean showUpsideExitTipIfNeeded(Launcher launcher) {
        boolean shown = false;
        File file = new File(FreeStyleData.FILE_PATH);
        if (file.exists()) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(launcher);
            long lastModified = file.lastModified();
            // The stored time defaults to 0, so the first check against an existing file also
            // clears both tip flags. After that, any change to the file's modification time lets
            // both upside tips show again.
            if (lastModified != defaultSharedPreferences.getLong("pref_freestyle_last_modified_time", 0L)) {
                defaultSharedPreferences.edit().remove("pref_is_shown_upside_enter_tip")
                        .remove("pref_is_shown_upside_exit_tip")
                        .putLong("pref_freestyle_last_modified_time", lastModified).apply();
            }
            if (!defaultSharedPreferences.getBoolean("pref_is_shown_upside_exit_tip", false)
                    && !DeviceConfig.shouldHideTips()) {
                FrameLayout layout = new FrameLayout(launcher);
                layout.setBackgroundColor(-1442840576);
                ImageView tipImage = new ImageView(launcher);
                tipImage.setImageResource(com.mi.android.go.globallauncher.R.drawable.free_style_exit_tip);
                // The dimming layer matches the drag layer in both dimensions, so it covers the
                // whole launcher.
                launcher.dragLayer.addView(layout, -1, -1);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 49);
                // The tip image sits at 70% of the space left below it. With a 2000 px screen and
                // a 200 px drawable, the top margin is (2000 - 200) * 0.7 = 1260 px.
                params.topMargin = (int) ((launcher.getResources().getDisplayMetrics().heightPixels
                        - launcher.getResources()
                        .getDrawable(com.mi.android.go.globallauncher.R.drawable.free_style_exit_tip)
                        .getIntrinsicHeight()) * 0.7F);
                layout.addView(tipImage, params);
                ArrowPopupWindow window = new ArrowPopupWindow(launcher);
                window.setArrowMode(0);
                TextView tipText = new TextView(launcher);
                // Converts 5 dp to pixels with rounding. At density 3.0, 15.5 becomes 15 px.
                int padding = (int) (launcher.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
                tipText.setPadding(padding, padding, padding, padding);
                tipText.setTextSize(22.0F);
                tipText.setText(com.mi.android.go.globallauncher.R.string.free_style_exit_tip);
                window.setContentView(tipText);
                window.setOutsideTouchable(true);
                window.show(tipImage, 0, 0);
                window.setOnDismissListener(new ExitTipDismissListener(launcher, layout));
                // The flag is set only after the tip is shown. Later calls return false until the
                // free style file changes.
                defaultSharedPreferences.edit().putBoolean("pref_is_shown_upside_exit_tip", true).apply();
                shown = true;
            }
        }
        return shown;
    }

    static void startAppWidgetListening(Launcher launcher) {
        launcher.appWidgetHelper.startListening();
    }

    static void startMiuiAnimation(Launcher launcher) {
        launcher.useMiuiAnimation = DeviceConfig.isMiuiAnimationSupported();
        launcher.notifyMiuiAnimationStart();
    }

    static Bundle getLaunchOptions() {
        // Always null, so callers launch with default options.
        return null;
    }

    static Bundle createWallpaperBundle(long showTime, String currentWallpaperInfo, String wallpaperInfos,
            String adWallpaperInfos, String dialogComponent) {
        Bundle bundle = new Bundle();
        bundle.putLong("showTime", showTime);
        bundle.putString("currentWallpaperInfo", currentWallpaperInfo);
        bundle.putString("wallpaperInfos", wallpaperInfos);
        bundle.putString("adWallpaperInfos", adWallpaperInfos);
        bundle.putString("dialogComponent", dialogComponent);
        return bundle;
    }

    static TransitionAnimationSpec createTransitionSpec(Launcher launcher, String packageName, int userId) {
        Rect rect = new Rect();
        Bitmap showingItem = launcher.getShowingItem(packageName, userId, rect);
        return new TransitionAnimationSpec(showingItem, rect);
    }

    // Moves the launched shortcut icon to follow the back-home gesture position
    static void updateBackHomeIconTranslation(Launcher launcher, float scale, int x, int y, boolean finished) {
        // Nothing moves until both the launched icon and the drag bounds are set.
        if (launcher.shortcutIcon != null && launcher.dragBounds != null) {
            float topOffset = Math.abs(launcher.iconLocation[1] - launcher.dragBounds.top);
            // Half the width uses integer division before the float conversion, so a width of 141
            // gives 70.
            float translationX = x - launcher.iconLocation[0] - launcher.shortcutIcon.getMeasuredWidth() / 2;
            // The two half-height terms cancel. The result is y minus half the drag height,
            // topOffset and the icon's screen top.
            float translationY = y - (launcher.dragBounds.bottom - launcher.dragBounds.top) / 2 - topOffset
                    + launcher.shortcutIcon.getMeasuredHeight() / 2
                    - launcher.iconLocation[1] - launcher.shortcutIcon.getMeasuredHeight() / 2;
            // scale must not be zero, or the translations become infinite or NaN.
            launcher.shortcutIcon.setTranslationX(translationX / scale);
            launcher.shortcutIcon.setTranslationY(translationY / scale);
            // The finish state is sent only once while backHomeFinishNotified stays true.
            if (finished && !launcher.backHomeFinishNotified) {
                launcher.shortcutIcon.notifyAnimationState("back_home_finish");
                launcher.backHomeFinishNotified = true;
            }
        }
    }

    static void startRecordTimeTask(Launcher launcher, long time) {
        // When the skip flag is set, no time is recorded.
        if (!launcher.skipRecordTimeTask) {
            new RecordTimeTask(launcher).execute(new Long[]{Long.valueOf(time)});
        }
    }

    static void openShortcutInfo(Launcher launcher, ShortcutInfo info) {
        launcher.launchIntent(info.intent, info, null);
    }

    static void removeSceneScreen(Launcher launcher, SceneScreen screen) {
        // The scene is notified before it leaves its parent. The screen must still have a parent,
        // or the cast call throws.
        screen.notifyEvent(16);
        ((ViewGroup) screen.getParent()).removeView(screen);
        launcher.dispatchGadgetEvent(4);
        launcher.dragController.removeDropTarget(screen);
    }

    static ArrayList<GadgetInfo> findGadgetInfos(Launcher launcher, int gadgetId) {
        ArrayList<GadgetInfo> list = new ArrayList<>();
        for (Gadget gadget : launcher.gadgets) {
            // Every gadget tag must be a GadgetInfo or the cast throws. If nothing matches, the
            // list is empty.
            GadgetInfo tag = (GadgetInfo) gadget.getTag();
            if (tag.gadgetId == gadgetId) {
                list.add(tag);
            }
        }
        return list;
    }

    // A call intent needs the call permission; request it instead of launching when missing
    static boolean canLaunchIntent(Launcher launcher, Intent intent) {
        boolean canLaunch;
        // Only the CALL action is checked. Every other intent can launch.
        if ("android.intent.action.CALL".equals(intent.getAction()) && !PermissionUtils.hasCallPermission(launcher)) {
            PermissionUtils.requestCallPermission(launcher);
            canLaunch = false;
        } else {
            canLaunch = true;
        }
        return canLaunch;
    }

    static void showWorkspaceWithoutCallback(Launcher launcher, boolean z) {
        launcher.backToWorkspace(z);
    }

    static void updateCalendarDynamicIcon(Launcher launcher) {
        ComponentName name = new ComponentName("com.android.calendar", "com.android.calendar.homepage.AllInOneActivity");
        String iconPack = IconPackManager.getIconPackPackageName();
        IconPackManager.getInstance().loadIconMap(iconPack).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IconPackConsumer(launcher, name, iconPack),
                throwable -> Log.e("Launcher", new StringBuilder("updateCanlendarDynamicIcon").append(((Throwable) throwable).getMessage()).toString(), (Throwable) throwable));
    }

    static void syncLockWallpaper(Launcher launcher) {
        // The keyguard broadcast is sent only after the lock wallpaper has been updated, and only
        // when an update is needed.
        if (EditModeListenerManager.needUpdateLockWallpaper()) {
            EditModeListenerManager.updateLockWallpaper((Context) launcher);
            launcher.sendBroadcast(new Intent("com.miui.keyguard.setwallpaper"));
        }
    }

    public final void applyCellSizeChange() {
        // Folders close and all apps are shown again before the model is reinitialized. Gadgets
        // refresh after that, and editing mode is left last.
        closeFolder(true);
        showAllApps(false, true);
        this.model.initialize(this);
        GadgetFactory.refresh();
        setEditingMode(false);
    }

    final void startTextContentExtension() {
        if (this.workspace != null) {
            // On API 26 and above nothing is started. Below that, the service starts 10000 ms (10
            // s) later, and only if the workspace exists.
            if (Build.VERSION.SDK_INT < 26) {
                this.workspace.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent("miui.intent.action.TEXT_CONTENT_EXTENSION");
                        intent.setPackage("com.miui.contentextension");
                        Launcher.this.startService(intent);
                    }
                }, 10000);
            }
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
        ActivityLauncher appLauncher = MainApplication.getDelegate(this);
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
        DeviceProfile2 shareProfile = null;
        if (isInMultiWindowMode) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            defaultDisplay.getSize(screenSize);
            DeviceProfile2 profile2 = this.currentDeviceProfile;
            // In multi-window mode a fresh profile is sized to the current window, with the window
            // size used for every size argument.
            DeviceProfile2 profile = new DeviceProfile2(this, profile2.grid, screenSize, screenSize, screenSize.x, screenSize.y, profile2.isLandscape);
            // With hotseatOffset 0, dpToPx adds nothing, so hotseatHeight is just iconSize +
            // hotseatTopPadding.
            profile.hotseatOffset = 0;
            profile.hotseatHeight = profile.iconSize + profile.hotseatTopPadding + DeviceUtils.dpToPx(profile.hotseatOffset);
            profile.iconPadding = profile.extraPadding;
            // Widgets are scaled by the ratio of the multi-window cell size to the full-screen one.
            float dWRatio = ((float) profile.cellWidth) / ((float) profile2.cellWidth);
            // For example, cells 150 px wide in the window against 300 px full screen give a width
            // scale of 0.5. The height ratio is computed the same way.
            float dScaleRatio = ((float) profile.cellHeight) / ((float) profile2.cellHeight);
            profile.scale.set(dWRatio, dScaleRatio);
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
        this.hotseatEnterAnimation.setInterpolator(new EaseOutBackInterpolator());
        this.hotseatExitAnimation = AnimationUtils.loadAnimation(this, R.anim.hotseat_editing_exit);
        this.previewShowAnimation = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_enter);
        this.previewShowAnimation.setInterpolator(new Interpolators.EaseOutCubic());
        this.thumbnailExitAnimation = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_exit);
        this.thumbnailExitAnimationAlt = AnimationUtils.loadAnimation(this, R.anim.thumbnail_editing_exit);
        this.thumbnailExitAnimationAlt.setAnimationListener(new ThumbnailHideAnimationListener(this));
        this.thumbnailExitAnimation.setAnimationListener(new PendingViewAnimationListener(this));
        this.folderAnimator = new ValueAnimator();
        this.folderAnimator.addListener(new FolderAnimatorListener(this));
        this.folderAnimator.addUpdateListener(new FolderClingAnimatorUpdateListener(this));
        this.editModeAnimator = new ValueAnimator();
        this.editModeAnimator.setDuration(200);
        this.editModeAnimator.setInterpolator(new Interpolators.EaseOutCubic());
        this.editModeAnimator.addListener(new EditModeAnimatorListener(this));
        this.editModeAnimator.addUpdateListener(new EditModeAnimatorUpdateListener(this));
        this.alphaAnimator = new ValueAnimator();
        this.alphaAnimator.setDuration(250);
        this.alphaAnimator.setFloatValues(0.0f, 1.0f);
        this.alphaAnimator.setInterpolator(new Interpolators.EaseOutCubic());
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
        this.observables.add(observeGroupState(this.workspace.getGroupFuncionStateChangeObserverable()));
        this.observables.add(observeGroupState(this.folderCling.getGroupFuncionStateChangeObserverable()));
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
            // The arrow above the hotseat opens the drawer when tapped or held.
            this.workspace.getPageIndicator().setOnClickListener(this);
            this.workspace.getPageIndicator().setOnLongClickListener(this);
            setAllAppsButton(this.workspace.getPageIndicator());
        }
        this.conflictsHelper.registerConflictsListener(this.errorBar.getConflictsListener());
        this.conflictsHelper.registerConflictsListener(this.dropTargetBar.getWorkzoneConflictsListener());
        if (this.editModeTopMenu != null) {
            this.conflictsHelper.registerConflictsListener(this.editModeTopMenu.getEditModeTopMenuConflictsListener());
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
            // Only apps that hold the shortcut permissions may rename or take back shortcuts.
            registerReceiver(this.mReceiver, new IntentFilter("com.android.launcher.action.UPDATE_SHORTCUT"), "com.android.launcher.permission.INSTALL_SHORTCUT", null);
            registerReceiver(this.mReceiver, new IntentFilter("com.android.launcher.action.UNINSTALL_SHORTCUT"), "com.android.launcher.permission.UNINSTALL_SHORTCUT", null);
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
        isStatusFlagEnabled = !hasNoThemeIcons();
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
        Observable.fromCallable(new EnableShareProgressCallable(this)).subscribeOn(Schedulers.computation()).subscribe(LauncherResetConsumer.INSTANCE, throwable -> Log.e("Launcher", "enable share progress failed", (Throwable) throwable));
        this.dailySettingManager = new DefaultSettingManager(this);
        // The model loads and binds once every view it binds into exists.
        this.model.initialize(this);
    }

    static final void preloadWorkspace() {

    }

    static final void preloadApps() {

    }

    public static final boolean isHomeVisible() {
        return iconShadowEnabled;
    }

    public static final boolean isAppsVisible() {
        return isStatusFlagEnabled;
    }

    private static boolean containsFolder(long j) {
        return sFolders.containsKey(Long.valueOf(j));
    }

    private void bindItemIfAllowed(ActivityLauncher activityLauncher, boolean z) {
        if (LauncherConfig.canBindItem(this, z)) {
            activityLauncher.action.perform();
            if (activityLauncher.listener != null) {
                activityLauncher.listener.onCreate();
            }
        }
    }

    // Returns true when locale, mcc or mnc differ from the stored values; the new values are then stored.
    final boolean checkLocalePreferences() {
        PendingItem pendingItem = new PendingItem();
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(openFileInput("launcher.preferences"));
            // The read order (UTF string, then two ints) must match the write order below, or the
            // values are misread.
            pendingItem.locale = dataInputStream.readUTF();
            pendingItem.mcc = dataInputStream.readInt();
            pendingItem.mnc = dataInputStream.readInt();
        } catch (IOException e) {
            // a missing or unreadable file counts as changed
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        Configuration configuration = getResources().getConfiguration();
        String locale = configuration.locale.toString();
        int mcc = configuration.mcc;
        int mnc = configuration.mnc;
        // On first run, or after a failed read, the stored locale is null and mcc and mnc stay -1,
        // so the result is always true and the file gets written.
        boolean changed = !locale.equals(pendingItem.locale) || mcc != pendingItem.mcc || mnc != pendingItem.mnc;
        if (!changed) {
            return false;
        }
        pendingItem.locale = locale;
        pendingItem.mcc = mcc;
        pendingItem.mnc = mnc;
        DataOutputStream dataOutputStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so each call overwrites the whole file.
            dataOutputStream = new DataOutputStream(openFileOutput("launcher.preferences", 0));
            dataOutputStream.writeUTF(pendingItem.locale);
            dataOutputStream.writeInt(pendingItem.mcc);
            dataOutputStream.writeInt(pendingItem.mnc);
            dataOutputStream.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // A half-written file is deleted, so the next call fails to read it and reports a
            // change again.
            getFileStreamPath("launcher.preferences").delete();
        } catch (NullPointerException e) {
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    public final SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName() + "_world_readable_preferences", LauncherConfig.PREFERENCES_MODE);
    }

    @Override
    public final void updateTextColor() {
        Intent intent = new Intent("miui.intent.action.MINUS_SCREEN_WALLPAPER");
        intent.putExtra("WALLPAPER_COLOR_MODE", EditModeListenerManager.getWallpaperColorMode());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected final void onActivityResult(int i, int i2, Intent intent) {
        new StringBuilder("onActivityResult requestCode: ").append(i).append(",resultCode: ").append(i2);
        isPendingTransition = false;
        // Request codes of 10000 and above skip all local handling below.
        if (i >= 10000) {
            // results for the minus one screen are forwarded to it
            Intent intent2 = new Intent("miui.intent.action.MINUS_SCREEN_ONRESUME_pocolauncher");
            intent2.putExtra("reintentdata", intent);
            intent2.putExtra("requestCode", i);
            intent2.putExtra("resultCode", i2);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
        } else {
            // -1 is Activity.RESULT_OK, and 0 in the else branch is RESULT_CANCELED.
            if (i2 == -1) {
                switch (i) {
                    case 1:
                        addShortcutFromIntent(intent);
                        break;
                    case 5:
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            int i4 = extras.getInt("appWidgetId", -1);
                            new StringBuilder("completeAddAppWidget with extras content=").append(extras.toString());
                            // The result is used only while the widget waiting to be placed is a
                            // PendingAppWidgetInfo. Any other pending item is left untouched.
                            if (i4 != -1 && this.pendingItem instanceof PendingAppWidgetInfo) {
                                PendingAppWidgetInfo pendingAppWidgetInfo = (PendingAppWidgetInfo) this.pendingItem;
                                LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(i4, pendingAppWidgetInfo);
                                // A pending screen of -1 hands placement to moveItem on the
                                // current screen with container -100. Otherwise the widget is
                                // stored, its host view is built here and the view is added to the
                                // current screen.
                                if (pendingAppWidgetInfo.screen == -1L) {
                                    moveItem(launcherAppWidgetInfo, this.workspace.getCurrentScreenId(), -100L, pendingAppWidgetInfo.cellX, pendingAppWidgetInfo.cellY, null);
                                } else {
                                    this.model.addItemToDatabase(this, launcherAppWidgetInfo);
                                    this.addedItems.add(launcherAppWidgetInfo);
                                    launcherAppWidgetInfo.hostView = this.appWidgetHelper.createView(this, i4, pendingAppWidgetInfo.providerInfo);
                                    applyGoogleSearchWidgetOptions(this, pendingAppWidgetInfo.providerInfo, launcherAppWidgetInfo.hostView);
                                    launcherAppWidgetInfo.hostView.setAppWidget(i4, pendingAppWidgetInfo.providerInfo);
                                    launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
                                    // The host view is told its size from the span rectangle
                                    // before it is added to the screen.
                                    Rect rect = this.workspace.getCurrentCellLayout().spanToRect(pendingAppWidgetInfo.spanX, pendingAppWidgetInfo.spanY, null);
                                    launcherAppWidgetInfo.hostView.updateAppWidgetSize(null, rect.left, rect.top, rect.right, rect.bottom);
                                    this.workspace.addViewToCurrentScreenAt(launcherAppWidgetInfo.hostView, isBusy());
                                }
                                // pendingItem is cleared after notifying it, so onResume does not
                                // call onChanged for it a second time.
                                this.pendingItem.onChanged();
                                this.pendingItem = null;
                            }
                        }
                        break;
                    case 7:
                        if (getResources().getText(com.mi.android.go.globallauncher.R.string.toggle_title)
                                .equals(intent.getStringExtra("android.intent.extra.shortcut.NAME"))) {
                            showTogglesSelect();
                            break;
                        }
                        startActivityForItem(null, intent);
                        break;
                    case 11:
                        getSceneScreen().handleActivityResult(intent);
                        break;
                    case 1002:
                        if (folderCling.isOpened) {
                            String stringExtra = intent.getStringExtra("appId");
                            folderCling.getRecommendScreen().onAppResult(stringExtra);
                        }
                        break;
                    case 1004:
                        if (pendingBind != null) {
                            // The bind runs 200 ms later on the handler. The runnable keeps the
                            // launcher only through a weak reference, so it does nothing once the
                            // activity is gone.
                            handler.postDelayed(pendingBind, 200L);
                        }
                        break;
                    default:
                        break;
                }
            } else if (i == 5 && i2 == 0) {
                int intExtra = intent != null ? intent.getIntExtra("appWidgetId", this.configuringWidgetId) : this.configuringWidgetId;
                if (intExtra != -1) {
                    this.appWidgetHelper.deleteAppWidgetId(intExtra);
                }
            } else if (i == 1004 && pendingBind != null) {
                this.appWidgetHelper.deleteAppWidgetId(pendingBind.cellIndex);
            }
            // The checks from here on run for both OK and non-OK results. Each of them tests the
            // result code itself.
            if (i == 2000) {
                if (i2 == -1) {
                    finishFingerprintGuide();
                } else {
                    this.startupRunnable.run();
                }
            }
            if (i == 10 && i2 == -1) {
                EditModeListenerManager.handleActivityResult(this, intent);
            }
            if (i == 1001) {
                // Returns from the whole method when no folder is open, so the result is dropped.
                if (!this.folderCling.isOpened) {
                    return;
                }
                if (i2 == -1) {
                    this.folderCling.setMarketAllowConnectToNetwork(true);
                    // Only the folder that is open loads recommendations. Every other folder with
                    // recommendations enabled hides them.
                    for (FolderInfo folderInfo : sFolders.values()) {
                        if (folderInfo.isRecommendAppsEnabled()) {
                            if (this.folderCling.getFolderId() == folderInfo.id) {
                                folderInfo.getIcon(this).showRecommendApps(true);
                                folderInfo.getIcon(this).loadRecommendApps();
                                continue;
                            }
                            folderInfo.getIcon(this).showRecommendApps(false);
                        }
                    }
                    this.folderCling.refreshRecommendState(true, true);
                } else {
                    this.folderCling.setMarketAllowConnectToNetwork(false);
                    this.folderCling.getFolder().getInfo();
                    this.folderCling.setRecommendButtonChecked(false);
                    this.folderCling.getFolder().getInfo().recommendAppsEnabled = false;
                    this.folderCling.getFolder().getInfo().saveRecommendAppsEnabled(getApplicationContext(), false);
                    this.folderCling.refreshRecommendState(false, true);
                }
            }
            if (i == 1003) {
                if (i2 == -1) {
                    // On OK the deferred launch is run. Any other result discards it through
                    // reset.
                    this.deferredTasks.run();
                } else {
                    this.deferredTasks.reset();
                }
            }
        }
    }

    @Override
    protected final void onResume() {
        int i = 0;
        super.onResume();
        EventControl.release();

        if (PermissionGuideDialogManager.sInstance.isShowingNotificationPermission()) {
            PermissionGuideDialogManager.sInstance.onNotificationPermissionChecked(this);
            int isNotificationListenerEnabled = PermissionUtils.isNotificationListenerEnabled((Context) this) ? 1 : 0;
            PermissionGuideDialogManager.sInstance.reportGuideEvent("notification", isNotificationListenerEnabled);
        }

        // Restores the view that was active before leaving (workspace or all apps). previousState
        // is then reset to NONE, so a later resume does not repeat it.
        if (previousState == State.WORKSPACE) {
            if (launcherState == State.WORKSPACE) {
                Event.create("Page_View").addParam("page_name", "desktop").log();
            }
            backToWorkspace(false);
        } else if (previousState == State.APPS) {
            showAllApps(false, AllAppsContainerView.shouldKillSearch());
        } else {
            State state = State.WIDGETS;
        }
        previousState = State.NONE;
        // Everything below needs the views built during setup, so it is skipped until isReady is
        // set.
        if (isReady) {
            wasPaused = false;
            isAnimating = false;

            dragLayer.onLauncherResume();
            dispatchGadgetEvent(4);

            if (DeviceUtils.isMamlEnabled()) {
                MamlUtils.setGlobalThreadPause(false);
            }

            requestRootFocus();
            isAddingItem = false;
            isPaused = false;
            folderOpen = isFolderOpen();
            PendingTaskHolder holder = this.loadTimeStats;
            Handler mHandler = this.workspace.getHandler();
            // Pending load tasks are posted only while the activity is resumed. Otherwise they
            // stay in the holder for a later resume.
            if (LauncherUtils.isResumed(this)) {
                for (Runnable pendingTask : holder.pendingTasks) {
                    mHandler.post(pendingTask);
                }
                holder.pendingTasks.clear();
            }
            updateStatusBarState();
            if (this.minusOneScreen != null && this.minusOneScreen.getCurrentScreenIndex() == 0) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("miui.intent.action.MINUS_SCREEN_ONRESUME_pocolauncher"));
            }
            // When the minus one screen is disabled but index 0 is showing, the launcher moves to
            // screen 1.
            if (!(!LauncherConfig.isMinusScreenDisabled() || this.minusOneScreen == null || this.minusOneScreen.getCurrentScreenIndex() != 0)) {
                this.minusOneScreen.setCurrentScreen(1);
            }
            if (this.pendingItem != null) {
                this.pendingItem.onChanged();
                this.pendingItem = null;
            }

            // Post-resume tasks run before resume tasks. The index loops check size on every pass,
            // so tasks added while running also run before the list is cleared.
            if (pendingPostResumeTasks.size() > 0) {
                for (int i2 = 0; i2 < pendingPostResumeTasks.size(); i2++) {
                    pendingPostResumeTasks.get(i2).run();
                }
                pendingPostResumeTasks.clear();
            }
            if (pendingResumeTasks.size() > 0) {
                while (i < pendingResumeTasks.size()) {
                    pendingResumeTasks.get(i).run();
                    i++;
                }
                pendingResumeTasks.clear();
            }
            DefaultSettingManager defaultSettingManager = this.dailySettingManager;
            // A last show time of 0 means none was stored. The current time is then saved and no
            // check is made. Otherwise the check runs at most once per day: any earlier observer
            // is disposed before the new one subscribes.
            if (!(DeviceUtils.isMamlEnabled() || defaultSettingManager.host.canShowDefaultSetting())) {
                long dailySettingDefaultLastShowtime = DefaultPrefManager.sInstance.getDailySettingDefaultLastShowtime();
                if (dailySettingDefaultLastShowtime == 0L) {
                    DefaultPrefManager.sInstance.setDailySettingDefaultTime(System.currentTimeMillis());
                } else if (DateUtil.isBeforeToday(dailySettingDefaultLastShowtime)) {
                    defaultSettingManager.disposeObserver(defaultSettingManager.defaultObserver);
                    defaultSettingManager.defaultObserver = new DailySettingDefaultTask(defaultSettingManager);
                    defaultSettingManager.observeIsDefault().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(defaultSettingManager.defaultObserver);
                    defaultSettingManager.disposables.add(defaultSettingManager.defaultObserver);
                }
            }
            if (this.isInAllAppsState()) {
                // The idle handler is queued only while all apps is showing.
                Looper.myQueue().addIdleHandler(new LauncherIdleHandler(this));
            }
            if (this.guideDialog != null && this.guideDialog.isShowing()) {
                this.guideDialog.dismiss();
            }
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        EventControl.flush();
        if (isReady) {
            wasPaused = true;
            // Any drag in progress is cancelled, so none carries over past the pause.
            this.dragController.cancelDrag();
            dispatchGadgetEvent(3);
            if (DeviceUtils.isMamlEnabled()) {
                MamlUtils.setGlobalThreadPause(true);
            }
            // Uptime of the last pause. It stays -1 until the first pause.
            mLastHomeTime = SystemClock.uptimeMillis();
            hideTogglesSelect(true);
            // refreshState is posted to run on a later pass of the main loop, after onPause has
            // returned.
            workspace.post(new Runnable() {
                @Override
                public final void run() {
                    Launcher.this.updateStatusBarState();
                }
            });
        }
    }

    @Override
    protected final void onRestoreInstanceState(Bundle bundle) {
        // Kept for onBindComplete: the saved screen exists only once the model has bound.
        this.savedInstanceState = bundle;
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Floating views are closed when state is saved.
        AbstractFloatingView.closeOpenViews(this, false);
    }

    public final void requestRootFocus() {
        // In touch mode requestFocus fails unless the view is focusable in touch mode. The flag is
        // set only for this call and then cleared, so the view does not keep taking focus on
        // touch.
        defaultPositionView.setFocusableInTouchMode(true);
        defaultPositionView.requestFocus();
        defaultPositionView.setFocusableInTouchMode(false);
    }

    /**
     * Event codes: 1 start, 2 stop, 3 pause, 4 resume, 5 destroy, 6 create, 7 enter edit mode, 8
     * exit edit mode. Other values are ignored by the gadgets.
     */
    private void dispatchGadgetEvent(int event) {
        for (int i = gadgets.size() - 1; i >= 0; i--) {
            Gadget gadget = gadgets.get(i);
            GadgetInfo gadgetInfo = (GadgetInfo) gadget.getTag();
            switch (event) {
                case 1:
                    gadget.onStart();
                    break;
                case 2:
                    gadget.onStop();
                    break;
                case 3:
                    gadget.onPause();
                    break;
                case 4:
                    // only gadgets on the current screen are resumed
                    if (gadgetInfo.screen == workspace.getCurrentScreenId()) {
                        gadget.onResume();
                    }
                    break;
                case 5:
                    gadget.onDestroy();
                    break;
                case 6:
                    gadget.onCreate();
                    break;
                case 7:
                    gadget.onEnterEditMode();
                    break;
                case 8:
                    gadget.onExitEditMode();
                    break;
                default:
                    break;
            }
        }
        SceneScreen sceneScreen = getSceneScreen();
        // The scene screen gets an event only while it is active, except create (6), which it
        // always gets. It never gets the edit-mode events 7 and 8.
        if (sceneScreen != null && (sceneScreen.isActive() || event == 6) && event != 8 && event != 7) {
            sceneScreen.dispatchGadgetEvent(event);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (isReady) {
            BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance(this);
            if (backgroundTaskManager.recentAppsCache != null) {
                // Marks the recent apps cache as stopped. onStart clears the flag and loads the
                // updates queued in the meantime.
                backgroundTaskManager.recentAppsCache.isStopped = true;
            }
            workspace.onLauncherStop();
            stoppedTime = System.currentTimeMillis();
            if (hasSceneScreen()) {
                getSceneScreen().onStop();
            }
            // The wallpaper info kept here is compared in onStart to decide whether edit mode must
            // react to a wallpaper change.
            wallpaperInfo = ((WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo();
            dragLayer.onLauncherStop();
            dispatchGadgetEvent(2);
            ((DisplayManager) getApplicationContext().getSystemService("display")).unregisterDisplayListener(displayListener);
            NotificationListener.removeListener();
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        if (isReady) {
            workspace.onLauncherStart();
            BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance(this);
            if (backgroundTaskManager.recentAppsCache != null) {
                RecentAppsCache recentAppsCache = backgroundTaskManager.recentAppsCache;
                recentAppsCache.isStopped = false;
                // The pending keys are copied into a new list before being handed to the load
                // task. The task starts only when there is at least one key.
                ArrayList arrayList = new ArrayList<>(recentAppsCache.pendingUpdates.keySet());
                if (!arrayList.isEmpty()) {
                    new RecentAppsLoadTask(recentAppsCache, arrayList).execute(new Void[0]);
                }
            }
            if (hasSceneScreen()) {
                getSceneScreen().onStart();
            }
            android.app.WallpaperInfo currentWallpaperInfo = ((WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo();
            if (currentWallpaperInfo == null ? wallpaperInfo != null
                    : wallpaperInfo == null || !currentWallpaperInfo.getComponent().equals(wallpaperInfo.getComponent())) {
                editModeListenerManager.onWallpaperChanged();
            }
            dispatchGadgetEvent(1);
            ((DisplayManager) getApplicationContext().getSystemService("display")).registerDisplayListener(displayListener, null);
            // The notification listener is attached here only when foreground is false. onStop
            // always removes it.
            if (!foreground) {
                NotificationListener.setListener(popupManager);
            }
        }
    }

    // Unhandled typed keys start a search with the typed text.
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean onKeyDown = super.onKeyDown(i, keyEvent);
        // A search starts only when every one of these holds: the key was not handled by the
        // activity, the input method is not fullscreen, the key is not Enter, the key listener
        // took the key into the search text, and that text is non-empty. Otherwise the activity's
        // own result is returned.
        return !onKeyDown
                && !((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode()
                && i != KeyEvent.KEYCODE_ENTER
                && TextKeyListener.getInstance().onKeyDown(workspace, this.mSearchText, i, keyEvent)
                && this.mSearchText != null && this.mSearchText.length() > 0 ? onSearchRequested() : onKeyDown;
    }

    final void setScale(float f) {
        // The same value in the range 0 to 1 is applied as alpha to the hotseats, the workspace
        // and its page indicator.
        hotSeats.setAlpha(f);
        workspace.setAlpha(f);
        workspace.onAlphaChanged();
        workspace.getPageIndicator().setAlpha(f);
    }

    /**
     * Returns null for any item that is neither a ShortcutInfo nor a FolderInfo, so callers must
     * check. Long-click listeners are always cleared on created icons.
     */
    public final ItemIcon createItemIcon(ViewGroup viewGroup, ItemInfo itemInfo) {
        ItemIcon itemIcon;
        if (itemInfo instanceof ShortcutInfo) {
            itemIcon = ShortcutIcon.create(com.mi.android.go.globallauncher.R.layout.application, this, viewGroup, (ShortcutInfo) itemInfo);
        } else if (itemInfo instanceof FolderInfo) {
            itemIcon = FolderIcon.create(this, viewGroup, (FolderInfo) itemInfo);
        } else {
            itemIcon = null;
        }
        if (itemIcon != null) {
            itemIcon.setOnClickListener(this);
            itemIcon.setOnLongClickListener(null);
        }
        return itemIcon;
    }

    private boolean hasTogglesSelect() {
        return togglesSelectView != null;
    }

    public final void showTogglesSelect() {
        // Created at most once. A second call while the view is shown does nothing.
        if (togglesSelectView == null) {
            togglesSelectView = new TogglesSelectView(getApplicationContext(), this);
            // -1 is MATCH_PARENT, so the view fills the drag layer.
            dragLayer.addView(togglesSelectView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public final void hideTogglesSelect(boolean z) {
        if (togglesSelectView != null) {
            // The scene screen is told before the view is removed. The call does nothing when the
            // view is not shown.
            if (hasSceneScreen()) {
                getSceneScreen().onTogglesSelectHidden(z);
            }
            dragLayer.removeView(togglesSelectView);
            togglesSelectView = null;
        }
    }

    public final View addShortcutFromIntent(Intent intent) {
        int cellY = 0;
        View view = null;
        int cellX;
        String sourcePackage;
        // Only pending add or pending shortcut items provide a cell hint, and only a pending add
        // item provides a source package. Any other case searches from cell (0, 0).
        if (!(this.pendingItem instanceof PendingAddItemInfo) && !(this.pendingItem instanceof AppInfoBase)) {
            sourcePackage = null;
            cellX = 0;
        } else {
            cellX = this.pendingItem.cellX;
            cellY = this.pendingItem.cellY;
            sourcePackage = this.pendingItem instanceof PendingAddItemInfo
                    ? ((PendingAddItemInfo) this.pendingItem).componentName.getPackageName() : null;
        }
        CellLayout.CellInfo cellInfo = findVacantCell(cellX, cellY, 1, 1, true);
        // If no free 1x1 cell is found, the method returns null and pendingItem is left unchanged.
        if (cellInfo != null) {
            LauncherModel launcherModel = this.model;
            ShortcutInfo shortcutInfo;
            // On O and later, the pin-item request carried by the intent is tried first. The
            // legacy intent parsing is used if that returns null.
            if (DeviceUtils.isAtLeastO()) {
                shortcutInfo = LauncherAppsCompat.createItemFromPinRequest(this, PinItemRequestCompat.getPinItemRequest(intent));
                new StringBuilder("getShortcutInfoCompat > O ").append(shortcutInfo);
            } else {
                shortcutInfo = null;
            }
            if (shortcutInfo == null) {
                shortcutInfo = launcherModel.infoFromShortcutIntent(intent, 1);
            }
            if (shortcutInfo != null) {
                LauncherModel.setItemCell(shortcutInfo, cellInfo);
                shortcutInfo.updateIcon();
            }
            if (shortcutInfo != null) {
                shortcutInfo.sourcePackage = sourcePackage;
                this.model.addItemToDatabase(this, shortcutInfo);
                view = addItemView(shortcutInfo, true);
            } else if (this.pendingItem != null) {
                this.pendingItem.onChanged();
                this.pendingItem = null;
            }
        }
        return view;
    }

    public final View addToggleShortcut(int i) {
        // Wraps the toggle intent in Intent.EXTRA_SHORTCUT_INTENT, so it goes through the same
        // shortcut path as an install-shortcut request.
        Intent intent = new Intent("com.miui.action.TOGGLE_SHURTCUT");
        intent.putExtra("ToggleId", i);
        Intent intent2 = new Intent();
        intent2.putExtra("android.intent.extra.shortcut.INTENT", intent);
        return addShortcutFromIntent(intent2);
    }

    public final void onItemRemoved(ItemInfo itemInfo) {
        switch (itemInfo.itemType) {
            // Only item type 5 is handled, and it is treated as a GadgetInfo. The workspace is
            // notified even if no live gadget matched.
            case 5:
                Gadget gadget;
                Iterator<Gadget> it = this.gadgets.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Gadget gadget2 = it.next();
                        if (gadget2.getTag().equals(itemInfo)) {
                            gadget = gadget2;
                            break;
                        }
                    } else {
                        gadget = null;
                        break;
                    }
                }
                if (gadget != null) {
                    this.gadgets.remove(gadget);
                    // The gadget is stopped before it is destroyed. An appWidgetId of -1 means
                    // there is no widget id to delete.
                    gadget.onStop();
                    gadget.onDestroy();
                    int i2 = ((GadgetInfo) itemInfo).appWidgetId;
                    if (i2 != -1) {
                        this.appWidgetHelper.deleteAppWidgetId(i2);
                    }
                }
                workspace.onGadgetChanged(itemInfo);
                return;
            default:
                return;
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final boolean canShowDefaultSetting() {
        // Returns true while a folder is open or all apps is showing.
        return isFolderOpen() || isInAllAppsState();
    }

    public final void showError(int i) {
        this.errorBar.showError(i);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second home key press within the double-tap timeout opens the payment shortcut.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("android.intent.extra.FROM_HOME_KEY")) {
            // A value of 0 means no first press is pending. After a matched double press it goes
            // back to 0, so a third press starts a new pair rather than firing again. Times are
            // wall-clock milliseconds.
            if (this.mLastHomeKeyTime == 0) {
                this.mLastHomeKeyTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - this.mLastHomeKeyTime <= ((long) ViewConfiguration.getDoubleTapTimeout())) {
                this.mLastHomeKeyTime = 0;
                try {
                    if (Settings.Secure.getInt(getContentResolver(), "key_double_home_availability") == 1) {
                        Intent intent2 = new Intent("com.miui.intent.action.DOUBLE_CLICK");
                        intent2.setPackage("com.miui.tsmclient");
                        intent2.putExtra("event_source", "com_miui_home");
                        startActivity(intent2);
                    }
                } catch (Exception e) {
                    Log.d("Launcher", "startMiPay", e);
                }
            } else {
                this.mLastHomeKeyTime = System.currentTimeMillis();
            }
        }
        if (this.dailySettingManager != null) {
            DefaultSettingManager dailySettingManager = this.dailySettingManager;
            // Logs whether the launcher is now the default, tagged by the source that started the
            // setting flow.
            if (intent.hasExtra("source_from")) {
                int i = intent.getIntExtra("source_from", -1);
                int result = dailySettingManager.isDefaultLauncher() ? 1 : 0;
                Event.create("Set_Default_Result").addParam("source", SettingSourceNames.getSourceName(i)).addParam("result", result).log();
            }
        }
        this.isAddingItem = true;
        // Full home handling runs only for MAIN intents while the workspace is not busy.
        if (!isWorkspaceBusy() && "android.intent.action.MAIN".equals(intent.getAction())) {
            getWindow().closeAllPanels();
            this.isPendingTransition = false;
            String stringExtra = intent.getStringExtra("locate_app");
            boolean located = false;
            // When locate_app names a component, floating views, the open folder, the scene screen
            // and edit mode are closed first. The item is located only if exactly one shortcut
            // matches the current user.
            if (!TextUtils.isEmpty(stringExtra)) {
                AbstractFloatingView.closeAllOpenViews(this);
                if (isInAllAppsState()) {
                    backToWorkspace(false);
                }
                if (isFolderOpen()) {
                    closeFolder(false);
                }
                if (hasSceneScreen()) {
                    hideSceneScreen();
                }
                if (isInEditState()) {
                    switchEditMode(7, null);
                }
                List<ShortcutInfo> shortcuts = findShortcutsByComponent(parseComponent(stringExtra), LauncherUtils.getUserId(android.os.Process.myUserHandle()));
                if (shortcuts != null && shortcuts.size() == 1 && locateItem(shortcuts.get(0))) {
                    this.isDragging = true;
                    located = true;
                }
            }
            if (!located) {
                // 4194304 is Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT. The animated return to the
                // workspace runs only when the window already has focus and this intent did not
                // just bring the launcher to the front. Otherwise only previousState is reset.
                boolean z = this.hasWindowFocus && (intent.getFlags() & 4194304) != 4194304;
                if (z) {
                    backToWorkspace(true);
                } else {
                    this.previousState = State.WORKSPACE;
                }
                boolean booleanExtra = intent.getBooleanExtra("filter_flag", false);
                // The home-key reset below only runs when the last home event was at most 100 ms
                // ago by uptime, or when the intent sets filter_flag.
                if (SystemClock.uptimeMillis() - this.mLastHomeTime <= 100 || booleanExtra) {
                    if (hasSceneScreen()) {
                        SceneScreen sceneScreen = getSceneScreen();
                        if (!sceneScreen.handleHomeKey(true)) {
                            sceneScreen.screenPager.scrollToScreen(sceneScreen.sceneData.getScene().defaultScreen, 0);
                            // A shown scene is left for the home screen.
                            if (sceneScreen.isActive()) {
                                hideSceneScreen();
                            }
                        }
                    }
                    if (hasTogglesSelect()) {
                        hideTogglesSelect(true);
                    } else if (z) {
                        // A visibility of 8 is View.GONE, so each overlay is hidden only if it is
                        // present.
                        if (this.widgetThumbnailContainer.getVisibility() != 8) {
                            toggleWidgetPicker(false);
                        }
                        if (this.hideAppsPlaceHolder.getVisibility() != 8) {
                            this.hideAppsPlaceHolder.hide();
                        }
                        if (this.defaultScreenPreview.getVisibility() != 8) {
                            setDefaultScreenPreviewShowing(false);
                        }
                        if (this.forceTouchLayer.isActive()) {
                            this.forceTouchLayer.hideMenu();
                        } else {
                            this.isEditing = this.dropTargetBar.isShowing();
                            boolean folderOpen = isFolderOpen();
                            // While an item is being located, the open folder and floating views
                            // are left alone.
                            if (!(this.isAddingItem && this.isDragging)) {
                                AbstractFloatingView.closeOpenViews(this, true);
                                if (folderOpen) {
                                    closeFolder(true);
                                }
                            }
                            if (isInEditState()) {
                                if (!(this.isAddingItem && this.isDragging)) {
                                    closeFolder(true);
                                }
                                // If the drop target bar was showing, leaving edit mode waits one
                                // medium animation time.
                                if (this.isEditing) {
                                    this.workspace.postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Launcher.this.switchEditMode(7, null);
                                        }
                                    }, (long) getResources().getInteger(android.R.integer.config_mediumAnimTime));
                                } else {
                                    switchEditMode(7, null);
                                }
                            } else if (!this.isEditing && !folderOpen) {
                                // If screen 0 of the minus-one view is showing, it is moved to
                                // screen 1 before the workspace snaps to its default screen.
                                if (this.minusOneScreen != null && this.minusOneScreen.getCurrentScreenIndex() == 0) {
                                    this.minusOneScreen.snapToScreen(1);
                                }
                                if (!this.workspace.isOnDefaultScreen()) {
                                    Workspace workspace = this.workspace;
                                    int indexOf = workspace.getDefaultScreenIndex();
                                    workspace.snapToScreen(indexOf);
                                    workspace.getCellScreen(indexOf).requestFocus();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean locateItem(final ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }
        boolean z;
        final FolderIcon folderIcon = getFolderIcon(shortcutInfo);
        ItemInfo tag;
        if (folderIcon != null) {
            tag = (FolderInfo) folderIcon.getTag();
        } else {
            tag = shortcutInfo;
        }
        int i;
        // Items in container -101 take their screen from the current position, not from
        // tag.screen. When the current screen type is 2, the next screen of another type is used
        // instead.
        if (tag.container != -101) {
            i = this.workspace.getScreenIndexById(tag.screen);
        } else if (this.workspace.getCurrentScreenType() == 2) {
            i = this.workspace.getNextTypeScreenIndex();
        } else {
            i = this.workspace.getCurrentScreenIndex();
        }
        if (i != this.workspace.getCurrentScreenIndex()) {
            z = true;
        } else {
            z = false;
        }
        final int i2 = i;
        final int interval = getResources().getInteger(com.mi.android.go.globallauncher.R.integer.config_app_locate_interval);
        // Delays are measured from now. The screen snap is posted at 300 ms, and the locate runs
        // at interval + 300, plus the maximum snap duration when the screen changes. For example,
        // with an interval of 200 and a snap maximum of 350, the locate runs at 850 ms, after the
        // snap has finished.
        int integer = interval + 300;
        if (z) {
            integer += this.workspace.getScreenSnapMaxDuration();
        }
        if (this.minusOneScreen != null && this.minusOneScreen.getCurrentScreenIndex() == 0) {
            this.minusOneScreen.snapToScreen(1);
        }
        if (shortcutInfo.container == -100 || shortcutInfo.container == -101) {
            this.dragLayer.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Launcher.this.dragLayer.locateView(shortcutInfo.iconView, false);
                    clearDragging(Launcher.this);
                }
            }, (long) integer);
        } else if (folderIcon == null) {
            // The item is outside both containers and has no folder, so nothing is scheduled and
            // the caller falls back to the normal home handling.
            return false;
        } else {
            folderIcon.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // locateView returns the delay to wait before opening the folder. The icon is
                    // then scrolled to after the open animation plus the locate interval.
                    int i = Launcher.this.dragLayer.locateView(folderIcon, true);
                    Launcher.this.dragLayer.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Launcher.this.openFolder((FolderInfo) folderIcon.getTag());
                            folderIcon.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    final FolderGridView content = Launcher.this.folderCling.getFolder().getContent();
                                    // Inside a folder, cellX is used as the item's position in the
                                    // grid.
                                    content.smoothScrollToPosition(shortcutInfo.cellX);
                                    Launcher.this.mLastScrollOffset = content.computeVerticalScrollOffset();
                                    // Wait until scrolling settles before highlighting the icon.
                                    content.postOnAnimationDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            View findViewWithTag = content.findViewWithTag(shortcutInfo);
                                            int computeVerticalScrollOffset = content.computeVerticalScrollOffset();
                                            // This check re-posts itself every 30 ms until the
                                            // view exists and the scroll offset stops changing. If
                                            // the folder closes first, polling stops and
                                            // isDragging, which onNewIntent set, is cleared.
                                            if (findViewWithTag == null || Launcher.this.mLastScrollOffset != computeVerticalScrollOffset) {
                                                if (Launcher.this.isFolderOpen()) {
                                                    Launcher.this.mLastScrollOffset = computeVerticalScrollOffset;
                                                    content.postOnAnimationDelayed(this, 30);
                                                    return;
                                                }
                                                Launcher.this.isDragging = false;
                                                return;
                                            }
                                            Launcher.this.dragLayer.locateView((ShortcutIcon) findViewWithTag, false);
                                            clearDragging(Launcher.this);
                                        }
                                    }, 30);
                                }
                            }, (long) (Folder.OPEN_ANIMATION_DURATION + interval));
                        }
                    }, (long) i);
                }
            }, (long) integer);
        }
        if (z) {
            this.workspace.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Launcher.this.workspace.snapToScreen(i2);
                }
            }, 300);
        }
        return true;
    }

    /**
     * Accepts "package/class". If the full form does not parse but a slash follows a non-empty
     * prefix, only the package before the slash is kept. A string with no slash gives null.
     */
    private static ComponentName parseComponent(String str) {
        ComponentName unflattenFromString = ComponentName.unflattenFromString(str);
        if (unflattenFromString != null || str == null) {
            return unflattenFromString;
        }
        int indexOf = str.indexOf('/');
        if (indexOf <= 0) {
            return unflattenFromString;
        }
        return new ComponentName(str.substring(0, indexOf), "");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Teardown runs only for an instance that reached the ready state.
        if (this.isReady) {
            boolean gestureBound = this.isInitFinished;
            onFsGestureDisconnected();
            PermissionGuideDialogManager.sInstance.dismissDialog();
            if (SystemUtil.isRealMiuiSystem()) {
                DeviceUtils.onLauncherDestroyed(MainApplication.getInstance());
            }
            ActivityLauncher appState = MainApplication.getDelegate(this);
            // If the app state points to another launcher instance, this one does not release the
            // shared state but ends the process.
            if (appState.launcher != this) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                TextKeyListener.getInstance().release();
                EditModeListenerManager.clearAll();
                this.model.release();
                BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance(this);
                // The pending task is cancelled and the listeners are notified while holding the
                // listeners lock.
                synchronized (backgroundTaskManager.listeners) {
                    if (backgroundTaskManager.pendingTask != null) {
                        backgroundTaskManager.pendingTask.cancel();
                    }
                    for (WeakReference<BackgroundTaskManager.BackgroundTaskListener> weakReference : backgroundTaskManager.listeners) {
                        BackgroundTaskManager.BackgroundTaskListener backgroundTaskListener = weakReference.get();
                        if (backgroundTaskListener != null) {
                            backgroundTaskListener.onLauncherDestroy();
                        }
                    }
                }
                appState.setLauncher(null);
                try {
                    this.appWidgetHelper.stopListening();
                } catch (NullPointerException e) {
                    Log.w("Launcher", "problem while stopping AppWidgetHost during Launcher destruction", e);
                }
                for (ItemInfo releaseResources : this.addedItems) {
                    releaseResources.releaseResources();
                }
                getContentResolver().unregisterContentObserver(settingsObserver);
                if (DeviceUtils.supportsProviderObserver()) {
                    getContentResolver().unregisterContentObserver(providerObserver);
                }
                DefaultPrefManager.sInstance.unRegisterOnSharedPreferenceChangeListener(prefChangeListener);
                getContentResolver().unregisterContentObserver(layoutObserver);
                if (this.mReceiver != null) {
                    unregisterReceiver(this.mReceiver);
                }
                if (this.editModeListenerManager != null) {
                    unregisterReceiver(this.editModeListenerManager);
                }
                resetIconPack();
                Workspace.clearStaticCache();
                dispatchGadgetEvent(5);
                // This is static so the value survives into the next Launcher instance.
                sChangingConfigurations = isChangingConfigurations();
                AnimatorUtils.cancelAll();
                GadgetFactory.releaseAll();
                this.loadTimeStats.pendingTasks.clear();
                // Unbinding happens only if the bind finished, and the flag is cleared so it
                // cannot happen twice.
                if (gestureBound) {
                    unbindService(this.fsGestureConnection);
                    this.isInitFinished = false;
                }
                // On a configuration change, cached device data is cleared. The process is ended
                // if a scene was shown or DeviceFlags requires it.
                if (sChangingConfigurations) {
                    DeviceUtils.clearCache();
                    if (sceneShown || DeviceFlags.shouldKillOnConfigChange()) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                this.dailySettingManager.disposables.dispose();
            }
        }
    }

    @Override
    public final void startSearch(String str, boolean z, Bundle bundle, boolean z2) {
        // Search runs only when a search text buffer exists. A null query takes the typed text and
        // empties the buffer, so the next search starts fresh.
        if (this.mSearchText != null) {
            if (str == null) {
                str = this.mSearchText.toString();
                this.mSearchText.clear();
                this.mSearchText.clearSpans();
                Selection.setSelection(this.mSearchText, 0);
            }
            ((SearchManager) getSystemService("search")).startSearch(str, z, getComponentName(), bundle, z2);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu is offered only when the launcher is ready and not busy. Groups 1 to 3 hold
        // items 2 to 4.
        if (this.isReady && !isBusy()) {
            menu.add(2, 2, 0, com.mi.android.go.globallauncher.R.string.menu_edit);
            menu.add(1, 3, 0, com.mi.android.go.globallauncher.R.string.menu_reset_scene).setAlphabeticShortcut('R');
            menu.add(3, 4, 0, com.mi.android.go.globallauncher.R.string.menu_exit_scene).setAlphabeticShortcut('X');
            return true;
        }
        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        boolean z = true;
        super.onPrepareOptionsMenu(menu);
        if (hasSceneScreen()) {
            // Returning false hides the menu while the scene screen is in transition. Item 2
            // switches between edit and back-to-desktop depending on the scene edit mode.
            if (getSceneScreen().isInTransition()) {
                z = false;
            } else {
                if (getSceneScreen().isInEditMode()) {
                    menu.findItem(2).setTitle(com.mi.android.go.globallauncher.R.string.menu_back_desktop).setAlphabeticShortcut('B');
                } else {
                    menu.findItem(2).setTitle(com.mi.android.go.globallauncher.R.string.menu_edit).setAlphabeticShortcut('E');
                }
                menu.setGroupVisible(2, true);
                menu.setGroupVisible(1, true);
            }
        }
        return z;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (hasSceneScreen()) {
            final SceneScreen sceneScreen = getSceneScreen();
            switch (item.getItemId()) {
                // Items 2, 3 and 4 are handled only while the scene is showing. Any other case
                // falls through to the default handling.
                case 2:
                    if (sceneScreen.isInEditMode()) {
                        sceneScreen.exitEditMode(true);
                    } else {
                        sceneScreen.enterEditMode();
                    }
                    return true;
                case 3:
                    // Item 3 is consumed even when there is no scene data. The reset runs only on
                    // the positive button.
                    if (sceneScreen.sceneData != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sceneScreen.context);
                        builder.setIconAttribute(android.R.attr.alertDialogIcon);
                        builder.setTitle(android.R.string.dialog_alert_title);
                        builder.setMessage(sceneScreen.context.getString(R.string.reset_scene_prompt));
                        builder.setCancelable(true);
                        builder.setNegativeButton(sceneScreen.context.getString(R.string.cancel_action), null);
                        builder.setPositiveButton(sceneScreen.context.getString(R.string.confirm_btn_label),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sceneScreen.resetScene();
                                    }
                                });
                        builder.create().show();
                    }
                    return true;
                case 4:
                    hideSceneScreen();
                    return true;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void refreshLayout() {
        this.workspace.updateIndicatorLayout();
        // Screens without a CellScreen are skipped.
        for (int i = 0; i < this.workspace.getScreenCount(); i++) {
            CellScreen child = this.workspace.getCellScreen(i);
            if (child != null) {
                child.cellLayout.setupLayout();
            }
        }
        this.hotSeats.requestLayout();
        WorkspaceThumbnailView workspaceThumbnailView = this.workspaceThumbnail;
        workspaceThumbnailView.updateThumbnails();
        workspaceThumbnailView.requestLayout();
        if (this.forceTouchLayer.isActive()) {
            this.forceTouchLayer.hideMenu();
        }
    }

    @Override
    public final boolean onSearchRequested() {
        // Always reports the request as handled, so in edit state the search is simply suppressed.
        if (!isInEditState()) {
            startSearch(null, false, null, true);
        }
        return true;
    }

    public final boolean isTransitioning() {
        return TouchState.sInstance.isAnimating();
    }

    public final boolean isBusy() {
        // The cheap touch-state checks come first. Any open folder also makes the launcher busy.
        return TouchState.sInstance.isAnimating() || TouchState.sInstance.isTouching() || isFolderOpen() || isWorkspaceBusy();
    }

    private boolean isWorkspaceBusy() {
        // Busy if binding, loading, waiting on a transition or dragging. When none of those holds,
        // still busy if the current layout has animations running or a touch is in progress. A
        // null current layout counts as not animating.
        if (!this.isBinding && !this.foreground && !this.isPendingTransition && !this.isDragging) {
            CellLayout current = this.workspace.getCurrentCellLayout();
            boolean animating = current != null && current.animatingCount != 0;
            if (!animating && !TouchState.sInstance.isTouching()) {
                return false;
            }
        }
        return true;
    }

    public final int addWidget(PendingAppWidgetInfo pendingAppWidgetInfo) {
        AppWidgetProviderInfo appWidgetProviderInfo = pendingAppWidgetInfo.providerInfo;
        // pendingItem is set and attached to its screen's layout before binding, so the result
        // handler can place the widget. If the screen has no layout yet, the item is left
        // unattached.
        this.pendingItem = pendingAppWidgetInfo;
        CellLayout cellLayout = this.workspace.getCellLayoutById(this.pendingItem.screen);
        if (cellLayout != null) {
            this.pendingItem.attachTo(cellLayout);
        }
        int allocateAppWidgetId = this.appWidgetHelper.allocateAppWidgetId();
        appWidgetProviderInfo.provider.getPackageName();
        boolean bound;
        // An IllegalArgumentException from the bind aborts the add and returns -1. Any other
        // outcome returns the allocated id, even while the bind is still waiting on the system
        // dialog.
        try {
            bound = WidgetBindUtils.bindWidgetId(this, allocateAppWidgetId, appWidgetProviderInfo.provider);
        } catch (IllegalArgumentException unused) {
            this.errorBar.showError(R.string.failed_to_drop_widget_invalid);
            return -1;
        }
        if (bound) {
            bindWidget(appWidgetProviderInfo, allocateAppWidgetId);
        } else {
            this.pendingBind = new BindAppWidgetRunnable(this, allocateAppWidgetId, pendingAppWidgetInfo);
            ComponentName provider = appWidgetProviderInfo.provider;
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
            intent.putExtra("appWidgetId", allocateAppWidgetId);
            intent.putExtra("appWidgetProvider", provider);
            intent.putExtra("appWidgetOptions", new Bundle());
            startActivityForResult(intent, 1004);
        }
        return allocateAppWidgetId;
    }

    protected final void bindWidget(AppWidgetProviderInfo appWidgetProviderInfo, int i) {
        // A provider that declares a configure activity gets it launched under request code 5. The
        // widget is completed when that activity returns, not here.
        if (appWidgetProviderInfo.configure != null) {
            this.configuringWidgetId = i;
            this.appWidgetHelper.startAppWidgetConfigureActivityForResult(this, i, 0, 5, null);
            return;
        }
        String packageName = appWidgetProviderInfo.provider.getPackageName();
        String className = appWidgetProviderInfo.provider.getClassName();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("appWidgetId", i);
        // If the provider lacks a package or class name, the intent falls back to a
        // create-shortcut action carrying the label instead of an explicit component.
        if (packageName == null || className == null) {
            intent.setAction("android.intent.action.CREATE_SHORTCUT");
            intent.putExtra("android.intent.extra.shortcut.NAME", appWidgetProviderInfo.label);
        } else {
            intent.setClassName(packageName, className);
        }
        // With no configure activity, this builds a result intent and passes it straight to
        // onActivityResult under request code 5 with -1 (Activity.RESULT_OK). Both paths therefore
        // finish in the same result handler as a configured widget.
        onActivityResult(5, -1, intent);
    }

    public final View addGadget(GadgetInfo gadgetInfo, boolean z) {
        Gadget gadget = GadgetFactory.createGadget(this, gadgetInfo);
        if (gadget == null) {
            return null;
        }
        // z decides whether the gadget is persisted. Returns null, with nothing added, when the
        // factory yields no gadget.
        if (z) {
            this.model.addItemToDatabase(this, gadgetInfo);
        }
        gadget.onAdded();
        this.workspace.addViewToScreen(gadget, gadgetInfo.screen, false);
        this.workspace.requestLayout();
        this.gadgets.add(gadget);
        // A clear button added to the home screen gets the launcher's clean listener.
        if (z && gadget instanceof ClearButton) {
            this.workspace.boostAfterClear(new CleanButtonListener(this));
        }
        // Only a gadget on the currently shown screen is started and reported as shown.
        if (gadgetInfo.screen == this.workspace.getCurrentScreenId()) {
            gadget.onStart();
            // One bound after onResume missed the resume event.
            if (LauncherUtils.isResumed(this)) {
                gadget.onResume();
            }
            this.workspace.notifyGadgetShown(gadgetInfo);
        }
        if (isInEditState()) {
            gadget.onEnterEditMode();
        }
        ComponentName providerName = gadgetInfo.providerName;
        if (providerName != null) {
            providerName.getPackageName();
            try {
                int appWidgetId = gadgetInfo.appWidgetId;
                // A stored widget id is reused only while AppWidgetManager still knows it.
                // Otherwise a fresh id is allocated and written back into gadgetInfo.
                if (appWidgetId == -1 || this.appWidgetManager.getAppWidgetInfo(appWidgetId) == null) {
                    appWidgetId = this.appWidgetHelper.allocateAppWidgetId();
                    gadgetInfo.appWidgetId = appWidgetId;
                }
                WidgetBindUtils.bindWidgetId(this, appWidgetId, providerName);
            } catch (IllegalArgumentException unused) {
                // the gadget stays usable without a bound widget id
            }
        }
        return gadget;
    }

    public final boolean hasGadgetWithId(int i) {
        Iterator it = this.gadgets.iterator();
        while (it.hasNext()) {
            // Assumes every gadget's tag is a GadgetInfo. This is a linear scan over all gadgets.
            if (((GadgetInfo) ((Gadget) it.next()).getTag()).gadgetId == i) {
                return true;
            }
        }
        return false;
    }

    public final void startActivityForItem(DragObject dragGroup, Intent intent) {
        // A null dragGroup clears pendingItem before the activity is started under request code 1.
        this.pendingItem = dragGroup == null ? null : dragGroup.getDragInfo2(0);
        if (this.pendingItem != null) {
            CellLayout cellLayout = this.workspace.getCellLayoutById(this.pendingItem.screen);
            if (cellLayout != null) {
                this.pendingItem.attachTo(cellLayout);
            }
        }
        startActivityForResult(intent, 1);
    }

    public final FolderIcon createNewFolder(long j, int i, int i2) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.folderStyle = LauncherConfig.getDefaultFolderStyle();
        if (TextUtils.isEmpty(null)) {
            folderInfo.setTitle(Folder.DEFAULT_NAME, this);
        } else {
            folderInfo.setTitle(null, this);
        }
        folderInfo.container = -100L;
        folderInfo.screen = j;
        folderInfo.cellX = i;
        folderInfo.cellY = i2;
        this.model.addItemToDatabase(this, folderInfo);
        // sFolders is static, so it is shared by every Launcher instance. Entries are keyed by the
        // id as it stands after the database insert.
        sFolders.put(folderInfo.id, folderInfo);
        return (FolderIcon) createItemIcon(this.workspace.getCurrentCellLayout(), folderInfo);
    }

    public final void preRemoveItem(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup instanceof CellLayout) {
            CellLayout cellLayout = (CellLayout) viewGroup;
            // Clears the layout's pendingView reference if it points at this view. Cells are freed
            // before occupancy is recomputed. Views whose parent is not a CellLayout are left as
            // they are.
            if (cellLayout.pendingView == view) {
                cellLayout.pendingView = null;
            }
            cellLayout.markCellsUnoccupied(view);
            cellLayout.refreshOccupiedCells();
        }
    }

    public final void removeFolder(FolderIcon folderIcon) {
        ViewGroup viewGroup = (ViewGroup) folderIcon.getParent();
        FolderInfo folderInfo = (FolderInfo) folderIcon.getTag();
        // With no parent or no tag, this logs with a Throwable to capture the call stack and
        // changes nothing.
        if (viewGroup == null || folderInfo == null) {
            StringBuilder stringBuilder = new StringBuilder("removeFolder failed, parent:");
            stringBuilder.append(viewGroup);
            stringBuilder.append(",info:");
            stringBuilder.append(folderInfo);
            Log.d("Launcher", stringBuilder.toString(), new Throwable());
            return;
        }
        // The view is removed first, then the database row, then the in-memory and preference
        // state, and finally the emptied cell is filled.
        viewGroup.removeView(folderIcon);
        LauncherModel.deleteItemFromDatabase(this, folderInfo);
        deleteFolderInfo(folderInfo);
        fillEmptyCell((ItemInfo) folderInfo);
    }

    public final void deleteFolderInfo(FolderInfo folderInfo) {
        sFolders.remove(Long.valueOf(folderInfo.id));
        // commit() writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove(folderInfo.preferenceKey).commit();
    }

    public final CellLayout.CellInfo findVacantCell(int i, int i2, int i3, int i4, boolean z) {
        CellLayout cellLayout;
        if (-1L == -1L) {
            cellLayout = this.workspace.getCurrentCellLayout();
        } else {
            cellLayout = this.workspace.getCellLayout2(this.workspace.getScreenIndexById(-1L));
        }
        if (cellLayout == null) {
            return null;
        }
        // Returns null when there is no layout or no vacant span. The out-of-space message appears
        // only when z is true. The result is always reported as the current screen with the
        // requested span.
        int[] b = cellLayout.findVacantCell(i, i2, i3, i4);
        if (b == null) {
            if (z) {
                this.errorBar.showError(R.string.out_of_space);
            }
            return null;
        }
        CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
        cellInfo.cellX = b[0];
        cellInfo.cellY = b[1];
        cellInfo.spanX = i3;
        cellInfo.spanY = i4;
        cellInfo.container = -100;
        cellInfo.screenId = this.workspace.getCurrentScreenId();
        return cellInfo;
    }

    private void applyIconPack() {
        // Registers at most once. The receiver resets and reloads icons on a theme change, and
        // updates the calendar icon on a date change or a time set.
        if (this.timeAndThemeReceiver == null) {
            this.timeAndThemeReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if ("miui.intent.action.ACTION_THEME_CHANGED".equals(action)) {
                            IconPackManager.resetIconPack();
                            IconPackManager.reloadIcons();
                        } else if ("android.intent.action.DATE_CHANGED".equals(action)
                                || "android.intent.action.TIME_SET".equals(action)) {
                            Launcher.updateCalendarDynamicIcon(Launcher.this);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("miui.intent.action.ACTION_THEME_CHANGED");
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            intentFilter.addAction("android.intent.action.TIME_SET");
            registerReceiver(this.timeAndThemeReceiver, intentFilter);
        }
    }

    private void resetIconPack() {
        // The null guard keeps unregisterReceiver from being called for a receiver that is not
        // registered. Clearing the field lets applyIconPack register again.
        if (this.timeAndThemeReceiver != null) {
            unregisterReceiver(this.timeAndThemeReceiver);
            this.timeAndThemeReceiver = null;
        }
    }

    public final void closeHideAppsView(boolean z) {
        // Edit mode is switched before either exit path. With z false, the placeholder is reshown
        // flagged as coming from the close-verification flow.
        switchEditMode(7, null);
        if (z) {
            this.hideAppsPlaceHolder.hide();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_close_hide_apps_verify", true);
        this.hideAppsPlaceHolder.show(1, bundle);
    }

    private void addEditModeTopMenu() {
        if (this.editModeTopMenu == null) {
            // inflate with a root attaches the menu to dragLayer, so it is then looked up from
            // there.
            LayoutInflater.from(this).inflate(R.layout.edit_mode_menu_on_top, this.dragLayer);
            this.editModeTopMenu = (EditModeTopMenu) this.dragLayer.findViewById(R.id.edit_mode_top_menu);
            ViewGroup.LayoutParams layoutParams = this.editModeTopMenu.getLayoutParams();
            int i = layoutParams.height;
            // The height grows by the status-bar height on notched devices, and by the dp36
            // dimension otherwise.
            layoutParams.height = i + (DeviceUtils.hasNotch() ? DeviceUtils.getStatusBarHeight(this) : getResources().getDimensionPixelSize(R.dimen.dp36));
            this.editModeListenerManager.register((EditModeListenerManager.ThemeAware) this.editModeTopMenu);
            this.conflictsHelper.registerConflictsListener(this.editModeTopMenu.getEditModeTopMenuConflictsListener());
            this.editModeTopMenu.getEditModeTopMenuConflictsListener().setPriority(2);
        }
    }

    /**
     * Undoes addEditModeTopMenu: it drops the view, the theme listener and the conflicts listener.
     * onListenerRemoved is notified before the listener leaves the list.
     */
    private void removeEditModeTopMenu() {
        if (this.editModeTopMenu != null) {
            this.dragLayer.removeView(this.editModeTopMenu);
            EditModeListenerManager editModeListenerManager = this.editModeListenerManager;
            EditModeTopMenu editModeTopMenu = this.editModeTopMenu;
            editModeListenerManager.listeners.remove(editModeTopMenu);
            ConflictsManager conflictsManager = this.conflictsHelper;
            ConflictsManager.ConflictsListener editModeTopMenuConflictsListener = this.editModeTopMenu.getEditModeTopMenuConflictsListener();
            conflictsManager.onListenerRemoved(editModeTopMenuConflictsListener);
            conflictsManager.listeners.remove(editModeTopMenuConflictsListener);
            this.editModeTopMenu = null;
        }
    }

    final Observable<Long> prepareAllAppsDelayed() {
        // All-apps state is reset synchronously here, before anything is returned.
        PredictiveAppProvider.getInstance().updatePredictedApps();
        AllAppsContainerView allAppsContainerView = this.allAppsView;
        allAppsContainerView.mSearchBarController.hideSearch(false);
        allAppsContainerView.mAllAppsView.reset();
        allAppsContainerView.mApps.setDarkTheme(LauncherConfig.isDarkTheme());
        for (AllAppsRecyclerView recyclerView : allAppsContainerView.mAllAppsView.getAllRecyclerView()) {
            ((AllAppsGridAdapter) recyclerView.getAdapter()).updateTheme(LauncherConfig.isDarkTheme(), LauncherConfig.isDarkTheme());
        }
        this.allAppsView.refreshOnResume();
        updatePredictedApps();
        return Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any exception from the provider call, or a null result bundle, yields null.
     */
    private String fetchNextWallpaperJson(String str, String str2) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("request_json", str2);
            Bundle resultFromProvider = ContentProviderUtils.getResultFromProvider(this, str, "getNextLockWallpaperUri", null, bundle);
            return resultFromProvider != null ? resultFromProvider.getString("result_json") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the provider call on an AsyncTask and blocks the caller for at most 1000 ms. On a
     * timeout or any failure the task is cancelled and null is returned.
     */
    String fetchNextWallpaperWithTimeout(final String str, final String str2) {
        long j = 1000L;
        if (j <= 0) {
            return fetchNextWallpaperJson(str, str2);
        }
        AsyncTask execute = new AsyncTask<Void, Void, String>() {
            @Override
            protected final String doInBackground(Void... voidArr) {
                return Launcher.this.fetchNextWallpaperJson(str, str2);
            }
        }.execute(new Void[0]);
        try {
            return (String) execute.get(j, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            execute.cancel(true);
            e.printStackTrace();
            return null;
        }
    }

    boolean applyLockWallpaper(String str, boolean z, String str2, boolean z2) {
        try {
            String currentJson = LockWallpaperPrefs.read(this, "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.mode = 1;
            // The currently saved wallpaper info goes into the request, with needLast from z2, so
            // the provider can choose what comes next relative to it.
            requestInfo.currentWallpaperInfo = this.gson.fromJson(currentJson, WallpaperInfo.class);
            requestInfo.needLast = z2;
            String requestJson = this.gson.toJson(requestInfo);
            Bundle bundle = new Bundle();
            bundle.putBoolean("force_refresh", z);
            bundle.putString("extra_current_provider", str2);
            bundle.putString("request_json", requestJson);
            // Returns false when the authority has no provider. It also returns false on a null
            // result, an empty answer or any exception, leaving the wallpaper unchanged.
            boolean isProviderExists = ContentProviderUtils.isProviderExists(this, Uri.parse("content://" + str));
            if (!isProviderExists) {
                return false;
            }
            Uri parse;
            Bundle resultFromProvider = ContentProviderUtils.getResultFromProvider(this, "content://" + str, "getNextLockWallpaperUri", null, bundle);
            if (resultFromProvider == null) {
                return false;
            }
            String resultJson = resultFromProvider.getString("result_json");
            // The provider may answer with a bare URI in result_string instead of JSON. Then no
            // wallpaper info is stored with it.
            if (TextUtils.isEmpty(resultJson)) {
                String resultString = resultFromProvider.getString("result_string");
                if (TextUtils.isEmpty(resultString)) {
                    return false;
                }
                parse = Uri.parse(resultString);
                WallpaperPrefHelper.write(this, "", "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            } else {
                ResultInfo resultInfo = this.gson.fromJson(resultJson, ResultInfo.class);
                if (resultInfo == null) {
                    return false;
                }
                List<WallpaperInfo> wallpaperInfos = resultInfo.wallpaperInfos;
                if (wallpaperInfos == null || wallpaperInfos.size() <= 0) {
                    return false;
                }
                // Only the first entry of the list is applied. Its full info is saved for the next
                // request.
                WallpaperInfo wallpaperInfo = wallpaperInfos.get(0);
                String wallpaperUri = wallpaperInfo.wallpaperUri;
                if (TextUtils.isEmpty(wallpaperUri)) {
                    return false;
                }
                parse = Uri.parse(wallpaperUri);
                WallpaperPrefHelper.write(this, this.gson.toJson(wallpaperInfo), "content://com.mi.android.go.globallauncher.launcher.settings/preference");
            }
            return EditModeListenerManager.setLockWallpaper(parse);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean hasNoThemeIcons() {
        // Returns false as soon as a plain file whose name contains "icons" or this package name
        // is found. A missing directory, an unreadable listing or no match gives true, and
        // subdirectories are ignored.
        File file = new File("/data/system/theme");
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (!file2.isDirectory()
                            && (file2.getName().contains("icons") || file2.getName().contains(getPackageName()))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // While the workspace is busy, every key returns false without reaching super, so nothing
        // handles it.
        if (!isWorkspaceBusy()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HOME:
                        // HOME is consumed on both down and up so the activity never acts on it.
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // Needs both a debug build and a non-zero debug.launcher2.dumpstate
                        // property. Only then is volume-down consumed; otherwise it falls through
                        // to super.
                        if (DeviceUtils.isDebugBuild()
                                && MiuiSettingsUtils.getIntFromSystemProperties("debug.launcher2.dumpstate", 0) != 0) {
                            Log.d("Launcher", "BEGIN launcher2 dump state for launcher " + this);
                            Log.d("Launcher", "mSavedState=" + savedState);
                            Log.d("Launcher", "mWorkspaceLoading=" + this.foreground);
                            Log.d("Launcher", "mWaitingForResult=" + isPendingTransition);
                            Log.d("Launcher", "mSavedInstanceState=" + savedInstanceState);
                            Log.d("Launcher", "mDesktopItems.size=" + addedItems.size());
                            Log.d("Launcher", "mFolders.size=" + sFolders.size());
                            LauncherModel m = model;
                            Log.d("Launcher.Model", "mCallbacks=" + m.callbacksRef);
                            if (m.loaderTask != null) {
                                LauncherModel.ModelLoadRunnable ml = m.loaderTask;
                                Log.d("Launcher.Model", "mLoader.mLoaderThread.mContext=" + ml.context);
                                Log.d("Launcher.Model", "mLoader.mLoaderThread.mIsLaunching=" + ml.isLaunching);
                                Log.d("Launcher.Model", "mLoader.mLoaderThread.mStopped=" + ml.stopped);
                                Log.d("Launcher.Model", "mLoader.mLoaderThread.mLoadAndBindStepFinished=" + ml.loadAndBindStepFinished);
                            } else {
                                Log.d("Launcher.Model", "mLoaderTask=null");
                            }
                            Log.d("Launcher", "END launcher2 dump state");
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HOME:
                        return true;
                    default:
                        break;
                }
            }
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        boolean handled = false;
        // Does nothing when minus-one screen index 0 is showing, in all apps, under an overlay or
        // while the default screen preview shows. Reports the menu as handled only when a scene
        // screen exists, even after a mode switch.
        if ((minusOneScreen == null || minusOneScreen.getCurrentScreenIndex() != 0) && !isInAllAppsState()
                && !isHideAppsPlaceHolderVisible() && !defaultScreenPreview.isShowing) {
            if (hasSceneScreen()) {
                handled = true;
            } else if (isInEditState()) {
                switchEditMode(7, null);
            } else if (!isInEditState()) {
                switchEditMode(8, null);
            }
        }
        return handled;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are dropped before the application instance exists and while the workspace is
        // busy.
        if (isWorkspaceBusy() || MainApplication.getInstance() == null) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        if (this.forceTouchLayer.isActive()) {
            this.forceTouchLayer.hideMenu();
            return;
        }
        if (this.dropTargetBar.cancelUninstallDialog()) {
            return;
        }

        if (this.widgetThumbnailContainer.getVisibility() != View.GONE) {
            toggleWidgetPicker(false);
            return;
        }
        if (this.hideAppsPlaceHolder.getVisibility() == View.VISIBLE) {
            this.hideAppsPlaceHolder.hide();
        } else if (this.defaultScreenPreview.getVisibility() != View.GONE) {
            setDefaultScreenPreviewShowing(false);
            // Hot seats and the overlay are restored only when the preview closes in state 7.
            if (this.currentState == 7) {
                this.hotSeats.setVisibility(View.VISIBLE);
                mainOverlay.setVisibility(View.VISIBLE);
            }
        } else if (AbstractFloatingView.closeOpenViews(this) || this.folderCling.handleBackPressed()) {
            // back press consumed by an open floating view or folder
        } else if (!checkedIcons.isEmpty()) {
            clearDragItems();
        } else if (this.currentState == 13) {
            // State 13 returns to 8 when it was entered from edit, otherwise to 7.
            if (isBackFromEdit) {
                switchEditMode(8, null);
            } else {
                switchEditMode(7, null);
            }
        } else if (this.currentState == 10) {
            switchEditMode(8, null);
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            setEditingMode(false);
        } else if (hasSceneScreen() && getSceneScreen().handleBackPressed(false)) {
            // back press consumed by the scene screen
        } else if (hasSceneScreen() && getSceneScreen().isActive()) {
            hideSceneScreen();
        } else if (hasTogglesSelect()) {
            hideTogglesSelect(true);
        } else if (isInAllAppsState()) {
            // Inside all apps, Back unwinds one layer per press: hidden-apps search, then
            // hidden-apps selection (only on page 1), then the main search, then back to the
            // workspace.
            if (this.allAppsView.mHideViewShown && this.allAppsView.isSearchResultVisible()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.mHideViewShown) {
                    HideAppsContainerView hideAppsContainerView = allAppsContainerView.mHideAppsContainerView;
                    if (hideAppsContainerView.isContentShowing()) {
                        hideAppsContainerView.contentContainer.selectView.dismissSearch();
                    }
                }
            } else if (this.allAppsView.mHideViewShown && this.allAppsView.mHideAppsContainerView.contentContainer.isSelectMode()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.mHideViewShown) {
                    HideAppsContainerView hideAppsContainerView2 = allAppsContainerView.mHideAppsContainerView;
                    if (hideAppsContainerView2.isContentShowing() && hideAppsContainerView2.contentContainer.isSelectMode()) {
                        HideAppsContentContainerView hideAppsContentContainerView = hideAppsContainerView2.contentContainer;
                        if (hideAppsContentContainerView.currentPage == 1) {
                            hideAppsContentContainerView.selectView.exitSelection();
                        }
                    }
                }
            } else if (this.allAppsView.isSearchResultVisible()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.mSearchBarController != null) {
                    allAppsContainerView.mSearchBarController.hideSearch(true);
                }
            } else {
                backToWorkspace(true);
            }
        } else {
            // Final fallback: clears drag and error UI and forces state 7.
            this.dragLayer.reset();
            this.errorBar.setErrorShown(false);
            switchEditMode(7, null);
        }
    }

    @Override
    public final void onClick(final View view) {
        // Cleared on every click, so it only refers to the shortcut launched by this click.
        this.pendingItemInfo = null;
        if (this.dropTargetBar.uninstallDialogProxy.isShowing()) {
            return;
        }
        if ((FeatureFlags.ALL_APPS_ENABLED && (view instanceof PageIndicator)) || (view == this.mainOverlay && this.mainOverlay != null)) {
            if (!isInAllAppsState()) {
                showAllApps(true, false);
            }
            return;
        }
        final Object tag = view.getTag();
        // Tags other than shortcuts and folders are ignored.
        if (!(tag instanceof ShortcutInfo)) {
            if (tag instanceof FolderInfo) {
                openFolder((FolderInfo) tag);
            }
            return;
        }

        this.allAppsView.mSearchBarController.hideKeyboard();
        final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
        // In the edit overlay a tap toggles the checked mark instead of launching. Items with
        // container -101, screen type 2, an editing screen or the lock-screen-cells switch take
        // the normal path.
        if (shortcutInfo.container != -101L && this.workspace.getCurrentScreenType() != 2 && isEditOverlayState()
                && !workspace.hasEditingScreen() && !DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()
                && (view instanceof ShortcutIcon)) {
            ShortcutIcon shorticon = (ShortcutIcon) view;
            shortcutInfo.toggleChecked();
            setIconChecked(shortcutInfo.checkState.checked, (ShortcutInfo) shorticon.getTag());
            final boolean isDraggingChecked = shortcutInfo.checkState.checked;
            CellScreen lastCellScreen = workspace.getLastCellScreen();
            // Keeps a trailing placeholder screen exactly while the last real screen still has
            // unchecked items. One is added when missing, and it is removed once no unchecked
            // items remain.
            if (lastCellScreen != null && !lastCellScreen.getCellLayout().isPlaceholder() && hasUncheckedItemsOnLastScreen()) {
                workspace.addScreen(workspace.getScreenCount());
            } else if (lastCellScreen != null && lastCellScreen.getCellLayout().isPlaceholder() && !hasUncheckedItemsOnLastScreen()) {
                lastCellScreen.getCellLayout().removePlaceholder();
            }
            // Only the first check made in state 8 moves to state 10.
            if (isDraggingChecked && this.currentState == 8) {
                switchEditMode(10, null);
            }
            return;
        } else if (isInEditState()) {
            return;
        }
        // Shortcut type 3 fires a status-bar toggle broadcast instead of starting an activity.
        if (shortcutInfo.shortcutType == 3) {
            Intent intent = new Intent("com.miui.app.ExtraStatusBarManager.action_TRIGGER_TOGGLE");
            intent.putExtra("com.miui.app.ExtraStatusBarManager.extra_TOGGLE_ID", shortcutInfo.getToggleId());
            sendBroadcast(intent);
        } else if (DeviceUtils.isBackupOrRestoreInProgress(shortcutInfo.getPackageKey(), this)) {
            // Backup states other than 1 and 2 show nothing, and the app is not launched.
            if (LauncherUtils.getBackupState(this) == 1) {
                Toast.makeText(this, com.mi.android.go.globallauncher.R.string.app_being_backup_message, Toast.LENGTH_SHORT).show();
            } else if (LauncherUtils.getBackupState(this) == 2) {
                Toast.makeText(this, com.mi.android.go.globallauncher.R.string.app_being_restored_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // App state -5 skips the progress notification. Otherwise an app with a tracked
            // progress key is told of the click before it starts.
            if (shortcutInfo.appState != -5) {
                BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance(this);
                if (taskManager.recentAppsCache != null) {
                    RecentAppsCache recentAppsCache = taskManager.recentAppsCache;
                    if (recentAppsCache.progressKeys.containsKey(shortcutInfo.getPackageKey())) {
                        Intent intent = new Intent("com.miui.home.action.on_click");
                        intent.setPackage(shortcutInfo.packageName);
                        intent.putExtra("android.intent.extra.update_progress_key", shortcutInfo.getPackageKey());
                        BackgroundTaskManager.sendBroadcastToPackage(shortcutInfo.packageName, intent, recentAppsCache.broadcastTarget);
                    }
                }
            }
            // Item type 11 is never launched from a click.
            if (shortcutInfo.itemType != 11) {
                this.isLoadingWorkspace = isInFolder(shortcutInfo);
                this.pendingItemInfo = shortcutInfo;
                PendingLaunch pendingLaunch = this.deferredTasks;
                Intent intent = shortcutInfo.intent;
                this.workspace.getHandler();
                pendingLaunch.intent = intent;
                pendingLaunch.model = tag;
                pendingLaunch.sourceView = view;
                // An intent without a component yields an empty package name.
                String packageName = intent.getComponent() == null ? "" : intent.getComponent().getPackageName();
                // With a runtime permission needed, the launch waits for the permission callback.
                // Request code 2 in onRequestPermissionsResult runs or drops it.
                if (DeviceUtils.needsRuntimePermission(packageName) && (view.getTag() instanceof ShortcutInfo)) {
                    DeviceUtils.requestPermission(this, () -> pendingLaunch.run());
                } else {
                    pendingLaunch.run();
                }
                // Recorded even when the launch is deferred or refused.
                shortcutInfo.recordLaunch(this);
                if (shortcutInfo instanceof ComponentAppInfo) {
                    ComponentKey key = new ComponentKey(shortcutInfo.componentName, shortcutInfo.getUser());
                    PredictiveAppProvider.getInstance().recordClick(key);
                }
                ViewGroup group = shortcutInfo.hostView;
                // Only icons on the desktop grid, hot seats or a folder grid log the launch event.
                if ((group instanceof CellLayout) || (group instanceof HotSeats) || (group instanceof FolderGridView)) {
                    Event.create("Launch_App").addParam("source", "desktop").log();
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int granted = 1;
        switch (requestCode) {
            case 2:
                // Both arrays are empty when the request is interrupted. The length check keeps
                // grantResults[0] from being read then, and the pending launch is dropped.
                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deferredTasks.run();
                    break;
                }
                deferredTasks.reset();
                break;
            case 3:
                PermissionGuideDialogManager.sInstance.onStoragePermissionChecked(this);
                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.editModeListenerManager.onWallpaperChanged();
                } else {
                    // Stores whether Android would still show a rationale, then reports 0 for
                    // denied and 1 for granted.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE");
                    DefaultPrefManager.sInstance.putBoolean("request_permission", showRationale);
                    granted = 0;
                }
                PermissionGuideDialogManager.sInstance.reportGuideEvent("storage", granted);
                break;
            default:
                break;
        }
    }

    /**
     * Before the workspace exists this queues itself, so it runs again once pending runnables are
     * replayed.
     */
    public final void s() {
        if (this.workspace != null) {
            this.workspace.updateItems(new CleanButtonListener(this));
        } else {
            addPendingRunnable(this::s);
        }
    }

    public final void launchIntent(Intent intent, Object tag, View view) {
        try {
            Bundle bundle;
            if (view instanceof ItemIcon) {
                bundle = DeviceUtils.makeLaunchOptions(view, ((ItemIcon) view).getIconLocation());
            } else {
                bundle = null;
            }
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                // Item type 14 starts through LauncherApps.startShortcut, which exists from API
                // 25. Below that nothing starts, and a failure is only logged; this path never
                // falls through to startActivity.
                if (shortcutInfo.itemType == 14) {
                    String shortcutId = shortcutInfo.getShortcutId();
                    String packageName = intent.getPackage();
                    Rect sourceBounds = intent.getSourceBounds();
                    Bundle shortcutOptions = DeviceUtils.makeLaunchOptions(view, (Rect) null);
                    UserHandle user = shortcutInfo.getUser();
                    if (Build.VERSION.SDK_INT >= 25) {
                        try {
                            ((LauncherApps) getSystemService("launcherapps"))
                                    .startShortcut(packageName, shortcutId, sourceBounds, shortcutOptions, user);
                            return;
                        } catch (Exception exception) {
                            Log.e("Launcher.Shortcut", "Failed to start shortcut", exception);
                            return;
                        }
                    }
                    return;
                }
                // Marked and written to the database before the start is attempted, so a failed
                // start still counts.
                shortcutInfo.markLaunched();
                LauncherModel.updateItemInDatabase(this, shortcutInfo);
            }
            // An item starts as its user (a work profile's app through LauncherApps), else the "profile"
            // extra picks the user; null or the current user takes the plain startActivity path.
            UserHandle user = tag instanceof ShortcutInfo ? ((ShortcutInfo) tag).getUser() : (UserHandle) intent.getParcelableExtra("profile");
            // Copied so the flags and bounds added below never change the shortcut's own intent.
            Intent activity = new Intent(intent);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            activity.addFlags(268435456);
            if (view != null) {
                if (view instanceof ItemIcon) {
                    view = ((ItemIcon) view).getIcon();
                }
                view.getLocationOnScreen(this.iconLocation);
                // Bounds come from the inner icon view. An icon at (100, 200) sized 144x144 gives
                // Rect(100, 200, 244, 344).
                activity.setSourceBounds(new Rect(this.iconLocation[0], this.iconLocation[1], this.iconLocation[0] + view.getWidth(), this.iconLocation[1] + view.getHeight()));
            }
            if (user != null && !user.equals(android.os.Process.myUserHandle())) {
                if (XSpaceUtils.isXSpaceUser(user)) {
                    LauncherUtils.startActivityAsUser(this, activity, bundle, user);
                } else {
                    try {
                        ComponentName component = activity.getComponent();
                        Rect sourceBounds = activity.getSourceBounds();
                        ((LauncherApps) getSystemService("launcherapps")).startMainActivity(component, user, sourceBounds, bundle);
                    } catch (ActivityNotFoundException exception) {
                        // isPackageIgnored may itself start the app or show the install dialog.
                        // The toast shows only when it returns false.
                        if (!isPackageIgnored(intent.getComponent() != null ? intent.getComponent().getPackageName() : null)) {
                            Toast.makeText(this, com.mi.android.go.globallauncher.R.string.activity_not_found, 0).show();
                        }
                    } catch (SecurityException exception) {
                        Toast.makeText(this, com.mi.android.go.globallauncher.R.string.activity_not_found, 0).show();
                        Log.e("Launcher", "Launcher does not have the permission to launch " + intent + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity.", exception);
                    }
                }
            } else {
                startActivity(activity, bundle);
            }
        } catch (Exception e) {
            Toast.makeText(this, com.mi.android.go.globallauncher.R.string.start_activity_failed, 0).show();
            Log.e("Launcher", "Launcher cannot start this activity(app2sd?)tag=" + tag + " intent=" + intent, e);
        }
    }

    @Override
    public final void startActivityForResult(final Intent intent, int requestCode, Bundle options) {
        try {
            // Only non-negative request codes expect a result; startActivity passes -1 and so
            // never sets this.
            if (requestCode >= 0) {
                this.isPendingTransition = true;
            }
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException exception) {
            this.isPendingTransition = false;
            if (!isPackageIgnored(intent.getComponent() != null ? intent.getComponent().getPackageName() : null)) {
                Toast.makeText(this, com.mi.android.go.globallauncher.R.string.activity_not_found, 0).show();
            }
        } catch (SecurityException exception2) {
            this.isPendingTransition = false;
            Toast.makeText(this, com.mi.android.go.globallauncher.R.string.activity_not_found, 0).show();
            Log.e("Launcher", "Launcher does not have the permission to launch " + intent + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity.", exception2);
        }
        // Set even when the start above threw and was caught.
        if (requestCode == 1002) {
            this.isAnimating = true;
        }
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, (Bundle) null);
    }

    // Launches the package's single launcher activity, or offers to install a missing package from the market.
    private boolean isPackageIgnored(final String packageName) {
        // Null or empty names do nothing.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // With the package missing and no market shortcut, it falls through: the query then
            // finds nothing and the method returns false.
            if (findShortcut("com.xiaomi.market", false) != null) {
                new AlertDialog.Builder(this)
                        .setTitle(com.mi.android.go.globallauncher.R.string.guide_install_app_title)
                        .setMessage(com.mi.android.go.globallauncher.R.string.guide_install_app_msg)
                        .setNegativeButton(com.mi.android.go.globallauncher.R.string.cancel_btn_label, null)
                        .setPositiveButton(com.mi.android.go.globallauncher.R.string.confirm_btn_label, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                                intent.setClassName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
                                try {
                                    ActivityLauncher.startActivity(Launcher.this.getApplicationContext(), intent, null);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }).create().show();
                return true;
            }
        }
        Intent queryIntent = new Intent("android.intent.action.MAIN");
        queryIntent.addCategory("android.intent.category.LAUNCHER");
        queryIntent.setPackage(packageName);
        List<ResolveInfo> results = pm.queryIntentActivities(queryIntent, 0);
        // Zero or several launcher activities give false; only a single match is started, by
        // explicit component.
        if (results.size() == 1) {
            queryIntent.setComponent(new ComponentName(results.get(0).activityInfo.packageName, results.get(0).activityInfo.name));
            startActivity(queryIntent);
            return true;
        }
        return false;
    }

    public final void openFolder(FolderInfo folderInfo) {
        // Posted, so the folder opens on a later main-thread pass, after the current click has
        // returned.
        workspace.post(new FolderShowRunnable(this, folderInfo));
    }

    public final boolean closeFolder(boolean z) {
        // Nothing happens while an animation is busy or when no folder is open.
        if (isTransitioning() || !this.folderCling.isOpened) {
            return false;
        }
        this.miuiAnimating = true;
        if (this.isSwitchingLayout) {
            cancelPendingAnimation();
        }
        ShortcutIcon.setEnableLoadingAnim(false);
        // This runs before opened is cleared, because setFolderEnabled acts only while
        // isFolderOpen() is still true.
        setFolderEnabled(true);
        FolderCling folderCling = this.folderCling;
        // The closed folder stops receiving drops and drag events.
        folderCling.dragController.removeDropTarget(folderCling);
        folderCling.dragController.removeDragListener((DragController.DragListener) folderCling);
        folderCling.folder.close(z, folderCling.closeTarget);
        folderCling.isOpened = false;
        folderCling.getGroupFuncionStateChangeObserverable().notifyChanged();
        if (folderCling.editing) {
            folderCling.setEditing(false, true);
        }
        folderCling.touchedIndex = -1;
        folderCling.requestFitSystemWindows();
        folderCling.backgroundController.reset();
        // Any running folder animation is cancelled before it is reconfigured, so values from a
        // previous run do not carry over.
        this.folderAnimator.cancel();
        if (z) {
            this.folderAnimator.setDuration(Folder.CLOSE_DURATION);
            this.folderAnimator.setFloatValues(1.0f, 0.0f);
            this.folderAnimator.setInterpolator(new EaseOutInterpolator());
            this.folderAnimator.start();
        } else {
            this.screenContent.setScaleX(1.0f);
            this.screenContent.setScaleY(1.0f);
            this.screenContent.setAlpha(1.0f);
            setScale(1.0f);
            resetFolderState();
        }
        notifyFsGestureHomeStatus();
        // This always returns false, even after the folder has closed.
        return false;
    }

    public final void setFolderEnabled(boolean z) {
        if (isFolderOpen()) {
            this.folderCling.folder.setInteractionEnabled(z);
            this.folderCling.setEnabled(z);
        }
    }

    public final boolean isFolderOpen() {
        return this.folderCling != null && this.folderCling.isOpened;
    }

    public final View getOpenFolder() {
        if (isFolderOpen()) {
            return this.folderCling;
        }
        return null;
    }

    @Override
    public final boolean onLongClick(View view) {
        // While an empty cell is being filled, the long press is consumed and ignored.
        if (this.isFillingEmptyCell) {
            return true;
        }
        // In the all-apps state the event is left unconsumed.
        if (isInAllAppsState()) {
            return false;
        }
        if ((FeatureFlags.ALL_APPS_ENABLED && (view instanceof PageIndicator)) || (view == this.mainOverlay && this.mainOverlay != null)) {
            if (!isInAllAppsState()) {
                showAllApps(true, true);
            }
            return true;
        }
        CellLayout.CellInfo cellInfo = null;
        // Views outside folders are resolved through their CellLayout's CellInfo; hotseat icons
        // stand for themselves. An empty cell gives a null view, which leads to the background
        // branch below.
        if (!isFolderItem(view)) {
            CellLayout cellLayout = view instanceof CellLayout ? (CellLayout) view : view.getParent() instanceof CellLayout ? (CellLayout) view.getParent() : null;
            if (cellLayout != null) {
                CellLayout.CellInfo cellInfo2 = (CellLayout.CellInfo) cellLayout.getTag();
                view = cellInfo2.view;
                cellInfo = cellInfo2;
            } else if (!(view.getParent() instanceof HotSeats)) {
                view = null;
            }
        }
        if (view != null) {
            this.workspace.performHapticFeedback(0, 1);
            // With cells locked, a long press only shows a hint and starts no drag.
            if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
                DeviceUtils.showCellsLockedHint(this);
                this.workspace.cellsLockedHintShown = true;
                return true;
            }
            // A long press on one of several checked items drags the whole selection. With a
            // single checked item it falls through to a normal drag, and the selection is cleared
            // afterwards.
            if (this.checkedIcons != null && !this.checkedIcons.isEmpty() && this.checkedIcons.containsKey(view.getTag()) && this.checkedIcons.size() != 1) {
                dropDragItems(view, false, null);
            } else {
                if (isFolderItem(view)) {
                    this.folderCling.getFolder().startDrag(view);
                } else if (cellInfo == null) {
                    // A hotseat icon keeps its slot, hidden, until the row learns where it was dropped.
                    this.dragController.startDragFromView(view, this.hotSeats, 1, PopupContainerWithArrow.createDragOptions(view));
                } else {
                    Workspace workspace = this.workspace;
                    View cellView = cellInfo.view;
                    // No workspace drag starts while a folder is open.
                    if (!workspace.launcher.isFolderOpen()) {
                        workspace.dragInfo = cellInfo;
                        cellView.clearFocus();
                        cellView.setPressed(false);
                        DragState dragOptions = PopupContainerWithArrow.createDragOptions(cellView);
                        // Cells are freed only after the drag controller accepts the drag, so a
                        // refused drag leaves the cell occupied.
                        if (workspace.dragController.startDragFromView(cellView, workspace, 0, dragOptions)) {
                            CellLayout currentCellLayout = workspace.getCurrentCellLayout();
                            workspace.dragInfo.screenId = currentCellLayout.getScreenId();
                            currentCellLayout.markCellsUnoccupied(cellView);
                        }
                        workspace.invalidate();
                    }
                }
                if (view.getTag() instanceof ShortcutInfo) {
                    ((ShortcutInfo) view.getTag()).refreshCheckState();
                }
                if (this.checkedIcons != null && this.checkedIcons.containsKey(view.getTag())) {
                    clearDragItems();
                }
            }
        } else {
            Workspace workspace = this.workspace;
            int edgeMargin = LauncherConfig.getLongPressEdgeMargin();
            // The background long press enters edit state only away from the screen edges:
            // touchDownX must lie strictly between edgeMargin and screenWidth minus edgeMargin.
            if (workspace.touchDownX > edgeMargin && workspace.touchDownX < LauncherConfig.getScreenWidth() - edgeMargin && !isInEditState()) {
                this.workspace.performHapticFeedback(0, 1);
                switchEditMode(8, null);
                Background background = this.background;
                int[] location = new int[2];
                // Converts the stored touch point into the background's own coordinates. For a
                // touch at (540, 1200) with the background at (0, 80), the ripple starts at (540,
                // 1120).
                background.getLocationOnScreen(location);
                background.rippleView.setCircleColor(EditModeListenerManager.isDarkMode() ? background.darkCircleColor : background.lightCircleColor);
                background.rippleView.startAnimation(background.touchX - location[0], background.touchY - location[1]);
                background.fadeAnimator.start();
            }
        }
        return true;
    }

    /**
     * Only ShortcutInfo tags that are not ComponentAppInfo and have a positive container count as folder
     * items.
     */
    private static boolean isFolderItem(View view) {
        return view != null && (view.getTag() instanceof ShortcutInfo) && !(view.getTag() instanceof ComponentAppInfo) && ((ShortcutInfo) view.getTag()).container > 0;
    }

    /**
     * Keys are copied to an array first, so setChecked runs outside iteration over the live map.
     * The screen added to take the checked icons goes again if it stayed empty, once the call
     * that unchecked them is done (a grouping drops them first); a drag that carries them does
     * that when it ends.
     */
    private void clearDragItems() {
        int i = 0;
        ShortcutInfo[] shortcutInfoArr = new ShortcutInfo[this.checkedIcons.size()];
        for (Map.Entry<ShortcutInfo, DragSource> entry : this.checkedIcons.entrySet()) {
            shortcutInfoArr[i] = entry.getKey();
            i++;
        }
        for (int i2 = 0; i2 < shortcutInfoArr.length; i2++) {
            shortcutInfoArr[i2].setChecked(false);
        }
        this.checkedIcons.clear();
        // The drop bar's Group and Remove go with the checked icons, as when each is unchecked.
        this.dropTargetBar.onAppInfosChanged(getDragItemInfos());
        this.conflictsHelper.update();
        if (shortcutInfoArr.length > 0) {
            this.workspace.post(() -> {
                CellScreen lastCellScreen = this.workspace.getLastCellScreen();
                if (lastCellScreen != null && !this.dragController.isDragging()) {
                    lastCellScreen.getCellLayout().removePlaceholder();
                }
            });
        }
    }

    /**
     * Both arrays come from the same unchanged map, so keys and values come out in the same order
     * and infos[i] pairs with views[i]. The map is a LinkedHashMap, so that order is the selection
     * order.
     */
    public final ShortcutInfo[] getDragItemInfos() {
        ShortcutInfo[] shortcutInfoArr = new ShortcutInfo[this.checkedIcons.size()];
        this.checkedIcons.keySet().toArray(shortcutInfoArr);
        return shortcutInfoArr;
    }

    public final DragSource[] getDragItemViews() {
        DragSource[] dragSourceArr = new DragSource[this.checkedIcons.size()];
        this.checkedIcons.values().toArray(dragSourceArr);
        return dragSourceArr;
    }

    public final void dropDragItems(View view, boolean z, DropTarget dropTarget) {
        dropDragItems(view, z, dropTarget, getDragItemInfos(), getDragItemViews());
    }

    /**
     * The two arrays are parallel: sources[i] is where items[i] is dragged from.
     */
    private void dropDragItems(View view, boolean z, DropTarget dropTarget, ShortcutInfo[] shortcutInfoArr, DragSource[] dragSourceArr) {
        // This stays -1 when no item comes from the workspace. Otherwise it takes the drag-layer
        // scale of the first workspace item's icon.
        float scale = -1.0f;
        int[] location = new int[2];
        for (int i = 0; i < shortcutInfoArr.length; i++) {
            if (dragSourceArr[i] instanceof Workspace) {
                scale = this.dragLayer.getLocationInDragLayer(shortcutInfoArr[i].iconView, location, true);
                break;
            }
        }
        boolean z3;
        // A multi-drag inside an open folder, or one carrying checked apps of the closed folder,
        // starts at the pressed item's rank (a tap on a target presses none) and is closed by the
        // matching endMultiDrag below.
        if ((isFolderOpen() || this.checkedIcons.containsValue(this.folderCling.folder)) && (view == null || view.getTag() instanceof ShortcutInfo)) {
            for (int i = 0; i < shortcutInfoArr.length; i++) {
                // The panel shows one folder (or the one opened last); each folder the checked apps come from keeps its order.
                if (dragSourceArr[i] instanceof Folder) {
                    this.folderCling.folder.lockOrder(getItemInfo(shortcutInfoArr[i].container));
                }
            }
            this.folderCling.folder.beginMultiDrag(view == null ? 0 : ((ShortcutInfo) view.getTag()).rank);
            z3 = true;
        } else {
            z3 = false;
        }
        // There are three modes. Without z, a manual drag starts and items are unbound only if
        // that drag is accepted. With z and a target, items are unbound first and then
        // auto-dropped onto the target. With z and no target, the auto drag begins first and items
        // are unbound after it.
        if (!z) {
            DragController dragController = this.dragController;
            if (shortcutInfoArr != null && dragController.startDragInternal(DragController.collectShortcutIcons(shortcutInfoArr), false, 0.0f, dragSourceArr, 0, 1, false, scale, new DragState())) {
                bindItemsToWorkspace(shortcutInfoArr, dragSourceArr);
            }
        } else if (dropTarget != null) {
            bindItemsToWorkspace(shortcutInfoArr, dragSourceArr);
            DragController dragController2 = this.dragController;
            if (shortcutInfoArr != null) {
                dragController2.startAutoDragAndDrop(DragController.collectShortcutIcons(shortcutInfoArr), dragSourceArr, dropTarget, 0, 1);
            }
        } else {
            this.dragController.beginAutoDrag(DragController.collectShortcutIcons(shortcutInfoArr), dragSourceArr, 0, 1);
            bindItemsToWorkspace(shortcutInfoArr, dragSourceArr);
        }
        if (z3) {
            this.folderCling.folder.endMultiDrag();
        }
        // The selection is cleared whether or not a drag started.
        clearDragItems();
    }

    /**
     * Workspace sources free their cells on the screen stored in the item. Folder sources are
     * removed from their folder, and the folder preview is redrawn.
     */
    private void bindItemsToWorkspace(ShortcutInfo[] shortcutInfoArr, DragSource[] dragSourceArr) {
        for (int i = 0; i < shortcutInfoArr.length; i++) {
            if (dragSourceArr[i] instanceof Workspace) {
                Workspace workspace = this.workspace;
                View view = shortcutInfoArr[i].iconView;
                workspace.dragInfo = null;
                CellLayout cellLayout = workspace.getCellLayoutById(((ShortcutInfo) view.getTag()).screen);
                if (cellLayout != null) {
                    cellLayout.markCellsUnoccupied(view);
                }
            }
            if (dragSourceArr[i] instanceof Folder) {
                FolderInfo folderInfo = getItemInfo(shortcutInfoArr[i].container);
                if (folderInfo != null) {
                    folderInfo.remove(shortcutInfoArr[i]);
                    folderInfo.notifyDataSetChanged();
                    if (folderInfo.icon != null) {
                        folderInfo.icon.refreshPreview();
                    }
                }
            }
            shortcutInfoArr[i].refreshCheckState();
        }
    }

    /**
     * True only when a scene screen is held and it reports scene enabled.
     */
    public final boolean hasSceneScreen() {
        SceneScreen sceneScreen;
        sceneScreen = this.sceneScreenContainer != null ? this.sceneScreenContainer.get() : null;
        return (sceneScreen == null || !sceneScreen.isSceneEnabled() ? null : sceneScreen) != null;
    }

    public final SceneScreen getSceneScreen() {
        if (this.sceneScreenContainer != null) {
            return this.sceneScreenContainer.get();
        }
        return null;
    }

    /**
     * The scene screen is added behind its siblings and first in the drop target list. It starts
     * one screen height above and slides down to 0.
     */
    public final void showSceneScreen(final SceneScreen sceneScreen) {
        sceneShown = true;
        this.sceneContainer.addView(sceneScreen, 0, new FrameLayout.LayoutParams(-1, -1));
        this.dragController.addDropTargetAt(0, sceneScreen);
        sceneScreen.animating = true;
        sceneScreen.setVisibility(0);
        sceneScreen.prepareShow();
        // Remember the wallpaper position so it can be restored when the scene screen hides.
        sceneScreen.savedWpStepX = sceneScreen.host.wallpaperInfo.getWpStepX();
        sceneScreen.savedWpOffsetX = sceneScreen.host.wallpaperInfo.getWpOffsetX();
        sceneScreen.post(new Runnable() {
            @Override
            public void run() {
                sceneScreen.requestLayout();
            }
        });
        sceneScreen.setTranslationY(-this.screenContent.getHeight());
        // This post is queued after the requestLayout post above, so the slide starts after that
        // layout request. Search mode is exited at the same time.
        sceneScreen.post(new Runnable() {
            @Override
            public void run() {
                Animator ofFloat = ObjectAnimator.ofFloat(Launcher.this.getSceneScreen(), "translationY", 0.0f);
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        SceneScreen shownScreen = Launcher.this.getSceneScreen();
                        // Once the slide ends, the screen content underneath is hidden.
                        Launcher.this.screenContent.setVisibility(4);
                        shownScreen.animating = false;
                        Launcher.this.updateStatusBarState();
                        shownScreen.setContentVisibility(4);
                        Launcher.showUpsideExitTipIfNeeded(Launcher.this);
                    }
                });
                ofFloat.start();
                Launcher.this.exitSearchMode();
            }
        });
    }

    /**
     * A fully shown overlay (translationY 0) is slid away in place of the screen content. The
     * overlay is removed from its parent only when it was the one animated.
     */
    public final void exitSearchMode() {
        ViewGroup viewGroup = this.screenContent;
        if (this.overlayView2 != null && this.overlayView2.getTranslationY() == 0.0f) {
            viewGroup = this.overlayView2;
        }
        final boolean z2 = viewGroup == this.overlayView2;
        Animator ofFloat = ObjectAnimator.ofFloat(viewGroup, "translationY", this.screenContent.getHeight());
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (z2) {
                    ((ViewGroup) Launcher.this.overlayView2.getParent()).removeView(Launcher.this.overlayView2);
                    Launcher.this.overlayView2 = null;
                }
            }
        });
        ofFloat.start();
    }

    /**
     * This restores the wallpaper position saved in showSceneScreen. The screen content is made
     * visible before the slide so it shows as the scene moves up; both animations start together.
     */
    public final void hideSceneScreen() {
        final SceneScreen sceneScreen = getSceneScreen();
        if (sceneScreen != null) {
            this.isPaused = true;
            this.screenContent.setVisibility(0);
            sceneScreen.animating = true;
            sceneScreen.host.restoreWallpaperOffset(sceneScreen.savedWpStepX, sceneScreen.savedWpOffsetX);
            Animator ofFloat = ObjectAnimator.ofFloat(sceneScreen, "translationY", -sceneScreen.getHeight());
            ofFloat.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    sceneScreen.onHidden();
                    sceneScreen.animating = false;
                    Launcher.this.updateStatusBarState();
                    Launcher.removeSceneScreen(Launcher.this, sceneScreen);
                }
            });
            ofFloat.start();
            ObjectAnimator.ofFloat(this.screenContent, "translationY", 0.0f).start();
        }
    }

    /**
     * Any state other than 7 counts as an edit state, including 9.
     */
    public final boolean isInEditState() {
        return this.currentState != 7;
    }

    /**
     * True only for edit states 8 and 10.
     */
    private boolean isEditOverlayState() {
        return this.currentState == 8 || this.currentState == 10;
    }

    /**
     * State 9 counts as an edit state for isInEditState but not as edit mode here; only 7 and 9
     * make this false.
     */
    public final boolean isInEditMode2() {
        return this.currentState != 7 && this.currentState != 9;
    }

    /**
     * Switching is a no-op when the target equals the current state or a pull gesture is in
     * progress. From state 9 only a switch to 7 is allowed; from any other state nothing happens
     * while the workspace has an editing screen. Every check inside the switch still sees the
     * previous currentState, because the new value is stored only after it.
     */
    public final void switchEditMode(int i, Runnable finishRunnable) {
        if (i != this.currentState && !this.allAppsTransitionController.pullDetector.isActive()) {
            if (this.currentState == 9) {
                if (i != 7) {
                    return;
                }
            } else if (this.workspace.hasEditingScreen()) {
                return;
            }
            // This stays true only for the duration of the switch and is cleared once the new
            // state is stored.
            this.isHotSeatEditing = true;
            switch (i) {
                case 7:
                    this.folderCling.setEditMode(false);
                    this.hasPendingState = true;
                    animateViewFromCenter((View) null);
                    // Leaving state 9 skips the edit-mode UI animation; leaving any other edit
                    // state plays it.
                    if (9 != this.currentState) {
                        animateHotSeatEditing(false);
                    }
                    if (isInEditMode2()) {
                        this.errorBar.setErrorShown(false);
                        setStatusBarVisible(true);
                    } else if (this.errorBar.getVisibility() != 0 && !this.dropTargetBar.uninstallDialogProxy.isShowing() && !this.dropTargetBar.workzone.isShown()) {
                        setStatusBarVisible(true);
                    }
                    if (!hasSceneScreen()) {
                        hideTogglesSelect(true);
                    }
                    dispatchGadgetEvent(8);
                    this.workspace.setEditingStateChangeFinishRunnable(finishRunnable);
                    this.dropTargetBar.setEditMode(false);
                    if (this.editModeTopMenu != null) {
                        this.editModeTopMenu.setConflictsListening(false);
                    }
                    // The second argument tells the workspace whether the switch is leaving state
                    // 9.
                    this.workspace.setEditMode(i, this.currentState == 9);
                    this.hasPendingState = false;
                    clearDragItems();
                    setEditingMode(false);
                    this.workspace.resetCellLayoutAnimations();
                    for (GroupFunctionObserver observer : this.observables) {
                        observer.onEditModeExit();
                    }
                    setDefaultScreenPreviewShowing(false);
                    this.workspace.setState(Workspace.State.NORMAL);
                    setState(State.WORKSPACE);
                    break;
                case 8:
                    this.folderCling.setEditMode(true);
                    animateViewFromCenter(this.editingEntryView);
                    // The entry setup runs only when the previous state was 7 or 9, so moving
                    // between other edit states does not replay it.
                    if (!isInEditMode2()) {
                        animateHotSeatEditing(true);
                        this.errorBar.setErrorShown(false);
                        setStatusBarVisible(false);
                        dispatchGadgetEvent(7);
                        this.workspace.setEditMode(i, false);
                        this.dragLayer.resetTouchState();
                    }
                    clearDragItems();
                    if (this.editModeTopMenu != null) {
                        this.editModeTopMenu.setConflictsListening(true);
                    }
                    this.dropTargetBar.setEditMode(true);
                    this.workspace.resetCellLayoutAnimations();
                    for (GroupFunctionObserver observer : this.observables) {
                        observer.onEditModeEnter(groupDropTargetUpdater);
                    }
                    break;
                case 9:
                    this.workspace.setEditMode(i, true);
                    break;
                case 10:
                    animateViewFromCenter(this.workspaceThumbnail);
                    break;
                case 13:
                    this.isBackFromEdit = this.currentState == 8;
                    animateViewFromCenter(this.transitionEffectThumbnailView);
                    break;
                default:
                    break;
            }
            int previousState = this.currentState;
            this.currentState = i;
            this.isHotSeatEditing = false;
            // The gesture home status is not refreshed when entering state 9 or when going from 9
            // back to 7; every other transition refreshes it.
            if (this.currentState != 9 && (previousState != 9 || this.currentState != 7)) {
                notifyFsGestureHomeStatus();
            }
        }
    }

    public final void toggleWidgetPicker(boolean z) {
        // Toggles are ignored while the container has a started animation.
        if (this.widgetThumbnailContainer.getAnimation() != null && this.widgetThumbnailContainer.getAnimation().hasStarted()) {
            return;
        }
        if (z) {
            this.widgetThumbnailContainer.setScreenType(this.workspace.getCurrentScreenType());
            WidgetThumbnailView widgetThumbnailView = this.widgetThumbnailContainer.thumbnailView;
            WidgetThumbnailAdapter adapter = widgetThumbnailView.adapter;
            WidgetThumbnailAdapter adapter2 = widgetThumbnailView.adapter;
            // Pending icon loads and the idle handler are dropped before the rows are rebuilt on
            // every open.
            if (adapter2.iconLoader.pendingRequests != null) {
                adapter2.iconLoader.pendingRequests.clear();
                adapter2.iconLoader.pendingRequests = null;
            }
            Looper.myQueue().removeIdleHandler(adapter2.iconLoader);
            ArrayList<ArrayList<ItemInfo>> arrayList = new ArrayList<>();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("com.android.settings.SHORTCUT");
            intent.addFlags(268435456);
            List<ResolveInfo> queryIntentActivities = adapter2.context.getPackageManager().queryIntentActivities(intent, 0);
            List<AppWidgetProviderInfo> installedProviders = adapter2.appWidgetManager.getInstalledProviders();
            GadgetFactory.init();
            Iterator<AppWidgetProviderInfo> it = installedProviders.iterator();
            while (it.hasNext()) {
                AppWidgetProviderInfo next = it.next();
                StringBuilder sb = new StringBuilder("widget : ");
                sb.append(next.provider.toString());
                // Providers with no positive minimum width or height are dropped, as are the
                // listed clock providers.
                if (next.minWidth > 0 || next.minHeight > 0) {
                    if (WidgetThumbnailAdapter.clockWidgetProviders.contains(next.provider.getClassName())) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
            List<AppInfoBase> shortcutActivities = LauncherAppsCompat.getInstance(adapter2.context).getShortcutConfigActivities();
            List<AppInfoBase> arrayList2 = new ArrayList<>();
            List<AppInfoBase> arrayList3 = new ArrayList<>();
            // Listed shortcut components go to the shortcut row; the rest are added after the app
            // widgets.
            for (AppInfoBase appInfoBase : shortcutActivities) {
                if (WidgetThumbnailAdapter.shortcutComponents.contains(appInfoBase.componentName)) {
                    arrayList2.add(appInfoBase);
                } else {
                    arrayList3.add(appInfoBase);
                }
            }
            // Type 0 shows every row, type 1 only the shortcut row, and type 2 only gadgets,
            // widgets and other shortcuts. The order of the add calls is the row order.
            if (adapter2.type == 1 || adapter2.type == 0) {
                adapter2.addShortcutRow(queryIntentActivities, arrayList2, arrayList);
            }
            if (adapter2.type == 2 || adapter2.type == 0) {
                WidgetThumbnailAdapter.addGadgetItems(arrayList);
                WidgetThumbnailAdapter.addGadgetsOfTypes(arrayList);
                WidgetThumbnailAdapter.addAppWidgets(installedProviders, arrayList);
                WidgetThumbnailAdapter.addShortcuts(arrayList3, arrayList);
            }
            adapter.bindRows(arrayList);
            widgetThumbnailView.setAdapter(widgetThumbnailView.adapter);
            this.widgetThumbnailContainer.setVisibility(0);
            this.widgetThumbnailContainer.startAnimation(this.previewShowAnimation);
            this.editingEntryView.setVisibility(8);
            this.workspace.setVisibility(8);
            if (this.editModeTopMenu != null) {
                this.editModeTopMenu.setVisibility(8);
            }
            this.workspace.clearCellLayoutFlags();
            this.hotSeats.setVisibility(8);
            // An open folder is closed with animation when the picker opens.
            closeFolder(true);
            return;
        }
        this.widgetThumbnailContainer.startAnimation(this.thumbnailExitAnimationAlt);
        this.workspace.setVisibility(0);
        if (this.editModeTopMenu != null && !this.dropTargetBar.workzone.isShown() && isInEditMode2()) {
            this.editModeTopMenu.setVisibility(0);
        }
        updateEditingEntryVisibility();
        // Hotseats stay invisible but keep their space in edit mode.
        this.hotSeats.setVisibility(isInEditMode2() ? 4 : 0);
    }

    /**
     * This only ever shows the entry view and never hides it.
     */
    private void updateEditingEntryVisibility() {
        if (isInEditMode2() || this.pendingEditView == this.editingEntryView) {
            this.editingEntryView.setVisibility(0);
        }
    }

    /**
     * Swaps the visible editing panel: it hides activeView, shows newView (either may be null) and
     * keeps the old one in pendingView.
     */
    private void animateViewFromCenter(View newView) {
        if (activeView != null) {
            if (activeView instanceof TransitionEffectThumbnailView) {
                int preEffect = workspace.getPreviousScreenTransitionType();
                int curEffect = workspace.getScreenTransitionType();

                // When the transition type changed, logs a mapped effect index, e.g. type 4 logs
                // 6. Unmapped types log 0. The preference stores the raw type as a string, not the
                // mapped index.
                if (preEffect != curEffect) {
                    int effect = 0;
                    Event event = Event.create("Set_Transition_Effect");
                    switch (curEffect) {
                    case 1:
                        effect = 0;
                        break;
                    case 2:
                        effect = 1;
                        break;
                    case 4:
                        effect = 6;
                        break;
                    case 5:
                        effect = 3;
                        break;
                    case 7:
                        effect = 4;
                        break;
                    case 3:
                        effect = 2;
                        break;
                    case 8:
                        effect = 5;
                        break;
                    default:
                        break;
                    }
                    event.addParam("transition_type", effect).log();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pref_key_transformation_type", String.valueOf(curEffect));
                    // commit writes synchronously, so the new type is stored before editing mode
                    // is reapplied.
                    editor.commit();
                }
                workspace.setTransitionEffectEditingMode();
            } else if (activeView instanceof ThumbnailView) {
                ThumbnailAdapter adapter =
                        ((ThumbnailView) activeView).adapter;
                if (adapter != null) {
                    adapter.repeater.stop();
                }
            }
            // Group mode is left only when the layout mode is 5. The slide-bar fade is cancelled
            // for every ScreenView.
            if (activeView instanceof ScreenView) {
                ScreenView screenView = (ScreenView) activeView;
                if (screenView.getScreenLayoutMode() == 5) {
                    ((ScreenView) activeView).exitGroupMode();
                }
                screenView.cancelSlideBarFade();
            }
            if (activeView instanceof WorkspaceThumbnailView) {
                workspaceThumbnail.animateVisibility(false, thumbnailExitAnimation);
                if (childViewSnapshot.size() == workspace.getChildCount()) {
                    for (int i = 0; i < childViewSnapshot.size(); ++i) {
                        View vi = childViewSnapshot.get(i);
                        View vj = workspace.getChildAt(i);
                        if (vi != vj) {
                            break;
                        }
                    }
                }
            } else {
                activeView.startAnimation(thumbnailExitAnimation);
                activeView.setVisibility(View.INVISIBLE);
            }
        }
        if (newView != null) {
            if (newView instanceof WorkspaceThumbnailView) {
                workspaceThumbnail.animateVisibility(true, previewShowAnimation);
                // Records the workspace children in order as the thumbnail opens. The exit path
                // compares against this list only when the child count is unchanged.
                childViewSnapshot.clear();
                for (int i = 0; i < workspace.getChildCount(); ++i) {
                    childViewSnapshot.add(workspace.getChildAt(i));
                }
            } else {
                if (newView instanceof ThumbnailView) {
                    ThumbnailView thumbnailView = (ThumbnailView) newView;
                    thumbnailView.reset();
                    thumbnailView.refreshItems();
                }
                newView.setVisibility(View.VISIBLE);
                newView.startAnimation(previewShowAnimation);
            }
        }
        pendingView = activeView;
        activeView = newView;
        // The edit-mode event is logged only when entering from no active panel, not when
        // switching between panels.
        if (activeView instanceof EditingEntryThumbnailView && pendingView == null) {
            Event.create("Enter_Edit_Mode").log();
        }
    }

    public final void snapToPage(int screenId) {
        workspace.snapToScreen(screenId);
    }

    /**
     * Visible clears FLAG_FULLSCREEN and hidden sets it. Other window flags are kept.
     */
    public final void setStatusBarVisible(boolean visible) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        int mask = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (visible) {
            attrs.flags &= ~mask;
        } else {
            attrs.flags |= mask;
        }
        window.setAttributes(attrs);
    }

    /**
     * The value is true only outside all-apps, while not paused, with no folder open, with a
     * gadget of id 2 on the current screen, and with the minus-one screen absent or not at index
     * 0. The update is sent on a worker thread, and only where a status bar manager exists.
     */
    public final void updateStatusBarState() {
        boolean statusBarGadgetReady = false;
        if (!isInAllAppsState()) {
            boolean hasStatusBarGadget = false;
            if (!wasPaused && !isFolderOpen()) {
                long currentScreenId = workspace.getCurrentScreenId();
                ArrayList<Gadget> allGadgets = workspace.launcher.gadgets;
                // Look for a gadget of type 2 on the current screen.
                for (int i = allGadgets.size() - 1; i >= 0; i--) {
                    // Assumes every gadget tag is a GadgetInfo. Any other tag throws
                    // ClassCastException.
                    GadgetInfo info = (GadgetInfo) allGadgets.get(i).getTag();
                    if (info.screen == currentScreenId && info.getGadgetId() == 2) {
                        hasStatusBarGadget = true;
                        break;
                    }
                }
            }
            // A null minusOneScreen falls through to hasStatusBarGadget.
            statusBarGadgetReady = minusOneScreen != null && minusOneScreen.getCurrentScreenIndex() == 0
                    ? false : hasStatusBarGadget;
        }
        if (DeviceUtils.isStatusBarSupported() && LauncherUtils.isStatusBarManagerExist(this)) {
            BooleanTask statusBarTask = new StatusBarTask(this);
            statusBarTask.setValue(Boolean.valueOf(statusBarGadgetReady));
            BackgroundThreadHelper.runOnWorkerThread(statusBarTask);
        }
    }

    /**
     * True means entering editing: the hotseats play the exit animation and become invisible.
     */
    private void animateHotSeatEditing(boolean value) {
        if (value) {
            background.setEnterEditingMode();
        } else {
            background.setExitEditingMode();
        }
        hotSeats.startAnimation(value ? hotseatExitAnimation : hotseatEnterAnimation);
        hotSeats.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
    }

    public final boolean isWithinBounds(float x, float y) {
        // The second and fourth arguments are always 0.
        return dragLayer.isPointWithin(x, 0.0F, y, 0.0F);
    }

    /**
     * Returns false with no animation if any of the four deltas is exactly 0, e.g. whenever
     * d.originY or d.targetY is 0. Otherwise it animates from 1 to 0. Example: x = 10 and originX
     * = 4 give a delta of 6.
     */
    public final boolean animateDragLayer(float x, float y) {
        DragLayer d = dragLayer;
        float originX = x - d.originX;
        float originY = 0.0F - d.originY;
        float targetX = y - d.targetX;
        float targetY = 0.0F - d.targetY;
        if (originX == 0.0F || originY == 0.0F || targetX == 0.0F || targetY == 0.0F) {
            return false;
        }
        ValueAnimator backAnim = ValueAnimator.ofFloat(1.0F, 0.0F);
        backAnim.addUpdateListener(new DragLayerUpdater(d, x, originX, originY, y, targetX, targetY));
        backAnim.start();
        return true;
    }

    public final void resetGadgets() {
        GadgetFactory.reset(this);
    }

    /**
     * Drops all bound state before a reload. Gadgets are stopped and then destroyed before the
     * list is emptied.
     */
    @Override
    public final void onModelReset() {
        shouldResume = true;
        addedItems.clear();
        shortcutInfos.clear();
        pendingApps.clear();
        sFolders.clear();

        for (Gadget gadget : gadgets) {
            gadget.onStop();
            gadget.onDestroy();
        }
        gadgets.clear();

        hotSeats.clearHotSeats();
        workspace.screenIds.clear();
        workspace.screenIdToIndex.clear();
        workspace.resetScreens();

        pendingItems.clear();

        this.lastScreenId = -1L;
        workspace.pendingNewScreenId = -1L;
        // This second reset runs after lastScreenId and pendingScreenId are back at -1.
        workspace.resetScreens();
        hotSeats.removeAllViews();
        hotSeats.needsUpdate = true;
    }

    /**
     * Every screen except the default one starts out GONE.
     */
    @Override
    public final void onScreensLoaded(ArrayList<ScreenLoader.ScreenInfo> orderedScreens) {
        workspace.loadScreens(orderedScreens);
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            long screenId = workspace.getScreenIdAt(i);
            if (!workspace.isDefaultScreenId(screenId)) {
                workspace.getScreenView(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * pendingApps is rebuilt from the apps whose itemFlags equal 4. While paused, loading is
     * deferred. The deferred run reads getAllAppInfos() again rather than using this list.
     */
    @Override
    public final void onAppsLoaded(ArrayList<ComponentAppInfo> apps) {
        // The launcher's apps, which getAllAppInfos hands out, are the loaded ones.
        putAppInfos(apps, true);
        updateItems(apps, true);
        pendingApps.clear();
        for (ComponentAppInfo app : apps) {
            if (app.itemFlags == 4) {
                pendingApps.add(app);
            }
        }
        if (!deferUntilResumed(loadItemsRunnable)) {
            loadItems(apps);
        }
    }

    private void loadItems(ArrayList<ComponentAppInfo> apps) {
        if (allAppsView != null) {
            allAppsView.setApps(apps);
            if (DefaultPrefManager.sInstance.isPredictAppSwitchOn()) {
                updatePredictedApps();
            }
            NotificationListener.setListener(popupManager);
        }
    }

    /**
     * True means the runnable was queued for resume and the caller must not run it now. Every
     * earlier copy is removed first, so it sits once, at the end of the queue.
     */
    public final boolean deferUntilResumed(Runnable runnable) {
        if (wasPaused) {
            while (pendingResumeTasks.remove(runnable)) {
                // do nothing
            }
            pendingResumeTasks.add(runnable);
            return true;
        }
        return false;
    }

    /**
     * The gadget event goes out before the list is cleared, so the gadgets bound so far still
     * receive it. Views are removed without requesting layout.
     */
    @Override
    public final void onModelBindStart() {
        bindStartTime = System.currentTimeMillis();
        dispatchGadgetEvent(3);
        gadgets.clear();
        int screenCount = workspace.getScreenCount();
        for (int i = 0; i < screenCount; i++) {
            workspace.getCellLayout2(i).removeAllViewsInLayout();
        }
    }

    /**
     * Container -100 items are also recorded in addedItems, and -101 items go to the hotseats at
     * cellX. Folders are registered as they are met.
     */
    @Override
    public final void onItemsAdded(ArrayList<ItemInfo> items) {
        if (workspace != null) {
            Workspace ws = workspace;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ItemInfo item = items.get(i);
                if (item.container == -100L) {
                    addedItems.add(item);
                }
                if (item instanceof FolderInfo) {
                    sFolders.put(item.id, (FolderInfo) item);
                }
                if (item.container == -101L) {
                    addItemToHotSeatOrQueue(item, item.cellX, true);
                } else if (item instanceof ShortcutInfo && containsFolder(item.container)) {
                    ShortcutInfo shortcut = (ShortcutInfo) item;
                    FolderInfo folder = getFolderInfoOf(shortcut);
                    if (folder == null) {
                        // A missing folder ends the whole call. Later items in the list are not
                        // added and no layout is requested.
                        return;
                    }
                    folder.add(shortcut, false);
                    LauncherModel.updateItemInDatabase(this, item);
                    addShortcutInfo(shortcut);
                } else {
                    moveItemInternal(item, item.screen, item.container, item.cellX, item.cellY, true, null);
                }
            }
            ws.requestLayout();
        }
    }

    /**
     * Moving the layer from GONE to INVISIBLE makes onModelLoaded take its reveal path.
     */
    @Override
    public final void onBindComplete() {
        if (forceTouchLayer.getVisibility() == View.GONE) {
            forceTouchLayer.setVisibility(View.INVISIBLE);
        }
        if (savedState != null) {
            if (!workspace.hasFocus()) {
                workspace.getCurrentScreen().requestFocus();
            }
            savedState = null;
        }
        // View state is restored only after binding, once the views it refers to exist.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            savedInstanceState = null;
        }
        if (pendingItems.size() > 0) {
            // They had no room at their place; the user is told that they moved.
            LauncherConfig.setMisplacedIcons();
            for (ItemInfo item : pendingItems) {
                // Deferred items are all placed on container -100 at their saved screen and cells.
                moveItem(item, item.screen, -100L, item.cellX, item.cellY, null);
            }
        }
        pendingItems.clear();
        // The bound clear buttons get the launcher's clean listener.
        s();
        System.currentTimeMillis();
        Runnable runnable = new ScreenRefreshRunnable(this);
        workspace.postDelayed(runnable, 50L);
    }

    /**
     * When the force-touch layer is not yet visible, InitRecommendRunnable is handed to
     * restoreWorkspaceAlpha. Otherwise it runs at once.
     */
    @Override
    public final void onModelLoaded() {
        if (shouldResume) {
            LauncherConfig.resetOnStart();
            pendingFolderId = DefaultPrefManager.sInstance.getLong("home_data_create_time_key", -1);
            sendBroadcast(new Intent("com.miui.home.intent.action.UPDATE_WALLPAPER_SURFACE"));
            workspace.loadTransitionType();
            hotSeats.refresh();
            if (LauncherConfig.hasMisplacedIcons()) {
                Toast.makeText(this,
                        getResources().getString(com.mi.android.go.globallauncher.R.string.toast_screen_icons_misplaced),
                        Toast.LENGTH_SHORT).show();
            }
            BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance(this);
            // pendingTime is reset and the callback notified only when a broadcaster exists.
            if (taskManager.broadcaster != null) {
                Intent intent = new Intent("launcher_progress_manager_ready");
                taskManager.broadcaster.sendBroadcast(intent);
                taskManager.pendingTime = 0L;
                if (taskManager.callback != null) {
                    taskManager.callback.onReady();
                }
                taskManager.update();
            }
            isRestoringState = false;
            GadgetAutoChangeService.start(this);
            updateStatusBarState();
            Runnable runnable = new InitRecommendRunnable(this);
            removeEmptyFolders();
            workspace.resetCellLayoutAnimations();
            if (forceTouchLayer.getVisibility() != View.VISIBLE) {
                prepareWorkspaceAnimation(false);
                forceTouchLayer.setVisibility(View.VISIBLE);
                restoreWorkspaceAlpha(false, runnable);
            } else {
                runnable.run();
            }
            DeviceUtils.markStarted(this);
        }
    }

    /**
     * Matches itemType 14 shortcuts against the system's shortcuts for each unlocked user. The set
     * is copied under its lock, so the system queries run without holding it. Always returns true.
     */
    final Boolean syncDeepShortcuts() {
        HashMap<String, ShortcutInfo> shortcutMap = new HashMap<>();
        synchronized (shortcutInfos) {
            ArrayList<ShortcutInfo> localInfos = new ArrayList<>(shortcutInfos);
            for (int i = localInfos.size() - 1; i >= 0; --i) {
                ShortcutInfo shortcutInfo = localInfos.get(i);
                if (14 == shortcutInfo.itemType) {
                    // The key is the package, id and user id, e.g. package "p", id "abc" and user
                    // 10 give "p/abc10".
                    String key = shortcutInfo.getShortcutPackage() + "/" + shortcutInfo.getShortcutId() + shortcutInfo.getUserId();
                    shortcutMap.put(key, shortcutInfo);
                }
            }
        }
        UserProfileHelper profileHelper = UserProfileHelper.getInstance(this);
        for (UserHandle user : profileHelper.getUserProfiles()) {
            if (profileHelper.isUserUnlocked(user)) {
                for (DeepShortcutInfo info : DeepShortcutManager.getInstance(this).queryShortcuts(user)) {
                    boolean pinnedShortcutNotInDb = true;
                    String key = info.shortcutInfo.getPackage() + "/" + info.shortcutInfo.getId() + LauncherUtils.getUserId(info.shortcutInfo.getUserHandle());
                    // A match is removed from the map, so each stored shortcut is paired at most
                    // once.
                    if (shortcutMap.containsKey(key)) {
                        ShortcutInfo info2 = shortcutMap.get(key);
                        shortcutMap.remove(key);
                        model.enqueueTask(new ShortcutLoadTask(info2, null, info, this));
                        pinnedShortcutNotInDb = false;
                    }
                    // Only pinned system shortcuts with no stored match get a new task.
                    if (pinnedShortcutNotInDb && info.shortcutInfo.isPinned()) {
                        // Pinned shortcut that is not in the database.
                        Intent intent = DeviceUtils.createShortcutIntent(info, null);
                        model.enqueueTask(new DeepShortcutTask(this, intent, info));
                    }
                }
            }
        }
        // Whatever is left, including every shortcut of a locked user, is loaded with no system
        // info.
        Collection<ShortcutInfo> infos = shortcutMap.values();
        for (ShortcutInfo info : infos) {
            model.enqueueTask(new ShortcutLoadTask(null, info, null, this));
        }

        return true;
    }

    final void refreshFolderIcons() {
        for (FolderInfo folder : sFolders.values()) {
            // One runnable per folder is posted to the workspace queue. The recommended contents
            // then update in the background.
            workspace.post(new Runnable() {
                @Override
                public final void run() {
                    FolderInfo folderInfo = folder;
                    Launcher launcher = Launcher.this;
                    for (ShortcutInfo shortcutInfo : folderInfo.contents) {
                        launcher.addShortcutToFolder(launcher.folderCling.getFolder().getContent(), shortcutInfo);
                    }
                    DeviceUtils.runInBackground(new RecommendContentsUpdater(folderInfo, launcher));
                }
            });
        }
    }

    /**
     * The shortcut already sits in its folder's contents, so only a grid that lists it (the open
     * folder's) redraws; no other grid takes it.
     */
    final void addShortcutToFolder(FolderGridView grid, ShortcutInfo info) {
        ShortcutAdapter adapter = (ShortcutAdapter) grid.getAdapter();
        if (adapter != null && adapter.getPosition(info) >= 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists stored itemType 14 shortcuts, then the system shortcuts of each unlocked user with
     * their pinned state. Any Throwable is logged, so dump never throws out of the body.
     */
    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        final String TAG = "mint";
        super.dump(prefix, fd, writer, args);
        try {
            writer.println("mint --- Launcher loaded itemtype 14 deepshortcut: ");
            synchronized (shortcutInfos) {
                ArrayList<ShortcutInfo> infos = new ArrayList<>(shortcutInfos);
                ShortcutInfo shortcutInfo;
                for (int i = infos.size() - 1; i >= 0; --i) {
                    shortcutInfo = infos.get(i);
                    if (14 == shortcutInfo.itemType) {
                        writer.println(" " + shortcutInfo.getPackageName() + " " + shortcutInfo.getShortcutId() + " "
                                + shortcutInfo.getUserId());
                    }
                }
            }
            writer.println("mint --- Launcher totalShortcuts: ");
            UserProfileHelper profileHelper = UserProfileHelper.getInstance(this);
            for (UserHandle user : profileHelper.getUserProfiles()) {
                if (profileHelper.isUserUnlocked(user)) {
                    for (DeepShortcutInfo info : DeepShortcutManager.getInstance(this).queryShortcuts(user)) {
                        String result = info.shortcutInfo.getId() + " "
                                + LauncherUtils.getUserId(info.shortcutInfo.getUserHandle());
                        writer.println(" " + info.shortcutInfo.getPackage() + " " + result + " "
                                + info.shortcutInfo.isPinned());
                    }
                }
            }
            model.dump(TAG, writer);
        } catch (Throwable t) {
            Log.e("Launcher", "dump: error", t);
        }
    }

    /**
     * Starts one AsyncTask per shortcut on the thread pool while holding the set's lock. The tasks
     * themselves read the shortcut outside the lock. An empty set starts no task and never stores
     * the locale key.
     */
    final void loadShortcutLabels() {
        synchronized (shortcutInfos) {
            final PackageManager pkgMgr = getPackageManager();
            final int totalSize = shortcutInfos.size();
            int count = 0;
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                final ShortcutInfo shortcut = shortcutInfo;
                Intent intent = shortcut.intent;
                // Carries only the component, so the lookup matches that exact activity, whatever
                // action or data the shortcut intent has.
                final Intent cnIntent = new Intent();
                cnIntent.setComponent(intent.getComponent());
                // isLast follows iteration order, not completion order. The locale key can be
                // saved while other label tasks are still running.
                final boolean isLast = ++count == totalSize;
                new AsyncTask() {
                    @Override
                    protected final Object doInBackground(Object[] params) {
                        CharSequence charSequence;
                        // Type 0 labels come from the resolved activity, and an unresolvable
                        // component yields no change. Other types load their own label.
                        if (shortcut.itemType == 0) {
                            ResolveInfo resolveInfo = pkgMgr.resolveActivity(cnIntent, 0);
                            if (resolveInfo == null) {
                                return null;
                            }
                            charSequence = resolveInfo.activityInfo.loadLabel(pkgMgr);
                        } else {
                            charSequence = shortcut.loadLabel((Context) Launcher.this);
                        }
                        // Only a non-empty label that differs from cachedLabel is returned, so
                        // unchanged labels skip the icon refresh.
                        if (!TextUtils.isEmpty(charSequence) && !charSequence.equals(
                                shortcut.title)) {
                            return charSequence;
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        CharSequence charSequence = (CharSequence) result;
                        if (charSequence != null) {
                            shortcut.setTitle(charSequence, Launcher.this);
                            ShortcutIcon icon = shortcut.iconView;
                            if (icon != null) {
                                icon.updateInfo(Launcher.this, shortcut);
                            }
                        }
                        if (isLast) {
                            Log.i("Launcher", "check lable is last " + isLast);
                            DefaultPrefManager.sInstance.putString("pref_key_last_label_locale", DeviceUtils.getLocaleKey(Launcher.this));
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    private void bindAppsAdded(ArrayList<ShortcutInfo> apps) {
        List<WallpaperPrefHelper.AppEntry> appEntries = WallpaperPrefHelper.getAppEntries(getApplicationContext(), (String) null, (UserHandle) null);
        // Only apps with a matching entry from WallpaperPrefHelper are placed now. The whole list,
        // including skipped apps, is still passed to AddItemsRunnable afterwards.
        for (ShortcutInfo shortcutInfo : apps) {
            if (shortcutInfo.intent == null || !appEntries.contains(new WallpaperPrefHelper.AppEntry(shortcutInfo.intent.getComponent(), shortcutInfo.getUser()))) {
                Log.d("Launcher", "bindAppsAdded : info.intent" + (shortcutInfo.intent == null) + "," + appEntries.toString());
            } else {
                Log.d("Launcher", "add item to launcher when bind apps added");
                // A saved hot-seat container keeps its slot index. Everything else goes through
                // moveItem, which relocates the item if its cell is taken.
                if (shortcutInfo.container == -101) {
                    addItemToHotSeatOrQueue(shortcutInfo, shortcutInfo.cellX, false);
                } else {
                    moveItem(shortcutInfo, shortcutInfo.screen, shortcutInfo.container, shortcutInfo.cellX, shortcutInfo.cellY, null);
                }
            }
        }
        this.workspace.post(new AddItemsRunnable(this, apps));
    }

    @Override
    public final void onFreeStyleChanged(UpsideSceneData upsideSceneData) {
        // A null scene ends the free-style scene: search mode is exited, and the regular screen
        // content is shown at its rest position.
        if (upsideSceneData == null) {
            exitSearchMode();
            this.screenContent.setVisibility(View.VISIBLE);
            this.screenContent.setTranslationY(0.0f);
        } else {
            SceneScreen screen = (SceneScreen) LayoutInflater.from(this).inflate(R.layout.free_style_scene_screen, null);
            screen.setLauncher(this);
            screen.setFreeStyle(upsideSceneData);
            screen.setDragController(this.dragController);
            this.sceneScreenContainer = new ReferenceHolder<>(screen, DeviceFlags.isHighAspectRatio() ? 2 : 3);
            // The scene is held only weakly or softly: showing it attaches it to the launcher.
            showSceneScreen(screen);
            presentFancyIcons(screen);
        }
    }

    private static void presentFancyIcons(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Only direct children are visited; icons nested deeper are not sent the present
            // command.
            for (int childIndex = viewGroup.getChildCount() - 1; childIndex >= 0; childIndex--) {
                View childAt = viewGroup.getChildAt(childIndex);
                if (childAt instanceof ShortcutIcon) {
                    Drawable drawable = ((ShortcutIcon) childAt).getIcon().getDrawable();
                    if (DeviceUtils.isFancyIconEnabled() && MamlUtils.isFancyDrawable(drawable)) {
                        MamlUtils.onCommand(drawable, "present");
                    }
                }
            }
        }
    }

    final void prepareWorkspaceAnimation(boolean skipTransientViews) {
        // A screen id other than -1 means views are already hidden and waiting for
        // restoreWorkspaceAlpha. Preparing again would overwrite the recorded screen.
        if (this.animatingScreenId != -1 || isInEditState()) {
            return;
        }
        CellLayout currentCellLayout = this.workspace.getCurrentCellLayout();
        if (currentCellLayout == null || currentCellLayout.skipsEnterAnimation()) {
            return;
        }
        for (int i = 0; i < currentCellLayout.getChildCount(); i++) {
            setViewAlpha(currentCellLayout.getChildAt(i), skipTransientViews);
        }
        // Screens of type 2 leave the hot seats and screen indicator untouched, matching the same
        // check in restoreWorkspaceAlpha.
        if (currentCellLayout.getScreenType() != 2) {
            setViewAlpha(this.hotSeats, skipTransientViews);
            setViewAlpha(this.workspace.getScreenIndicator(), skipTransientViews);
        }
        this.animatingScreenId = currentCellLayout.getScreenId();
    }

    private static void setViewAlpha(View view, boolean skipTransientViews) {
        // With skipTransientViews set, views that have transient state keep their current alpha.
        if (view != null && (!skipTransientViews || !view.hasTransientState())) {
            view.setAlpha(0.0f);
        }
    }

    private void restoreWorkspaceAlpha(boolean immediately, final Runnable runnable) {
        if (-1 != this.animatingScreenId) {
            CellLayout cellLayoutById = this.workspace.getCellLayoutById(this.animatingScreenId);
            View view = null;
            for (int i = 0; i < cellLayoutById.getChildCount(); i++) {
                View childAt = cellLayoutById.getChildAt(i);
                animateViewToCenter(childAt, immediately);
                view = chooseEarlierView(childAt, view);
            }
            if (cellLayoutById.getScreenType() != 2) {
                View screenIndicator = this.workspace.getScreenIndicator();
                if (screenIndicator != null) {
                    animateViewToCenter(screenIndicator, immediately);
                    view = chooseEarlierView(screenIndicator, view);
                }
                animateViewToCenter(this.hotSeats, immediately);
                view = chooseEarlierView(this.hotSeats, view);
            }
            // The runnable hangs off the last-finishing view so it runs once, after the whole
            // entrance. The listener is then cleared so later animations of that view don't call
            // it again.
            if (view != null && runnable != null) {
                final View lastView = view;
                view.animate().setListener(new AnimatorListenerAdapter() {
                    public final void onAnimationEnd(Animator animator) {
                        runnable.run();
                        lastView.animate().setListener(null);
                    }
                });
            }
            // Cleared here so the next prepareWorkspaceAnimation can hide a screen again.
            this.animatingScreenId = -1;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    private static View chooseEarlierView(View view, View other) {
        // Returns other only when view is null or other has a strictly longer start delay; ties
        // keep view. The result is the view that starts last. Since all these views share the 250
        // ms duration, it is also the one that finishes last.
        View chosen = (view == null || !(other == null || other.animate().getStartDelay() <= view.animate().getStartDelay())) ? other : view;
        return chosen;
    }

    private static int distance(float x, float y) {
        // The result is truncated to int; for example, distance(3, 3) is 4.24 and returns 4.
        return (int) Math.sqrt((double) ((x * x) + (y * y)));
    }

    private void animateViewToCenter(View view, boolean immediately) {
        // The immediate path shows the view at full alpha without touching translation or scale.
        if (immediately) {
            view.animate().cancel();
            view.setAlpha(1.0f);
            view.invalidate();
            return;
        }
        // Zero marks the diagonal as not yet computed. It is computed once from LauncherConfig and
        // reused, so later changes to the screen size don't update it.
        if (this.maxAnimationDistance == 0) {
            this.maxAnimationDistance = distance((float) LauncherConfig.getScreenWidth(), (float) LauncherConfig.getScreenHeight());
        }
        int centerX = LauncherConfig.getScreenWidth() / 2;
        int centerY = LauncherConfig.getScreenHeight() / 2;
        view.getLocationInWindow(this.tmpLocation);
        int dx = (this.tmpLocation[0] + (view.getWidth() / 2)) - centerX;
        int dy = (this.tmpLocation[1] + (view.getHeight() / 2)) - centerY;
        int distance = distance((float) dx, (float) dy);
        // Views further from the screen center start later and begin smaller or larger accordingly.
        int delay = (distance * 500) / this.maxAnimationDistance;
        // Worked example on a 1080x1920 screen: maxAnimationDistance is 2202, so a view 540 px
        // right of center gets delay 540*500/2202 = 122 ms and starts at scale 0.6 + 540/2202 =
        // 0.845. The maximum is the full diagonal, but a view sits at most half a diagonal from
        // the center. So delay stays within about 0..250 ms and scale within about 0.6..1.1.
        float scale = 0.6f + (((float) distance) / ((float) this.maxAnimationDistance));
        // Dividing by delay cancels the distance term, so the initial offset is about
        // dx*maxAnimationDistance/(75*distance). Every view therefore starts roughly
        // maxAnimationDistance/75 px (29 px in the example) displaced toward the screen center and
        // moves outward to rest. The delay == 0 check avoids dividing by zero for views less than
        // about 5 px from the center.
        float offsetX = delay == 0 ? 0.0f : ((float) (-dx)) / (((float) delay) * 0.15f);
        float offsetY = delay == 0 ? 0.0f : ((float) (-dy)) / (((float) delay) * 0.15f);
        float translationX = view.getTranslationX();
        view.setTranslationX(translationX + offsetX);
        view.setTranslationY(offsetY);
        view.setScaleX(scale);
        view.setScaleY(scale);
        // The start delay is shortened by 50 ms and floored at 0, so the example view waits 72 ms
        // and then animates for 250 ms. translationX returns to the value it had before the offset
        // was added, while translationY always ends at 0.
        view.animate().setInterpolator(OvershootInterpolator.INSTANCE).setStartDelay((long) Math.max(0, delay - 50)).setDuration(250).translationX(translationX).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start();
    }

    public static FolderInfo getFolderInfoOf(ShortcutInfo shortcutInfo) {
        // Containers -101 and -100 are resolved through hotSeats and workspace elsewhere in this
        // class. Any other container is read as a folder id in sFolders, which yields null if it
        // is not registered.
        return (shortcutInfo.container == -101 || shortcutInfo.container == -100) ? null : sFolders.get(shortcutInfo.container);
    }

    public final FolderIcon getFolderIcon(FolderInfo folderInfo) {
        FolderIcon folderIcon = null;
        if (folderInfo != null) {
            // Only folders placed directly on the workspace or the hot seats have an icon found
            // here; any other container yields null.
            if (folderInfo.container == -100) {
                folderIcon = (FolderIcon) this.workspace.findViewWithTag(folderInfo);
            } else if (folderInfo.container == -101) {
                View view = this.hotSeats.findViewWithTag(folderInfo);
                // A hot-seat view that is not an ItemIcon is treated as not found.
                if (view == null || !(view instanceof ItemIcon)) {
                    view = null;
                }
                folderIcon = (FolderIcon) view;
            }
        }
        return folderIcon;
    }

    public final FolderIcon getFolderIcon(ShortcutInfo shortcutInfo) {
        return getFolderIcon(getFolderInfoOf(shortcutInfo));
    }

    public final void fillEmptyCell(final ItemInfo itemInfo) {
        Log.d("Launcher", "Start filling empty cell");
        if (!DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn()) {
            Log.d("Launcher", "The switch of auto filling empty doesn't turn on");
        } else {
            // Posted so it runs after the current UI work. At that point it is abandoned if a drag
            // is in progress.
            this.workspace.post(new Runnable() {
                public final void run() {
                    if (Launcher.this.dragController.isDragging()) {
                        Log.d("Launcher", "Fail to fill empty cell, because it is dragging now.");
                        return;
                    }
                    // isFillingEmptyCell is true only while fillEmptyCells runs inside this task.
                    Launcher.this.isFillingEmptyCell = true;
                    Workspace workspace = Launcher.this.workspace;
                    ItemInfo item = itemInfo;
                    Log.d("Launcher.Workspace", "Start filling empty cell auto.");
                    CellLayout layout = workspace.getCellLayout2(workspace.getScreenIndexById(item.screen));
                    if (layout != null) {
                        layout.fillEmptyCells(item.cellX, item.cellY);
                    }
                    Launcher.this.isFillingEmptyCell = false;
                }
            });
        }
    }

    public final View addItemView(ItemInfo itemInfo, boolean fade) {
        ItemIcon itemIcon;
        if (itemInfo instanceof ShortcutInfo) {
            addShortcutInfo((ShortcutInfo) itemInfo);
        }
        if (itemInfo.container == -101) {
            itemIcon = this.hotSeats.addItemIcon(itemInfo, itemInfo.cellX, true);
        } else {
            // A shortcut whose container resolves to a folder icon joins that folder's data
            // instead of getting its own view, and null is returned.
            if ((itemInfo instanceof ShortcutInfo) && getFolderIcon((ShortcutInfo) itemInfo) != null) {
                FolderInfo folderInfoOf = getFolderInfoOf((ShortcutInfo) itemInfo);
                if (folderInfoOf == null || !(folderInfoOf instanceof FolderInfo)) {
                    Log.e("Launcher", "Can't find user folder of id " + itemInfo.container);
                } else {
                    folderInfoOf.add((ShortcutInfo) itemInfo, false);
                    folderInfoOf.notifyDataSetChanged();
                }
                itemIcon = null;
            } else if (itemInfo instanceof ShortcutInfo) {
                itemIcon = createItemIcon(this.workspace.getCurrentCellLayout(), (ShortcutInfo) itemInfo);
                this.workspace.addViewToScreenWithFade(itemIcon, itemInfo.screen, fade);
            } else if (itemInfo instanceof FolderInfo) {
                itemIcon = createItemIcon(this.workspace.getCurrentCellLayout(), itemInfo);
                this.workspace.addViewToScreenWithFade(itemIcon, itemInfo.screen, false);
            } else {
                itemIcon = null;
            }
        }
        // While a progress dialog is showing, the first shortcut added closes it and is launched
        // right away.
        if (this.progressDialog != null && (itemInfo instanceof ShortcutInfo)) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
            launchIntent(((ShortcutInfo) itemInfo).intent, itemInfo, null);
        }
        return itemIcon;
    }

    public final void moveItem(ItemInfo itemInfo, long screen, long container, int cellX, int cellY, Runnable callback) {
        moveItemInternal(itemInfo, screen, container, cellX, cellY, false, callback);
    }

    public final void moveItemInternal(final ItemInfo itemInfo, final long screen, final long container, final int cellX, final int cellY, final boolean queueIfNoSpace, final Runnable callback) {
        boolean positionValid;
        Runnable retry = new Runnable() {
            public final void run() {
                Launcher.this.moveItemInternal(itemInfo, screen, container, cellX, cellY, queueIfNoSpace, callback);
            }
        };
        itemInfo.container = container;
        itemInfo.screen = screen;
        itemInfo.cellX = cellX;
        itemInfo.cellY = cellY;
        // The fields are set before copying, so copy holds the requested position. The later
        // comparison uses it to tell whether findSpaceForItem relocated the item.
        ItemInfo copy = itemInfo.copy();
        if (itemInfo.container == -100) {
            CellLayout cellLayoutById = this.workspace.getCellLayoutById(itemInfo.screen);
            positionValid = cellLayoutById != null ? !cellLayoutById.isOccupied(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY) : false;
        } else if (containsFolder(itemInfo.container)) {
            itemInfo.screen = -1;
            positionValid = true;
        } else {
            // Any other container is treated as having no valid place and goes through the search
            // below.
            positionValid = false;
        }
        // The requested position can't hold the item: queue it or look for free space on the workspace.
        if (!positionValid) {
            if (queueIfNoSpace) {
                this.pendingItems.add(itemInfo);
                return;
            }
            Workspace.DropPosition findSpaceForItem = this.workspace.findSpaceForItem(itemInfo, retry);
            // When no space is found, the item is deleted from the database and callback is not
            // run.
            if (findSpaceForItem == null) {
                LauncherModel.deleteItemFromDatabase(this, itemInfo);
                return;
            } else if (findSpaceForItem.screenId == Long.MAX_VALUE) {
                return;
            } else {
                itemInfo.cellX = findSpaceForItem.cellX;
                itemInfo.cellY = findSpaceForItem.cellY;
                itemInfo.screen = findSpaceForItem.screenId;
                itemInfo.container = -100;
                itemInfo.isDummy = LauncherConfig.isDefaultDummy();
            }
        }
        // An id of -1 marks an item that is not in the database yet.
        if (itemInfo.id == -1) {
            this.model.addItemToDatabase(this, itemInfo);
        } else {
            // A changed position is written as a move; otherwise only the item's other fields are
            // updated.
            boolean unchanged = itemInfo.container == copy.container && itemInfo.screen == copy.screen && itemInfo.cellX == copy.cellX && itemInfo.cellY == copy.cellY;
            if (!unchanged) {
                LauncherModel.moveItemInDatabase(this, itemInfo, itemInfo.container, itemInfo.screen, itemInfo.cellX, itemInfo.cellY);
            } else {
                LauncherModel.updateItemInDatabase(this, itemInfo);
            }
        }
        if (itemInfo instanceof GadgetInfo) {
            addGadget((GadgetInfo) itemInfo, false);
        } else if (itemInfo instanceof LauncherAppWidgetInfo) {
            long uptimeMillis = SystemClock.uptimeMillis();
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfo;
            Log.d("Launcher", "bindAppWidget: " + launcherAppWidgetInfo);
            Workspace workspace = this.workspace;
            int appWidgetId = launcherAppWidgetInfo.appWidgetId;
            AppWidgetProviderInfo appWidgetInfo = this.appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (appWidgetInfo == null) {
                Log.d("Launcher", "bindAppWidget: appWidgetId has not been bound to a provider yet,ignore it." + appWidgetId);
            } else {
                Log.d("Launcher", "bindAppWidget: id=" + launcherAppWidgetInfo.appWidgetId + " belongs to component " + appWidgetInfo.provider);
                try {
                    launcherAppWidgetInfo.hostView = this.appWidgetHelper.createView(this, appWidgetId, appWidgetInfo);
                } catch (OutOfMemoryError e) {
                    Log.d("Launcher", "bindAppWidget: out of memory,ignore it." + appWidgetId);
                    if (callback != null) {
                        callback.run();
                        return;
                    }
                    return;
                } catch (RuntimeException e2) {
                    Log.d("Launcher", "bindAppWidget: server side exception,ignore it." + appWidgetId);
                    if (callback != null) {
                        callback.run();
                        return;
                    }
                    return;
                }
                if ("com.miui.notes".equals(appWidgetInfo.provider.getPackageName())) {
                    sendBroadcast(new Intent("com.miui.notes.action.REFRESH_WIDGET"));
                }
                applyGoogleSearchWidgetOptions(this, appWidgetInfo, launcherAppWidgetInfo.hostView);
                launcherAppWidgetInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
                launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
                workspace.addViewToScreen(launcherAppWidgetInfo.hostView, launcherAppWidgetInfo.screen, false);
                workspace.requestLayout();
                this.addedItems.add(launcherAppWidgetInfo);
                Log.d("Launcher", "bound widget id=" + launcherAppWidgetInfo.appWidgetId + " in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
            }
        } else {
            addItemView(itemInfo, false);
        }
        // The early returns above (queued, deleted, or deferred items) never reach this callback.
        if (callback != null) {
            callback.run();
        }
    }

    private void addItemToHotSeatOrQueue(ItemInfo itemInfo, int cellX, boolean queueIfFull) {
        // Hot-seat items use only cellX; screen and cellY are set to -1.
        itemInfo.container = -101;
        itemInfo.screen = -1;
        itemInfo.cellX = cellX;
        itemInfo.cellY = -1;
        // The count check uses <=, so it still passes when the hot seats hold exactly the
        // configured maximum. The item type must also be acceptable to HotSeats.
        if (this.hotSeats.getScreenCount() <= LauncherConfig.getHotSeatsMaxCount() && HotSeats.isAcceptable(itemInfo)) {
            if (itemInfo.id == -1) {
                this.model.addItemToDatabase(this, itemInfo);
            }
            addItemView(itemInfo, true);
            return;
        }
        if (queueIfFull) {
            this.pendingItems.add(itemInfo);
        } else {
            // Otherwise the item is sent to workspace cell (0,0) on screen -1. moveItemInternal
            // checks that spot and searches for free space if it is not available.
            moveItem(itemInfo, -1, -100, 0, 0, null);
        }
    }

    ArrayList<ShortcutInfo> findMatchingShortcuts(String packageName, String title) {
        ArrayList<ShortcutInfo> arrayList;
        synchronized (this.shortcutInfos) {
            // Matching iterates a copy taken under the lock. The title is first turned into a
            // label by LauncherModel.getLabel so both sides are compared in the same form.
            ArrayList<ShortcutInfo> snapshot = new ArrayList<>(this.shortcutInfos);
            arrayList = new ArrayList<>();
            CharSequence label = LauncherModel.getLabel(this, title);
            Iterator it = snapshot.iterator();
            while (it.hasNext()) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) it.next();
                if (shortcutInfo.itemType == 1 && TextUtils.equals(shortcutInfo.getTitle(this), label) && TextUtils.equals(packageName, shortcutInfo.packageName)) {
                    arrayList.add(shortcutInfo);
                }
            }
        }
        return arrayList;
    }

    private ShortcutInfo findShortcutByUri(String uri, int userId) {
        if (uri != null) {
            synchronized (this.shortcutInfos) {
                // HashSet order is unspecified, so if several shortcuts share the same URI and
                // user, which one is returned is arbitrary.
                Iterator it = new ArrayList(this.shortcutInfos).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ShortcutInfo shortcutInfo = (ShortcutInfo) it.next();
                    if (shortcutInfo.itemType == 1 && userId == shortcutInfo.getUserId()) {
                        if (shortcutInfo.intent != null) {
                            if (TextUtils.equals(uri, shortcutInfo.intent.toUri(0))) {
                                return shortcutInfo;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void collectShortcuts(String packageName, int userId, HashMap<String, ShortcutInfo> result) {
        synchronized (this.shortcutInfos) {
            ArrayList<ShortcutInfo> arrayList = new ArrayList<>(this.shortcutInfos);
            for (int index = arrayList.size() - 1; index >= 0; index--) {
                ShortcutInfo shortcutInfo = arrayList.get(index);
                // Results are keyed by shortcut id, so a later match with the same id replaces an
                // earlier one in result.
                if (shortcutInfo.itemType == 14 && shortcutInfo.getUserId() == userId && packageName.equals(shortcutInfo.getShortcutPackage())) {
                    result.put(shortcutInfo.getShortcutId(), shortcutInfo);
                }
            }
        }
    }

    @Override
    public final void onShortcutUpdated(ShortcutInfo shortcutInfo) {
        if (shortcutInfo.itemType == 14) {
            removeShortcutFromWorkspace(shortcutInfo, null, true, false);
        }
    }

    @Override
    public final void onShortcutsChanged(DeepShortcutInfo deepShortcutInfo) {
        List<ShortcutInfo> shortcuts;
        String id = deepShortcutInfo.shortcutInfo.getId();
        // An empty id, or no matching shortcuts, ends the call without changes.
        if (TextUtils.isEmpty(id) || (shortcuts = findShortcuts(deepShortcutInfo.shortcutInfo.getPackage(), id, LauncherUtils.getUserId(deepShortcutInfo.shortcutInfo.getUserHandle()))).isEmpty()) {
            return;
        }
        for (ShortcutInfo shortcutInfo : shortcuts) {
            Bitmap icon = LauncherIcons.createShortcutIcon(deepShortcutInfo, this);
            // A shortcut its app disabled shows dimmed, as the start's check shows it (ShortcutLoadTask).
            shortcutInfo.isUnavailable = !deepShortcutInfo.shortcutInfo.isEnabled();
            boolean changed = false;
            if (icon != null) {
                shortcutInfo.setIcon(icon);
                shortcutInfo.updateIcon();
                changed = true;
            }
            // The short label is preferred, and the long label is used only when the short one is
            // empty. An empty result leaves the title unchanged.
            CharSequence label = TextUtils.isEmpty(deepShortcutInfo.shortcutInfo.getShortLabel()) ? deepShortcutInfo.shortcutInfo.getLongLabel() : deepShortcutInfo.shortcutInfo.getShortLabel();
            if (!TextUtils.isEmpty(label)) {
                shortcutInfo.setTitle(label, this);
                changed = true;
            }
            // The database and the icon view are updated only when the icon or title was actually
            // replaced.
            if (changed) {
                LauncherModel.updateItemInDatabase(this, shortcutInfo);
                ShortcutIcon shortcutIcon = shortcutInfo.iconView;
                if (shortcutIcon != null) {
                    shortcutIcon.updateInfo(this, shortcutInfo);
                }
            }
        }
    }

    @Override
    public final void setShortcutMap(MultiHashMap<ComponentKey, String> multiHashMap) {
        this.popupManager.deepShortcutMap = multiHashMap;
    }

    @Override
    public final void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> list, Menu menu, int deviceId) {
        ArrayList<KeyboardShortcutInfo> arrayList = new ArrayList<>();
        if (!isInEditState()) {
            // Key codes 29 and 47 are KEYCODE_A and KEYCODE_S, and 4096 is META_CTRL_ON, so these
            // entries list Ctrl+A and Ctrl+S. The group is added only when at least one entry
            // applies.
            arrayList.add(new KeyboardShortcutInfo(getString(R.string.current_preview), 29, 4096));
        }
        View focus = getCurrentFocus();
        if (focus != null && focus.getTag() instanceof ItemInfo) {
            arrayList.add(new KeyboardShortcutInfo(getString(R.string.action_add_to_workspace), 47, 4096));
        }
        if (!arrayList.isEmpty()) {
            list.add(new KeyboardShortcutGroup(getString(R.string.home_screen), arrayList));
        }
        super.onProvideKeyboardShortcuts(list, menu, deviceId);
    }

    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent keyEvent) {
        keyEvent.hasModifiers(4096);
        return super.onKeyShortcut(keyCode, keyEvent);
    }

    public final void reloadGadgets(final Context context) {
        context.getContentResolver();
        // Views are removed before their database rows are deleted, all within one task posted to
        // the workspace.
        final Runnable task = new Runnable() {
            public final void run() {
                ArrayList gadgets = Launcher.findGadgetInfos(Launcher.this, 12);
                Launcher.this.removeGadgets(gadgets);
                for (GadgetInfo gadgetInfo : (ArrayList<GadgetInfo>) gadgets) {
                    LauncherModel.deleteItemFromDatabase(context, gadgetInfo);
                }
            }
        };
        this.workspace.post(task);
    }

    public final void reloadGadgetsAfterUnbind(final Context context) {
        context.getContentResolver();
        final Runnable task = new Runnable() {
            public final void run() {
                ArrayList gadgets = Launcher.findGadgetInfos(Launcher.this, 14);
                Launcher.this.removeGadgets(gadgets);
                for (GadgetInfo gadgetInfo : (ArrayList<GadgetInfo>) gadgets) {
                    LauncherModel.deleteItemFromDatabase(context, gadgetInfo);
                }
            }
        };
        this.workspace.post(task);
    }

    /**
     * shortcutId must not be null. The package compare accepts null on both sides. Only itemType
     * 14 for the given user matches. Never returns null; no match gives an empty list.
     */
    public final List<ShortcutInfo> findShortcuts(String packageName, String shortcutId, int userId) {
        synchronized(this.shortcutInfos) {
            List<ShortcutInfo> allShortcuts = new ArrayList<>(this.shortcutInfos);
            List<ShortcutInfo> returnInfos = new ArrayList<>();

            for(int i = allShortcuts.size() - 1; i >= 0; --i) {
                ShortcutInfo googleShortcut = allShortcuts.get(i);
                if (14 == googleShortcut.itemType && googleShortcut.getUserId() == userId
                        && shortcutId.equals(googleShortcut.getShortcutId())
                        && TextUtils.equals(packageName, googleShortcut.getPackageName())) {
                    returnInfos.add(googleShortcut);
                }
            }

            return returnInfos;
        }
    }

    /**
     * While switching layout, a pending animation is cancelled at once rather than kept.
     */
    public final void markAnimationPending() {
        this.miuiAnimating = true;
        if (this.isSwitchingLayout) {
            this.cancelPendingAnimation();
        }
    }

    /**
     * Removing the queued copy before running it makes the finish step run exactly once here.
     * Without the removal it would run again later from the queue or the 1500 ms timer.
     */
    private void cancelPendingAnimation() {
        this.handler.removeCallbacks(this.backHomeFinishRunnable);
        this.backHomeFinishRunnable.run();
        ActivityUtilsCompat.cancelMiuiThumbnailAnimation();
    }

    /**
     * A start that arrives while an animation is already marked pending cancels it instead of
     * starting. Otherwise the old fallback is cleared before a new one is posted, so repeated
     * starts keep a single timer, counted from the latest start.
     */
    @Override
    public final void notifyMiuiAnimationStart() {
        if (this.miuiAnimating) {
            this.cancelPendingAnimation();
        } else {
            this.handler.post(new BackHomeStartRunnable(this));
            this.isBackHomeFinished = false;
            this.handler.removeCallbacks(this.backHomeFinishRunnable);
            this.handler.postDelayed(this.backHomeFinishRunnable, 1500L);
        }
    }

    /**
     * The finish step is posted, not run, so it lands after any start task already queued on the
     * same handler.
     */
    @Override
    public final void notifyMiuiAnimationEnd() {
        this.miuiAnimating = false;
        this.handler.post(this.backHomeFinishRunnable);
    }

    /**
     * Returns a bitmap of the visible icon for the app transition, or null. It looks for one only
     * when the launcher is in the background, idle, not editing, and the minus-one screen is
     * absent or off index 0. Either way it clears miuiAnimating, cancels the fallback timer and
     * posts the resolved icon or null.
     */
    @Override
    public final Bitmap getShowingItem(String componentKey, int userId, Rect iconBounds) {
        Bitmap thumbnail = null;
        ShortcutIcon shortcutIcon;
        if (!this.foreground && !this.isTransitioning() && !this.isInEditState() && (this.minusOneScreen == null || this.minusOneScreen.getCurrentScreenIndex() != 0)) {
            ComponentName componentName = parseComponent(componentKey);
            if (!this.isInAllAppsState() || this.allAppsView == null) {
                // no list is returned when the component could not be parsed
                List<ShortcutInfo> shortcuts = this.findShortcutsByComponent(componentName, userId);
                // Only the very object held in pendingItemInfo counts; an equal but distinct
                // shortcut does not match. If several match, the last one wins.
                ShortcutInfo foundinfo = null;
                for (int j = 0; shortcuts != null && j < shortcuts.size(); ++j) {
                    if (this.pendingItemInfo == shortcuts.get(j)) {
                        foundinfo = shortcuts.get(j);
                    }
                }

                // An empty class name makes findShortcutsByComponent accept any itemType 0
                // shortcut of the package, so a changed activity name can still find its icon.
                if (foundinfo == null && componentName != null) {
                    ComponentName pkgOnlyComponentName = new ComponentName(componentName.getPackageName(), "");
                    shortcuts = this.findShortcutsByComponent(pkgOnlyComponentName, userId);
                }

                for (int j = 0; shortcuts != null && j < shortcuts.size(); ++j) {
                    if (this.pendingItemInfo == shortcuts.get(j)) {
                        foundinfo = shortcuts.get(j);
                    }
                }

                // Hot seat items (container -101) count only while currentState is 7. Workspace
                // items (-100) count only on the current screen. With a folder open, only that
                // folder's items count.
                if (foundinfo != null) {
                    if (!this.folderCling.isOpened) {
                        if (foundinfo.container == -101L && this.currentState == 7) {
                            shortcutIcon = foundinfo.iconView;
                        } else if (foundinfo.container == -100L && foundinfo.screen == this.workspace.getCurrentScreenId()) {
                            shortcutIcon = foundinfo.iconView;
                        } else {
                            shortcutIcon = null;
                        }
                    } else if (this.folderCling.getFolderId() == foundinfo.container) {
                        shortcutIcon = foundinfo.iconView;
                    } else {
                        shortcutIcon = null;
                    }
                } else {
                    shortcutIcon = null;
                }
            } else {
                shortcutIcon = null;
            }
        } else {
            shortcutIcon = null;
        }

        this.miuiAnimating = false;
        this.handler.post(new ShowingItemResolvedTask(this, shortcutIcon));
        this.handler.removeCallbacks(this.backHomeFinishRunnable);
        if (shortcutIcon != null) {
            Rect location = shortcutIcon.getIconLocation();
            if (iconBounds != null && location != null) {
                iconBounds.set(location.left, location.top, location.right, location.bottom);
                // dragBounds keeps the caller's Rect itself, so later writes to it by the caller
                // show here too.
                this.dragBounds = iconBounds;
            }

            Drawable iconDrawable = shortcutIcon.getIcon().getDrawable();
            if (iconDrawable != null) {
                int width = iconDrawable.getIntrinsicWidth();
                int height = iconDrawable.getIntrinsicHeight();
                // Non-positive intrinsic sizes, such as -1 from a drawable with no size, leave the
                // result null; Bitmap.createBitmap rejects them.
                if (width > 0 && height > 0) {
                    if (iconDrawable instanceof BitmapDrawable) {
                        // The drawable's own bitmap is handed out, so whoever uses the thumbnail
                        // shares it with the icon.
                        thumbnail = ((BitmapDrawable)iconDrawable).getBitmap();
                    } else if (DeviceUtils.isMamlSupported() && MamlUtils.isMamlDrawable(iconDrawable)) {
                        Drawable startDrawable = MamlUtils.getStartDrawable(iconDrawable);
                        if (startDrawable != null) {
                            thumbnail = ((BitmapDrawable)startDrawable).getBitmap();
                        }
                    }

                    // Anything else is drawn at intrinsic size into ARGB_8888. A 144x144 icon
                    // takes 144*144*4 = 82,944 bytes.
                    if (thumbnail == null) {
                        thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(thumbnail);
                        iconDrawable.draw(canvas);
                    }
                }
            }
        }

        return thumbnail;
    }

    /**
     * Returns the first match in the copy's reverse order, which follows the set's own order. With
     * includeAllTypes false, only itemType 0 qualifies. A null packageName never matches.
     */
    public final ShortcutInfo findShortcut(String packageName, boolean includeAllTypes) {
        synchronized(this.shortcutInfos) {
            List<ShortcutInfo> allShortcuts = new ArrayList<>(this.shortcutInfos);
            if (allShortcuts.isEmpty()) {
                return null;
            } else {
                for(int i = allShortcuts.size() - 1; i >= 0; --i) {
                    ShortcutInfo googleShortcut = allShortcuts.get(i);
                    String shortcutPackage = googleShortcut.getPackageName();
                    if (shortcutPackage != null && (includeAllTypes || googleShortcut.itemType == 0) && shortcutPackage.equals(packageName)) {
                        return googleShortcut;
                    }
                }

                return null;
            }
        }
    }

    /**
     * A null component returns null rather than an empty list. Otherwise the item must match the
     * user and package and have itemType 0 or 1. An exact component matches either type; an empty
     * class name matches any itemType 0 item.
     */
    private List<ShortcutInfo> findShortcutsByComponent(ComponentName componentY, int userId) {
        List<ShortcutInfo> foundShortcuts = null;
        if (componentY != null) {
            foundShortcuts = new ArrayList<ShortcutInfo>();
            synchronized(this.shortcutInfos) {
                List<ShortcutInfo> allShortcuts = new ArrayList<ShortcutInfo>(this.shortcutInfos);
                for(int i = allShortcuts.size() - 1; i >= 0; --i) {
                    ShortcutInfo shortcutInfo = allShortcuts.get(i);
                    int shortcutUserId = shortcutInfo.getUserId();
                    if (shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null && shortcutUserId == userId && (shortcutInfo.itemType == 0 || shortcutInfo.itemType == 1) && componentY.getPackageName().equals(shortcutInfo.intent.getComponent().getPackageName())) {
                        if (componentY.equals(shortcutInfo.intent.getComponent())) {
                            foundShortcuts.add(shortcutInfo);
                        } else if (TextUtils.isEmpty(componentY.getClassName()) && shortcutInfo.itemType == 0) {
                            foundShortcuts.add(shortcutInfo);
                        }
                    }
                }
            }
        }

        return foundShortcuts;
    }

    public final ArrayList<ShortcutInfo> getShortcutInfos() {
        synchronized(this.shortcutInfos) {
            return new ArrayList<>(this.shortcutInfos);
        }
    }

    /**
     * Shortcuts without an intent are never tracked, so the component lookups never see them.
     */
    public final void addShortcutInfo(ShortcutInfo shortcutInfo) {
        synchronized(this.shortcutInfos) {
            if (shortcutInfo.intent != null) {
                this.shortcutInfos.add(shortcutInfo);
            }

        }
    }

    /**
     * The package hook and the pendingApps cleanup always run. Background tasks for the package
     * are cancelled whenever an installer is recorded, even when clearCache is false.
     */
    public final void removeShortcutInfo(ShortcutInfo shortcutInfo, boolean clearCache) {
        synchronized(this.shortcutInfos) {
            this.shortcutInfos.remove(shortcutInfo);
            this.onShortcutPackageRemoved(shortcutInfo.getPackageName());
            if (shortcutInfo.itemFlags == 4) {
                this.removeNewApp(shortcutInfo);
            }

            if (!TextUtils.isEmpty(shortcutInfo.installerPackageName)) {
                if (clearCache) {
                    BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance(this);
                    if (backgroundTaskManager.callback != null) {
                        backgroundTaskManager.callback.onShortcutRemoved(shortcutInfo);
                    }
                }

                BackgroundTaskManager.getInstance(this).cancelTasks(shortcutInfo.getPackageName());
            }
        }
    }

    public final void removeNewApp(ShortcutInfo shortcutInfo) {
        this.pendingApps.remove(shortcutInfo);
    }

    /** The package's apps lose their new mark along with its shortcut. */
    private void onShortcutPackageRemoved(String packageName) {
        this.pendingApps.removeIf(app -> TextUtils.equals(packageName, app.getPackageName()));
    }

    /**
     * The cache callback fires only when an installer is recorded and the package now reports a
     * different installer.
     */
    private void removeShortcutFromWorkspace(ShortcutInfo shortcutInfo, ArrayList<ShortcutInfo> addedShortcuts, boolean removeFromDatabase, boolean fromPackageAdded) {
        FolderInfo folderInfo = getFolderInfoOf(shortcutInfo);
        if (folderInfo != null) {
            folderInfo.removeItem(shortcutInfo.id);
        }

        ShortcutIcon shortcutIcon = shortcutInfo.iconView;
        // An item in a folder has left through the folder's contents, which its grid lists; any
        // other icon leaves its cell layout or the hotseat.
        if (folderInfo == null && shortcutIcon != null) {
            ViewParent itemView = shortcutIcon.getParent();
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).removeView(shortcutIcon);
            }
        }

        this.removeShortcutInfo(shortcutInfo, !TextUtils.isEmpty(shortcutInfo.installerPackageName)
                && !this.isInstalledBy(shortcutInfo, shortcutInfo.installerPackageName));

        // a shortcut re-added under the same id replaces the removed one
        boolean isReplacing = false;
        if (addedShortcuts != null) {
            // Stops at the first id match from the end. Only that entry is re-flagged and written
            // back, and only for a package add with a background task, when the installer is not
            // cloud backup.
            for (int index = addedShortcuts.size() - 1; index >= 0; --index) {
                ShortcutInfo newAdded = addedShortcuts.get(index);
                if (newAdded.id == shortcutInfo.id) {
                    if (BackgroundTaskManager.hasTask(shortcutInfo) && !"com.miui.cloudbackup".equals(shortcutInfo.installerPackageName) && fromPackageAdded) {
                        newAdded.itemFlags = 4;
                        LauncherModel.updateItemInDatabase(this, newAdded);
                    }
                    isReplacing = true;
                    break;
                }
            }
        }

        // The row is deleted and the cell refilled only when nothing replaces the item.
        if (!isReplacing && removeFromDatabase) {
            LauncherModel.deleteItemFromDatabase(this, shortcutInfo);
            this.fillEmptyCell(shortcutInfo);
        }
    }

    /**
     * A null installer from the package manager also yields false. packageName must be non-null.
     */
    private boolean isInstalledBy(ShortcutInfo shortcutInfo, String packageName) {
        boolean installed = false;

        try {
            installed = packageName.equals(this.getPackageManager().getInstallerPackageName(shortcutInfo.getPackageName()));
        } catch (Exception e) {
            // an unknown installer counts as a different one
        }

        return installed;
    }

    /**
     * True only when the package lists an activity with exactly this component for the user. Null
     * input, an empty package, an empty list or any exception give false.
     */
    private boolean isComponentAvailable(ComponentName componentName, UserHandle userHandle) {
        boolean returnVal = false;
        if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName()) && userHandle != null) {
            try {
                List<WallpaperPrefHelper.AppEntry> apps = WallpaperPrefHelper.getAppEntries(this, componentName.getPackageName(), userHandle);
                if (apps.size() == 0) {
                    return false;
                }

                Iterator<WallpaperPrefHelper.AppEntry> appIter = apps.iterator();
                while(appIter.hasNext()) {
                    WallpaperPrefHelper.AppEntry activityInfo = appIter.next();
                    if (activityInfo.componentName.equals(componentName)) {
                        returnVal = true;
                        break;
                    }
                }
            } catch (Exception e) {
                returnVal = false;
            }
        }

        return returnVal;
    }

    /**
     * Runs entirely under the model lock. The drag is cancelled first, so no dragged view still
     * points at an item removed below.
     */
    @Override
    public final void bindAppsChanged(ArrayList<PackageChange> diffPackages, ArrayList<ComponentAppInfo> addedApplications, ArrayList<ShortcutInfo> addedShortcuts, Intent intent) {
        new StringBuilder("bindAppsChanged removedPackages:").append(diffPackages.toString());
        new StringBuilder("bindAppsChanged appsAddedLater:").append(addedApplications.toString());
        new StringBuilder("bindAppsChanged addedShortcuts:").append(addedShortcuts.toString());
        synchronized(this.model.lock) {
            this.dragController.cancelDrag();
            this.clearDragItems();
            CellLayout currentCellLayout = this.workspace.getCurrentCellLayout();
            if (currentCellLayout != null) {
                currentCellLayout.clearDragState();
            }

            ArrayList<ComponentAppInfo> removedApps = new ArrayList<>();

            // getAllAppInfos takes a fresh snapshot for each change. An app is dropped only when
            // both package and user match; the same package under another user stays.
            for (PackageChange investigating : diffPackages) {
                List<ComponentAppInfo> allApps = this.getAllAppInfos();
                for(int i = 0; i < allApps.size(); ++i) {
                    ComponentAppInfo investigatingApp = allApps.get(i);
                    if (investigatingApp.getPackageName().equals(investigating.packageName) && investigatingApp.getUser().equals(investigating.user)) {
                        removedApps.add(investigatingApp);
                    }
                }
            }

            // Remove runs before put. A package being replaced loses its entries here and gets
            // them back only if they are listed in addedApplications.
            this.removeAppInfos(removedApps);
            this.putAppInfos(addedApplications, false);
            // New items are attached before removal runs, and onChanged fires only after removals
            // and additions are both done.
            updateItems(addedApplications, true);
            updateItems(addedShortcuts, true);
            this.updateAppsOnPackageChange(removedApps, addedApplications, intent);
            this.bindAppsRemoved(diffPackages, addedShortcuts, intent);
            updateItems(addedApplications, false);
            updateItems(addedShortcuts, false);
            AppDataStorage.INSTANCE.onAppsChanged(diffPackages);
        }
    }

    public final ArrayList<ComponentAppInfo> getAllAppInfos() {
        synchronized(this.appInfoMap) {
            return new ArrayList<>(this.appInfoMap.values());
        }
    }

    public final ComponentAppInfo getAppInfo(ComponentKey componentKey) {
        synchronized(this.appInfoMap) {
            return this.appInfoMap.get(componentKey);
        }
    }

    private void removeAppInfos(ArrayList<ComponentAppInfo> removedApps) {
        synchronized(this.appInfoMap) {
            for(int i = 0; i < removedApps.size(); ++i) {
                this.appInfoMap.remove(removedApps.get(i).toComponentKey());
            }
        }
    }

    /**
     * Only itemType 0 or 11 is stored. A later entry with the same key overwrites an earlier one.
     */
    private void putAppInfos(ArrayList<ComponentAppInfo> appInfos, boolean clearAll) {
        synchronized(this.appInfoMap) {
            if (clearAll) {
                this.appInfoMap.clear();
            }

            Iterator<ComponentAppInfo> addedAppIter = appInfos.iterator();

            while(true) {
                ComponentAppInfo appInfo;
                do {
                    if (!addedAppIter.hasNext()) {
                        return;
                    }

                    appInfo = addedAppIter.next();
                } while(appInfo.itemType != 0 && appInfo.itemType != 11);

                this.appInfoMap.put(appInfo.toComponentKey(), appInfo);
            }
        }
    }

    /**
     * On PACKAGE_ADDED every added shortcut is flagged 4 before the removal pass. If no shortcuts
     * are tracked, the method returns before removing widgets and before bindAppsAdded.
     */
    @Override
    public final void bindAppsRemoved(ArrayList<PackageChange> diffPackages, ArrayList<ShortcutInfo> addedShortcuts, Intent intent) {
        boolean fromPkgAdd;
        if (intent != null && "android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            for(int i = 0; i < addedShortcuts.size(); ++i) {
                addedShortcuts.get(i).itemFlags = 4;
            }
            fromPkgAdd = true;
        } else {
            fromPkgAdd = false;
        }

        synchronized(this.shortcutInfos) {
            ArrayList<ShortcutInfo> allShortcuts = new ArrayList<>(this.shortcutInfos);
            if (allShortcuts.isEmpty()) {
                return;
            }

            for(int i0 = allShortcuts.size() - 1; i0 >= 0; --i0) {
                ShortcutInfo shortcutAdded = allShortcuts.get(i0);

                for (PackageChange diffPackage : diffPackages) {
                    boolean matched;
                    // An updated package keeps its items; bindPackagesUpdated refreshes them. An app item
                    // whose activity the update took away leaves, as the model deleted its row.
                    if (diffPackage.packageName.equals(shortcutAdded.getPackageName()) && diffPackage.user.equals(shortcutAdded.getUser())
                            && (!diffPackage.isUpdate || shortcutAdded.itemType == 0 && !this.isComponentAvailable(shortcutAdded.getComponentName(), shortcutAdded.getUser()))) {
                        // Items whose itemType is not 0 lose their row unless the package is being
                        // replaced. Persistent items also survive a replace.
                        if (shortcutAdded.itemType != 0 && !diffPackage.isReplacing) {
                            LauncherModel.deleteItemFromDatabase(this, shortcutAdded);
                        }

                        matched = !shortcutAdded.isPersistent() || !diffPackage.isReplacing;
                    } else {
                        matched = false;
                    }

                    if (!matched) {
                        continue;
                    }

                    // An unavailable package only marks its icons; they stay in place.
                    if (DeviceUtils.isPackageUnavailable(diffPackage.packageName, this)) {
                        shortcutAdded.isUnavailable = true;
                    } else {
                        Log.i("Launcher", "remove icon when bind apps removed");
                        // The row is kept when the item or the change asks to keep it, for the stk
                        // package, for a kept package, or when the component still resolves to an
                        // activity.
                        boolean removed = !shortcutAdded.keepOnRemoval && !diffPackage.keepItems;

                        String shortcutPackageName = shortcutAdded.getPackageName();
                        if ("com.android.stk".equals(shortcutPackageName) || AppLabelUtils.isKeptPackage(this, shortcutPackageName) || shortcutAdded.intent != null && this.isComponentAvailable(shortcutAdded.intent.getComponent(), shortcutAdded.getUser())) {
                            removed = false;
                        }

                        this.removeShortcutFromWorkspace(shortcutAdded, addedShortcuts, removed, fromPkgAdd);
                        // An app an update took off (the model deleted its row) leaves its cell as after a removal.
                        if (diffPackage.isUpdate) {
                            this.fillEmptyCell(shortcutAdded);
                        }
                    }
                    // Each shortcut is handled by the first matching change only.
                    break;
                }
            }

            // Widgets go only for packages that are truly removed, not replaced, for the user the
            // launcher binds its widgets for: a work profile's copy leaves the personal app's widgets.
            HashSet<String> removedPackages = new HashSet<>();

            for(int i1 = 0; i1 < diffPackages.size(); ++i1) {
                if (!diffPackages.get(i1).isReplacing && android.os.Process.myUserHandle().equals(diffPackages.get(i1).user)) {
                    removedPackages.add(diffPackages.get(i1).packageName);
                }
            }

            this.removeWidgetsOfPackages(removedPackages);
        }

        this.bindAppsAdded(addedShortcuts);
    }

    /**
     * A widget with no host view is removed whatever its package. Removing through the iterator
     * lets addedItems shrink during the loop. Screen state is refreshed only while editing.
     */
    public final void removeWidgetsOfPackages(HashSet<String> removedPackages) {
        if (!removedPackages.isEmpty()) {
            Iterator<ItemInfo> itemIter = this.addedItems.iterator();

            while(itemIter.hasNext()) {
                ItemInfo widget = itemIter.next();
                if (widget instanceof LauncherAppWidgetInfo) {
                    LauncherAppWidgetInfo pendingWidget = (LauncherAppWidgetInfo)widget;
                    if (pendingWidget.hostView != null && !removedPackages.contains(pendingWidget.hostView.getAppWidgetInfo().provider.getPackageName())) {
                        continue;
                    }

                    LauncherModel.deleteItemFromDatabase(this, pendingWidget);
                    itemIter.remove();

                    CellLayout layout = this.workspace.getCellLayoutById(pendingWidget.screen);
                    CellScreen screen = this.workspace.getCellScreen(this.workspace.getScreenIndexById(pendingWidget.screen));
                    if (layout != null) {
                        layout.removeChildById(pendingWidget.id);
                    }
                    if (screen != null && this.workspace.editModeHelper.isEditing()) {
                        screen.updateScreenState();
                    }
                }
            }
        }
    }

    private void updateAppsOnPackageChange(ArrayList<ComponentAppInfo> removedPackages, ArrayList<ComponentAppInfo> addedApplications, Intent intent) {
        for (ComponentAppInfo diffPackage : removedPackages) {
            // The loop walks a copy, so removing from pendingApps does not disturb it.
            for (ComponentAppInfo appInfo : new ArrayList<>(this.pendingApps)) {
                if (diffPackage.getPackageName().equals(appInfo.getPackageName()) && diffPackage.getUser().equals(appInfo.getUser())) {
                    this.pendingApps.remove(appInfo);
                }
            }
        }

        // Each new app is flagged 4, gets a fresh icon unless an applied icon pack gave it one, is
        // queued, and its "new" mark is committed to disk one app at a time.
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            for (int i = 0; i < addedApplications.size(); ++i) {
                ComponentAppInfo appInfoAdded = addedApplications.get(i);
                appInfoAdded.itemFlags = 4;
                if (!IconPackManager.isIconPackApplied()) {
                    appInfoAdded.updateIcon(this.getApplicationContext(), this.iconCache, appInfoAdded.activityInfo);
                }
                this.pendingApps.add(appInfoAdded);
                final ComponentKey key = new ComponentKey(appInfoAdded.componentName, appInfoAdded.getUser());
                AppDataStorage.INSTANCE.updateValue(key, "app_new_installation", true);
                AppDataStorage.INSTANCE.commitToDisk(true);
            }
        }

        AllAppsContainerView view = this.allAppsView;
        // As in the full list, the hidden page gets the apps first and the drawer those not hidden.
        ArrayList<ComponentAppInfo> shownApps = new ArrayList<>(addedApplications);
        if (HideAppsUtil.isHideAppsEnabled()) {
            HideAppsContentContainerView hideAppsView = view.mHideAppsContainerView.contentContainer;
            hideAppsView.contentView.removeApps(removedPackages);
            hideAppsView.selectView.removeApps(removedPackages);
            hideAppsView.contentView.addApps(HideAppsUtil.filterHiddenItems(addedApplications));
            hideAppsView.selectView.addApps(LauncherUtils2.filterNormalItems(addedApplications));
            HideAppsUtil.removeHiddenItems(shownApps);
        }
        // Removal comes before addition, so a replaced package ends up with its new entry in the
        // list. Apps listed again (an update) are only replaced, so a category they alone fill
        // keeps its place and hidden state.
        ArrayList<ComponentAppInfo> goneApps = new ArrayList<>(removedPackages);
        goneApps.removeIf(app -> addedApplications.stream().anyMatch(added -> added.toComponentKey().equals(app.toComponentKey())));
        view.updateAppsList(goneApps);
        this.allAppsView.refreshApps(shownApps);
    }

    /**
     * Null entries are skipped. true attaches each item to its container; false only reports a
     * change.
     */
    private static void updateItems(ArrayList<? extends ItemInfo> itemInfos, boolean isAdded) {
        int size = itemInfos.size();

        for(int i = 0; i < size; ++i) {
            ItemInfo info = itemInfos.get(i);
            if (info != null) {
                if (isAdded) {
                    info.attachTo(info.findContainer());
                } else {
                    info.onChanged();
                }
            }
        }
    }

    /**
     * A null or empty list does nothing. Only itemType 0 or 11 shortcuts reload their title, in
     * their row too; the view updates only if one is bound.
     */
    @Override
    public final void bindPackagesUpdated(ArrayList<String> packageNames) {
        if (packageNames != null && packageNames.size() != 0) {
            synchronized(this.shortcutInfos) {
                ArrayList<ShortcutInfo> allShortcuts = new ArrayList<>(this.shortcutInfos);
                if (allShortcuts.isEmpty()) {
                    return;
                }

                for(int i = allShortcuts.size() - 1; i >= 0; --i) {
                    ShortcutInfo shortcutInfo = allShortcuts.get(i);
                    if (packageNames.contains(shortcutInfo.getPackageName()) && (shortcutInfo.itemType == 0 || shortcutInfo.itemType == 11)) {
                        shortcutInfo.reloadTitle();
                        // The updated app's icon too, as its drawer entry has it (an applied icon pack's or its own).
                        ComponentAppInfo app = this.getAppInfo(new ComponentKey(shortcutInfo.getComponentName(), shortcutInfo.getUser()));
                        Workspace.setItemDrawable(shortcutInfo, app != null ? app.iconDrawable : null);
                        // The icons of a package enabled again show as before.
                        shortcutInfo.isUnavailable = DeviceUtils.isPackageUnavailable(shortcutInfo.getPackageName(), this);
                        LauncherModel.updateItemInDatabase(this, shortcutInfo);
                        ShortcutIcon shortcutIcon = shortcutInfo.iconView;
                        if (shortcutIcon != null) {
                            shortcutIcon.updateInfo(this, shortcutInfo);
                        }
                        FolderInfo folderInfo = getFolderInfoOf(shortcutInfo);
                        if (folderInfo != null) {
                            // An app back from a move between storages takes its place by rank.
                            folderInfo.sortByRank();
                            folderInfo.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Folders are cleaned first, then cells, then hot seats. Tracking is dropped last, with no
     * cache callback.
     */
    public final void removeShortcuts(ArrayList<ShortcutInfo> removedShortcuts) {
        this.dragController.cancelDrag();

        for (ShortcutInfo removedShortcut : removedShortcuts) {
            if (removedShortcut.container > 0L) {
                FolderInfo folderInfo = getFolderInfoOf(removedShortcut);
                if (folderInfo != null) {
                    folderInfo.removeItem(removedShortcut.id);
                }
            }
        }

        for (ShortcutInfo removedShortcut : removedShortcuts) {
            CellLayout layout = this.workspace.getCellLayoutById(removedShortcut.screen);
            if (layout != null) {
                layout.removeChildById(removedShortcut.id);
                this.workspace.editModeHelper.onItemRemoved(removedShortcut);
                fillEmptyCell(removedShortcut);
            }
        }

        for (ShortcutInfo removedShortcut : removedShortcuts) {
            // Scans hot seats from the end and stops at the first hit for each shortcut.
            for (int i = this.hotSeats.getScreenCount() - 1; i >= 0; --i) {
                View view = this.hotSeats.getScreen(i);
                ItemInfo tag = (ItemInfo) view.getTag();
                if (tag instanceof ShortcutInfo) {
                    if (tag.id == removedShortcut.id) {
                        this.hotSeats.removeView(view);
                        break;
                    }
                } else if (tag instanceof FolderInfo && ((FolderInfo) tag).removeItem(removedShortcut.id)) {
                    break;
                }
            }
        }

        for (ShortcutInfo removedShortcut : removedShortcuts) {
            this.removeShortcutInfo(removedShortcut, false);
        }
    }

    /**
     * The edit-mode helper hears only of 1x1 gadgets. onItemRemoved runs for every gadget, even
     * one whose layout was not found.
     */
    public final void removeGadgets(ArrayList<GadgetInfo> removedGadgets) {
        this.dragController.cancelDrag();
        for (GadgetInfo removedGadget : removedGadgets) {
            CellLayout layout = this.workspace.getCellLayoutById(removedGadget.screen);
            if (layout != null) {
                layout.removeChildById(removedGadget.id);
                if (removedGadget.spanX == 1 && removedGadget.spanY == 1) {
                    this.workspace.editModeHelper.onItemRemoved(removedGadget);
                }
            }
        }

        for (GadgetInfo removedGadget : removedGadgets) {
            this.onItemRemoved(removedGadget);
        }
    }

    /**
     * Sums the numeric messageText of visible items. For example, "3" and "12" show "15", while
     * "3" and a non-number show "3". Null or empty text is skipped. Negative values subtract, so
     * "-2" and "2" give 0 and clear the badge. The int sum wraps on overflow.
     */
    public final void updateFolderMessage(FolderInfo folderInfo) {
        if (folderInfo != null) {
            FolderIcon folderIcon = this.getFolderIcon(folderInfo);
            if (folderIcon != null) {
                int unreadCount = 0;

                // Iterates a copy of the contents, as a set; every element is cast to
                // ShortcutInfo.
                for (Iterator i = new HashSet<>(folderInfo.contents).iterator(); i.hasNext();) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) i.next();
                    if (!shortcutInfo.isHidden) {
                        try {
                            unreadCount = Integer.parseInt(shortcutInfo.messageText) + unreadCount;
                        } catch (NumberFormatException e) {
                            // items without a numeric message do not count
                        }
                    }
                }

                if (unreadCount == 0) {
                    folderIcon.setMessage(null, true);
                } else {
                    folderIcon.setMessage(String.valueOf(unreadCount), true);
                }
            }
        }
    }

    /**
     * Removes at most one matching shortcut per folder. The loop breaks right after
     * adapter.remove(), so iteration over the folder's contents never continues after the list
     * changes; the adapter then tells the folder's listeners. A key present in several folders is
     * removed from each.
     */
    public void removeShortcutFromFolders(String key) {
        for (FolderInfo folder : sFolders.values()) {
            ShortcutAdapter adapter = folder.getAdapter(this);
            for (ShortcutInfo info : folder.contents) {
                if (info.getKeyString().equals(key)) {
                    adapter.remove(info);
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

            // The drop target bar, Group's state and the conflict state are refreshed after every
            // check change, including unchecks.
            dropTargetBar.onAppInfosChanged(getDragItemInfos());
            groupDropTargetUpdater.onUpdate();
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
                        allCheck = ((ShortcutInfo) layout.getChildAt(i).getTag()).checkState.checked;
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
     * Any queued refresh is removed first, so at most one is pending. It is removed even when
     * thumbnails are hidden, and then no refresh happens at all.
     */
    public void refreshWorkspaceThumbnails(boolean immediate) {
        workspaceThumbnail.removeCallbacks(refreshThumbnailsRunnable);
        if (workspaceThumbnail.isShowing) {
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
        // The folder needs a cell on the shown screen: a free one, or one a checked icon of it leaves
        // (a folder keeps its cell when its checked apps go). Otherwise the icons stay where they are.
        boolean freesCell = workspace.getCurrentCellLayout() == null || workspace.getCurrentCellLayout().findFreeCellWithSpan(1, 1) != null;
        for (ShortcutInfo item : info) {
            freesCell |= item.container == -100L && item.screen == workspace.getCurrentScreenId();
        }
        if (!freesCell) {
            DeviceUtils.showToast(this, com.mi.android.go.globallauncher.R.string.edit_mode_group_error_full, Toast.LENGTH_SHORT);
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
            validCell = cellLayout.findFreeCellWithSpan(1, 1);
        }

        // The folder is created only if the current screen has a vacant 1x1 cell. The "New_Folder"
        // event is logged even when it is not.
        if (validCell != null) {
            FolderIcon addFolder = createNewFolder(workspace.getCurrentScreenId(), validCell[0], validCell[1]);
            // Lays the new folder out at its current measured size before it is added to the
            // screen and registered as a drop target.
            Launcher.performLayoutNow(addFolder);
            workspace.addViewToCurrentScreen(addFolder);
            dragController.addDropTarget((DropTarget) addFolder);
            dragController.drop((DropTarget) addFolder);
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
        return launcherState == State.APPS || previousState == State.APPS;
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

                if (isInEditState() && !isTransitioning()) {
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

    /**
     * toState is always APPS, so the WIDGETS test always passes. The call does anything only from
     * WORKSPACE, either spring-loaded state, or APPS while a pull is dragging or settling.
     */
    public void showAllApps(boolean debounce, boolean killSearch) {
        State toState = State.APPS;
        if ((launcherState == State.WORKSPACE ||
                launcherState == State.APPS_SPRING_LOADED ||
                launcherState == State.WIDGETS_SPRING_LOADED ||
                (launcherState == State.APPS && allAppsTransitionController.pullDetector.isActive()))
                && (toState == State.APPS || toState == State.WIDGETS)) {
            if (toState == State.APPS) {
                LauncherStateTransition transition = this.allAppsAnimator;
                AllAppsContainerView appsView = transition.launcher.allAppsView;
                PageIndicator pageIndicator = transition.launcher.workspace.getPageIndicator();
                if (killSearch) {
                    appsView.mSearchController.reset(false);
                }
                LauncherStateTransition.TransitionPolicy callbacks =
                        new LauncherStateTransition$1(transition, killSearch, appsView);
                boolean usePullUpTransition = FeatureFlags.ALL_APPS_PULL_UP;
                Workspace.State toWorkspaceState = Workspace.State.NORMAL_HIDDEN;
                AnimatorSet animation = LauncherAnimUtils.createAnimatorSet();
                Resources res = transition.launcher.getResources();
                int revealDuration = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlayRevealTime);
                int slideDuration = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlaySlideRevealTime);
                int itemsAlphaStagger = res.getInteger(com.mi.android.go.globallauncher.R.integer.config_overlayItemsAlphaStagger);
                LayerViewHelper layerViews = new LayerViewHelper();
                boolean hasPageIndicator = pageIndicator != null;
                // Any running transition is cancelled before the workspace state is prepared and
                // the new animator set is built.
                transition.cancelCurrentAnimation();
                View contentView = appsView.getContentView();
                transition.setWorkspaceState(toWorkspaceState);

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

                        int[] delta = LauncherUtils2.getCenterDelta(revealView, pageIndicator);
                        float revealStartAlpha = callbacks.targetAlpha;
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

                        float revealStartRadius = callbacks.getAlphaOffset();
                        AnimatorListenerAdapter revealListener = callbacks.createVisibilityListener(revealView, pageIndicator);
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
                        appsView.post(transition.new AnimatorStarter(animation, appsView));
                        transition.animatorSet = animation;
                    } else {
                        layerViews.addView(contentView);
                        animation.addListener(new LauncherStateTransition$3(transition, callbacks));

                        AllAppsTransitionController controller = transition.allAppsController;
                        long duration = slideDuration;
                        boolean postStart = true;
                        Interpolator interpolator;
                        // From idle, a fresh slide with the pull interpolator is started by
                        // a post. Mid-drag, the animation continues from the drag's velocity and
                        // starts synchronously, with no gap.
                        if (controller.pullDetector.isIdle()) {
                            controller.onPullStart(true);
                            controller.duration = duration;
                            controller.startTranslationY = controller.allAppsContainer.getTranslationY();
                            interpolator = controller.pullInterpolator;
                        } else {
                            // Continue from the current drag using its velocity.
                            controller.scrollInterpolator.setVelocity(Math.abs(controller.velocity));
                            interpolator = controller.scrollInterpolator;
                            // Advances progress by about one 16 ms frame at the current velocity.
                            // With progress 0.6, velocity -1.5 and pullDistance 1200, this gives 0.6
                            // - 24/1200 = 0.58. A negative result is discarded and progress is
                            // left unchanged.
                            float nextProgress = controller.progress + controller.velocity * 16.0f / controller.pullDistance;
                            if (nextProgress >= 0.0f) {
                                controller.progress = nextProgress;
                            }
                            postStart = false;
                        }
                        // Animates progress from its current value down to 0.
                        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(controller, "progress", controller.progress, 0.0f);
                        progressAnimator.setDuration(controller.duration);
                        progressAnimator.setInterpolator(interpolator);
                        animation.play(progressAnimator);
                        animation.addListener(new AllAppsTransitionController$1(controller));
                        controller.stateAnimator = animation;

                        Runnable startAnimationRunnable = transition.new AnimatorStarter(animation, appsView);
                        transition.animatorSet = animation;
                        transition.animatorSet.addListener(layerViews);
                        if (postStart) {
                            appsView.post(startAnimationRunnable);
                        } else {
                            startAnimationRunnable.run();
                        }
                    }
                } else {
                    if (FeatureFlags.ALL_APPS_PULL_UP && toWorkspaceState == Workspace.State.NORMAL_HIDDEN) {
                        transition.allAppsController.onHideFinished();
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

    public final boolean backToWorkspace(boolean paramBoolean)
    {
        byte color = 0;
        // Leaving is needed when the launcher state is not WORKSPACE or the workspace is not in
        // NORMAL state.
        if ((this.launcherState != State.WORKSPACE) || (this.workspace.getState() != Workspace.State.NORMAL))
            color = 1;
        // An active pull gesture also triggers the close animation, even though the method then
        // returns false.
        if ((color != 0) || (this.allAppsTransitionController.pullDetector.isActive()))
        {
            AbstractFloatingView.closeOpenViews(this);
            this.workspace.setVisibility(View.VISIBLE);
            this.allAppsAnimator.animateStateChange(this.launcherState, this.workspace.getState(), Workspace.State.NORMAL, paramBoolean);
        }
        // The page view is logged only when coming from another launcher state.
        if (this.launcherState != State.WORKSPACE)
            Event.create("Page_View").addParam("page_name", "desktop").log();
        setState(State.WORKSPACE);
        // Event type 32 is TYPE_WINDOW_STATE_CHANGED, so accessibility services announce the
        // return to the desktop.
        if (color != 0)
            getWindow().getDecorView().sendAccessibilityEvent(32);
        return color != 0;
    }

    public final void updatePredictedApps(){
        List<ComponentKey> apps = this.allAppsView.getPredictedApps();
        List<ComponentKey> predictedApps = PredictiveAppProvider.getInstance().getPredictedApps();
        // The list is replaced only when the set of components differs, which avoids rebinding the
        // same predictions.
        if(!LauncherUtils2.isSameComponentSet(apps, predictedApps)){
            this.allAppsView.setPredictedApps(predictedApps);
        }
    }

    public final void setState(State state) {
        this.launcherState = state;
        if (FeatureFlags.ADJUST_SOFT_INPUT_MODE) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE for all apps, where the search field needs the
            // resized window. 32 is SOFT_INPUT_ADJUST_PAN elsewhere.
            int mode = isInAllAppsState() ? 16 : 32;
            getWindow().setSoftInputMode(mode);
        }
        // Runs after the state is stored so the gesture service sees the new state.
        notifyFsGestureHomeStatus();
    }

    public final void setAllAppsButton(View view){
        this.mainOverlay = view;
    }

    final void applyViewTransform(View view, float f1, float f2){
        // The scale is uniform around the stored pivot, so callers must set pivotX and pivotY
        // first.
        view.setPivotX(this.pivotX);
        view.setPivotY(this.pivotY);
        view.setAlpha(f1);
        view.setScaleX(f2);
        view.setScaleY(f2);
    }

    private void onFsGestureDisconnected() {
        // Failure to unregister is only printed. The reference and init flag are cleared either
        // way, so later notify calls become no-ops.
        if (this.fsGestureService != null) {
            try {
                this.fsGestureService.unregisterCallback(getPackageName(), this.fsGestureCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.fsGestureService = null;
        this.isInitFinished = false;
    }

    // Tells the SystemUI gesture service whether the plain home screen is showing.
    final void notifyFsGestureHomeStatus(){
        if (this.fsGestureService != null) {
        boolean isSupportGesture = DeviceConfig.isUsingFsGesture();
            try {
                if (isSupportGesture) {
                    // In always-notify mode every focused call reaches the service and
                    // lastHomeStatus is neither read nor updated. Without window focus nothing is
                    // sent at all.
                    if (DeviceConfig.shouldAlwaysNotifyHomeStatus()) {
                        if (!this.hasWindowFocus) {
                            return;
                        }
                        this.fsGestureService.notifyHomeStatus(!(isInAllAppsState() || isFolderOpen() || isInEditMode2()));
                        return;
                    }
                    // Here the flag is reused to mean "not on the plain home screen": no window
                    // focus, all apps, an open folder or edit mode. lastHomeStatus keeps that same
                    // meaning, and the service hears only about changes, so repeated calls in one
                    // state send nothing.
                    isSupportGesture = !(this.hasWindowFocus && !isInAllAppsState() && !isFolderOpen() && !isInEditMode2());
                    if (this.lastHomeStatus.get() != isSupportGesture) {
                        this.fsGestureService.notifyHomeStatus(!isSupportGesture);
                        this.lastHomeStatus.set(isSupportGesture);
                    }
                }
            } catch (Exception exception) {
                StringBuilder append = new StringBuilder().append("notify home status=");
                Log.e("Launcher", append.append(exception.getMessage()).toString());
            }
        }
    }

    final void bindFsGestureService() {
        // Binding happens only when this launcher is the default one and fullscreen gestures are
        // in use.
        if (!SystemUtil.isMiuiDefaultLauncher()) {
        } else if (DeviceConfig.isUsingFsGesture()) {
            Intent intent = new Intent("com.android.systemui.fsgesture.FsGestureService");
            intent.setPackage("com.android.systemui");
            // Flag 1 is Context.BIND_AUTO_CREATE. isInitFinished records whether the bind request
            // was accepted, not that the connection is already up.
            this.isInitFinished = bindService(intent, this.fsGestureConnection, 1);
            StringBuilder append = new StringBuilder().append("is service connected: ");
            append.append(this.isInitFinished);
        }
    }

    public final void handleFingerprintDialog() {
        Observable.fromCallable(new FingerprintStateCallable(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FingerprintDialogConsumer(this), throwable -> new StringBuilder("handleFingerprintDialog falied msg:").append(((Throwable) throwable).getMessage()));
    }

    static final void increaseFingerprintGuideTimes()
    {
        int i = DefaultPrefManager.sInstance.getInt("cancel_fingerprint_guide_times", 0);
        DefaultPrefManager localDefaultPrefManager = DefaultPrefManager.sInstance;
        // A missing key reads as 0, so the first cancel stores 1. The value is committed at once.
        int j = i + 1;
        localDefaultPrefManager.putIntWithCommit("cancel_fingerprint_guide_times", j);
    }

    final void finishFingerprintGuide()
    {
        HideAppsUtil.setHideAppsFingerprintState(true);
        if (!HideAppsUtil.hasHideAppsPassword()){
            hideAppsPlaceHolder.show(0, null);
        }
    }

    private static void applyGoogleSearchWidgetOptions(Context paramContext, AppWidgetProviderInfo paramAppWidgetProviderInfo, AppWidgetHostView paramAppWidgetHostView)
    {
        ComponentName localComponentName = paramAppWidgetProviderInfo.provider;
        // Only the Google search widget gets these options. Other providers are left untouched.
        if (!new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchWidgetProvider").equals(localComponentName))
            return;
        Bundle localBundle = new Bundle();
        localBundle.putString("attached-launcher-identifier", "example_launcher");
        localBundle.putString("requested-widget-style", "cqsb");
        paramAppWidgetHostView.updateAppWidgetOptions(localBundle);
        try
        {
            // Flag 128 is GET_META_DATA. A value of -1 means no alternate layout, so the
            // provider's initialLayout is overwritten only when the metadata names one.
            int j = paramContext.getPackageManager().getReceiverInfo(localComponentName, 128).metaData.getInt("com.google.android.gsa.searchwidget.alt_initial_layout_cqsb", -1);
            if (-1 != j)
                paramAppWidgetProviderInfo.initialLayout = j;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
    }

    public final void addPendingRunnable(Runnable paramRunnable)
    {
        // Tasks go to pendingPostResumeTasks, not pendingRunnables.
        pendingPostResumeTasks.add(paramRunnable);
    }

    static void startRefreshTask(Launcher launcher, boolean z) {
        // A refresh starts only while the edit-mode listener is available and loading has not
        // finished.
        if (EditModeListenerManager.isAvailable() && !launcher.isLoadFinished) {
            new RefreshTask(launcher, z).execute(new Void[0]);
        }
    }

    static void updateShortcut(Launcher launcher, Intent intent) {
        boolean updated = false;
        if (intent == null) {
            Log.e("Launcher", "The intent is null. Failed to update shortcut.");
            return;
        }
        Intent shortcutIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        if (shortcutIntent == null) {
            Log.e("Launcher", "The extra shortcut intent is null. Failed to update shortcut.");
            return;
        }
        int userId = LauncherUtils.getUserId(android.os.Process.myUserHandle());
        // Lookup uses the shortcut intent's URI form and the current process's user id. A shortcut
        // created for another user is not found.
        ShortcutInfo info = launcher.findShortcutByUri(shortcutIntent.toUri(0), userId);
        if (info == null) {
            Log.e("Launcher", "Can't find shortcutInfo. Failed to update shortcut.");
            return;
        }
        if (intent.hasExtra("miui.intent.extra.SHOW_MESSAGE")) {
            // A missing boolean defaults to showing messages. Hiding also clears the current
            // message.
            boolean hideMessage = !intent.getBooleanExtra("miui.intent.extra.SHOW_MESSAGE", true);
            info.isMessageHidden = hideMessage;
            if (hideMessage) {
                info.setMessage(null, true);
            }
        }
        if (intent.hasExtra("android.intent.extra.shortcut.NAME")) {
            String title = intent.getStringExtra("android.intent.extra.shortcut.NAME");
            Log.d("Launcher", "Update title of " + info + " to " + title);
            // A null title is ignored even when the extra is present.
            if (title != null) {
                info.setTitle(title, launcher);
                info.refreshIconState();
                updated = true;
            }
        }
        if (intent.hasExtra("android.intent.extra.shortcut.ICON")) {
            Parcelable icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
            // Only Bitmap icons are applied. Any other parcelable is silently skipped.
            if (icon instanceof Bitmap) {
                info.setIcon((Bitmap) icon);
                info.updateIcon();
                IconCacheHelper.updateIcon(info);
                updated = true;
            }
        }
        // The database write and icon refresh happen only for title or icon changes. A
        // message-visibility change alone is kept in memory only.
        if (updated) {
            LauncherModel.updateItemInDatabase(launcher, info);
            ShortcutIcon icon = info.iconView;
            if (icon != null) {
                icon.updateInfo(launcher, info);
            }
        }
    }

    static void initFsGestureHomeStatus(Launcher launcher) {
        // In always-notify mode the regular notify already reports each focused state, so no
        // initial value is seeded.
        if (DeviceConfig.shouldAlwaysNotifyHomeStatus() || launcher.fsGestureService == null) {
            return;
        }
        boolean isSupportGesture = DeviceConfig.isUsingFsGesture();
        try {
            if (isSupportGesture) {
                // After a pause the service is told the launcher is not home, and lastHomeStatus
                // records true ("not home"). The next change-based notify then reports home again
                // once the launcher is focused there.
                if (launcher.wasPaused) {
                    launcher.fsGestureService.notifyHomeStatus(false);
                    launcher.lastHomeStatus.set(true);
                } else {
                    // Unlike the regular notify, this first report also treats a visible
                    // permission dialog as "not home".
                    boolean notHome = launcher.isInAllAppsState() || launcher.isInEditMode2() || launcher.isFolderOpen()
                            || PermissionGuideDialogManager.sInstance.isPermissionDialogShowing();
                    launcher.fsGestureService.notifyHomeStatus(!notHome);
                    launcher.lastHomeStatus.set(notHome);
                }
            }
        } catch (Exception exception) {
            Log.e("Launcher", "init notify home status=" + exception.getMessage());
        }
    }

    /**
     * Hides the folder cling once its folder has closed, with or without the close animation.
     */
    final void resetFolderState() {
        this.folderCling.setVisibility(View.GONE);
    }

    /**
     * Scrolls the wallpaper with the workspace. offsetStep is one page's share and offset the
     * current position, both from 0 to 1.
     */
    public final void updateWallpaperOffset(float offsetStep, float offset) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperManager.setWallpaperOffsetSteps(offsetStep, 0.0f);
        wallpaperManager.setWallpaperOffsets(this.workspace.getWindowToken(), offset, 0.0f);
    }

    /**
     * Items can be dragged out of all apps only once the workspace has finished loading.
     */
    public final boolean isDraggingEnabled() {
        return !this.foreground;
    }

    /**
     * Turning hidden apps on asks for a new password. Turning them off first verifies the old one;
     * the switch stays on (and is stored on) until the turning off is confirmed.
     */
    public final void setHideAppsPasswordEnabled(boolean enabled) {
        if (enabled) {
            this.hideAppsPlaceHolder.show(0, null);
        } else {
            ((LauncherMenu) this.menuLayout).hideAppsSwitch.setChecked(true);
            closeHideAppsView(false);
        }
    }

    /** The status bar follows the drawer once its slide has ended. */
    public final void onAllAppsTransitionFinished() {
        updateStatusBarState();
    }

    /** Workspace touches are recorded in screen coordinates. */
    public final void setTouchPoint(float x, float y) {
        this.touchDownX = x;
        this.touchDownY = y;
    }

    /** The page indicator stays hidden while the drawer is up. */
    public final boolean isPageIndicatorHidden() {
        return isInAllAppsState();
    }

    /** Dragging pages shows no seek bar in the edit states. */
    public final boolean isSeekBarSuppressed() {
        return isInEditState();
    }

    public final AllAppsGridAdapter getAllAppsAdapter() {
        return this.allAppsView.getAlphabeticalAppsList().mAdapter;
    }

    /** The configuration-change flag is cleared once the next start has acted on it. */
    static void reset() {
        sChangingConfigurations = false;
    }

    /** Load tasks held back while the launcher was not resumed run when the UI thread is idle. */
    final void runIdleTasks() {
        ArrayList<Runnable> tasks = new ArrayList<>(this.loadTimeStats.pendingTasks);
        this.loadTimeStats.pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** While edit mode lasts, every state change the observable reports updates the monitor. */
    private static GroupFunctionObserver observeGroupState(final StateChangeObservable observable) {
        return new GroupFunctionObserver() {
            private StateChangeObservable.Listener listener;

            @Override
            public void onEditModeEnter(LauncherMonitor monitor) {
                onEditModeExit();
                this.listener = change -> monitor.onUpdate();
                observable.addListener(this.listener);
            }

            @Override
            public void onEditModeExit() {
                observable.removeListener(this.listener);
            }
        };
    }
}
