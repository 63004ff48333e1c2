/*
 * Draws a Drawable divider between the items of a RecyclerView laid out by a LinearLayoutManager,
 * in either orientation. getItemOffsets reserves the divider's intrinsic height or width before
 * each item after the first. onDraw paints a divider at the leading edge of every attached child,
 * with optional dividers before the first item and after the last child. Without a divider, both
 * methods fall back to the default behavior.
 */
package com.miui.home.launcher;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private boolean drawBeforeFirst = false;
    private boolean drawAfterLast = false;
    private Drawable divider;

    /**
     * Dividers only between children.
     */
    public ListDividerDecoration(Drawable drawable) {
        this.divider = drawable;
    }

    /**
     * Turns on the dividers before the first item and after the last.
     */
    public ListDividerDecoration(Drawable drawable, byte b) {
        this(drawable);
        this.drawBeforeFirst = true;
        this.drawAfterLast = true;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Only views whose adapter position is more than 0 get space reserved: above them
        // in vertical lists, to their left otherwise.
        if (this.divider != null && recyclerView.getChildAdapterPosition(view) > 0) {
            // Orientation 1 is LinearLayoutManager.VERTICAL, so vertical lists reserve height and
            // horizontal lists reserve width.
            if (getOrientation(recyclerView) == 1) {
                rect.top = this.divider.getIntrinsicHeight();
            } else {
                rect.left = this.divider.getIntrinsicWidth();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.divider == null) {
            super.onDraw(canvas, recyclerView, state);
            return;
        }
        int orientation = getOrientation(recyclerView);
        int childCount = recyclerView.getChildCount();
        int size;
        int left;
        int top;
        int right;
        int bottom;
        // The cross axis spans the list between its padding; only the main-axis bounds change per
        // child.
        if (orientation == 1) {
            size = this.divider.getIntrinsicHeight();
            left = recyclerView.getPaddingLeft();
            right = recyclerView.getWidth() - recyclerView.getPaddingRight();
            top = 0;
            bottom = 0;
        } else {
            size = this.divider.getIntrinsicWidth();
            top = recyclerView.getPaddingTop();
            bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            right = 0;
            left = 0;
        }
        // Skips the child at adapter position 0 unless drawBeforeFirst is set, so the first item
        // gets no leading divider. Each divider sits at the child's leading edge, outside its margin.
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (!this.drawBeforeFirst && recyclerView.getChildAdapterPosition(childAt) == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            if (orientation == 1) {
                // The divider starts at the outer edge of the child's margin and extends one
                // divider thickness.
                top = childAt.getTop() - params.topMargin;
                bottom = top + size;
            } else {
                left = childAt.getLeft() - params.leftMargin;
                right = left + size;
            }
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
        // The trailing divider follows the last attached child, after its margin. That child is
        // the last adapter item only when that item is on screen.
        if (this.drawAfterLast && childCount > 0) {
            View childAt2 = recyclerView.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) childAt2.getLayoutParams();
            if (orientation == 1) {
                top = childAt2.getBottom() + params2.bottomMargin;
                bottom = top + size;
            } else {
                left = childAt2.getRight() + params2.rightMargin;
                right = left + size;
            }
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }
    }

    /**
     * Reads the layout manager's orientation. Once a divider is set, any layout manager that is
     * not a LinearLayoutManager or a subclass of it makes callers throw IllegalStateException.
     */
    private static int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }
        throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
    }
}
