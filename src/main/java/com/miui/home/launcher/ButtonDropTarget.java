/*
 * A button in the drop-target bar slides down into view when dragged or selected items suit it,
 * and slides back up when they don't. Drag callbacks and selection changes decide this through the
 * subclass checks canAcceptDrag and acceptsItems. isDragOver works out where the dragged view
 * should shrink into this button's icon. The hoverActive flag is set in isDragOver and cleared in
 * onDragEnd, and it holds back the exit and end resets while a drop animation is in flight.
 * setDropTargetBar must be called before any show or hide, because both paths and the hide
 * listener call into the bar.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.view.ButtonDropTargetView;

public abstract class ButtonDropTarget extends ButtonDropTargetView
        implements View.OnClickListener, DragController.DragListener,
        EditModeListenerManager.ThemeAware, DropTarget {
    /**
     * Tint for the dragged view and the text on drag enter; 0x0 is also the value onDragExit uses
     * to clear the dragged view's tint.
     */
    protected int color = 0x0;
    protected final Launcher launcher;
    private AnimatorSet colorAnimatorSet;
    /**
     * True from isDragOver until the next onDragEnd; while set, onDragExit keeps the tint and
     * onDragEnd only clears the flag.
     */
    protected boolean hoverActive;
    protected DropTargetBar dropTargetBar;
    /**
     * Idle text colors, captured after inflation and replaced by updateTextColor; drag start
     * restores them and drag exit fades back to their default color.
     */
    protected ColorStateList textColorList;
    /**
     * Both animators are built once and reused; each run sets fresh float values before starting.
     */
    private final ValueAnimator showAnimator = new ValueAnimator();
    private final ValueAnimator hideAnimator = new ValueAnimator();
    /**
     * Top inset, zero when the device reports none; onFinishInflate adds it to the top padding.
     */
    private int topPadding;

    public ButtonDropTarget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.launcher = Launcher.getLauncher(context);
        this.topPadding = DeviceUtils.hasTopInset() ? DeviceUtils.getTopInset(getContext()) : 0;
        final DecelerateInterpolator i = new DecelerateInterpolator();
        this.showAnimator.setInterpolator(i);
        this.showAnimator.setDuration(300L);
        this.showAnimator.addUpdateListener(animation -> setTranslationY((Float) animation.getAnimatedValue()));
        this.hideAnimator.setInterpolator(i);
        this.hideAnimator.setDuration(300L);
        this.hideAnimator.addUpdateListener(animation -> setTranslationY((Float) animation.getAnimatedValue()));
        // Hides the view only once it has slid fully out, runs the subclass hook, then asks the
        // bar about its work zone.
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.INVISIBLE);
                onHideComplete();
                ButtonDropTarget.this.dropTargetBar.hideWorkzoneIfEmpty();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPadding(getPaddingLeft(), getPaddingTop() + this.topPadding + DeviceUtils.getTopMenuPadding(getContext()), getPaddingRight(), getPaddingBottom());
        this.textColorList = getTextColors();
        // Starting invisible makes the first animateIn see isShown() false and run the slide-in.
        setVisibility(View.INVISIBLE);
        setOnClickListener(this);
    }

    @Override
    public final void updateTextColor() {
        ColorStateList textColor;
        if (EditModeListenerManager.isDarkMode()) {
            textColor = ContextCompat.getColorStateList(getContext(), R.color.edit_mode_top_menu_dark);
        } else {
            textColor = ContextCompat.getColorStateList(getContext(), R.color.edit_mode_top_menu_light);
        }
        setTextColor(textColor);
        // Storing the applied list lets later resets use the current theme instead of the inflated
        // colors.
        this.textColorList = textColor;
    }

    protected void setDrawable(final int resId) {
        setIcon(resId);
    }

    public void setDropTargetBar(final DropTargetBar dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
    }

    @Override
    public final void onDragEnter(final DragObject d) {
        d.getCurrentView().setColor(this.color);
        this.animateTextColor(this.color);
        // Tells accessibility services the hovered target changed.
        this.sendAccessibilityEvent(4);
    }

    @Override
    public final void onDragExit(final DragObject d) {
        if (!this.hoverActive) {
            d.getCurrentView().setColor(0x0);
            this.animateTextColor(this.textColorList.getDefaultColor());
        }
    }

    @Override
    public final void onDragDrop(final DragObject d) {
    }

    /**
     * Cancels any running tint so two animators never write textColor at once; with one value,
     * ofArgb fades from the current text color to the target over 120 ms.
     */
    private void animateTextColor(final int color) {
        if (this.colorAnimatorSet != null) {
            this.colorAnimatorSet.cancel();
        }
        this.colorAnimatorSet = new AnimatorSet();
        this.colorAnimatorSet.setDuration(120L);
        this.colorAnimatorSet.play(ObjectAnimator.ofArgb(this, "textColor", new int[]{color}));
        this.colorAnimatorSet.start();
    }

    @Override
    public void onDragStart(final DragObject d) {
        // Drags from a WorkspaceThumbnailView source leave the button exactly as it was.
        DragSource[] dragSources = d.dragSources;
        if (dragSources != null) {
            for (int i = 0; i < dragSources.length; i++) {
                if (dragSources[i] instanceof WorkspaceThumbnailView) {
                    return;
                }
            }
        }
        // Drops a pending tint animation so it can't overwrite the color list reset next.
        if (this.colorAnimatorSet != null) {
            this.colorAnimatorSet.cancel();
            this.colorAnimatorSet = null;
        }
        setTextColor(this.textColorList);
        if (this.canAcceptDrag(d)) {
            animateIn();
        } else {
            animateOut();
        }
    }

    private void animateIn() {
        // Cancelling fires the hide listener's onAnimationEnd, which makes the view invisible, so
        // the check below starts a fresh slide-in.
        if (this.hideAnimator.isRunning()) {
            this.hideAnimator.cancel();
        }
        // Repeated calls during one drag don't restart the slide; for a height of 120 the
        // translation runs from -120 to 0.
        if (!isShown() && !this.showAnimator.isRunning()) {
            final int height = getHeight();
            setTranslationY(-height);
            setVisibility(View.VISIBLE);
            // The bar asks for the top; the edit-mode top menu makes way for it.
            this.dropTargetBar.setConflictsListening(true);
            if (!this.dropTargetBar.workzone.isShown()) {
                this.dropTargetBar.animateWorkzone(true);
            }
            this.showAnimator.setFloatValues(-height, 0);
            // Delay the slide-in while the edit mode panel is visible
            this.showAnimator.setStartDelay(this.launcher.editModeTopMenu != null
                    && this.launcher.editModeTopMenu.getVisibility() == View.VISIBLE ? 300 : 0);
            this.showAnimator.start();
        }
    }

    private void animateOut() {
        if (this.showAnimator.isRunning()) {
            this.showAnimator.cancel();
        }
        // When not shown, the view is hidden at once with no animation, and the bar still gets its
        // work-zone check.
        if (!isShown()) {
            setVisibility(View.INVISIBLE);
            this.dropTargetBar.hideWorkzoneIfEmpty();
        } else if (!this.hideAnimator.isRunning()) {
            // A single float value, so the slide ends at -getHeight().
            this.hideAnimator.setFloatValues(-getHeight());
            this.hideAnimator.start();
        }
    }

    @Override
    public final void onDragEnd(final DragObject d) {
        // During a hover drop only the flag is cleared; the animation-end callback set in
        // isDragOver calls onDragEnd again for the full reset.
        if (this.hoverActive) {
            hoverActive = false;
        } else {
            onDragExit(d);
            dropTargetBar.onDragEnd(d);
            // Stays shown after the drag only if the launcher still holds dragged items this
            // target accepts.
            if (launcher.getDragItemInfos().length > 0 && acceptsItems(this.launcher.getDragItemInfos())) {
                this.animateIn();
            } else {
                this.animateOut();
            }
        }
    }

    public final void onAppInfosChanged(final ShortcutInfo[] infos) {
        setTextColor(this.textColorList);
        // Shows when idle with a non-empty accepted selection; hides when idle otherwise or while
        // auto-dragging. During a manual drag neither branch runs and the drag callbacks decide.
        if (!this.launcher.dragController.isDragging() && infos.length > 0 && this.acceptsItems(infos)) {
            animateIn();
        } else if (!this.launcher.dragController.isDragging() || this.launcher.dragController.isAutoDragging) {
            animateOut();
        }
    }

    protected abstract boolean acceptsItems(final ShortcutInfo[] p0);

    @Override
    public final boolean acceptDrop(final DragObject d) {
        return this.canAcceptDrag(d);
    }

    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDrop(final DragObject d) {
    }

    protected abstract boolean canAcceptDrag(final DragObject p0);

    /**
     * Example, left to right: drag view 200x200, icon 100x100, button height 160, button rect left
     * 40 top 0, padding 10. Icon rect (50,30,150,130); iconDx and dragPadY are 50, so the offset
     * rect is (0,-20,100,80). Scale is 100 / dragRect width, 0.5 when that is 200.
     */
    @Override
    public boolean isDragOver(DragObject dragObj) {
        DragLayer dragLayer = this.launcher.dragLayer;
        Rect dragRect = new Rect();
        dragLayer.getDescendantRect(dragObj.getCurrentView(), dragRect);
        int left;
        int right;
        int top;
        int dragWidth = dragObj.getCurrentView().getMeasuredWidth();
        int dragHeight = dragObj.getCurrentView().getMeasuredHeight();
        int dragPadY = 0;
        int iconWidth = getIcon().getMeasuredWidth();
        int iconHeight = getIcon().getMeasuredHeight();
        DragLayer dragLayer2 = this.launcher.dragLayer;
        Rect rectF = new Rect();
        dragLayer2.getDescendantRect(this, rectF);
        // In right-to-left layouts the icon sits at the right edge, inside the right padding.
        if (DeviceUtils.isRtl(getResources())) {
            right = rectF.right - getPaddingRight();
            left = right - iconWidth;
        } else {
            left = rectF.left + getPaddingLeft();
            right = left + iconWidth;
        }
        int center = (getMeasuredHeight() - iconHeight) / 2;
        top = rectF.top + center;
        int iconDx = (dragWidth - iconWidth) / 2;
        dragPadY = (dragHeight - iconHeight) / 2;
        rectF.set(left, top, right, top + iconHeight);
        rectF.offset(-iconDx, -dragPadY);
        float resultScale = ((float) rectF.width()) / ((float) dragRect.width());
        // Always claims the hover and returns true, whether or not the drop animation is
        // redirected below.
        this.dropTargetBar.setIgnoreNextDrop();
        this.hoverActive = true;
        DragView dragView = dragObj.getCurrentView();
        // With skipDropAnimation set, the dragged view keeps its own drop behavior, but
        // hoverActive and the ignored drop still apply.
        if (!this.launcher.skipDropAnimation) {
            dragView.setDropTarget(this);
            dragView.setFakeTargetMode();
            dragView.setFadeoutAnimationMode();
            dragView.setTargetScale(resultScale);
            dragView.setTargetPosition(new float[]{rectF.left, rectF.top});
        }
        if (dragView.hasDropAnimation && dragObj.isLast()) {
            // Runs after the fade-out, when hoverActive may already be cleared, so this onDragEnd
            // call does the full reset. completeDrop takes all the dragged items, so only the
            // last one's animation runs it.
            dragView.setOnAnimationEndCallback(new Runnable() {
                public void run() {
                    ButtonDropTarget.this.completeDrop(dragObj);
                    ButtonDropTarget.this.onDragEnd(dragObj);
                    // The bar kept its room through the drop (setIgnoreNextDrop); now it closes,
                    // unless the uninstall dialog holds it.
                    ButtonDropTarget.this.dropTargetBar.animateWorkzone(false);
                }
            });
        }
        return true;
    }

    /**
     * Called from the drop animation's end callback with the last drag object.
     */
    public abstract void completeDrop(DragObject p0);

    /**
     * Reads the colors now applied, which after animateTextColor is the animated tint, not
     * textColorList.
     */
    public int getTextColor() {
        return this.getTextColors().getDefaultColor();
    }

    /**
     * Registered as the click listener in onFinishInflate.
     */
    public void onClick(final View v) {
        this.onTargetClicked();
    }

    protected abstract void onTargetClicked();

    /**
     * Runs in the hide listener after the view goes invisible, which also happens when animateIn
     * cancels a running hide.
     */
    public void onHideComplete() {
    }
}
