/*
 * Gives grid items their offsets from an ItemRectProvider and draws the focus highlight under
 * them. It uses a FocusHighlighter that treats a child's layout box as its rectangle.
 */
package com.miui.home.launcher.g;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miui.home.launcher.ItemRectProvider;

public final class FocusItemDecoration extends RecyclerView.ItemDecoration {
    public FocusHighlighter highlighter;
    private ItemRectProvider offsetProvider;

    public FocusItemDecoration(View gridView, ItemRectProvider itemRectProvider) {
        highlighter = new FocusHighlighter(gridView) {
            @Override
            public final void computeRect(View view, Rect out) {
                // Uses the child's layout box in the parent's coordinates, so the highlight
                // follows the child's position in the grid.
                out.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
        };
        offsetProvider = itemRectProvider;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout position, rather than the adapter position, picks the offset rectangle for
        // this child.
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        offsetProvider.fillRectForIndex(index, outRect);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent) {
        FocusHighlighter focusHighlighter = highlighter;
        // Nothing is drawn while the highlight is fully transparent.
        if (focusHighlighter.alpha > 0.0f) {

            Rect bounds = focusHighlighter.computeBounds();
            if (bounds != null) {
                // The shared bounds are copied here, and dirty is set so the highlighter's next
                // invalidation also repaints this area.
                focusHighlighter.dirtyRect.set(bounds);
                canvas.drawRect(focusHighlighter.dirtyRect, focusHighlighter.paint);
                focusHighlighter.dirty = true;
            }
        }
    }
}
