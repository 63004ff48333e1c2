/*
 * Opens a folder in the launcher's folder cling and does nothing if the cling is already open. It
 * binds the folder, prepares recommendations, sets padding and background for edit or normal mode,
 * and registers the cling as a drop target. It then runs the open animation from 0 to 1. Outside
 * edit state, the folder is marked opened and saved to the database.
 */
package com.miui.home.launcher.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.CellLayout;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.Folder;
import com.miui.home.launcher.FolderCling;
import com.miui.home.launcher.FolderInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.RecommendScreen;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.animate.Interpolators;
import com.miui.home.launcher.util.DeviceUtils;

final class FolderShowRunnable implements Runnable {
    private final Launcher launcher;
    private final FolderInfo folderItem;

    FolderShowRunnable(Launcher launcher, FolderInfo folderItem) {
        this.launcher = launcher;
        this.folderItem = folderItem;
    }

    public final void run() {
        boolean change;
        // isOpened guards against a second open. It is set to true partway down, before the cling
        // is made visible.
        if (!this.launcher.folderCling.isOpened) {
            CellLayout layout = this.launcher.workspace.getCurrentCellLayout();
            if (layout != null) {
                // The current page can be null, so a long press is cancelled only when a page
                // exists.
                layout.cancelLongPress();
            }
            // The pending-open flag is cleared as soon as the open is actually handled.
            this.launcher.folderOpenPending = false;
            ShortcutIcon.setEnableLoadingAnim(true);
            this.launcher.folderCling.folder.bind(this.folderItem);
            // Only a folder with recommendations on binds them. When the folder has no recommend
            // data, the recommend screen's adapter is set to null.
            if (this.folderItem.isRecommendAppsEnabled()) {
                RecommendScreen recommendScreen = this.launcher.folderCling.recommendScreen;
                // The data lookup uses the recommend screen's own launcher. A null result clears
                // the content adapter, while non-null data is only stored here.
                recommendScreen.recommendData = this.folderItem.getRecommendData(recommendScreen.launcher);
                if (recommendScreen.recommendData == null) {
                    recommendScreen.setContentAdapter(null);
                }
            }
            FolderCling folderCling = this.launcher.folderCling;
            folderCling.prepareShow();
            if (LauncherConfig.isFolderRecommendEnabled()) {
                // refresh the recommendations at most once per interval
                if (folderCling.lastRecommendRefreshTime == -1L || System.currentTimeMillis() - folderCling.lastRecommendRefreshTime > FolderCling.RECOMMEND_REFRESH_INTERVAL) {
                    LauncherConfig.refreshRecommend(folderCling.launcher);
                    // The timestamp is taken after the refresh. The check above is strictly
                    // greater: with the last refresh at T, opening at exactly T plus
                    // RECOMMEND_REFRESH_INTERVAL ms does not refresh again.
                    folderCling.lastRecommendRefreshTime = System.currentTimeMillis();
                }
                // Unlike the timed refresh, the recommend contents update on every open while
                // folder recommendations are enabled.
                folderCling.getFolder().getInfo().updateRecommendContents(folderCling.launcher);
            }
            // change drives the recommend area, the background image and the switch state below.
            // It is read after the updates above.
            change = folderCling.folder.getInfo().isRecommendAppsEnabled();
            folderCling.isOpened = true;
            // Edit mode uses the edit paddings and no folder background. Recommend visibility and
            // the background image are set only outside edit mode.
            if (folderCling.launcher.isInEditMode2()) {
                folderCling.setPadding(folderCling.getPaddingLeft(), folderCling.editModePaddingTop, folderCling.getPaddingRight(), folderCling.editModePaddingBottom);
                folderCling.setFolderBackground(false, null);
            } else {
                folderCling.setPadding(folderCling.getPaddingLeft(), folderCling.normalPaddingTop, folderCling.getPaddingRight(), folderCling.normalPaddingBottom);
                folderCling.setRecommendVisible(change);
                BitmapDrawable drawable = null;
                if (change) {
                    // The image path comes from the folder's recommend data. If the bitmap loads
                    // as null, or recommendations are off, the folder_background_mask color is
                    // used instead.
                    Bitmap bitmap = DeviceUtils.loadBitmap(folderCling.launcher, folderCling.folder.getInfo().getRecommendData(folderCling.launcher).backgroundImage);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(folderCling.launcher.getResources(), bitmap);
                    }
                }
                if (drawable != null) {
                    folderCling.setFolderBackground(true, drawable);
                } else {
                    folderCling.setBackgroundResource(R.color.folder_background_mask);
                }
            }
            // 0 is View.VISIBLE.
            folderCling.setVisibility(0);
            DragController dragController = folderCling.dragController;
            // The cling is registered at the index the drop target bar holds in dropTargets. If
            // the bar is absent (-1), it is added with addDropTarget instead.
            int index = dragController.dropTargets.indexOf(folderCling.launcher.dropTargetBar);
            if (index == -1) {
                folderCling.dragController.addDropTarget((DropTarget) folderCling);
            } else {
                folderCling.dragController.addDropTargetAt(index, folderCling);
            }
            // The switch mirrors change even in edit mode, where recommend visibility is not set.
            folderCling.recommendSwitch.setChecked(change);
            folderCling.folder.onOpen();
            folderCling.folderSize = folderCling.folder.getFolderSize();
            folderCling.requestFitSystemWindows();
            folderCling.folderShowHelper.onFolderShown();
            // Cancelling first stops any running folder animation before its duration and values
            // are changed.
            this.launcher.folderAnimator.cancel();
            if (this.launcher.isInEditMode2() || this.launcher.hasSceneScreen()) {
                this.launcher.folderAnimator.setDuration(Folder.EDIT_OPEN_DURATION);
            } else {
                this.launcher.folderAnimator.setDuration(Folder.DEFAULT_OPEN_DURATION);
            }
            // The animation runs from 0 to 1 on an ease-out cubic curve.
            this.launcher.folderAnimator.setFloatValues(0.0f, 1.0f);
            this.launcher.folderAnimator.setInterpolator(new Interpolators.EaseOutCubic());
            this.launcher.folderAnimator.start();
            // In edit state, the opened mark and the database write are both skipped.
            if (!this.launcher.isInEditState()) {
                this.folderItem.markOpened();
                LauncherModel.updateItemInDatabase(this.launcher, this.folderItem);
            }
            // The gesture home status is notified last, after the cling is open and animating.
            this.launcher.notifyFsGestureHomeStatus();
        }
    }
}
