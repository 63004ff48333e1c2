package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fast-scroll bar drawn beside a BaseRecyclerView. The list moves the thumb as it scrolls, and a
 * touch on the bar reports the touched item to the listener.
 */
public abstract class BaseRecyclerViewScrollBar extends View {

    /**
     * A letter bar reports the touched letter, a plain bar the touched fraction of its height.
     */
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String indexItem);

        void onSelectIndexItem(float touchFraction);
    }

    public BaseRecyclerViewScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setUp(BaseRecyclerView recyclerView);

    public abstract float getLastTouchY();

    public abstract void setOnSelectIndexItemListener(OnSelectIndexItemListener listener);

    public abstract void removeOnSelectIndexItemListener();

    public abstract void setPopupView(View popupView);

    public abstract void setDetachThumbOnFastScroll();

    public abstract void reattachThumbToScroll();

    public abstract void setThumbOffsetY(float offsetY);

    public abstract int getThumbOffsetY();

    public abstract int getThumbHeight();

    public abstract boolean isDraggingThumb();

    public abstract boolean isThumbDetached();

    public abstract void updatePopupPosition();

    public abstract void hidePopupView();

    public abstract void showPopupView();

    /**
     * Drops the listener before the bar is taken out of its container, so a bar being replaced
     * no longer scrolls the list.
     */
    public void release() {
        removeOnSelectIndexItemListener();
    }
}
