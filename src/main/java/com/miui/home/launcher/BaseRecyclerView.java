package com.miui.home.launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView with an optional fast-scroll bar whose thumb follows the scroll position.
 */
public abstract class BaseRecyclerView extends RecyclerView {
    protected BaseRecyclerViewScrollBar scrollBar;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onUpdateScrollbar(dy);
            }
        });
    }

    /**
     * The scroll offset of the list top, in pixels.
     */
    public abstract int getCurrentScrollY();

    /**
     * How far the list can scroll in all, in pixels.
     */
    protected abstract int getAvailableScrollHeight();

    public BaseRecyclerViewScrollBar getScrollBar() {
        return this.scrollBar;
    }

    public void setScrollBar(BaseRecyclerViewScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void detachScrollBar() {
        this.scrollBar = null;
    }

    /**
     * Re-syncs the thumb with the list and shows or hides the bar.
     */
    public void refreshScrollBar(boolean show) {
        if (this.scrollBar != null) {
            this.scrollBar.setVisibility(show ? VISIBLE : INVISIBLE);
            onUpdateScrollbar(0);
        }
    }

    /**
     * The track length the thumb can travel: the bar's content height less the thumb.
     */
    public int getAvailableScrollBarHeight() {
        if (this.scrollBar == null) {
            return 0;
        }
        return this.scrollBar.getHeight() - this.scrollBar.getPaddingTop() - this.scrollBar.getPaddingBottom() - this.scrollBar.getThumbHeight();
    }

    /**
     * Moves the thumb to the share of the track that matches the share of the list scrolled. A
     * thumb the user holds or has detached by a fast scroll stays where it is.
     */
    public void onUpdateScrollbar(int dy) {
        if (this.scrollBar == null || this.scrollBar.isDraggingThumb() || this.scrollBar.isThumbDetached()) {
            return;
        }
        int availableScrollHeight = getAvailableScrollHeight();
        if (availableScrollHeight <= 0) {
            this.scrollBar.setThumbOffsetY(0);
            return;
        }
        float scrollFraction = Math.min(1.0f, Math.max(0.0f, (float) getCurrentScrollY() / availableScrollHeight));
        this.scrollBar.setThumbOffsetY(scrollFraction * getAvailableScrollBarHeight());
    }

    /**
     * Once a fast scroll ends, the thumb follows the list again.
     */
    public void onFastScrollCompleted() {
        if (this.scrollBar != null) {
            this.scrollBar.reattachThumbToScroll();
            onUpdateScrollbar(0);
        }
    }

    public void scrollToTop() {
        stopScroll();
        scrollToPosition(0);
    }
}
