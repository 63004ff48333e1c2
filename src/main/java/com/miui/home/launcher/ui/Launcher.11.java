package com.miui.home.launcher.ui;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.miui.home.launcher.AppDataStorage;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.AppLabelUtils;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.CellScreen;
import com.miui.home.launcher.DeviceProfile2;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherAppWidgetInfo;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.hideapps.HideAppsContentContainerView;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.packages.PackageChange;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.MamlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback,
        LauncherModel.ModelCallbacks, EditModeListenerManager.EditModeListener, DefaultSettingContract.Host,
        ActivityUtilsCompat.AppTransAnimCallback {
    public LauncherModel model;
    public IconLoader iconCache;
    public DeviceProfile2 currentDeviceProfile;
    public MinusOneScreenView minusOneScreen;
    boolean isSwitchingLayout = false;
    public AllAppsContainerView allAppsView;
    public LauncherStateTransition allAppsAnimator;
    String pendingPackage;
    private ShortcutInfo pendingItemInfo;
    Rect dragBounds;
    float animationProgress;
    public DragLayer dragLayer;
    public DragController dragController;
    public Workspace workspace;
    public FolderCling folderCling;
    public HotSeats hotSeats;
    public LauncherAppWidgetHost appWidgetHelper;
    public boolean foreground = true;
    public boolean hasPendingState = false;
    public int currentState = 7;
    public ItemInfo pendingItem = null;
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    /**
     * Every access locks this set, and loops iterate a copy. bindAppsRemoved walks its copy while
     * removeShortcutFromWorkspace removes from the live set, which would fail on a direct
     * iterator. The monitor is re-entrant, so the nested lock in removeShortcutInfo does not
     * block.
     */
    private HashSet<ShortcutInfo> shortcutInfos = new HashSet<>();
    public ArrayList<AppInfo> pendingApps = new ArrayList<>();
    boolean isAppsHidden = false;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity;
     * every post here runs on it.
     */
    Handler handler = new Handler();
    boolean miuiAnimating = false;
    boolean isBackHomeFinished = false;

    /**
     * Holds the launcher weakly, so a registered callback does not keep a destroyed activity
     * reachable. Each method does nothing, or returns null, once it is gone.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.a {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        /**
         * Progress is re-posted to the launcher's handler; mainXRight and shadowYBottom are not
         * passed on.
         */
        @Override
        public final void a(float progress, float scaleMinScreenValue, int mainXRight,
                            int shadowYBottom, int launcherYBottom, int minXRight, boolean isLauncherTouch) {
            final Launcher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.handler.post(() -> launcher.onFsGestureProgress(progress, scaleMinScreenValue,
                        launcherYBottom, minXRight, isLauncherTouch));
            }
        }

        /**
         * Runs directly on the calling thread, because a spec must be returned. Gives null once
         * the launcher is gone.
         */
        @Override
        public final TransitionAnimationSpec a(String packageName, int userId) {
            Launcher launcher = launcherRef.get();
            return launcher != null ? launcher.createTransitionSpec(packageName, userId) : null;
        }

        @Override
        public final void a() {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.onFsGestureStart();
            }
        }

        @Override
        public final void b() {
            Launcher launcher = launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            Launcher.this.onSettingsChanged();
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;
        int cellIndex;

        BindAppWidgetRunnable(Launcher launcher, int cellIndex0, PendingAppWidgetInfo pendingItem) {
            this.item = pendingItem;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = cellIndex0;
        }

        @Override
        public final void run() {
            final Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }

    /**
     * cellX and cellY start at -1, which no cell uses.
     */
    private static final class PendingItem {
        public String name;
        public int cellX = -1;
        public int cellY = -1;
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon icon);
    }

    /**
     * With s = input - 1, f = (T + s(T + 1))s² + 1. This gives f(0) = 0 and f(1) = 1, but f(0.5) ≈
     * 1.088, so it passes the end value and settles back.
     */
    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158F;

        public OvershootInterpolator() {
        }

        @Override
        public final float getInterpolation(float input) {
            float tension = this.tension;
            float t = input - 1.0F;
            return (tension + t * (tension + 1.0F)) * (t * t) + 1.0F;
        }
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
            this.handler.post(new MiuiAnimationStartTask(this));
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
        if (!this.foreground && !this.isAnimationBusy() && !this.isInEditState() && (this.minusOneScreen == null || this.minusOneScreen.getCurrentScreenIndex() != 0)) {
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
        this.handler.post(() -> this.onShowingItemResolved(shortcutIcon));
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
        if (shortcutIcon != null) {
            ViewParent itemView = shortcutIcon.getParent();
            if (itemView instanceof ShortcutIndexProvider) {
                ((ShortcutIndexProvider) itemView).getShortcutIndex(shortcutIcon);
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
                List<WallpaperPrefHelper.ActivityEntry> apps = WallpaperPrefHelper.getActivityList(this, componentName.getPackageName(), userHandle);
                if (apps.size() == 0) {
                    return false;
                }

                Iterator<WallpaperPrefHelper.ActivityEntry> appIter = apps.iterator();
                while(appIter.hasNext()) {
                    WallpaperPrefHelper.ActivityEntry activityInfo = appIter.next();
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
    public final void bindAppsChanged(ArrayList<PackageChange> diffPackages, ArrayList<AppInfo> addedApplications, ArrayList<ShortcutInfo> addedShortcuts, Intent intent) {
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

            ArrayList<AppInfo> removedApps = new ArrayList<>();

            // getAllAppInfos takes a fresh snapshot for each change. An app is dropped only when
            // both package and user match; the same package under another user stays.
            for (PackageChange investigating : diffPackages) {
                List<AppInfo> allApps = this.getAllAppInfos();
                for(int i = 0; i < allApps.size(); ++i) {
                    AppInfo investigatingApp = allApps.get(i);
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

    public final ArrayList<AppInfo> getAllAppInfos() {
        synchronized(this.appInfoMap) {
            return new ArrayList<>(this.appInfoMap.values());
        }
    }

    public final AppInfo getAppInfo(ComponentKey componentKey) {
        synchronized(this.appInfoMap) {
            return this.appInfoMap.get(componentKey);
        }
    }

    private void removeAppInfos(ArrayList<AppInfo> removedApps) {
        synchronized(this.appInfoMap) {
            for(int i = 0; i < removedApps.size(); ++i) {
                this.appInfoMap.remove(removedApps.get(i).toComponentKey());
            }
        }
    }

    /**
     * Only itemType 0 or 11 is stored. A later entry with the same key overwrites an earlier one.
     */
    private void putAppInfos(ArrayList<AppInfo> appInfos, boolean clearAll) {
        synchronized(this.appInfoMap) {
            if (clearAll) {
                this.appInfoMap.clear();
            }

            Iterator<AppInfo> addedAppIter = appInfos.iterator();

            while(true) {
                AppInfo appInfo;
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
                    if (diffPackage.packageName.equals(shortcutAdded.getPackageName()) && diffPackage.user.equals(shortcutAdded.getUser())) {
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
                    }
                    // Each shortcut is handled by the first matching change only.
                    break;
                }
            }

            // Widgets go only for packages that are truly removed, not replaced.
            HashSet<String> removedPackages = new HashSet<>();

            for(int i1 = 0; i1 < diffPackages.size(); ++i1) {
                if (!diffPackages.get(i1).isReplacing) {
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

    private void updateAppsOnPackageChange(ArrayList<AppInfo> removedPackages, ArrayList<AppInfo> addedApplications, Intent intent) {
        for (AppInfo diffPackage : removedPackages) {
            // The loop walks a copy, so removing from pendingApps does not disturb it.
            for (AppInfo appInfo : new ArrayList<>(this.pendingApps)) {
                if (diffPackage.getPackageName().equals(appInfo.getPackageName()) && diffPackage.getUser().equals(appInfo.getUser())) {
                    this.pendingApps.remove(appInfo);
                }
            }
        }

        // Each new app is flagged 4, gets a fresh icon, is queued, and its "new" mark is committed
        // to disk one app at a time.
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            for (int i = 0; i < addedApplications.size(); ++i) {
                AppInfo appInfoAdded = addedApplications.get(i);
                appInfoAdded.itemFlags = 4;
                appInfoAdded.updateIcon(this.getApplicationContext(), this.iconCache, appInfoAdded.activityInfo);
                this.pendingApps.add(appInfoAdded);
                final ComponentKey key = new ComponentKey(appInfoAdded.componentName, appInfoAdded.getUser());
                AppDataStorage.INSTANCE.updateValue(key, "app_new_installation", true);
                AppDataStorage.INSTANCE.commitToDisk(true);
            }
        }

        AllAppsContainerView view = this.allAppsView;
        if (HideAppsUtil.isEnabled()) {
            HideAppsContentContainerView hideAppsView = view.hideAppsController.contentView;
            hideAppsView.hiddenAppsAdapter.removeApps(removedPackages);
            hideAppsView.otherAppsAdapter.removeApps(removedPackages);
        }
        // Removal comes before addition, so a replaced package ends up with its new entry in the
        // list.
        view.removeApps(removedPackages);
        this.allAppsView.addApps(addedApplications);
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
     * A null or empty list does nothing. Only itemType 0 or 11 shortcuts reload their title; the
     * view updates only if one is bound.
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
                        ShortcutIcon shortcutIcon = shortcutInfo.iconView;
                        if (shortcutIcon != null) {
                            shortcutIcon.updateInfo(this, shortcutInfo);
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
                } else if (tag instanceof FolderInfo && ((FolderInfo) tag).removeItem(tag.id)) {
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
                    if (!shortcutInfo.isHidden()) {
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
}
