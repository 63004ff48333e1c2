package com.miui.home.launcher.ui;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.google.gson.Gson;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.CellScreen;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragGroup;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.Folder;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.TouchState;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.PredictiveAppProvider;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.dialog.LauncherDialog;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.lockwallpaper.mode.RequestInfo;
import com.miui.home.launcher.lockwallpaper.mode.ResultInfo;
import com.miui.home.launcher.lockwallpaper.mode.WallpaperInfo;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LockWallpaperPrefs;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.home.launcher.util.compat.WidgetBindUtils;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.home.settings.iconpack.IconPackManager;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.ContentProviderUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.j;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.ThemeAware, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {
    static HashMap<Long, FolderInfo> sFolders = new HashMap<>();
    public LauncherModel model;
    public ForceTouchLayer forceTouchLayer;
    public AllAppsTransitionController allAppsTransitionController;
    public AllAppsContainerView allAppsView;
    public HideAppsViewPlaceHolder hideAppsPlaceHolder;
    private BroadcastReceiver timeAndThemeReceiver;
    private ErrorBar errorBar;
    private AppWidgetManager appWidgetManager;
    private boolean isPendingTransition;
    LauncherDialog launcherDialog;
    TextView textView;
    String pendingTag;
    private BindAppWidgetRunnable pendingBind;
    float animProgress;
    public DragLayer dragLayer;
    public DragController dragController;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public HotSeats hotSeats;
    public DropTargetBar dropTargetBar;
    public WidgetThumbnailContainerView widgetThumbnailContainer;
    public EditModeTopMenu editModeTopMenu;
    public LauncherAppWidgetHost appWidgetHelper;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isDragging = false;
    public long lastScreenId = -1L;
    private boolean isBinding = false;
    public boolean isWorkspaceLoading = true;
    public boolean waitingForResult = false;
    public boolean restoring = false;
    public ItemInfo pendingItem = null;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ConflictsManager conflictsHelper = new ConflictsManager();
    public boolean attached = false;
    boolean paused = false;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    Gson gson = new Gson();

    /**
     * Holds the Launcher only weakly, so this binder stub never keeps a finished activity alive.
     * Every callback is a no-op, or returns null, once the activity is gone.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(final float f1, final float f2, int i1, int i2, final int i3, final int i4, final boolean z) {
            final Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        launcher.onGestureProgress(f1, f2, i3, i4, z);
                    }
                });
            }
        }

        @Override
        public final TransitionAnimationSpec getSpec(String s, int i1) {
            Launcher launcher = this.launcherRef.get();
            return launcher != null ? launcher.getTransitionAnimationSpec(s, i1) : null;
        }

        /**
         * Unlike onGestureProgress, this runs directly on the calling thread.
         */
        @Override
        public final void onGestureStart() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.onFsGestureStart();
            }
        }

        @Override
        public final void onGestureFinish() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    private final class SettingsObserver extends ContentObserver {
        /**
         * new Handler() binds to the looper of the constructing thread, so onChange is delivered
         * on that thread.
         */
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            Launcher.this.onSettingsChanged();
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo info;
        WeakReference<Launcher> launcherRef;
        int appWidgetId;

        BindAppWidgetRunnable(Launcher launcher, int appWidgetId, PendingAppWidgetInfo info) {
            this.info = info;
            this.launcherRef = new WeakReference<>(launcher);
            this.appWidgetId = appWidgetId;
        }

        /**
         * Sets pendingItem before bindWidget so the result path sees the same item that addWidget
         * would have set.
         */
        @Override
        public final void run() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.pendingItem = this.info;
                launcher.bindWidget(this.info.providerInfo, this.appWidgetId);
            }
        }
    }

    private static final class PendingRequest {
        public String tag;
        public int arg1 = -1;
        public int arg2 = -1;

        private PendingRequest() {
        }
    }

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        /**
         * Overshoots past 1 before settling at 1. At f = 0 the shifted f is -1, so (1.70158 -
         * 2.70158) * 1 + 1 = 0. At f = 1 the result is 1. At f = 0.8 the shifted f is -0.2, so
         * (1.70158 - 0.540316) * 0.04 + 1 is about 1.046.
         */
        @Override
        public final float getInterpolation(float f) {
            float tension = this.tension;
            f -= 1.0f;
            return ((tension + (f * (tension + 1.0f))) * (f * f)) + 1.0f;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (isSceneShowing()) {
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

    public final void refreshWorkspaceViews() {
        this.workspace.updateIndicatorLayout();
        // Screens without a CellScreen are skipped.
        for (int i = 0; i < this.workspace.getScreenCount(); i++) {
            CellScreen child = this.workspace.getCellScreen(i);
            if (child != null) {
                child.cellLayout.refreshCellSize();
            }
        }
        this.hotSeats.requestLayout();
        WorkspaceThumbnailView workspaceThumbnailView = this.workspaceThumbnail;
        workspaceThumbnailView.updateThumbnails();
        workspaceThumbnailView.requestLayout();
        if (this.forceTouchLayer.isShowing()) {
            this.forceTouchLayer.hide();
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

    private boolean isAnimationBusy() {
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
        if (!this.isBinding && !this.isWorkspaceLoading && !this.isPendingTransition && !this.isDragging) {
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
        this.workspace.addInScreen(gadget, gadgetInfo.screen, false);
        this.workspace.requestLayout();
        this.gadgets.add(gadget);
        // Only a gadget on the currently shown screen is started and reported as shown.
        if (gadgetInfo.screen == this.workspace.getCurrentScreenId()) {
            gadget.onStart();
            this.workspace.notifyGadgetShown(gadgetInfo);
        }
        if (isInEditState()) {
            gadget.onEditEnter();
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

    public final void startActivityForItem(DragGroup dragGroup, Intent intent) {
        // A null dragGroup clears pendingItem before the activity is started under request code 1.
        this.pendingItem = dragGroup == null ? null : dragGroup.getFirstItem();
        if (this.pendingItem != null) {
            CellLayout cellLayout = this.workspace.getCellLayoutById(this.pendingItem.screen);
            if (cellLayout != null) {
                this.pendingItem.attachTo(cellLayout);
            }
        }
        startActivityForResult(intent, 1);
    }

    public final FolderIcon addFolder(long j, int i, int i2) {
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
            cellLayout.clearCellsForView(view, true);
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

    public final CellLayout.CellInfo findEmptyCell(int i, int i2, int i3, int i4, boolean z) {
        CellLayout cellLayout;
        if (-1L == -1L) {
            cellLayout = this.workspace.getCurrentCellLayout();
        } else {
            cellLayout = this.workspace.getCellLayoutAt(this.workspace.getScreenIndexById(-1L));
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
                showErrorMessage(R.string.out_of_space);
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
        // calls onDateChanged on a date change or a time set.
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
                            Launcher.this.onDateChanged();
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
            exitHideAppsView();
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
            this.editModeListenerManager.addListener((EditModeListenerManager.ThemeAware) this.editModeTopMenu);
            this.conflictsHelper.addListener(this.editModeTopMenu.getEditModeTopMenuConflictsListener());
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

    final j prepareAllAppsDelayed() {
        // All-apps state is reset synchronously here, before anything is returned.
        PredictiveAppProvider.getInstance().updatePredictedApps();
        AllAppsContainerView allAppsContainerView = this.allAppsView;
        allAppsContainerView.searchUiManager.resetSearch();
        allAppsContainerView.scrollToTop();
        allAppsContainerView.appsList.setDarkTheme(LauncherConfig.isDarkTheme());
        allAppsContainerView.adapter.updateTheme(LauncherConfig.isDarkTheme(), LauncherConfig.isDarkTheme());
        this.allAppsView.refreshLayout();
        updateAllAppsState();
        return io.reactivex.g.a(500L, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread());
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
    private String fetchNextWallpaperWithTimeout(final String str, final String str2) {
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

    private boolean applyLockWallpaper(String str, boolean z, String str2, boolean z2) {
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
}
