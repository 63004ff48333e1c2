package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The grid of an open folder's items. Its scroll offset is readable from outside, so the launcher
 * can wait for a scroll to a located item to settle.
 */
public class FolderGridView extends GridView {
    public FolderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GridView measures with a view of the first item that it never shows; the adapter ties the
     * item to each view it makes, so the tie goes back to the icon shown.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter's own count, as GridView measures by it; the grid's may lag a change.
        ShortcutInfo first = getAdapter() != null && !getAdapter().isEmpty() ? (ShortcutInfo) getAdapter().getItem(0) : null;
        ShortcutIcon shown = first != null ? first.iconView : null;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shown != null) {
            first.bindIcon(shown, null);
        }
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * A drag that takes an icon out of the grid leaves it to the adapter: the item has left the
     * folder's contents, so the grid's next layout drops the icon.
     */
    @Override
    public void removeView(View child) {
    }
}
