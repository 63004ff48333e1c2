package com.miui.home.launcher.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.mi.event.Event;
import com.mi.android.globallauncher.commonlib.concurrent.BackgroundThreadHelper;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.Background;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.DeviceProfile;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragLayerUpdater;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.RecommendContentsUpdater;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ScreenLoader;
import com.miui.home.launcher.ScreenView;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.ShortcutLoadTask;
import com.miui.home.launcher.ThemeManager;
import com.miui.home.launcher.ThumbnailAdapter;
import com.miui.home.launcher.ThumbnailView;
import com.miui.home.launcher.TransitionEffectThumbnailView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetAutoChangeService;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.misc.StatusBarTask;
import com.miui.home.launcher.notification.NotificationListener;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.shortcuts.DeepShortcutManager;
import com.miui.home.launcher.util.BooleanTask;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.UserProfileHelper;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Main activity. It holds the workspace, hotseats, folders, gadgets and editing panels, and
 * receives the model's load and bind callbacks in this order: reset, screens, bind start, items
 * added, bind complete, loaded.
 */
public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener, DragController.DragSource,
                   ItemIcon.ItemIconCallback,
                   LauncherModel.ModelCallbacks, ThemeManager.ThemeAware,
                   DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {
    /**
     * Static map from folder id to folder. It outlives any one activity instance. onItemsAdded
     * fills it and onModelReset empties it.
     */
    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();
    public LauncherModel model;
    public IconLoader iconCache;
    public DeviceProfile deviceProfileHolder;
    public ForceTouchLayer forceTouchLayer;
    public PopupManager popupManager;
    private Bundle savedState;
    public LauncherAppWidgetHost appWidgetHelper;
    public MinusOneScreenView minusOneScreen;
    public AllAppsContainerView allAppsView;
    public DragLayer dragLayer;
    public Background background;
    public Workspace workspace;
    public HotSeats hotSeats;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ScreenContent screenContent;
    private Bundle savedInstanceState;
    public FolderCling folderCling;
    public boolean isRestoringState;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public long pendingFolderId = -1;
    public boolean isEditing = false;
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private View activeView = null;
    View pendingView = null;
    private boolean wasPaused = false;
    /**
     * onModelLoaded does its work only while this is true. onModelReset sets it back to true.
     */
    public boolean shouldResume = true;
    private HashSet<ShortcutInfo> shortcutInfos = new HashSet<>();
    private ArrayList<ItemInfo> pendingItems = new ArrayList<>();
    public ArrayList<AppInfo> pendingApps = new ArrayList<>();
    private List<View> childViewSnapshot = new ArrayList<>();
    private Animation previewShowAnimation;
    private ArrayList<Runnable> pendingResumeTasks = new ArrayList<>();
    public ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    private long bindStartTime;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    TextView textView;
    float animProgress;
    private Animation thumbnailExitAnimation;
    private Animation hotseatEnterAnimation;
    private Animation hotseatExitAnimation;
    public Runnable emptyRunnable = () -> {
    };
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
        workspace.snapToPage(screenId);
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

    @Override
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
        workspace.screens.clear();
        workspace.resetScreens();

        pendingItems.clear();

        workspace.lastScreenId = -1L;
        workspace.pendingScreenId = -1L;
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
    public final void onAppsLoaded(ArrayList<AppInfo> apps) {
        updateItems(apps, true);
        pendingApps.clear();
        for (AppInfo app : apps) {
            if (app.itemFlags == 4) {
                pendingApps.add(app);
            }
        }
        if (!deferUntilResumed(loadItemsRunnable)) {
            loadItems(apps);
        }
    }

    private void loadItems(ArrayList<AppInfo> apps) {
        if (allAppsView != null) {
            allAppsView.setApps(apps);
            if (DefaultPrefManager.sInstance.isPredictAppSwitchOn()) {
                updatePredictedApps();
            }
            NotificationListener.setPopupManager(popupManager);
        }
    }

    /**
     * Kept in a field so the same instance reaches deferUntilResumed each time and the queue holds
     * it only once.
     */
    private Runnable loadItemsRunnable = () -> loadItems(getAllAppInfos());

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
            workspace.getCellLayout(i).removeAllViewsInLayout();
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
                    addItemToHotSeats(item, item.cellX, true);
                } else if (item instanceof ShortcutInfo && isFolderContainer(item.container)) {
                    ShortcutInfo shortcut = (ShortcutInfo) item;
                    FolderInfo folder = getFolderForShortcut(shortcut);
                    if (folder == null) {
                        // A missing folder ends the whole call. Later items in the list are not
                        // added and no layout is requested.
                        return;
                    }
                    folder.add(shortcut, false);
                    LauncherModel.updateItemInDatabase(this, item);
                    bindFolderShortcut(shortcut);
                } else {
                    addItemToWorkspace(item, item.screen, item.container, item.cellX, item.cellY, true, null);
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
            for (ItemInfo item : pendingItems) {
                // Deferred items are all placed on container -100 at their saved screen and cells.
                moveItem(item, item.screen, -100L, item.cellX, item.cellY, null);
            }
        }
        pendingItems.clear();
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
                    // The key is the id joined to the user id, e.g. id "abc" and user 10 give
                    // "abc10".
                    String key = shortcutInfo.getShortcutId() + shortcutInfo.getUserId();
                    shortcutMap.put(key, shortcutInfo);
                }
            }
        }
        UserProfileHelper profileHelper = UserProfileHelper.getInstance(this);
        for (UserHandle user : profileHelper.getUserProfiles()) {
            if (profileHelper.isUserUnlocked(user)) {
                for (DeepShortcutInfo info : DeepShortcutManager.getInstance(this).queryShortcuts(user)) {
                    boolean pinnedShortcutNotInDb = true;
                    String key = info.shortcutInfo.getId() + LauncherUtils.getUserId(info.shortcutInfo.getUserHandle());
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
                        Intent intent = DeviceUtils.createDeepShortcutIntent(info, null);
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
                                shortcut.cachedLabel)) {
                            return charSequence;
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        CharSequence charSequence = (CharSequence) result;
                        if (charSequence != null) {
                            shortcut.setLabel(charSequence, Launcher.this);
                            ShortcutIcon icon = shortcut.shortcutIcon;
                            if (icon != null) {
                                icon.refresh(Launcher.this, shortcut);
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

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // new Handler() binds to the constructing thread's Looper, which must exist there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            onSettingsChanged();
        }
    }

    /**
     * Holds the activity only weakly, so the binder stub does not keep it alive. Calls after it is
     * collected do nothing, and getTransitionSpec returns null.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(float progress, float dragX, int orientation, int direction, int duration,
                                            int gestureType, boolean cancelAnimation) {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                // Progress is posted to the launcher's handler rather than handled on the binder
                // thread. orientation and direction are not passed on.
                launcher.handler
                        .post(new GestureProgressRunnable(launcher, progress, dragX, duration, gestureType, cancelAnimation));
            }
        }

        @Override
        public final TransitionAnimationSpec getTransitionSpec(String pkgName, int intentFlags) {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                return launcher.getTransitionAnimationSpec(pkgName, intentFlags);
            }
            return null;
        }

        @Override
        public final void onFsGestureStart() {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.handleFsGestureStart();
            }
        }

        @Override
        public final void onAnimationEnd2() {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    /**
     * f(t) = s²((T+1)s + T) + 1 with s = t − 1 and T = 1.70158. f(0) = 0 and f(1) = 1, and it
     * rises above 1 in between: f(0.5) ≈ 1.088.
     */
    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension;

        public OvershootInterpolator() {
            this.tension = 1.70158f;
        }

        @Override
        public final float getInterpolation(float t) {
            t -= 1.0f;
            return ((t * t) * (((this.tension + 1.0f) * t) + this.tension)) + 1.0f;
        }
    }

    /**
     * Runs a stored launch once. The animating flag is set before launchIntent.
     */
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
            if (intent != null) {
                if (!canLaunchIntent(intent)) {
                    // A refused intent returns before reset, so intent, extra and view stay
                    // stored.
                    return;
                }
                miuiAnimating = true;
                launchIntent(intent, extra, view);
            }
            reset();
        }
    }

    /**
     * Cells of -1 mean no position has been chosen. The byte constructor only delegates to the
     * private one.
     */
    private static final class PendingItem {
        public int cellX;
        public int cellY;
        public String name;

        private PendingItem() {
            this.cellX = -1;
            this.cellY = -1;
        }

        PendingItem(byte b) {
            this();
        }
    }
}
