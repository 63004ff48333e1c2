package com.miui.home.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.packages.PackageChange;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.shortcuts.DeepShortcutManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.MultiHashMap;
import com.miui.home.settings.iconpack.IconPackManager;

import io.reactivex.Observable;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The home screen's model: loads items, screens and installed apps on a worker thread, binds
 * them to the launcher on the main thread, keeps the database in step, and reports package
 * changes.
 */
public class LauncherModel {
    private static final String TAG = "Launcher.Model";
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    static {
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /** What the launcher implements to receive the model's content. */
    public interface ModelCallbacks {
        void onModelReset();

        void onScreensLoaded(ArrayList<ScreenLoader.ScreenInfo> orderedScreens);

        void onModelBindStart();

        void onItemsAdded(ArrayList<ItemInfo> items);

        void onAppsLoaded(ArrayList<ComponentAppInfo> apps);

        void onBindComplete();

        void onModelLoaded();

        void bindAppsChanged(ArrayList<PackageChange> diffPackages, ArrayList<ComponentAppInfo> addedApplications, ArrayList<ShortcutInfo> addedShortcuts, Intent intent);

        void bindAppsRemoved(ArrayList<PackageChange> diffPackages, ArrayList<ShortcutInfo> addedShortcuts, Intent intent);

        void bindPackagesUpdated(ArrayList<String> packageNames);

        /** A deep shortcut the system no longer has. */
        void onShortcutUpdated(ShortcutInfo shortcutInfo);

        /** A deep shortcut whose label or icon the app changed. */
        void onShortcutsChanged(DeepShortcutInfo deepShortcutInfo);

        void setShortcutMap(MultiHashMap<ComponentKey, String> shortcutMap);

        void onFreeStyleChanged(UpsideSceneData upsideSceneData);
    }

    /** A task carrying up to three values to the main thread. */
    public abstract class ModelTask implements Runnable {
        protected final Object first;
        protected final Object second;
        protected final Object third;

        public ModelTask(Object first, Object second) {
            this(first, second, null);
        }

        public ModelTask(Object first, Object second, Object third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /** Work for the apps of one user profile. */
    public final class ModelUserTask {
        public final LauncherModel outer = LauncherModel.this;
        public final UserHandle user;

        ModelUserTask(UserHandle user) {
            this.user = user;
        }
    }

    public final Object lock = new Object();
    public WeakReference<ModelCallbacks> callbacksRef;
    public ModelLoadRunnable loaderTask;
    /** All launchable apps of all profiles. */
    public final ArrayList<ComponentAppInfo> appsList = new ArrayList<>();
    /** Whether a load has listed every installed app into appsList (read and written on the worker thread). */
    private boolean appsLoaded;
    /** Package and user of each package a replacing removal took off home (worker thread); its items come back when it is available again. */
    private final HashSet<String> replacedPackages = new HashSet<>();
    /** Packages whose progress items have been checked. */
    public final HashSet<String> handledPackages = new HashSet<>();
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LauncherApps.Callback packageCallback;

    /** Keeps the context and, when asked, listens for package changes of every profile. */
    public void init(Context context, boolean listenForPackages) {
        this.context = context.getApplicationContext();
        if (listenForPackages && this.packageCallback == null) {
            this.packageCallback = new PackageCallback();
            LauncherApps launcherApps = (LauncherApps) this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcherApps.registerCallback(this.packageCallback, sWorker);
        }
    }

    /** Sets the launcher that receives the content and (re)loads everything. */
    public void initialize(ModelCallbacks callbacks) {
        synchronized (this.lock) {
            this.callbacksRef = new WeakReference<>(callbacks);
        }
        if (this.context == null) {
            init((Context) callbacks, false);
        }
        startLoader();
    }

    /** Stops a running load and starts a fresh one on the worker thread. */
    public void startLoader() {
        synchronized (this.lock) {
            if (this.loaderTask != null) {
                this.loaderTask.stopped = true;
            }
            this.loaderTask = new ModelLoadRunnable(this.context);
            sWorker.post(this.loaderTask);
        }
    }

    public void onManagedProfileChanged(Context context) {
        startLoader();
    }

    public void release() {
        synchronized (this.lock) {
            if (this.loaderTask != null) {
                this.loaderTask.stopped = true;
            }
            this.callbacksRef = null;
        }
        if (this.packageCallback != null) {
            ((LauncherApps) this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).unregisterCallback(this.packageCallback);
            this.packageCallback = null;
        }
    }

    public void enqueueTask(Runnable task) {
        sWorker.post(task);
    }

    public void dump(String prefix, PrintWriter writer) {
        ArrayList<ComponentAppInfo> apps;
        synchronized (this.lock) {
            apps = new ArrayList<>(this.appsList);
        }
        writer.println(prefix + "LauncherModel: apps=" + apps.size() + " loading="
                + (this.loaderTask != null && this.loaderTask.loading));
        for (ComponentAppInfo app : apps) {
            writer.println(prefix + "  " + app.toComponentKey());
        }
    }

    private ModelCallbacks getCallbacks() {
        synchronized (this.lock) {
            return this.callbacksRef != null ? this.callbacksRef.get() : null;
        }
    }

    /** Runs on the main thread while the callbacks are still the current ones. */
    private void bind(ModelCallbacks callbacks, Runnable task) {
        this.mainHandler.post(() -> {
            if (callbacks != null && callbacks == getCallbacks()) {
                task.run();
            }
        });
    }

    boolean isCurrentCallbacks(ModelCallbacks callbacks) {
        return callbacks != null && callbacks == getCallbacks();
    }

    // ---- worker thread ----

    public static Looper getLooper() {
        return sWorkerThread.getLooper();
    }

    public static void postToWorker(Runnable runnable) {
        sWorker.post(runnable);
    }

    /** Runs at once when already on the worker thread, else queues it there. */
    public static void runOnWorkerThread(Runnable runnable) {
        if (Looper.myLooper() == sWorkerThread.getLooper()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    // ---- database ----

    private static Uri itemUri(ItemInfo item) {
        return LauncherProviderContract.FavoritesColumns.getFavoriteUri(item.id);
    }

    /** A fresh favorites id from the provider. */
    private static long newItemId(ContentResolver resolver) {
        Bundle result = resolver.call(LauncherProvider.CONTENT_URI, LauncherProvider.METHOD_NEW_ID, null, null);
        return result != null ? result.getLong("value") : -1;
    }

    /** Gives the item a new id and inserts it on the worker thread. */
    public void addItemToDatabase(Context context, ItemInfo item) {
        ContentResolver resolver = context.getContentResolver();
        item.id = newItemId(resolver);
        if (item instanceof FolderInfo) {
            ((FolderInfo) item).preferenceKey = "pref_folder_recommend_" + item.id;
        }
        runOnWorkerThread(new FavoriteInsertTask(this, item.id, item, context.getApplicationContext(), resolver));
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.writeToValues(context, values);
        ContentResolver resolver = context.getContentResolver();
        runOnWorkerThread(() -> resolver.update(itemUri(item), values, null, null));
    }

    public static void moveItemInDatabase(Context context, ItemInfo item, long container, long screen, int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        ContentResolver resolver = context.getContentResolver();
        runOnWorkerThread(() -> resolver.update(itemUri(item), values, null, null));
    }

    /** Places the item at the cell (workspace screen or hotseat) the launcher found for it. */
    public static void setItemCell(ItemInfo item, CellLayout.CellInfo cellInfo) {
        item.container = cellInfo.container;
        item.screen = cellInfo.screenId;
        item.cellX = cellInfo.cellX;
        item.cellY = cellInfo.cellY;
    }

    /** Deletes the item; a folder takes its contents with it. */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        if (item instanceof FolderInfo) {
            removeFolderFromDatabase(context, (FolderInfo) item);
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        runOnWorkerThread(() -> resolver.delete(itemUri(item), null, null));
    }

    public static void removeFolderFromDatabase(Context context, FolderInfo folder) {
        ContentResolver resolver = context.getContentResolver();
        runOnWorkerThread(() -> {
            resolver.delete(itemUri(folder), null, null);
            resolver.delete(LauncherSettings.Favorites.CONTENT_URI, "container=?", new String[]{String.valueOf(folder.id)});
        });
    }

    /** Stores each folder item's position (cellX) in the folder's current order. */
    public static void saveFolderOrder(Context context, FolderInfo folder) {
        ArrayList<ShortcutInfo> contents = new ArrayList<>(folder.contents);
        for (ShortcutInfo item : contents) {
            moveItemInDatabase(context, item, folder.id, -1, item.cellX, 0);
        }
    }

    /**
     * Moves the item dropped on and the dragged item into the new folder, in that order. Returns
     * how many items were moved.
     */
    public static int addItemsToFolder(Context context, ShortcutInfo overItem, DragObject dragObject, FolderInfo folder) {
        int count = 0;
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(overItem);
        if (dragObject != null && dragObject.getCurrentDragInfo() instanceof ShortcutInfo) {
            items.add(dragObject.getCurrentDragInfo());
        }
        for (ItemInfo item : items) {
            if (item.id == -1) {
                item.container = folder.id;
                item.screen = -1;
                item.cellX = count;
                item.cellY = 0;
                ContentResolver resolver = context.getContentResolver();
                item.id = newItemId(resolver);
                ContentValues values = new ContentValues();
                values.put("_id", item.id);
                item.writeToValues(context, values);
                runOnWorkerThread(() -> resolver.insert(LauncherSettings.Favorites.CONTENT_URI, values));
            } else {
                moveItemInDatabase(context, item, folder.id, -1, count, 0);
            }
            count++;
        }
        return count;
    }

    /** The title as labels are compared: surrounding spaces dropped. */
    public static CharSequence getLabel(Context context, CharSequence title) {
        return title == null ? null : title.toString().trim();
    }

    /** After an item was written for another app (a pinned deep shortcut), shows it. */
    public void handleAddedItem(ItemInfo item, boolean bindNow) {
        ModelCallbacks callbacks = getCallbacks();
        if (bindNow && callbacks != null) {
            ArrayList<ItemInfo> items = new ArrayList<>();
            items.add(item);
            bind(callbacks, () -> callbacks.onItemsAdded(items));
        }
    }

    /** A deep shortcut placed on the home screen gets pinned so it stays after the app changes. */
    public void onShortcutDropped(ShortcutInfo info) {
        runOnWorkerThread(() -> DeepShortcutManager.getInstance(this.context).pinShortcut(info.getShortcutPackage(), info.getShortcutId(), info.getUser()));
    }

    /** A deep shortcut taken off home is unpinned (its app keeps pinned those still shown), or a restart brings it back. */
    public void onShortcutRemoved(Launcher launcher, ShortcutInfo info) {
        HashMap<String, ShortcutInfo> shown = new HashMap<>();
        launcher.collectShortcuts(info.getShortcutPackage(), info.getUserId(), shown);
        runOnWorkerThread(() -> DeepShortcutManager.getInstance(this.context).pinShortcuts(info.getShortcutPackage(), new ArrayList<>(shown.keySet()), info.getUser()));
    }

    // ---- items from intents ----

    /** A shortcut for an intent, labelled with the activity it starts. */
    public ShortcutInfo createShortcutInfo(Intent intent, int itemType) {
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = itemType;
        info.setIntent(intent);
        info.shortcutPackage = intent.getPackage();
        // The user whose serial number the intent's "profile" extra holds (DeviceUtils.createShortcutIntent).
        UserManager userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
        info.setUser(userManager.getUserForSerialNumber(intent.getLongExtra("profile", userManager.getSerialNumberForUser(info.getUser()))));
        info.title = info.loadLabel(this.context);
        return info;
    }

    /** A shortcut from a legacy INSTALL_SHORTCUT intent (target, name and icon extras). */
    public ShortcutInfo infoFromShortcutIntent(Intent data, int itemType) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = itemType;
        info.setIntent(intent);
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (bitmap instanceof Bitmap) {
            info.setIcon((Bitmap) bitmap);
            info.iconType = 1;
        } else if (extra instanceof Intent.ShortcutIconResource) {
            Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
            info.iconPackage = iconResource.packageName;
            info.iconResource = iconResource.resourceName;
            try {
                Resources resources = this.context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                int id = resources.getIdentifier(iconResource.resourceName, null, null);
                // Kept as a bitmap, which the row stores, so a drawn (XML or adaptive) icon stays after a restart.
                info.setIcon(DeviceUtils.toBitmap(resources.getDrawable(id, null)));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                Log.w(TAG, "Could not load shortcut icon: " + iconResource.resourceName);
            }
        }
        return info;
    }

    // ---- loading ----

    /** The launchable activities of a package (all when null) for one user, as LauncherApps lists them. */
    private List<ComponentAppInfo> queryApps(String packageName, UserHandle user) {
        ArrayList<ComponentAppInfo> apps = new ArrayList<>();
        for (LauncherActivityInfo activityInfo : LauncherAppsCompat.getInstance(this.context).getActivityList(packageName, user)) {
            ComponentAppInfo app = new ComponentAppInfo(this.context, activityInfo, user);
            // Hidden apps stay hidden: the state comes from the stored set.
            app.isHidden = HideAppsUtil.isAppHidden(app.toComponentKey());
            apps.add(app);
        }
        return apps;
    }

    /** The activities' deep shortcut ids (dynamic and manifest) of every profile; empty when the launcher may not read them. */
    private MultiHashMap<ComponentKey, String> loadShortcutMap() {
        MultiHashMap<ComponentKey, String> map = new MultiHashMap<>();
        LauncherApps launcherApps = (LauncherApps) this.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
        try {
            if (launcherApps.hasShortcutHostPermission()) {
                for (UserHandle user : ((UserManager) this.context.getSystemService(Context.USER_SERVICE)).getUserProfiles()) {
                    List<android.content.pm.ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, user);
                    for (android.content.pm.ShortcutInfo shortcut : shortcuts != null ? shortcuts : new ArrayList<android.content.pm.ShortcutInfo>()) {
                        if (shortcut.getActivity() != null) {
                            map.addToList(new ComponentKey(shortcut.getActivity(), user), shortcut.getId());
                        }
                    }
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "Failed to query shortcuts", e);
        }
        return map;
    }

    private ArrayList<ComponentAppInfo> loadAllApps() {
        ArrayList<ComponentAppInfo> apps = new ArrayList<>();
        UserManager userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
        for (UserHandle user : userManager.getUserProfiles()) {
            apps.addAll(queryApps(null, user));
        }
        return apps;
    }

    /** Reads the favorites table into items; apps no longer installed, shortcuts into them, and apps and pinned shortcuts of a user gone from the device (a removed work profile), are deleted. */
    private ArrayList<ItemInfo> loadItems(HashSet<ComponentKey> installed) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        ArrayList<Long> removed = new ArrayList<>();
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(LauncherSettings.Favorites.CONTENT_URI, ItemInfo.getQueryColumns(), null, null, "container ASC, screen ASC, cellY ASC, cellX ASC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                int itemType = cursor.getInt(8);
                ItemInfo item;
                switch (itemType) {
                    case 0:
                    case 1:
                    case 14:
                        item = new ShortcutInfo();
                        break;
                    case 2:
                        item = new FolderInfo();
                        break;
                    case 4:
                        int appWidgetId = cursor.getInt(LauncherSettings.ItemColumns.APP_WIDGET_ID_INDEX);
                        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(appWidgetId);
                        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this.context).getAppWidgetInfo(appWidgetId);
                        widget.providerName = provider != null ? provider.provider : null;
                        item = widget;
                        break;
                    case 5:
                        item = GadgetFactory.getGadgetInfo(cursor.getInt(LauncherSettings.ItemColumns.APP_WIDGET_ID_INDEX));
                        break;
                    default:
                        item = null;
                }
                if (item == null) {
                    removed.add(cursor.getLong(0));
                    continue;
                }
                item.readFromCursor(this.context, cursor);
                if (itemType == 0) {
                    ShortcutInfo app = (ShortcutInfo) item;
                    ComponentName component = app.getComponentName();
                    boolean listed = component != null && installed.contains(keyOf(app));
                    // An app of a disabled or suspended package keeps its item, shown dimmed.
                    app.isUnavailable = component != null && !listed && DeviceUtils.isPackageUnavailable(component.getPackageName(), this.context);
                    if (component == null || app.getUser() == null || !listed && !app.isUnavailable) {
                        removed.add(item.id);
                        continue;
                    }
                } else if (itemType == 1 && item.getComponentName() != null && !DeviceUtils.isPackageInstalled(this.context, item.getComponentName().getPackageName())) {
                    // A shortcut into an app removed while the launcher did not run leaves, as bindAppsRemoved takes it off.
                    removed.add(item.id);
                    continue;
                } else if (itemType == 14 && item.getUser() == null) {
                    // A pinned shortcut of a user gone from the device leaves with it.
                    removed.add(item.id);
                    continue;
                }
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        for (long id : removed) {
            resolver.delete(LauncherProviderContract.FavoritesColumns.getFavoriteUri(id), null, null);
        }
        // Folders and other items on screens come before the items inside folders.
        ArrayList<ItemInfo> ordered = new ArrayList<>();
        for (ItemInfo item : items) {
            if (item.container < 0) {
                ordered.add(item);
            }
        }
        for (ItemInfo item : items) {
            if (item.container >= 0) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    /** Component and user of an app item; a user unknown on this device counts as the current one. */
    private static ComponentKey keyOf(ItemInfo item) {
        return new ComponentKey(item.getComponentName(), item.getUser() != null ? item.getUser() : Process.myUserHandle());
    }

    /** Cells taken on each workspace screen. */
    private static HashMap<Long, boolean[][]> occupancy(List<ItemInfo> items, int countX, int countY) {
        HashMap<Long, boolean[][]> cells = new HashMap<>();
        for (ItemInfo item : items) {
            if (item.container != -100) {
                continue;
            }
            boolean[][] screen = cells.get(item.screen);
            if (screen == null) {
                screen = new boolean[countX][countY];
                cells.put(item.screen, screen);
            }
            for (int x = item.cellX; x < item.cellX + item.spanX && x < countX; x++) {
                for (int y = item.cellY; y < item.cellY + item.spanY && y < countY; y++) {
                    if (x >= 0 && y >= 0) {
                        screen[x][y] = true;
                    }
                }
            }
        }
        return cells;
    }

    /**
     * Gives each app without a home item a new one in the first free cell, adding screens at the
     * end when the existing ones are full. Returns the new items. Without addScreens the items
     * past the full screens get screen -1 at (0,0): the running home adds screens as it binds them.
     */
    private ArrayList<ShortcutInfo> placeApps(List<ComponentAppInfo> apps, ArrayList<ItemInfo> items, ArrayList<ScreenLoader.ScreenInfo> screens, boolean addScreens) {
        ArrayList<ShortcutInfo> added = new ArrayList<>();
        HashSet<ComponentKey> present = new HashSet<>();
        for (ItemInfo item : items) {
            if (item.itemType == 0 && item.getComponentName() != null) {
                present.add(keyOf(item));
            }
        }
        int countX = Math.max(1, LauncherConfig.getCellCountX());
        int countY = Math.max(1, LauncherConfig.getCellCountY());
        HashMap<Long, boolean[][]> cells = occupancy(items, countX, countY);
        ContentResolver resolver = this.context.getContentResolver();
        int screenIndex = 0;
        for (ComponentAppInfo app : apps) {
            ComponentKey key = app.toComponentKey();
            if (present.contains(key)) {
                continue;
            }
            present.add(key);
            int[] cell = null;
            while (cell == null) {
                if (screenIndex >= screens.size()) {
                    Uri uri = addScreens ? resolver.insert(LauncherSettings.ScreensColumns.CONTENT_URI, new ContentValues()) : null;
                    if (uri == null && addScreens) {
                        return added;
                    }
                    screens.add(new ScreenLoader.ScreenInfo(uri != null ? ContentUris.parseId(uri) : -1L, screens.size(), 0));
                }
                long screenId = screens.get(screenIndex).screenId;
                boolean[][] screen = cells.get(screenId);
                if (screen == null || screenId == -1L) {
                    screen = new boolean[countX][countY];
                    cells.put(screenId, screen);
                }
                cell = findFreeCell(screen, countX, countY);
                if (cell == null) {
                    screenIndex++;
                } else {
                    screen[cell[0]][cell[1]] = true;
                    ShortcutInfo info = app.copy();
                    info.container = -100;
                    info.screen = screenId;
                    info.cellX = cell[0];
                    info.cellY = cell[1];
                    info.id = newItemId(resolver);
                    new FavoriteInsertTask(this, info.id, info, this.context, resolver).run();
                    items.add(info);
                    added.add(info);
                }
            }
        }
        return added;
    }

    private static int[] findFreeCell(boolean[][] screen, int countX, int countY) {
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                if (!screen[x][y]) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /** Loads everything on the worker thread and binds it in order on the main thread. */
    public final class ModelLoadRunnable implements Runnable {
        public final LauncherModel outer = LauncherModel.this;
        public final Context context;
        public HashMap iconPackMap;
        public volatile boolean loading;
        public volatile boolean stopped;
        public boolean isLaunching;
        public boolean loadAndBindStepFinished;

        ModelLoadRunnable(Context context) {
            this.context = context;
            this.isLaunching = true;
        }

        public boolean isCurrentCallbacks(ModelCallbacks callbacks) {
            return !this.stopped && outer.isCurrentCallbacks(callbacks);
        }

        @Override
        public void run() {
            ModelCallbacks callbacks = getCallbacks();
            if (this.stopped || callbacks == null) {
                return;
            }
            this.loading = true;
            BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance(this.context);
            if (taskManager.recentAppsCache == null) {
                taskManager.recentAppsCache = new RecentAppsCache(this.context);
            }
            ArrayList<ComponentAppInfo> apps = loadAllApps();
            // With an icon pack applied, the apps its map names take the pack's icons.
            String iconPack = IconPackManager.getIconPackPackageName();
            if (IconPackManager.isIconPackApplied()) {
                IconPackManager.getInstance().loadIconMap(iconPack).subscribe(new IconPackMapConsumer(this), new IconPackErrorToastConsumer(this));
            }
            HashSet<ComponentKey> installed = new HashSet<>();
            for (ComponentAppInfo app : apps) {
                installed.add(app.toComponentKey());
            }
            ArrayList<ItemInfo> items = loadItems(installed);
            if (this.iconPackMap != null) {
                for (ComponentAppInfo app : apps) {
                    Observable.just(this.iconPackMap).subscribe(new IconPackDrawableConsumer(app, iconPack));
                }
                // So do their items on the home screen, in the hotseat and in folders.
                for (ItemInfo item : items) {
                    if (item.itemType == 0) {
                        Workspace.setItemDrawable((ShortcutInfo) item, IconPackManager.loadIconFromPackage(item.getComponentName(), iconPack, this.iconPackMap));
                    }
                }
            }
            ArrayList<ScreenLoader.ScreenInfo> screens = ScreenLoader.loadScreens(this.context.getContentResolver());
            // Installed apps get home items at the first load only, into the database just made from
            // the default layout; later installs follow the "Add new apps to home screen" switch.
            if (!DefaultPrefManager.sInstance.getBoolean(DefaultPrefManager.DATABASE_READY_PREF_KEY, false)) {
                placeApps(apps, items, screens, true);
                DefaultPrefManager.sInstance.putBooleanWithCommit(DefaultPrefManager.DATABASE_READY_PREF_KEY, true);
            }
            // Packages with an install still running are handed to the install tracker.
            new InstalledComponentScanTask(this).run();
            MultiHashMap<ComponentKey, String> shortcutMap = loadShortcutMap();
            UpsideSceneData freeStyle = FreeStyleData.load(this.context);
            synchronized (outer.lock) {
                if (this.stopped) {
                    return;
                }
                outer.appsList.clear();
                outer.appsList.addAll(apps);
                outer.appsLoaded = true;
                // A full load binds every item again: none is taken off any more.
                outer.replacedPackages.clear();
            }
            Runnable bindStart = () -> {
                callbacks.onModelReset();
                callbacks.onScreensLoaded(screens);
                callbacks.onModelBindStart();
            };
            outer.mainHandler.post(() -> {
                if (isCurrentCallbacks(callbacks)) {
                    bindStart.run();
                }
            });
            outer.mainHandler.post(new LauncherModel$10(outer, null, null, callbacks, items));
            outer.mainHandler.post(() -> {
                if (isCurrentCallbacks(callbacks)) {
                    callbacks.onAppsLoaded(new ArrayList<>(apps));
                }
            });
            outer.mainHandler.post(new LauncherModel$ModelLoadRunnable$2(this, callbacks, shortcutMap));
            outer.mainHandler.post(new LauncherModel$ModelLoadRunnable$10(this, callbacks));
            if (freeStyle != null) {
                outer.mainHandler.post(new LauncherModel$5(outer, callbacks, freeStyle));
            }
            outer.mainHandler.post(() -> {
                if (isCurrentCallbacks(callbacks)) {
                    callbacks.onModelLoaded();
                }
                this.loadAndBindStepFinished = true;
                this.isLaunching = false;
            });
            outer.mainHandler.post(new LauncherModel$ModelLoadRunnable$6(this));
        }
    }

    // ---- package changes ----

    private final class PackageCallback extends LauncherApps.Callback {
        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            onPackagesRemoved(new String[]{packageName}, user, false);
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            onPackagesAdded(new String[]{packageName}, user, false);
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            onPackagesAdded(new String[]{packageName}, user, true);
        }

        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            onPackagesAdded(packageNames, user, replacing);
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            onPackagesRemoved(packageNames, user, replacing);
        }

        @Override
        public void onShortcutsChanged(String packageName, List<android.content.pm.ShortcutInfo> shortcuts, UserHandle user) {
            ModelCallbacks callbacks = getCallbacks();
            for (android.content.pm.ShortcutInfo shortcut : shortcuts) {
                DeepShortcutInfo info = new DeepShortcutInfo(shortcut);
                bind(callbacks, () -> callbacks.onShortcutsChanged(info));
            }
            mainHandler.post(new LauncherModel$2(LauncherModel.this, callbacks, loadShortcutMap()));
        }
    }

    /**
     * Reloads the apps of installed or changed packages, places new ones on the home screen and
     * reports them. Runs on the worker thread.
     */
    void onPackagesAdded(String[] packageNames, UserHandle user, boolean isUpdate) {
        ArrayList<PackageChange> changes = new ArrayList<>();
        ArrayList<ComponentAppInfo> addedApps = new ArrayList<>();
        ModelUserTask userTask = new ModelUserTask(user);
        // With an icon pack applied, the apps (and so their new home items) take the pack's icons,
        // from the map the full load read.
        HashMap iconPackMap = IconPackManager.isIconPackApplied() && this.loaderTask != null ? this.loaderTask.iconPackMap : null;
        for (String packageName : packageNames) {
            changes.add(new PackageChange(packageName, user, isUpdate, isUpdate));
            List<ComponentAppInfo> apps = queryApps(packageName, user);
            if (iconPackMap != null) {
                for (ComponentAppInfo app : apps) {
                    Observable.just(iconPackMap).subscribe(new IconPackDrawableConsumer(app, IconPackManager.getIconPackPackageName()));
                }
            }
            new ComponentReloadTask(userTask, packageName, user, apps).run();
            addedApps.addAll(apps);
        }
        // Until a load has listed every installed app the items are left to it: read against this package's apps
        // alone, every other app's item would count as uninstalled and be deleted.
        ArrayList<ItemInfo> items = this.appsLoaded ? loadItems(installedKeys()) : null;
        // New apps get a home item only when the setting "Add new apps to home screen" is on; an update gives none.
        ArrayList<ShortcutInfo> addedShortcuts = items != null && !isUpdate && DefaultPrefManager.sInstance.isAddNewAppsToWorkSpaceSwitchOn()
                ? placeApps(addedApps, items, ScreenLoader.loadScreens(this.context.getContentResolver()), getCallbacks() == null) : new ArrayList<ShortcutInfo>();
        // An app moved between storages gets back the items its replacing removal took off, at their places.
        if (items != null && isUpdate) {
            for (ItemInfo item : items) {
                if (item.itemType == 0 && !item.isShortcut && this.replacedPackages.contains(((ShortcutInfo) item).getPackageName() + item.getUser())) {
                    addedShortcuts.add((ShortcutInfo) item);
                }
            }
        }
        for (String packageName : packageNames) {
            this.replacedPackages.remove(packageName + user);
        }
        ModelCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            Intent intent = new Intent(isUpdate ? Intent.ACTION_PACKAGE_CHANGED : Intent.ACTION_PACKAGE_ADDED,
                    Uri.fromParts("package", packageNames[0], null));
            this.mainHandler.post(new LauncherModel$11(this, changes, addedApps, addedShortcuts, callbacks, intent));
            if (isUpdate) {
                ArrayList<String> names = new ArrayList<>();
                for (String packageName : packageNames) {
                    names.add(packageName);
                }
                this.mainHandler.post(new LauncherModel$3(this, callbacks, names));
            }
        }
    }

    /** Drops the apps and home items of removed packages and reports them. Runs on the worker thread. */
    void onPackagesRemoved(String[] packageNames, UserHandle user, boolean replacing) {
        ArrayList<PackageChange> changes = new ArrayList<>();
        ModelUserTask userTask = new ModelUserTask(user);
        long profileId = ((UserManager) this.context.getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(user);
        for (String packageName : packageNames) {
            changes.add(new PackageChange(packageName, user, replacing, false));
            new ComponentReloadTask(userTask, packageName, user, new ArrayList<ComponentAppInfo>()).run();
            if (!replacing) {
                ContentValues values = new ContentValues();
                values.put("name", packageName);
                values.put("delete", true);
                values.put("profileId", profileId);
                this.context.getContentResolver().update(LauncherProviderContract.PackagesColumns.packagesUri, values, null, null);
            } else {
                this.replacedPackages.add(packageName + user);
            }
        }
        ModelCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", packageNames[0], null));
            this.mainHandler.post(new LauncherModel$11(this, changes, new ArrayList<ComponentAppInfo>(), new ArrayList<ShortcutInfo>(), callbacks, intent));
        }
    }

    private HashSet<ComponentKey> installedKeys() {
        HashSet<ComponentKey> installed = new HashSet<>();
        synchronized (this.lock) {
            for (ComponentAppInfo app : this.appsList) {
                installed.add(app.toComponentKey());
            }
        }
        return installed;
    }

    /** Sends the whole app list to the launcher again, after it changed. */
    void bindAllApps(ModelCallbacks callbacks, ArrayList<ComponentAppInfo> apps) {
        ArrayList<ComponentAppInfo> copy;
        synchronized (this.lock) {
            copy = new ArrayList<>(apps);
        }
        if (callbacks != null) {
            bind(callbacks, () -> callbacks.onAppsLoaded(copy));
        }
    }

    /** Replaces the apps of one package and user in appsList with the given ones. */
    void replaceAppsOfPackage(String packageName, UserHandle user, List<ComponentAppInfo> apps) {
        synchronized (this.lock) {
            for (int i = this.appsList.size() - 1; i >= 0; i--) {
                ComponentAppInfo app = this.appsList.get(i);
                if (packageName.equals(app.getPackageName()) && user.equals(app.getUser())) {
                    this.appsList.remove(i);
                }
            }
            this.appsList.addAll(apps);
        }
    }
}
