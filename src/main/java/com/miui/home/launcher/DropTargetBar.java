/*
 * Hosts a row of button drop targets shown while dragging and acts as a single drop target that
 * forwards drag events to whichever button lies under the drag point. setup registers the bar with
 * the DragController and walks the view tree to collect each ButtonDropTarget by its tag. On each
 * onDragDrop the bar hit-tests the visible buttons, and it keeps currentDropTarget and
 * previousDropTarget so a button gets enter and exit only when the target changes. Entering the
 * bar animates the workzone taller and shifts the launcher's scene container down by the same
 * offset; leaving reverses this unless the uninstall dialog proxy is showing.
 */
package com.miui.home.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.BarHost;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.views.LauncherFrameLayout;

import java.util.HashMap;

public class DropTargetBar extends LauncherFrameLayout implements EditModeListenerManager.ThemeAware, DropTarget {
    /**
     * Chosen once in onFinishInflate: an UninstallDropTarget2 when
     * DeviceUtils.useUninstallDialog() is true, otherwise an AppInfoDropTarget. animateWorkzone
     * and cancelUninstallDialog both consult it.
     */
    public DropTargetHandler uninstallDialogProxy;
    Launcher launcher;
    public LinearLayout workzone;
    /**
     * Last mode applied by setEditMode. It starts false, so a first call with false changes
     * nothing and the workzone keeps its inflated children.
     */
    private boolean editMode;
    /**
     * Height added to the workzone. It is the status bar height when the status bar is
     * translucent, otherwise the dp36 dimension.
     */
    private int extraHeight;
    /**
     * Buttons keyed by their view tag, filled by addDropTargets. A later button with the same tag
     * replaces the earlier one.
     */
    private HashMap<String, ButtonDropTarget> dropTargets = new HashMap<>();
    /**
     * Workzone height after extraHeight is added. The height animator adds its offset to this
     * base.
     */
    private int workzoneExpandedHeight = 0;
    private int deleteIndicatorHeight;
    /**
     * Scratch rect and location reused by onDragDrop for every hit test, so hit testing allocates
     * nothing.
     */
    private Rect hitRect = new Rect();
    private final int[] hitLocation = new int[2];
    /**
     * Button that last received onDragEnter, so that a move to another button can first send this
     * one onDragExit.
     */
    private ButtonDropTarget previousDropTarget;
    private ButtonDropTarget currentDropTarget;
    @ViewDebug.ExportedProperty(category = "launcher")
    protected boolean ignoreNextDrop;
    private ValueAnimator heightAnimator = new ValueAnimator();
    /**
     * Callbacks the launcher's conflicts helper invokes once setConflictsListening(true) has
     * registered this instance.
     */
    private ConflictsManager.ConflictsListener workzoneConflictsListener = new BarHost() {
        @Override
        public final void hideImmediately() {
            // Hides every button and the workzone at once, without changing the status bar.
            for (ButtonDropTarget target : DropTargetBar.this.dropTargets.values()) {
                target.setVisibility(View.INVISIBLE);
            }
            DropTargetBar.this.workzone.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void show() {
            // The status bar is hidden only on the change to visible, so repeated show calls do
            // nothing more.
            if (!DropTargetBar.this.workzone.isShown()) {
                DropTargetBar.this.launcher.setStatusBarVisible(false);
                DropTargetBar.this.workzone.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void hide() {
            DropTargetBar.this.workzone.setVisibility(View.INVISIBLE);
            // The status bar is restored only when the launcher isn't in edit state.
            if (!DropTargetBar.this.launcher.isInEditState()) {
                DropTargetBar.this.launcher.setStatusBarVisible(true);
            }
        }

        @Override
        public final boolean onRemoved() {
            // Posts a DropBarUpdater for this listener so it runs on a later pass of the UI thread
            // rather than inside the removal callback, then returns the base result.
            DropTargetBar.this.post(new DropBarUpdater(this));
            return super.onRemoved();
        }
    };

    public DropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        launcher = Launcher.getLauncher(context);
        deleteIndicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.delete_indicate_panel_height);
        extraHeight = DeviceUtils.isStatusBarTranslucent() ? DeviceUtils.getStatusBarHeight(context) : getResources().getDimensionPixelSize(R.dimen.dp36);
    }

    public DropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        workzone = (LinearLayout) findViewById(R.id.drop_target_bar_workzone);
        uninstallDialogProxy = DeviceUtils.useUninstallDialog() ? new UninstallDropTarget2(this) : new AppInfoDropTarget(this);
        // The inflated height grows by extraHeight; for example, 100 px plus a 24 px status bar
        // gives a 124 px base.
        workzone.getLayoutParams().height += extraHeight;
        workzoneExpandedHeight = workzone.getLayoutParams().height;
        Resources res = getContext().getResources();
        heightAnimator.setDuration(res.getInteger(17694720));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the workzone to the base height plus the animated offset and
                // moves the scene container down by that same offset, so the two stay in step. For
                // example, an offset of 40 over a 124 px base gives 164 px and a 40 px shift.
                final int value = (Integer) animation.getAnimatedValue();
                workzone.getLayoutParams().height = workzoneExpandedHeight + value;
                workzone.requestLayout();
                launcher.sceneContainer.setTranslationY(value);
            }
        });
    }

    protected final void setIgnoreNextDrop() {
        ignoreNextDrop = true;
    }

    @Override
    public final void updateTextColor() {
        for (ButtonDropTarget target : dropTargets.values()) {
            target.updateTextColor();
        }
    }

    /**
     * Call after inflation. It registers the bar as a drop target, then registers each nested
     * button as a drag listener.
     */
    public void setup(DragController dragController) {
        dragController.addDropTarget(this);
        addDropTargets(this, dragController);
    }

    private void addDropTargets(View view, DragController dragController) {
        if (view instanceof ButtonDropTarget) {
            ButtonDropTarget dropTarget = (ButtonDropTarget) view;
            dropTarget.setDropTargetBar(this);

            // Every ButtonDropTarget must also implement DragController.DragListener; otherwise
            // this cast throws ClassCastException.
            dragController.addDragListener((DragController.DragListener) dropTarget);
            // The tag must be a String such as "DeleteDropTarget", because the typed getters look
            // buttons up by these tags.
            dropTargets.put((String) dropTarget.getTag(), dropTarget);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into children from last to first, so every nested button is found at any
            // depth.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                addDropTargets(group.getChildAt(i), dragController);
            }
        }

    }

    public void setEditMode(boolean isEditing) {
        // The workzone is rebuilt only on a real change. Outside edit mode the order is uninstall,
        // group, delete, with uninstall left-aligned and padded by dp25. In edit mode, group and
        // uninstall swap places and alignment.
        if (editMode != isEditing) {
            // The buttons are detached first, because re-adding a view that still has a parent
            // throws IllegalStateException.
            workzone.removeAllViews();
            if (!isEditing) {
                workzone.addView(getUninstallDropTarget());
                workzone.addView(getGroupDropTarget());
                workzone.addView(getDeleteDropTarget());
                getUninstallDropTarget().setGravity(Gravity.LEFT);
                getUninstallDropTarget().setPadding((int) getResources().getDimension(R.dimen.dp25), getUninstallDropTarget().getPaddingTop(), 0, 0);
                getGroupDropTarget().setGravity(Gravity.CENTER);
                getGroupDropTarget().setPadding(0, getGroupDropTarget().getPaddingTop(), 0, 0);
            } else {
                workzone.addView(getGroupDropTarget());
                workzone.addView(getUninstallDropTarget());
                workzone.addView(getDeleteDropTarget());
                getGroupDropTarget().setGravity(Gravity.LEFT);
                getGroupDropTarget().setPadding((int) getResources().getDimension(R.dimen.dp25), getGroupDropTarget().getPaddingTop(), 0, 0);
                getUninstallDropTarget().setGravity(Gravity.CENTER);
                getUninstallDropTarget().setPadding(0, getUninstallDropTarget().getPaddingTop(), 0, 0);
            }
            requestLayout();
            editMode = isEditing;
        }
    }

    public DeleteDropTarget getDeleteDropTarget() {
        // The cast assumes the button tagged "DeleteDropTarget" is a DeleteDropTarget. The result
        // is null if no button carried that tag.
        return (DeleteDropTarget) this.getDropTarget("DeleteDropTarget");
    }

    public UninstallDropTarget getUninstallDropTarget() {
        return (UninstallDropTarget) this.getDropTarget("UninstallDropTarget");
    }

    public GroupDropTarget getGroupDropTarget() {
        return (GroupDropTarget) this.getDropTarget("GroupDropTarget");
    }

    private ButtonDropTarget getDropTarget(String tag) {
        return dropTargets.get(tag);
    }

    /**
     * With in true, the offset animates from the scene container's current translation to
     * deleteIndicatorHeight. With false and no dialog showing, any running animation is cancelled
     * and the offset animates back to 0. With the dialog showing, only the stored workzone height
     * is reset, and the scene container keeps its offset.
     */
    final void animateWorkzone(boolean in) {
        FrameLayout wrapper = launcher.sceneContainer;
        if (in) {
            // Starting from the current translation lets a reversal mid-animation continue from
            // where it is instead of jumping.
            heightAnimator.setIntValues(((int) wrapper.getTranslationY()), deleteIndicatorHeight);
            heightAnimator.start();
        } else if (!uninstallDialogProxy.isShowing()) {
            if (heightAnimator.isRunning()) {
                // A running expand is cancelled before the animator is retargeted to collapse.
                heightAnimator.cancel();
            }
            heightAnimator.setIntValues((int) wrapper.getTranslationY(), 0);
            heightAnimator.start();
        } else {
            workzone.getLayoutParams().height = workzoneExpandedHeight;
        }
    }

    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    @Override
    public final void onDrop(DragObject dragObject) {
        if (this.currentDropTarget != null) {
            this.currentDropTarget.onDrop(dragObject);
        }
    }

    @Override
    public final boolean isDragOver(DragObject dragObject) {
        return this.currentDropTarget != null ? this.currentDropTarget.isDragOver(dragObject) : false;
    }

    @Override
    public final void onDragCancelled() {
        if (this.currentDropTarget != null) {
            this.currentDropTarget.onDragCancelled();
        }
    }

    @Override
    public final void onDragEnter(DragObject dragObject) {
        animateWorkzone(true);
    }

    @Override
    public final void onDragDrop(DragObject dragObject) {
        // The button under the drag point is resolved again on each call. While
        // dragObject.isAnimating, no hit test runs, so the target stays null and any previous
        // button gets onDragExit.
        currentDropTarget = null;
        if (!dragObject.isAnimating) {
            int dragLocX = dragObject.originX;
            int dragLocY = dragObject.originY;
            for (ButtonDropTarget target : dropTargets.values()) {
                if (target.isShown()) {
                    Rect r = hitRect;
                    int[] coord = hitLocation;
                    target.getHitView().getHitRect(r);
                    // getLocationInDragLayer fills coord with the hit view's drag-layer position
                    // and returns its scale, and the rect is rebuilt there with scaled size. For
                    // example, a 100x80 view at (20, 900) with scale 0.5 covers (20, 900) to (70,
                    // 940).
                    float scale = launcher.dragLayer.getLocationInDragLayer(target.getHitView(), coord, false);
                    r.set(coord[0], coord[1], (int) (coord[0] + r.width() * scale), (int) (coord[1] + r.height() * scale));
                    if (r.contains(dragLocX, dragLocY)) {
                        // The origin is moved back by half the size lost to scaling, then coord
                        // becomes the drag point's offset from it. For example, width 100 at scale
                        // 0.5 moves x left by 25.
                        coord[0] = (int) (coord[0] - (1f - scale) * target.getWidth() / 2);
                        coord[1] = (int) (coord[1] - (1f - scale) * target.getHeight() / 2);

                        coord[0] = dragLocX - coord[0];
                        coord[1] = dragLocY - coord[1];
                        // The first visible button that contains the point wins; with overlapping
                        // buttons, the HashMap iteration order decides which one.
                        currentDropTarget = target;
                        break;
                    }
                }
            }
        }

        // No hit ends the previous button's hover. A new hit sends exit to the old button and
        // enter to the new one, then the new button becomes previousDropTarget.
        if (this.currentDropTarget == null) {
            if (this.previousDropTarget != null) {
                this.previousDropTarget.onDragExit(dragObject);
                this.previousDropTarget = null;
            }
        } else {
            if (this.currentDropTarget != this.previousDropTarget) {
                if (this.previousDropTarget != null) {
                    this.previousDropTarget.onDragExit(dragObject);
                    this.previousDropTarget = null;
                }
                this.currentDropTarget.onDragEnter(dragObject);
            }
            // onDragDrop reaches the current button on every call, while enter is sent only when
            // the button changes.
            this.currentDropTarget.onDragDrop(dragObject);
            this.previousDropTarget = this.currentDropTarget;
        }
    }

    @Override
    public final void onDragExit(DragObject dragObject) {
        if (this.ignoreNextDrop) {
            this.ignoreNextDrop = false;
            return;
        }
        animateWorkzone(false);

        if (this.currentDropTarget != null) {
            this.currentDropTarget.onDragExit(dragObject);
        }
        // Both targets are cleared so the next drag starts with no button considered entered.
        this.previousDropTarget = null;
        this.currentDropTarget = null;
    }

    @Override
    public final DropTarget findDropTarget(DragObject dragObject) {
        return this.currentDropTarget != null ? this.currentDropTarget.findDropTarget(dragObject) : null;
    }

    @Override
    public final boolean acceptDrop(DragObject dragObject) {
        return true;
    }

    @Override
    public View getHitView() {
        return workzone;
    }

    /**
     * A drag ended: no button stays the current or previous target.
     */
    public final void onDragEnd(DragObject dragObject) {
        this.currentDropTarget = null;
        this.previousDropTarget = null;
    }

    /**
     * Fans the changed shortcut infos out to every registered button.
     */
    public final void onAppInfosChanged(ShortcutInfo[] shortcutInfos) {
        for (ButtonDropTarget target : dropTargets.values()) {
            target.onAppInfosChanged(shortcutInfos);
        }
    }

    public final void setConflictsListening(boolean listening) {
        if (listening) {
            launcher.conflictsHelper.addListener(workzoneConflictsListener);
        } else {
            launcher.conflictsHelper.removeListener(workzoneConflictsListener);
        }
    }

    /**
     * Whether any button of the bar is out.
     */
    public final boolean isShowing() {
        for (ButtonDropTarget target : dropTargets.values()) {
            if (target.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unregisters the conflicts listener only when no button is VISIBLE. The workzone's own
     * visibility is not changed here.
     */
    public final void hideWorkzoneIfEmpty() {
        for (ButtonDropTarget target : dropTargets.values()) {
            if (target.getVisibility() == VISIBLE) {
                return;
            }
        }
        setConflictsListening(false);
    }

    public ConflictsManager.ConflictsListener getWorkzoneConflictsListener() {
        return workzoneConflictsListener;
    }

    public DropTargetHandler getUninstallDialogProxy() {
        return uninstallDialogProxy;
    }

    /**
     * Acts only with the dialog variant. If setShown(false, true) returns true, it calls
     * uninstallSelected and returns true; in every other case it returns false.
     */
    public final boolean cancelUninstallDialog() {
        if (uninstallDialogProxy instanceof UninstallDropTarget2) {
            final UninstallDropTarget2 uninstallDropTarget2 = (UninstallDropTarget2) uninstallDialogProxy;
            if (uninstallDropTarget2.setShown(false, true)) {
                uninstallDropTarget2.uninstallSelected();
                return true;
            }
        }
        return false;
    }
}
