package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.KeyboardShortcutInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.LauncherAppWidgetInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.ReferenceHolder;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.DeviceFlags;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.graphics.LauncherIcons;
import com.miui.home.launcher.popup.PopupManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.MultiHashMap;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;
import com.miui.launcher.utils.MamlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback,
        LauncherModel.ModelCallbacks, EditModeListenerManager.EditModeListener,
        DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {

    public LauncherModel model;
    public PopupManager popupManager;
    public boolean foreground = true;
    public boolean hasPendingState = false;
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    private HashSet<ShortcutInfo> shortcutInfos = new HashSet<>();
    private ArrayList<ItemInfo> pendingItems = new ArrayList<>();
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    private AppWidgetManager appWidgetManager;
    public LauncherAppWidgetHost appWidgetHelper;
    String pendingPackage;
    int maxAnimationDistance;
    float lastProgress;
    int[] tmpLocation = new int[2];

    public boolean isRestoringState;
    private boolean isFillingEmptyCell = false;

    public DragLayer dragLayer;
    public DragController dragController;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ScreenContent screenContent;
    public FolderCling folderCling;
    public HotSeats hotSeats;

    private ProgressDialog progressDialog = null;
    private long animatingScreenId = -1;

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    private final class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            // new Handler() binds to the looper of the constructing thread, so onChange is
            // delivered on that thread.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            Launcher.this.handleContentChanged();
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        /**
         * Weak so a queued runnable doesn't keep the activity alive; if the activity has been
         * collected, run does nothing.
         */
        WeakReference<Launcher> launcherRef;
        int screenId;

        BindAppWidgetRunnable(Launcher launcher, int screenId, PendingAppWidgetInfo pendingAppWidgetInfo) {
            this.item = pendingAppWidgetInfo;
            this.launcherRef = new WeakReference<>(launcher);
            this.screenId = screenId;
        }

        public final void run() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // Set first, so pendingItem already refers to this item while bindWidget runs.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.screenId);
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

    private ReferenceHolder<SceneScreen> sceneScreenContainer;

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

    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();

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

    // Ease-out curve that overshoots slightly before settling.
    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        /**
         * With s = input - 1 this is 1 + s*s*((tension + 1)*s + tension). It gives 0 at input 0
         * and 1 at input 1. With tension 1.70158 it peaks at about 1.10 near input 0.58.
         */
        public final float getInterpolation(float input) {
            float shifted = input - 1.0f;
            return 1.0f + (shifted * shifted * (((this.tension + 1.0f) * shifted) + this.tension));
        }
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
                    folderInfoOf.notifyDataChanged();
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

    private ArrayList<ShortcutInfo> findMatchingShortcuts(String packageName, String title) {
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
        String id = deepShortcutInfo.shortcut.getId();
        // An empty id, or no matching shortcuts, ends the call without changes.
        if (TextUtils.isEmpty(id) || (shortcuts = findDeepShortcuts(deepShortcutInfo.shortcut.getPackage(), id, LauncherUtils.getUserId(deepShortcutInfo.shortcut.getUserHandle()))).isEmpty()) {
            return;
        }
        for (ShortcutInfo shortcutInfo : shortcuts) {
            Bitmap icon = LauncherIcons.createShortcutIcon(deepShortcutInfo, this);
            boolean changed = false;
            if (icon != null) {
                shortcutInfo.setIcon(icon);
                shortcutInfo.onIconUpdated();
                changed = true;
            }
            // The short label is preferred, and the long label is used only when the short one is
            // empty. An empty result leaves the title unchanged.
            CharSequence label = TextUtils.isEmpty(deepShortcutInfo.shortcut.getShortLabel()) ? deepShortcutInfo.shortcut.getLongLabel() : deepShortcutInfo.shortcut.getShortLabel();
            if (!TextUtils.isEmpty(label)) {
                shortcutInfo.setTitle(label, this);
                changed = true;
            }
            // The database and the icon view are updated only when the icon or title was actually
            // replaced.
            if (changed) {
                LauncherModel.updateShortcutInDatabase(this, shortcutInfo);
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

    private static final class PendingItem {
        public String name;
        public int cellX;
        public int cellY;

        private PendingItem() {
            // -1 marks a cell coordinate that has not been set.
            this.cellX = -1;
            this.cellY = -1;
        }

        PendingItem(byte b) {
            this();
        }
    }

    private static final class FsGestureCallback extends IFsGestureCallback.a {
        /**
         * Held weakly so the callback doesn't keep a Launcher alive; each method does nothing once
         * the reference is cleared.
         */
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void a(final float progress, final float velocity, int startX, int startY, final int currentX, final int currentY, final boolean finished) {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.handler.post(new Runnable() {
                    public final void run() {
                        AnimationMonitor animationMonitor = AnimationMonitor.getInstance();
                        animationMonitor.miuiAnimationProgress = progress;
                        animationMonitor.miuiVelocity = velocity;
                        animationMonitor.miuiCurrentX = currentX;
                        animationMonitor.miuiCurrentY = currentY;
                        if (finished) {
                            AnimationMonitor.reset();
                        }
                    }
                });
            }
        }

        @Override
        public final TransitionAnimationSpec a(String packageName, int userId) {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                return launcher.getTransitionAnimationSpec(packageName, userId);
            }
            return null;
        }

        @Override
        public final void a() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.preloadWallpaperAnimationIfNeeded();
            }
        }

        @Override
        public final void b() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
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
                ArrayList gadgets = Launcher.this.getGadgetsByType(12);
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
                ArrayList gadgets = Launcher.this.getGadgetsByType(14);
                Launcher.this.removeGadgets(gadgets);
                for (GadgetInfo gadgetInfo : (ArrayList<GadgetInfo>) gadgets) {
                    LauncherModel.deleteItemFromDatabase(context, gadgetInfo);
                }
            }
        };
        this.workspace.post(task);
    }

}
