package com.miui.home.launcher.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.mi.event.Event;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.ActivityLauncher;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.CellScreen;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderGridView;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherDelegate;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.RecentAppsCache;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.PredictiveAppProvider;
import com.miui.home.launcher.allapps.hideapps.HideAppsContainerView;
import com.miui.home.launcher.allapps.hideapps.HideAppsContentContainerView;
import com.miui.home.launcher.config.LauncherConfig;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.compat.XSpaceUtils;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MiuiSettingsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Never calls super.onBackPressed(), so Back never finishes this activity; each branch below is
 * tried in order and the first match takes the press.
 */
public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.EditModeListener, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {

    /**
     * Static, so it is shared by every Launcher instance in the process and survives activity
     * recreation; keyed by folder id.
     */
    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();
    public LauncherModel model;
    public ForceTouchLayer forceTouchLayer;
    public MinusOneScreenView minusOneScreenView;
    public boolean isLoadingWorkspace;
    public AllAppsContainerView allAppsView;
    public HideAppsViewPlaceHolder hideAppsPlaceHolder;
    private ErrorBar errorBar;
    private Bundle savedState;
    private boolean isPendingTransition;
    public LauncherDelegate launcherDelegate;
    public View overlayView;
    private boolean isAnimating;
    private Bundle savedInstanceState;
    LinearLayout bottomBar;
    private ShortcutInfo pendingItemInfo;
    private View mainOverlay;
    public DragLayer dragLayer;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public DefaultScreenPreviewView defaultScreenPreview;
    public FolderCling folderCling;
    public HotSeats hotSeats;
    public DropTargetBar dropTargetBar;
    public WidgetThumbnailContainerView widgetThumbnailContainer;
    public LauncherAppWidgetHost appWidgetHelper;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isDragging = false;
    public long pendingScreenId = -1L;
    public boolean foreground = true;
    public boolean hasPendingState = false;
    public int currentState = 7;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private int[] iconLocation = new int[2];
    public boolean edgeSpringLoadEnabled = false;
    int pendingCount = 0;
    boolean pendingUpdate = false;
    private boolean isBackFromEdit = false;
    /**
     * Holds only one launch at a time. A later click overwrites its intent, extra and view before
     * an earlier permission request has answered.
     */
    private PendingLaunch deferredTasks = new PendingLaunch();
    /**
     * A LinkedHashMap, so iteration follows the order in which icons were checked.
     */
    public HashMap<ShortcutInfo, DragSource> checkedIcons = new LinkedHashMap<>();

    /**
     * new Handler() binds to the looper of the constructing thread, so it must be built on a
     * thread that has one, and onChange arrives there.
     */
    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            onSettingsChanged(Launcher.this);
        }
    }

    final class PendingLaunch implements Runnable {
        Intent intent;
        Object extra;
        View view;

        public PendingLaunch() {
            reset();
        }

        public final void reset() {
            intent = null;
            extra = null;
            view = null;
        }

        @Override
        public final void run() {
            // A refused launch returns before reset(), so the stored intent, extra and view stay
            // until the next overwrite or reset.
            if (intent != null) {
                if (!isLaunchAllowed(Launcher.this, intent)) {
                    return;
                }
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(intent, extra, view);
            }
            // Cleared after every run, so running it twice launches at most once.
            reset();
        }
    }

    private static final class PendingEntry {
        public String name;
        public int index = -1;
        public int count = -1;

        private PendingEntry() {}
    }

    public interface IconPositionProvider {
        int getPosition(ShortcutIcon icon);
    }

    // Ease-out curve that overshoots slightly before settling at 1.
    static final class BackEaseOutInterpolator implements Interpolator {
        static final BackEaseOutInterpolator INSTANCE = new BackEaseOutInterpolator();
        private float tension = 1.70158F;

        public BackEaseOutInterpolator() {}

        /**
         * With s = input - 1 and t = tension this is (t+1)s^3 + t*s^2 + 1: it gives 0 at 0 and 1
         * at 1. At 0.5 it gives about 1.088, and it peaks near 1.1 around input 0.58 before
         * settling.
         */
        @Override
        public final float getInterpolation(float input) {
            float t = tension;
            float shifted = input - 1.0F;
            return (t + shifted * (t + 1.0F)) * (shifted * shifted) + 1.0F;
        }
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
                            Log.d("Launcher.Model", "mCallbacks=" + m.callbacks);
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
        if ((minusOneScreenView == null || minusOneScreenView.getCurrentScreenIndex() != 0) && !isInAllAppsState()
                && !isOverlayActive() && !defaultScreenPreview.showing) {
            if (hasSceneScreen()) {
                handled = true;
            } else if (isInPreviewState()) {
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
        } else if (hasTogglesSelect()) {
            hideTogglesSelect(true);
        } else if (isInAllAppsState()) {
            // Inside all apps, Back unwinds one layer per press: hidden-apps search, then
            // hidden-apps selection (only on page 1), then the main search, then back to the
            // workspace.
            if (this.allAppsView.hideViewShown && this.allAppsView.isSearchResultVisible()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.hideViewShown) {
                    HideAppsContainerView hideAppsContainerView = allAppsContainerView.hideAppsContainerView;
                    if (hideAppsContainerView.isContentShowing()) {
                        hideAppsContainerView.contentContainer.selectView.dismissSearch();
                    }
                }
            } else if (this.allAppsView.hideViewShown && this.allAppsView.hideAppsContainerView.contentContainer.isSelectMode()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.hideViewShown) {
                    HideAppsContainerView hideAppsContainerView2 = allAppsContainerView.hideAppsContainerView;
                    if (hideAppsContainerView2.isContentShowing() && hideAppsContainerView2.contentContainer.isSelectMode()) {
                        HideAppsContentContainerView hideAppsContentContainerView = hideAppsContainerView2.contentContainer;
                        if (hideAppsContentContainerView.currentPage == 1) {
                            hideAppsContentContainerView.selectView.exitSelection();
                        }
                    }
                }
            } else if (this.allAppsView.isSearchResultVisible()) {
                AllAppsContainerView allAppsContainerView = this.allAppsView;
                if (allAppsContainerView.searchBarController != null) {
                    allAppsContainerView.searchBarController.exitSearch(true);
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
        if ((LauncherConfig.pageIndicatorOpensAllApps && (view instanceof PageIndicator)) || (view == this.mainOverlay && this.mainOverlay != null)) {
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

        this.allAppsView.searchBarController.hideSoftInput();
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
                pendingLaunch.extra = tag;
                pendingLaunch.view = view;
                // An intent without a component yields an empty package name.
                String packageName = intent.getComponent() == null ? "" : intent.getComponent().getPackageName();
                // With a runtime permission needed, the launch waits for the permission callback.
                // Request code 2 in onRequestPermissionsResult runs or drops it.
                if (DeviceUtils.needsRuntimePermission(packageName) && (view.getTag() instanceof ShortcutInfo)) {
                    DeviceUtils.requestPermission(((ShortcutInfo) view.getTag()).getPermissionTarget((Context) null), () -> pendingLaunch.run());
                } else {
                    pendingLaunch.run();
                }
                // Recorded even when the launch is deferred or refused.
                shortcutInfo.recordLaunch(this);
                if (shortcutInfo instanceof AppInfo) {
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
                    this.editModeListenerManager.refresh();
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
            // The "profile" extra picks the user to launch as; null or the current user takes the
            // plain startActivity path.
            UserHandle user = (UserHandle) intent.getParcelableExtra("profile");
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
            if (!isPackageIgnored(intent.getComponent() != null ? intent.getComponent().getPackageName() : null)) {
                Toast.makeText(this, com.mi.android.go.globallauncher.R.string.activity_not_found, 0).show();
            }
        } catch (SecurityException exception2) {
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
        workspace.post(new OpenFolderRunnable(this, folderInfo));
    }
}
