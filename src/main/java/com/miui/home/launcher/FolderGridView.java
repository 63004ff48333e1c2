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
