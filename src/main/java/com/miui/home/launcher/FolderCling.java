package com.miui.home.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.StateChangeObservable;

/**
 * The full-screen layer of an open folder: the Folder panel, the recommended apps under it and
 * the recommendation switch. While open it is a drop target, so items dragged onto it go into the
 * folder.
 */
public class FolderCling extends FrameLayout implements DropTarget, DragController.DragListener,
        ForceTouchLayer.Callback, EditModeListenerManager.ThemeAware {
    /** Recommendations are fetched again at most every 6 hours. */
    public static final long RECOMMEND_REFRESH_INTERVAL = 6 * 60 * 60 * 1000L;
    public Launcher launcher;
    public DragController dragController;
    public Folder folder;
    public RecommendScreen recommendScreen;
    public CompoundButton recommendSwitch;
    public View contentView;
    public ExtendedEditText title;
    /** The view the folder shrinks into when it closes (its icon). */
    public View closeTarget;
    public boolean isOpened;
    public boolean editing;
    public int touchedIndex = -1;
    public int folderSize;
    public long lastRecommendRefreshTime = -1L;
    public int normalPaddingTop;
    public int normalPaddingBottom;
    public int editModePaddingTop;
    public int editModePaddingBottom;
    public final FolderShowHelper folderShowHelper = new FolderShowHelper();
    public final BackgroundController backgroundController = new BackgroundController();
    private final StateChangeObservable groupFunctionObservable = new StateChangeObservable();
    private boolean marketAllowConnectToNetwork;

    public FolderCling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void initViews() {
        this.contentView = findViewById(R.id.content);
        this.folder = (Folder) findViewById(R.id.folder);
        this.recommendScreen = (RecommendScreen) findViewById(R.id.recommend_screen);
        this.recommendSwitch = (CompoundButton) findViewById(R.id.recommend_switch);
        // A tap on the title starts editing it; the keyboard's Done or back ends it.
        this.title = (ExtendedEditText) this.folder.findViewById(R.id.title);
        this.title.setOnClickListener(v -> setEditing(true, false));
        this.title.setOnEditorActionListener((v, actionId, event) -> {
            setEditing(false, true);
            return true;
        });
        this.title.setOnBackKeyListener(this::handleBackPressed);
        // Switching it saves the open folder's choice and shows or hides its recommended apps.
        this.recommendSwitch.setOnCheckedChangeListener((button, checked) -> {
            FolderInfo info = this.folder.getInfo();
            if (info != null && checked != info.isRecommendAppsEnabled()) {
                info.saveRecommendAppsEnabled(getContext(), checked);
                setRecommendVisible(checked);
            }
        });
        this.normalPaddingTop = getPaddingTop();
        this.normalPaddingBottom = getPaddingBottom();
        this.editModePaddingTop = getResources().getDimensionPixelSize(R.dimen.folder_edit_mode_padding_top);
        this.editModePaddingBottom = this.normalPaddingBottom;
        setVisibility(View.GONE);
    }

    public Folder getFolder() {
        return this.folder;
    }

    public long getFolderId() {
        return this.folder.getInfo() == null ? -1L : this.folder.getInfo().id;
    }

    public RecommendScreen getRecommendScreen() {
        return this.recommendScreen;
    }

    public StateChangeObservable getGroupFuncionStateChangeObserverable() {
        return this.groupFunctionObservable;
    }

    /**
     * Before it shows: the closing target is the folder's icon, and drags are followed.
     */
    public void prepareShow() {
        FolderInfo info = this.folder.getInfo();
        this.closeTarget = info == null ? null : info.icon;
        setAlpha(1.0f);
        this.folder.setAlpha(1.0f);
        if (this.dragController != null) {
            this.dragController.addDragListener(this);
        }
    }

    /**
     * With a recommendation background the given picture is shown; otherwise the plain mask.
     */
    public void setFolderBackground(boolean withRecommend, Drawable drawable) {
        if (withRecommend && drawable != null) {
            setBackground(drawable);
        } else {
            setBackgroundResource(R.color.folder_background_mask);
        }
    }

    public void setRecommendVisible(boolean visible) {
        this.recommendScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRecommendButtonChecked(boolean checked) {
        this.recommendSwitch.setChecked(checked);
    }

    public void setMarketAllowConnectToNetwork(boolean allow) {
        this.marketAllowConnectToNetwork = allow;
    }

    /**
     * The switch follows the state; recommendations show only when on and allowed to load.
     */
    public void refreshRecommendState(boolean enabled, boolean refreshSwitch) {
        if (refreshSwitch) {
            this.recommendSwitch.setChecked(enabled);
        }
        setRecommendVisible(enabled && this.marketAllowConnectToNetwork && !this.editing);
    }

    public void setContentAlpha(float alpha) {
        this.folder.setAlpha(alpha);
        this.recommendScreen.setAlpha(alpha);
    }

    /**
     * In edit mode the recommendations and the switch are hidden.
     */
    public void setEditMode(boolean editMode) {
        this.recommendSwitch.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (editMode) {
            setRecommendVisible(false);
        }
    }

    /**
     * Editing the folder's title; finishing it saves the typed title to the model and the
     * folder's icon. Only while editing does the title take the focus and the keyboard.
     */
    public void setEditing(boolean editing, boolean save) {
        this.editing = editing;
        FolderInfo info = this.folder.getInfo();
        if (!editing && save && info != null && this.launcher != null) {
            info.setTitle(this.title.getText().toString(), this.launcher);
            LauncherModel.updateItemInDatabase(this.launcher, info);
            info.notifyChanged();
        }
        if (editing) {
            this.title.setFocusableInTouchMode(true);
            this.title.showKeyboard();
        } else {
            this.title.setFocusable(false);
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Back first ends title editing, then closes the folder.
     */
    public boolean handleBackPressed() {
        if (!this.isOpened || this.launcher == null) {
            return false;
        }
        if (this.editing) {
            setEditing(false, true);
            return true;
        }
        this.launcher.closeFolder(true);
        return true;
    }

    public View getForceTouchSelectedView() {
        return this.folder.getForceTouchSelectedView();
    }

    /**
     * A tap on the layer outside the folder's panel closes the folder; what lies under the layer takes no touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && this.isOpened && this.launcher != null) {
            this.launcher.closeFolder(true);
        }
        return true;
    }

    @Override
    public void onShow() {
        this.folder.setInteractionEnabled(false);
    }

    @Override
    public void onHide() {
        this.folder.setInteractionEnabled(true);
    }

    @Override
    public void updateTextColor() {
        // The panel (color_drawer_bg) is dark in either theme, so its title and labels stay light.
    }

    // ---- drop target: items dropped on the open folder go into it ----

    @Override
    public boolean acceptDrop(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        return this.isOpened && info instanceof ShortcutInfo && this.folder.getInfo() != null;
    }

    @Override
    public DropTarget findDropTarget(DragObject d) {
        return null;
    }

    @Override
    public View getHitView() {
        return this.folder;
    }

    /**
     * Adds the current item to the folder (an item from this folder only returns to it).
     */
    @Override
    public boolean isDragOver(DragObject d) {
        FolderInfo folderInfo = this.folder.getInfo();
        ShortcutInfo item = (ShortcutInfo) d.getCurrentDragInfo();
        if (item.container != folderInfo.id) {
            CellScreen.addToFolder(getContext(), item, folderInfo);
        }
        d.getCurrentView().setFadeoutAnimationMode();
        ShortcutAdapter adapter = this.folder.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean isDropEnabled() {
        return this.isOpened;
    }

    @Override
    public void onDragCancelled() {
        ShortcutAdapter adapter = this.folder.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An item of this folder let go over its grid takes the place under the finger; the items
     * between move by one (ShortcutAdapter.moveItem, which leaves the ranks in order, so they are
     * saved here); the folder's list follows the ranks, as its icon draws the list.
     */
    @Override
    public void onDrop(DragObject d) {
        ShortcutAdapter adapter = this.folder.getAdapter();
        FolderGridView grid = this.folder.getContent();
        int to = grid.pointToPosition(d.originX - grid.getLeft(), d.originY - grid.getTop());
        ItemInfo dragged = d.getCurrentDragInfo();
        if (adapter != null && adapter.pendingItems.contains(dragged) && to != AdapterView.INVALID_POSITION && to != dragged.cellX) {
            adapter.moveItem(dragged.cellX, to);
            adapter.saveOrder();
            this.folder.getInfo().sortByRank();
        }
    }

    @Override
    public void onDragEnter(DragObject d) {
        removeCallbacks(this.launcher.closeFolderRunnable);
    }

    /**
     * A drag that leaves the folder closes it, so the item can be dropped on the home screen.
     */
    @Override
    public void onDragExit(DragObject d) {
        if (!d.isDropping) {
            post(this.launcher.closeFolderRunnable);
        }
    }

    @Override
    public void onDragDrop(DragObject d) {
    }

    @Override
    public void onDragStart(DragObject d) {
    }

    /**
     * An item dragged out of the folder and dropped elsewhere closes the folder.
     */
    @Override
    public void onDragEnd(DragObject d) {
        ItemInfo info = d.getCurrentDragInfo();
        FolderInfo folderInfo = this.folder.getInfo();
        if (this.isOpened && this.launcher != null && info != null && folderInfo != null
                && d.getCurrentDragSource() == this.folder && info.container != folderInfo.id) {
            this.launcher.closeFolder(false);
        }
    }

    /**
     * Announces the opened folder for accessibility.
     */
    public final class FolderShowHelper {
        public void onFolderShown() {
            FolderInfo info = folder.getInfo();
            if (info != null && info.title != null) {
                announceForAccessibility(info.title);
            }
        }
    }

    /**
     * Restores the plain folder background after a recommendation picture was shown.
     */
    public final class BackgroundController {
        public void reset() {
            setBackgroundResource(R.color.folder_background_mask);
        }
    }
}
