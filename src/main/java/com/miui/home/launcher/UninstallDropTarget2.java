/*
 * Gathers dragged items into an UninstallDialog inside the drop target bar and uninstalls their
 * packages once the user confirms. onDragStart hands items to the dialog and calls setShown(true),
 * and the conflicts listener drives setDialogVisible, which dims the background and runs
 * slideAnimator. Confirming goes through requestUninstall, which holds the work in
 * pendingUninstall until the slide ends; one view is uninstalled at once, several through
 * DeleteTask. Package results come back through DeleteObserver, and cancelling hands the dialog's
 * icons to removeViews.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.BarHost;
import com.miui.home.launcher.util.BitmapShatterAnimator;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.FavoriteRemover;
import com.miui.home.launcher.util.compat.XSpaceUtils;
import com.miui.launcher.common.PackageDeleteObserverDelegate;
import com.miui.launcher.utils.LauncherUtils;

import java.util.ArrayList;

public final class UninstallDropTarget2 extends DropTargetHandler {
    /**
     * Set by requestUninstall and run when the slide animator ends; it is cleared only when the
     * dialog is shown again, so onCancel is ignored after a confirm until then.
     */
    Runnable pendingUninstall;
    /**
     * The dialog height when the show slide starts, and 0 while hiding; onSlideAnimationUpdate
     * subtracts it from the layout height to scale progress.
     */
    private int uninstallDialogHeight;
    UninstallDialog uninstallDialog;
    private boolean isShown = false;
    boolean isAnimating = false;
    /**
     * Read only when hiding. A false value, passed by the confirm path, plays the shrink and
     * shatter effect and delays the slide by 600 ms when animations are supported; the cancel
     * paths pass true and skip the effect.
     */
    private boolean shouldAnimate = false;
    /**
     * True for a single uninstall and false for a batch, because DeleteTask fills the empty cells
     * for a batch itself.
     */
    boolean autoRemoveItem = true;
    private ValueAnimator slideAnimator = new ValueAnimator();
    DeleteTask deleteTask = new DeleteTask();
    /**
     * Conflict shown and hidden events slide the dialog in and out; setShown adds this listener to
     * the conflicts helper and removes it again.
     */
    private ConflictsManager.ConflictsListener workspaceListener = new BarHost() {
        public final void onConflictsShown() {
            UninstallDropTarget2.this.setDialogVisible(true);
        }

        public final void onConflictsHidden() {
            UninstallDropTarget2.this.setDialogVisible(false);
        }
    };

    // Uninstalls the selected views one per posted step, then reports the overall result.
    private final class DeleteTask implements Runnable {
        /**
         * Holds the views to uninstall in this batch, despite the name; pendingViews collects the
         * views that failed.
         */
        View[] addFailedView;
        int index;
        ArrayList<View> pendingViews = new ArrayList<>();
        boolean running = false;

        DeleteTask() {
        }

        /**
         * Records the view at the current index; DeleteObserver also calls this while a batch is
         * running.
         */
        public final void collectFailed() {
            this.pendingViews.add(this.addFailedView[this.index]);
        }

        @SuppressLint({"StringFormatInvalid", "WrongConstant"})
        public final void run() {
            if (!UninstallDropTarget2.this.uninstallView(this.addFailedView[this.index])) {
                collectFailed();
            }
            this.index++;
            // With three views where the second fails, run executes three times, then fills the
            // cells of the first and third views, passes the second to removeViews and shows the
            // failure message with its title.
            if (this.index == this.addFailedView.length) {
                View[] views;
                for (View view : this.addFailedView) {
                    if (!this.pendingViews.contains(view)) {
                        UninstallDropTarget2.this.launcher.fillEmptyCell((ItemInfo) view.getTag());
                    }
                }
                while (this.index < this.addFailedView.length) {
                    collectFailed();
                    this.index++;
                }
                String resultMsg;
                if (!this.pendingViews.isEmpty()) {
                    views = new View[this.pendingViews.size()];
                    UninstallDropTarget2.this.removeViews(this.pendingViews.toArray(views));
                    // A single failure names the item; two or more use the plural count message.
                    if (views.length == 1) {
                        resultMsg = String.format(UninstallDropTarget2.this.context.getResources().getString(R.string.uninstall_result_failed), new Object[]{((ShortcutInfo) views[0].getTag()).getTitle(UninstallDropTarget2.this.context)});
                    } else {
                        resultMsg = "";
                        if (views.length >= 2) {
                            resultMsg = UninstallDropTarget2.this.context.getResources().getQuantityString(R.plurals.uninstall_result_multi_failed, views.length, new Object[]{Integer.valueOf(views.length)});
                        }
                    }
                    Toast.makeText(UninstallDropTarget2.this.context, resultMsg, 200).show();
                } else {
                    if (this.addFailedView.length == 1) {
                        resultMsg = UninstallDropTarget2.this.context.getResources().getString(R.string.uninstall_result_succeeded);
                    } else {
                        resultMsg = "";
                        if (this.addFailedView.length > 1) {
                            resultMsg = UninstallDropTarget2.this.context.getResources().getQuantityString(R.plurals.uninstall_result_multi_succeeded, this.addFailedView.length, new Object[]{Integer.valueOf(this.addFailedView.length)});
                        }
                    }
                    Toast.makeText(UninstallDropTarget2.this.context, resultMsg, 200).show();
                }
                // Reset so the next batch starts with no leftover failures or views; the uninstalls
                // started go on, and their later failures are put back one by one by the observer.
                this.pendingViews.clear();
                this.addFailedView = null;
                this.running = false;
                return;
            }
            UninstallDropTarget2.this.uninstallDialog.post(this);
        }
    }

    /**
     * Receives the outcome of one package delete; info is null for widget packages.
     */
    private final class DeleteObserver extends PackageDeleteObserverDelegate {
        private ShortcutInfo info;

        public DeleteObserver(ShortcutInfo si) {
            this.info = si;
        }

        public final void onPackageDeleted(String packageName, int returnCode) {
            // Return code 1 deletes the favorite entry and removes the shortcut, and does nothing
            // when info is null. Every other code is treated as a failure below.
            if (returnCode == 1) {
                if (this.info != null) {
                    FavoriteRemover.deleteFavoriteEntry(UninstallDropTarget2.this.context, packageName, this.info.getUser());
                    if (UninstallDropTarget2.this.autoRemoveItem) {
                        UninstallDropTarget2.this.launcher.fillEmptyCell(this.info);
                    }
                    UninstallDropTarget2.this.launcher.removeShortcutInfo(this.info, true);
                    return;
                }
                return;
            }
            // During a batch, the failure is only added to DeleteTask's failed list instead of
            // being shown here.
            if (UninstallDropTarget2.this.deleteTask.running) {
                UninstallDropTarget2.this.deleteTask.collectFailed();
                return;
            }
            // Outside a batch, the item is put back in its place on the UI thread, since the observer
            // may be called from another thread.
            UninstallDropTarget2.this.launcher.runOnUiThread(new Runnable() {
                public final void run() {
                    UninstallDropTarget2.this.launcher.showError(R.string.failed_to_delete_temporary);
                    if (DeleteObserver.this.info != null) {
                        UninstallDropTarget2.this.dismissItem(DeleteObserver.this.info);
                    }
                }
            });
        }
    }

    public UninstallDropTarget2(DropTargetBar dropTargetBar) {
        super(dropTargetBar);
        // A dialog already in the bar is removed and replaced by a freshly inflated one, so only
        // the inflated instance is attached and wired to this handler.
        this.uninstallDialog = (UninstallDialog) dropTargetBar.findViewById(R.id.uninstall_dialog);
        if (this.uninstallDialog != null) {
            dropTargetBar.removeView(this.uninstallDialog);
        }
        this.uninstallDialog = (UninstallDialog) LayoutInflater.from(this.context).inflate(R.layout.uninstall_dialog, dropTargetBar, false);
        this.uninstallDialog.stateController = this;
        dropTargetBar.addView(this.uninstallDialog);
        this.uninstallDialog.setUninstallDialogBtnClick(new UninstallDialog.UninstallDialogCallback() {
            public final void onConfirm() {
                // A getXSpaceState of -1 uninstalls straight away. The values 0 and 1 choose the
                // warning message, and any other value shows a title-only warning.
                int xSpaceUserOldApp = UninstallDropTarget2.this.uninstallDialog.getXSpaceState();
                if (xSpaceUserOldApp == -1) {
                    UninstallDropTarget2.this.requestUninstall();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(UninstallDropTarget2.this.launcher);
                builder.setTitle(R.string.confirm_uninstall_dialog_title);
                if (xSpaceUserOldApp == 0) {
                    builder.setMessage(R.string.confirm_uninstall_dialog_has_xspace_app_msg);
                } else if (xSpaceUserOldApp == 1) {
                    builder.setMessage(R.string.confirm_uninstall_dialog_contain_xspace_app_msg);
                }
                builder.setNegativeButton(R.string.cancel_btn_label, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        if (UninstallDropTarget2.this.setShown(false, true)) {
                            UninstallDropTarget2.this.uninstallSelected();
                        }
                    }
                });
                builder.setPositiveButton(R.string.confirm_btn_label, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        UninstallDropTarget2.this.requestUninstall();
                    }
                });
                builder.create().show();
            }

            public final void onCancel() {
                // Ignored once a confirm has stored pendingUninstall, or when the target is
                // already hidden.
                if (UninstallDropTarget2.this.pendingUninstall == null && UninstallDropTarget2.this.setShown(false, true)) {
                    UninstallDropTarget2.this.uninstallSelected();
                }
            }
        });
        this.slideAnimator.setDuration((long) this.launcher.getResources().getInteger(17694721));
        this.slideAnimator.addUpdateListener(this::onSlideAnimationUpdate);
        this.slideAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                // isAnimating is cleared only after the stored uninstall has run.
                if (UninstallDropTarget2.this.pendingUninstall != null) {
                    UninstallDropTarget2.this.pendingUninstall.run();
                }
                UninstallDropTarget2.this.isAnimating = false;
            }
        });
        this.launcher.conflictsHelper.registerConflictsListener(this.workspaceListener);
        this.workspaceListener.setPriority(4);
    }

    /**
     * Returns false and does nothing when the target is already hidden. Otherwise it hides the
     * target with shouldAnimate false and stores the uninstall for the end of the slide; with no
     * detached icons, that stored step does nothing.
     */
    final boolean requestUninstall() {
        if (!setShown(false, false)) {
            return false;
        }
        this.pendingUninstall = () -> {
            View[] views = this.uninstallDialog.detachIcons();
            if (views.length == 1) {
                this.autoRemoveItem = true;
                if (!uninstallView(views[0])) {
                    removeViews(views);
                }
            } else if (views.length > 1) {
                this.autoRemoveItem = false;
                // The batch state is reset before posting, so collectFailed calls from
                // DeleteObserver see running as true.
                DeleteTask task = this.deleteTask;
                task.index = 0;
                task.addFailedView = views;
                task.running = true;
                task.pendingViews.clear();
                this.uninstallDialog.post(task);
            }
        };
        return true;
    }

    public final void uninstallSelected() {
        removeViews(this.uninstallDialog.detachIcons());
    }

    /**
     * Sends a delete request for a pending widget's provider package or for an itemType 0
     * shortcut, and returns false for any other item. A true result only means the request was
     * sent; the outcome arrives in DeleteObserver.
     */
    final boolean uninstallView(View view) {
        boolean result = false;
        ItemInfo info = (ItemInfo) view.getTag();
        if (info instanceof PendingAppWidgetInfo) {
            result = deletePackage(((PendingAppWidgetInfo) info).providerInfo.provider.getPackageName(), null);
        } else if (info instanceof ShortcutInfo && info.itemType == 0) {
            result = deletePackage(((ShortcutInfo) info).intent.getComponent().getPackageName(), (ShortcutInfo) info);
            if (result) {
                this.launcher.removeShortcutInfo((ShortcutInfo) info, true);
            }
        }
        if (result) {
            info.onChanged();
        }
        return result;
    }

    /**
     * Returns false without deleting when canRemove refuses the shortcut, or, for a null info,
     * when DeviceUtils.isUninstallBlocked blocks the package.
     */
    private boolean deletePackage(String packageName, ShortcutInfo info) {
        if (info != null && !canRemove(info)) {
            return false;
        }
        if (info == null && DeviceUtils.isUninstallBlocked(this.context, packageName)) {
            return false;
        }
        if (info == null) {
            LauncherUtils.deletePackage(this.context, packageName, new DeleteObserver(info));
            return true;
        }
        boolean uninstallStartedSuccessfully = false;
        try {
            // For an item of an XSpace user, only that user's copy is deleted. Otherwise any
            // XSpace copy is deleted first without an observer, and then the current user's copy
            // with an observer.
            if (XSpaceUtils.isXSpaceUser(info.getUser())) {
                LauncherUtils.deletePackageAsXspaceUser(this.context, packageName, new DeleteObserver(info));
            } else {
                if (XSpaceUtils.hasXSpaceApp(this.context, packageName)) {
                    LauncherUtils.deletePackageAsXspaceUser(this.context, packageName, null);
                }
                LauncherUtils.deletePackageAsCurrentUser(this.context, packageName, new DeleteObserver(info));
            }
            uninstallStartedSuccessfully = true;
        } catch (Exception e) {
            Log.e("UDialogProxyInMiui", "Can not deletePackage: " + packageName, e);
        }
        return uninstallStartedSuccessfully;
    }

    public final void onDragStart(DragObject d) {
        int len = d.dragViews.length;
        for (int i = 0; i < len; i++) {
            ItemInfo info = d.getDragInfo2(i);
            DragView dragView = d.dragViews[i];
            DragSource source = d.getDragSource2(i);
            // An itemType 0 shortcut with no intent or component is only deleted from the
            // database. One whose activity no longer resolves goes through removeItem with true. A
            // resolvable one goes through removeItem with false and joins the dialog, as do all
            // other item types.
            if (info.itemType == 0) {
                ShortcutInfo si = (ShortcutInfo) info;
                if (si.intent == null || si.intent.getComponent() == null) {
                    LauncherModel.deleteItemFromDatabase(this.context, si);
                } else if (this.context.getPackageManager().resolveActivity(si.intent, 0) == null) {
                    removeItem(info, source, true);
                } else {
                    removeItem(info, source, false);
                    this.uninstallDialog.acceptDragItem(info, dragView);
                }
            } else {
                this.uninstallDialog.acceptDragItem(info, dragView);
            }
        }
        // The target is shown only when at least one item reached the dialog; the root view is
        // laid out first, and setDialogVisible later reads the dialog's heights.
        if (this.uninstallDialog.getUninstallItemCount() > 0) {
            Launcher.performLayoutNow(this.uninstallDialog.getRootView());
            setShown(true, false);
        }
    }

    public final boolean isShowing() {
        return this.isShown;
    }

    public final boolean isActive() {
        return this.isAnimating;
    }

    public final boolean acceptsAll(ItemInfo[] items) {
        return canRemoveAny(items);
    }

    /**
     * Returns true only when the state actually changes, and requestUninstall, onCancel and the
     * warning's cancel button act only on true.
     */
    public final boolean setShown(boolean newState, boolean shouldAnimate) {
        boolean shouldHandleChanged = false;
        if (this.isShown != newState) {
            this.isShown = newState;
            this.shouldAnimate = shouldAnimate;
            if (newState) {
                this.launcher.conflictsHelper.addListener(this.workspaceListener);
            } else {
                this.launcher.conflictsHelper.removeListener(this.workspaceListener);
            }
            shouldHandleChanged = true;
        }
        return shouldHandleChanged;
    }

    /**
     * Marks the target as animating and, while the dialog is visible, dims the background and
     * disables folders.
     */
    public final void setDialogVisible(boolean visible) {
        this.isAnimating = true;
        Background background = this.launcher.background;
        background.dimmed = visible;
        background.invalidate();
        this.launcher.setFolderEnabled(!visible);
        UninstallDialog dialog = this.uninstallDialog;
        boolean shouldAnimate = this.shouldAnimate;
        if (visible) {
            dialog.deleteIconContainer.setScaleX(1.0f);
            dialog.deleteIconContainer.setScaleY(1.0f);
            dialog.deleteIconContainer.setAlpha(1.0f);
        } else if (!shouldAnimate && DeviceConfig.isAnimationSupported()) {
            dialog.fadeAnimator.start();
            dialog.deleteIconContainer.animate().setDuration(150L).setStartDelay(200L).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).start();
            Bitmap bitmap = DragController.createViewBitmap(dialog.deleteIconContainer);
            int[] location = new int[2];
            DragLayer dragLayer = dialog.launcher.dragLayer;
            dragLayer.getLocationInDragLayer(dialog.deleteIconContainer, location, false);
            int left = location[0];
            int top = location[1];
            int right = location[0] + dialog.deleteIconContainer.getWidth();
            int bottom = dialog.deleteIconContainer.getHeight() + location[1];
            Rect rect = new Rect(left, top, right, bottom);
            // Only the height is taken from the icon container, and the rect then spans the full
            // drag layer width. An icon at (40, 500) sized 100 by 80 first gives (40, 500, 140,
            // 580), then (0, 0, drag layer width, 1080).
            rect.bottom += rect.top;
            rect.left = 0;
            rect.top = 0;
            rect.right = dragLayer.getWidth();
            // Shatters the delete icon across the drag layer while the dialog slides away.
            BitmapShatterAnimator shatterAnimator = new BitmapShatterAnimator(dragLayer, bitmap, rect);
            dragLayer.animators.add(shatterAnimator);
            shatterAnimator.setStartDelay(200L);
            shatterAnimator.setDuration(1100L);
            shatterAnimator.start();
        }
        if (visible) {
            // Showing drops any leftover pendingUninstall and slides from the current height to
            // the layout height.
            this.pendingUninstall = null;
            this.uninstallDialogHeight = this.uninstallDialog.getHeight();
            this.slideAnimator.setIntValues(this.uninstallDialogHeight, this.uninstallDialog.getLayoutHeight());
            this.slideAnimator.setStartDelay(0L);
        } else {
            this.uninstallDialogHeight = 0;
            this.slideAnimator.setIntValues(this.uninstallDialog.getHeight(), 0);
            // The 600 ms delay applies only when the shrink and shatter effect plays; otherwise
            // the slide starts at once.
            this.slideAnimator.setStartDelay(!this.shouldAnimate && DeviceConfig.isAnimationSupported() ? 600L : 0L);
            if (!this.launcher.isInEditMode2()) {
                this.launcher.setStatusBarVisible(true);
            }
            this.launcher.conflictsHelper.removeListener(this.launcher.dropTargetBar.getWorkzoneConflictsListener());
        }
        this.slideAnimator.start();
    }

    /**
     * Progress is the height divided by (layout height minus uninstallDialogHeight), and screen
     * alpha is 1 - 0.7 × progress. With a layout height of 600 and a start height of 0, a height
     * of 300 gives progress 0.5 and alpha 0.65, falling to 0.3 when fully open.
     */
    private void onSlideAnimationUpdate(ValueAnimator animator) {
        int height = ((Integer) animator.getAnimatedValue()).intValue();
        FrameLayout container = this.launcher.sceneContainer;
        float progress = ((float) height) / ((float) (this.uninstallDialog.getLayoutHeight() - this.uninstallDialogHeight));
        float alpha = 1.0f - 0.7f * progress;
        if (this.launcher.isFolderOpen()) {
            this.launcher.folderCling.setContentAlpha(alpha);
        }
        this.launcher.screenContent.setAlpha(alpha);
        // In edit mode, or with no folder open, the whole scene container moves down; otherwise
        // only the open folder and its recommend screen move.
        if (this.launcher.isInEditMode2() || !this.launcher.isFolderOpen()) {
            container.setTranslationY((float) height);
        } else {
            this.launcher.folderCling.getFolder().setTranslationY((float) height);
            this.launcher.folderCling.getRecommendScreen().setTranslationY((float) height);
        }
        this.uninstallDialog.setContentAlpha(progress);
        this.uninstallDialog.setDialogHeight(height);
    }
}
