package com.miui.home.launcher.ui;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherAppWidgetInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.RecentAppsCache;
import com.miui.home.launcher.RecentAppsLoadTask;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.TogglesSelectView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DailySettingDefaultTask;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.notification.NotificationListener;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.PendingTaskHolder;
import com.miui.home.launcher.util.PermissionUtils;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;
import com.mi.event.Event;
import com.mi.event.EventControl;
import com.mi.android.globallauncher.commonlib.util.DateUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks,
        EditModeListenerManager.EditModeListener, DefaultSettingContract.Host,
        ActivityUtilsCompat.AppTransAnimCallback {
    /**
     * Static, so it is shared by every Launcher instance and outlives any single activity. Keyed
     * by folder id.
     */
    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();
    private static boolean iconShadowEnabled = false;
    private static boolean isStatusFlagEnabled = false;
    public LauncherModel model;
    public MinusOneScreenView minusOneScreen;
    public boolean isPaused;
    ShortcutIcon shortcutIcon;
    public PopupManager popupManager;
    public AllAppsContainerView allAppsView;
    public HideAppsViewPlaceHolder hideAppsPlaceHolder;
    private boolean isPendingTransition;
    CommonDialog guideDialog;
    public DefaultSettingManager dailySettingManager;
    public PendingTaskHolder loadTimeStats;
    String pendingPackageName;
    String pendingClassName;
    private BindAppWidgetRunnable pendingBind;
    private boolean isAnimating;
    private TogglesSelectView togglesSelectView;
    public DragLayer dragLayer;
    public DragController dragController;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ScreenContent screenContent;
    public FolderCling folderCling;
    public HotSeats hotSeats;
    public DropTargetBar dropTargetBar;
    public EditModeTopMenu editModeTopMenu;
    public LauncherAppWidgetHost appWidgetHelper;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isLoadingWorkspace = false;
    private boolean isAddingItem = false;
    public boolean isDragging = false;
    public long pendingFolderId = -1L;
    private boolean wasPaused = false;
    private View defaultPositionView = null;
    private SpannableStringBuilder mSearchText = null;
    public boolean foreground = true;
    public ItemInfo pendingItem = null;
    private WallpaperInfo wallpaperInfo = null;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private boolean isReady = false;
    private ArrayList<Runnable> pendingResumeTasks = new ArrayList<>();
    private ArrayList<Runnable> pendingPostResumeTasks = new ArrayList<>();
    public boolean folderOpen = false;
    int currentPage = 0;
    public State currentState2 = State.WORKSPACE;
    private State previousState = State.NONE;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    Handler handler = new Handler();
    private long mLastHomeTime = -1L;
    /**
     * Wall-clock time of the last stop. It stays -1 until the first stop.
     */
    private long stoppedTime = -1L;
    private PendingLaunch deferredTasks = new PendingLaunch();
    Runnable startupRunnable = new StartupRunnable(this);

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The Handler is tied to the looper of the constructing thread, and onChange is
            // delivered there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            Launcher.this.onSettingsChanged();
        }
    }

    /**
     * The launcher is held weakly, so a delayed post of this runnable does not keep a finished
     * activity in memory.
     */
    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;
        int cellIndex;

        BindAppWidgetRunnable(Launcher launcher, int i, PendingAppWidgetInfo pendingAppWidgetInfo) {
            this.item = pendingAppWidgetInfo;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = i;
        }

        @Override
        public final void run() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // pendingItem is set before bindWidget, so the activity result for the bind can
                // find the item.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }

    // Locale and carrier codes stored in the preferences file.
    private static final class PendingItem {
        public String locale;
        public int mcc = -1;
        public int mnc = -1;
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        @Override
        public final float getInterpolation(float f) {
            float f2 = f - 1.0f;
            // With f2 = f - 1, this is f2² · ((tension + 1) · f2 + tension) + 1, which gives 0 at
            // f = 0 and 1 at f = 1 and goes past 1 in between. At f = 0.8: f2 = -0.2, so 0.04 ·
            // (2.70158 · -0.2 + 1.70158) + 1 ≈ 1.046.
            return (f2 * f2 * (((1.0f + this.tension) * f2) + this.tension)) + 1.0f;
        }
    }

    public enum State {
        NONE,//无
        WORKSPACE,//工作区桌面
        WORKSPACE_SPRING_LOADED,//工作区拖动

        APPS,//所有应用
        APPS_SPRING_LOADED,//所有应用拖动

        WIDGETS,//部件
        WIDGETS_SPRING_LOADED//部件拖动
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
    public final void sendWallpaperColorMode() {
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
            } else if (i == 5 && i2 == 0 && intent != null) {
                int intExtra = intent.getIntExtra("appWidgetId", -1);
                if (intExtra != -1) {
                    this.appWidgetHelper.deleteAppWidgetId(intExtra);
                }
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
            if (currentState2 == State.WORKSPACE) {
                Event.create("Page_View").addParam("page_name", "desktop").log();
            }
            backToWorkspace(false);
        } else if (previousState == State.APPS) {
            showAllApps(false, AllAppsContainerView.isEnabled());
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
            refreshState();
            if (this.minusOneScreen != null && this.minusOneScreen.getCurrentScreenIndex() == 0) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("miui.intent.action.MINUS_SCREEN_ONRESUME_pocolauncher"));
            }
            // When the minus one screen is disabled but index 0 is showing, the launcher moves to
            // screen 1.
            if (!(DeviceUtils.isMinusOneScreenEnabled() || this.minusOneScreen == null || this.minusOneScreen.getCurrentScreenIndex() != 0)) {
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
                    defaultSettingManager.observeIsDefault().b(io.reactivex.e.a.b()).a(io.reactivex.a.b.a.a()).a(defaultSettingManager.defaultObserver);
                    defaultSettingManager.disposables.a(defaultSettingManager.defaultObserver);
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
                    Launcher.this.refreshState();
                }
            });
        }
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
            if (((WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo() != wallpaperInfo) {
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
}
