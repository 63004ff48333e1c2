package com.miui.home.launcher.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.mi.event.Event;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.AnimatorUtils;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.BackgroundTaskManager;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.DefaultScreenPreviewView;
import com.miui.home.launcher.DeviceFlags;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.Folder;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderGridView;
import com.miui.home.launcher.FolderIcon;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppState;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.PendingShortcutInfo;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.compat.PendingAddItemInfo;
import com.miui.home.launcher.compat.ShortcutInfoCompatHelper;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.defaultlauncher.DefaultSettingManager;
import com.miui.home.launcher.defaultlauncher.SettingSourceNames;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.shortcuts.PinItemRequestCompat;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.PendingTaskHolder;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.EditModeListener, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {
    private static boolean sceneShown = false;
    static boolean sChangingConfigurations = false;
    Handler handler = new Handler();
    private BroadcastReceiver mReceiver;
    private boolean isPendingTransition;
    private boolean isReady = false;
    private boolean isInitFinished = false;
    private boolean hasWindowFocus = false;
    private long mLastHomeTime = -1L;
    private long mLastHomeKeyTime = 0L;

    /**
     * Holds the launcher weakly because the remote side keeps this binder stub alive. Every
     * callback does nothing, or returns null, once the launcher has been collected.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(float f, float f2, int i, int i2, int i3, int i4, boolean z) {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // Progress arrives on a binder thread, so it is posted to the main-thread handler.
                // The i and i2 arguments are not passed on.
                launcher.handler.post(new GestureProgressProcessor(launcher, f, f2, i3, i4, z));
            }
        }

        @Override
        public final void onAnimationEnd2() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }

        @Override
        public final TransitionAnimationSpec getTransitionSpec(String str, int i) {
            Launcher launcher = this.launcherRef.get();
            return launcher != null ? Launcher.access$5100(launcher, str, i) : null;
        }

        @Override
        public final void onFsGestureStart() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                Launcher.access$4100(launcher);
            }
        }
    }

    // Launches a pending intent once the launcher allows it.
    final class LaunchRunnable implements Runnable {
        Intent intent;
        Object tag;
        View view;

        public LaunchRunnable() {
            reset();
        }

        public final void reset() {
            this.intent = null;
            this.tag = null;
            this.view = null;
        }

        @Override
        public final void run() {
            // If the launch check refuses, the method returns before reset(), so the intent, tag
            // and view are kept for a later run.
            if (this.intent != null) {
                if (!Launcher.access$7600(Launcher.this, this.intent)) {
                    return;
                }
                // isLaunchingApp is set before launchIntent is called.
                Launcher.this.isLaunchingApp = true;
                Launcher.this.launchIntent(this.intent, this.tag, this.view);
            }
            reset();
        }
    }

    /**
     * Holds the launcher weakly, so a run after the activity is collected does nothing.
     */
    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;
        int size;

        BindAppWidgetRunnable(Launcher launcher, int i, PendingAppWidgetInfo pendingAppWidgetInfo) {
            this.item = pendingAppWidgetInfo;
            this.launcherRef = new WeakReference<>(launcher);
            this.size = i;
        }

        @Override
        public final void run() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // pendingItem is set before bindWidget, so the binding result can be matched to
                // this item.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.size);
            }
        }
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        /**
         * With t = f - 1 and tension T, this computes ((T + 1)t + T)t^2 + 1. f = 0 gives 0 and f =
         * 1 gives 1, but in between the curve passes 1: f = 0.8 gives about 1.046 before settling.
         */
        @Override
        public final float getInterpolation(float f) {
            float f2 = this.tension;
            f -= 1.0f;
            return ((((f2 + 1.0f) * f) + f2) * (f * f)) + 1.0f;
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

    private static final class PendingItem {
        public String name;
        public int cellX = -1;
        public int cellY = -1;

        private PendingItem() {
        }

        PendingItem(byte b) {
            this();
        }
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The no-argument Handler binds to the looper of the thread that constructs the
            // Launcher, so onChange is delivered there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            Launcher.access$3500(Launcher.this);
        }
    }

    int currentPage = 0;
    public DefaultSettingManager dailySettingManager;
    public DefaultScreenPreviewView defaultScreenPreview;
    public DragController dragController;
    public DragLayer dragLayer;
    public DropTargetBar dropTargetBar;
    float mAnimatedValue;
    float animProgress;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public PendingTaskHolder loadTimeStats;
    public LauncherModel model;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ForceTouchLayer forceTouchLayer;
    public MinusOneScreenView minusOneScreen;
    public HideAppsViewPlaceHolder hideAppsPlaceHolder;
    public FolderCling folderCling;
    public WidgetThumbnailContainerView widgetThumbnailContainer;
    private ErrorBar errorBar;
    private State previousState = State.NONE;
    public LauncherAppWidgetHost appWidgetHelper;
    private final ContentObserver settingsObserver = new SettingsObserver();
    public ScreenContent screenContent;
    private boolean isAddingItem = false;
    public boolean isDragging = false;
    public long lastEventTime = -1L;
    public boolean isBindWorkspaceEnd = false;
    public boolean hasPendingState = false;
    public ItemInfo pendingItem = null;
    ValueAnimator folderAnimator;
    private int mLastScrollOffset;
    private SpannableStringBuilder mSearchText = null;
    public EditModeTopMenu editModeTopMenu;
    public boolean isEditing = false;
    private EditModeListenerManager editModeListenerManager = new EditModeListenerManager();
    public ArrayList<ItemInfo> addedItems = new ArrayList<>();
    public final HashMap<ComponentKey, AppInfo> sAppInfoMap = new HashMap<>();

    public final View addShortcutFromIntent(Intent intent) {
        int cellY = 0;
        View view = null;
        int cellX;
        String sourcePackage;
        // Only pending add or pending shortcut items provide a cell hint, and only a pending add
        // item provides a source package. Any other case searches from cell (0, 0).
        if (!(this.pendingItem instanceof PendingAddItemInfo) && !(this.pendingItem instanceof PendingShortcutInfo)) {
            sourcePackage = null;
            cellX = 0;
        } else {
            cellX = this.pendingItem.cellX;
            cellY = this.pendingItem.cellY;
            sourcePackage = this.pendingItem instanceof PendingAddItemInfo
                    ? ((PendingAddItemInfo) this.pendingItem).componentName.getPackageName() : null;
        }
        CellLayout.CellInfo cellInfo = findAvailableCell(cellX, cellY, 1, 1, true);
        // If no free 1x1 cell is found, the method returns null and pendingItem is left unchanged.
        if (cellInfo != null) {
            LauncherModel launcherModel = this.model;
            LauncherAppState appState = launcherModel.appState;
            ShortcutInfo shortcutInfo;
            // On O and later, the pin-item request carried by the intent is tried first. The
            // legacy intent parsing is used if that returns null.
            if (DeviceUtils.isAtLeastO()) {
                shortcutInfo = ShortcutInfoCompatHelper.createShortcutInfo(appState, PinItemRequestCompat.getPinItemRequest(intent));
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
                view = addItemToWorkspace(shortcutInfo, true);
            } else if (this.pendingItem != null) {
                this.pendingItem.onAddFailed();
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
                workspace.onGadgetItemChanged(itemInfo);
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

    public final void setCurrentScreen(int i) {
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
                                if (!this.workspace.isAtDefaultScreen()) {
                                    Workspace workspace = this.workspace;
                                    int indexOf = workspace.getDefaultScreenIndex();
                                    workspace.snapToScreen(indexOf);
                                    workspace.getScreenAt(indexOf).requestFocus();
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
            onFsGestureDisconnected();
            PermissionGuideDialogManager.sInstance.dismissDialog();
            if (SystemUtil.isRealMiuiSystem()) {
                DeviceUtils.onLauncherDestroyed(MainApplication.getAppContext());
            }
            LauncherAppState appState = MainApplication.getLauncherAppState(this);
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
                dispatchGadgetEvent(6);
                // This is static so the value survives into the next Launcher instance.
                sChangingConfigurations = isChangingConfigurations();
                AnimatorUtils.cancelAll();
                GadgetFactory.releaseAll();
                this.loadTimeStats.tasks.clear();
                // Unbinding happens only if the bind finished, and the flag is cleared so it
                // cannot happen twice.
                if (this.isInitFinished) {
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
}
