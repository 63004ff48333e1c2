package com.miui.home.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.miui.home.launcher.AppInfo;
import com.miui.home.launcher.Background;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.DropTargetBar;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.EditModeTopMenu;
import com.miui.home.launcher.EditingEntryThumbnailView;
import com.miui.home.launcher.ErrorBar;
import com.miui.home.launcher.Folder;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.HotSeats;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherHelper;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ReferenceHolder;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.TransitionEffectThumbnailView;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.misc.AppInfoBase;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.dragndrop.DragOptions;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.popup.PopupContainerWithArrow;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.EaseOutInterpolator;
import com.miui.home.launcher.util.GroupFunctionObserver;
import com.miui.home.launcher.util.ToastUtils;
import com.miui.home.launcher.widget.WidgetThumbnailAdapter;
import com.miui.home.launcher.widget.WidgetThumbnailContainerView;
import com.miui.home.launcher.widget.WidgetThumbnailView;
import com.miui.launcher.utils.ActivityUtilsCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.ThemeAware, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {
    static boolean sChangingConfigurations = false;
    public LauncherModel model;
    public MinusOneScreenView minusOneScreen;
    boolean isSwitchingLayout;
    public AllAppsTransitionController allAppsTransitionController;
    ValueAnimator folderAnimator;
    private Animation previewShowAnimation;
    private Animation thumbnailExitAnimationAlt;
    private ErrorBar errorBar;
    EditingEntryThumbnailView editingEntryView;
    private TransitionEffectThumbnailView transitionEffectThumbnailView;
    private ReferenceHolder<SceneScreen> sceneScreenContainer;
    public LauncherHelper launcherHelper;
    public View attachedView;
    private View mainOverlay;
    float folderScale;
    public DragLayer dragLayer;
    public Background background;
    public DragController dragController;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ScreenContent screenContent;
    public FrameLayout sceneContainer;
    public FolderCling folderCling;
    public HotSeats hotSeats;
    public DropTargetBar dropTargetBar;
    public WidgetThumbnailContainerView widgetThumbnailContainer;
    public EditModeTopMenu editModeTopMenu;
    public boolean isStarted;
    public ViewGroup overlayView2;
    private static boolean sceneShown = false;
    private View pendingEditView = null;
    public ArrayList<Gadget> gadgets = new ArrayList<>();
    public boolean isPaused = false;
    public boolean isDragging = false;
    public long pendingFolderId = -1L;
    private boolean isFillingEmptyCell = false;
    public boolean foreground = true;
    public boolean isEditing = false;
    public boolean hasPendingState = false;
    // Edit-mode state code; 7 is the normal, non-editing state.
    public int currentState = 7;
    private ArrayList<GroupFunctionObserver> observables = new ArrayList<>();
    boolean isAppsHidden = false;
    public boolean isHotSeatEditing = false;
    public final HashMap<ComponentKey, AppInfo> appInfoMap = new HashMap<>();
    boolean miuiAnimating = false;
    /**
     * A LinkedHashMap keeps the selection order, which the drag arrays rely on.
     */
    public HashMap<ShortcutInfo, DragSource> checkedIcons = new LinkedHashMap<>();

    /**
     * The binder callback holds the launcher weakly so the gesture service cannot keep the
     * activity alive. Each call does nothing, or returns null, once the launcher is gone.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public final void onGestureProgress(final float endTranslationX, final float endTranslationY, int animationDuration, int flags, final int startRadius, final int endRadius, final boolean finishLaunch) {
            final Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                // Progress updates are posted to the launcher's handler rather than applied on the
                // calling thread.
                launcher.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        launcher.updateGestureProgress(endTranslationX, endTranslationY, startRadius, endRadius, finishLaunch);
                    }
                });
            }
        }

        /**
         * Unlike progress updates, this runs synchronously on the calling thread.
         */
        @Override
        public final TransitionAnimationSpec getTransitionSpec(String startComponent, int taskId) {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                return launcher.createTransitionSpec(startComponent, taskId);
            }
            return null;
        }

        @Override
        public final void onFsGestureStart() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.handleFsGestureStart();
            }
        }

        @Override
        public final void onAnimationEnd2() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The handler binds to the constructing thread's Looper, so this must be built on a
            // thread that has one; onChange is delivered there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            Launcher.this.onSettingsChanged();
        }
    }

    /**
     * A cell coordinate of -1 means it has not been set.
     */
    private static final class SavedItem {
        public String name;
        public int cellX = -1;
        public int cellY = -1;

        private SavedItem() {
        }
    }

    public interface IconPositionProvider {
        int getPosition(ShortcutIcon icon);
    }

    public final boolean closeFolder(boolean z) {
        // Nothing happens while an animation is busy or when no folder is open.
        if (isAnimationBusy() || !this.folderCling.opened) {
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
        folderCling.opened = false;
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
        return this.folderCling != null && this.folderCling.opened;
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
        // Views outside folders are resolved through their CellLayout's CellInfo. An empty cell
        // gives a null view, which leads to the background branch below.
        if (!isFolderItem(view)) {
            CellLayout cellLayout = view instanceof CellLayout ? (CellLayout) view : view.getParent() instanceof CellLayout ? (CellLayout) view.getParent() : null;
            if (cellLayout != null) {
                CellLayout.CellInfo cellInfo2 = (CellLayout.CellInfo) cellLayout.getTag();
                view = cellInfo2.view;
                cellInfo = cellInfo2;
            } else {
                view = null;
            }
        }
        if (view != null) {
            this.workspace.performHapticFeedback(0, 1);
            // With cells locked, a long press only shows a hint and starts no drag.
            if (DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn()) {
                ToastUtils.showCellsLockedToast(this);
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
                } else {
                    Workspace workspace = this.workspace;
                    View cellView = cellInfo.view;
                    // No workspace drag starts while a folder is open.
                    if (!workspace.launcher.isFolderOpen()) {
                        workspace.dragInfo = cellInfo;
                        cellView.clearFocus();
                        cellView.setPressed(false);
                        DragOptions dragOptions = PopupContainerWithArrow.createDragOptions(cellView);
                        // Cells are freed only after the drag controller accepts the drag, so a
                        // refused drag leaves the cell occupied.
                        if (workspace.dragController.startDrag(cellView, workspace, 0, dragOptions)) {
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
                background.rippleView.setCircleColor(EditModeListenerManager.isLightWallpaper() ? background.darkCircleColor : background.lightCircleColor);
                background.rippleView.startAnimation(background.touchX - location[0], background.touchY - location[1]);
                background.fadeAnimator.start();
            }
        }
        return true;
    }

    /**
     * Only ShortcutInfo tags that are not AppInfo and have a positive container count as folder
     * items.
     */
    private static boolean isFolderItem(View view) {
        return view != null && (view.getTag() instanceof ShortcutInfo) && !(view.getTag() instanceof AppInfo) && ((ShortcutInfo) view.getTag()).container > 0;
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

    /**
     * Keys are copied to an array first, so setChecked runs outside iteration over the live map.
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
        // A multi-drag inside an open folder starts at the pressed item's rank and is closed by
        // the matching endMultiDrag below.
        if (isFolderOpen() && view != null && (view.getTag() instanceof ShortcutInfo)) {
            this.folderCling.folder.beginMultiDrag(((ShortcutInfo) view.getTag()).rank);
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
            if (shortcutInfoArr != null && dragController.startDragInternal(DragController.collectShortcutIcons(shortcutInfoArr), false, 0.0f, dragSourceArr, 0, 1, false, scale, new DragOptions())) {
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
                CellLayout cellLayout = workspace.getCellLayoutById(((ShortcutInfo) view.getTag()).screenId);
                if (cellLayout != null) {
                    cellLayout.markCellsUnoccupied(view);
                }
            }
            if (dragSourceArr[i] instanceof Folder) {
                FolderInfo folderInfo = getFolderInfo(shortcutInfoArr[i].container);
                if (folderInfo != null) {
                    folderInfo.remove(shortcutInfoArr[i]);
                    folderInfo.notifyContentChanged();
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
                        Launcher.this.onSceneAnimationEnd();
                        shownScreen.setContentVisibility(4);
                        Launcher.this.onSceneScreenShown();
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
                    Launcher.this.onOverlayRemoved();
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
                    Launcher.this.onSceneAnimationEnd();
                    Launcher.this.onSceneScreenHidden(sceneScreen);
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

    final class PendingLaunch implements Runnable {
        Intent intent;
        Object extra;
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
            // When canLaunch refuses, the fields stay set; reset runs only after a launch or when
            // no intent is pending.
            if (this.intent != null) {
                if (!Launcher.this.canLaunch(this.intent)) {
                    return;
                }
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(this.intent, this.extra, this.view);
            }
            reset();
        }
    }

    /**
     * Switching is a no-op when the target equals the current state or a pull gesture is in
     * progress. From state 9 only a switch to 7 is allowed; from any other state nothing happens
     * while the workspace has an editing screen. Every check inside the switch still sees the
     * previous currentState, because the new value is stored only after it.
     */
    public final void switchEditMode(int i, Runnable finishRunnable) {
        if (i != this.currentState && !this.allAppsTransitionController.pullDetector.isInProgress()) {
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
                        animateEditModeUi(false);
                    }
                    if (isInEditMode2()) {
                        this.errorBar.setErrorShown(false);
                        setBottomBarVisible(true);
                    } else if (this.errorBar.getVisibility() != 0 && !this.dropTargetBar.uninstallDialogProxy.isShowing() && !this.dropTargetBar.workzone.isShown()) {
                        setBottomBarVisible(true);
                    }
                    if (!hasSceneScreen()) {
                        hideTogglesSelect(true);
                    }
                    onEditStateChanged(7);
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
                        animateEditModeUi(true);
                        this.errorBar.setErrorShown(false);
                        setBottomBarVisible(false);
                        onEditStateChanged(8);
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
                        observer.onEditModeEnter(groupDropRunnable);
                    }
                    break;
                case 9:
                    this.workspace.setEditMode(i, true);
                    break;
                case 10:
                    animateViewFromCenter(this.workspaceThumbnail);
                    break;
                case 13:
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
            List<AppInfoBase> shortcutActivities = LauncherAppsCompat.getInstance(adapter2.context).getShortcutActivities();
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

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {
        }

        @Override
        public final float getInterpolation(float f) {
            // With tension 1.70158, f=0 gives 0 and f=1 gives 1, while f=0.5 gives about 1.088, so
            // the curve overshoots before settling.
            float f2 = f - 1.0f;
            return (f2 * f2 * (((this.tension + 1.0f) * f2) + this.tension)) + 1.0f;
        }
    }

    /**
     * The launcher is held weakly, so a queued bind is dropped if the activity is gone.
     * pendingItem is set before bindWidget is called.
     */
    static final class BindAppWidgetRunnable implements Runnable {
        int cellIndex;
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;

        BindAppWidgetRunnable(Launcher launcher, int i, PendingAppWidgetInfo pendingAppWidgetInfo) {
            this.item = pendingAppWidgetInfo;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = i;
        }

        @Override
        public final void run() {
            Launcher launcher = this.launcherRef.get();
            if (launcher != null) {
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }
}
