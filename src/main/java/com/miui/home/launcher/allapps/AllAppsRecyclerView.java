package com.miui.home.launcher.allapps;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miui.home.launcher.BaseRecyclerView;
import com.miui.home.launcher.BaseRecyclerViewScrollBar;

import java.util.List;

/**
 * The drawer grid. Scroll offsets are worked out from the rows of AlphabeticalAppsList and the
 * heights of the views laid out so far; the fast-scroll bar jumps to a section or a fraction.
 */
public class AllAppsRecyclerView extends BaseRecyclerView implements BaseRecyclerViewScrollBar.OnSelectIndexItemListener {
    private AlphabeticalAppsList apps;
    private AllAppsScrollHighlighter scrollHighlighter;
    /**
     * Last laid-out height of each view type. Predicted and grid icons are one view and share
     * VIEW_TYPE_MASK_ICON's, so a predicted row not laid out yet still counts.
     */
    private final SparseIntArray viewHeights = new SparseIntArray();
    private View popupView;
    private boolean featureEnabled = true;
    private boolean scrollable = true;
    /**
     * True once the container has given this list its scroll bar.
     */
    public boolean initialized;

    public AllAppsRecyclerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setApps(AlphabeticalAppsList apps) {
        this.apps = apps;
        if (this.scrollHighlighter != null) {
            this.scrollHighlighter.reset(true);
            this.scrollHighlighter.adapter = apps;
        }
    }

    /**
     * The highlighter marks the section a letter jump lands on; it follows the adapter's bound
     * holders.
     */
    public void setAdapter(AllAppsGridAdapter adapter) {
        super.setAdapter(adapter);
        this.scrollHighlighter = new AllAppsScrollHighlighter(this, this.apps);
        adapter.bindListener = this.scrollHighlighter;
    }

    public void setPopupView(View popupView) {
        this.popupView = popupView;
    }

    /**
     * Turns the fast-scroll bar on or off for this list.
     */
    public void enableFeature(boolean enabled) {
        this.featureEnabled = enabled;
        refreshScrollBar(enabled);
    }

    /**
     * A list that is not scrollable ignores drags; taps still reach its icons.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (!scrollable) {
            stopScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.scrollable && super.onTouchEvent(event);
    }

    @Override
    public void refreshScrollBar(boolean show) {
        super.refreshScrollBar(show && this.featureEnabled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder != null && child.getHeight() > 0) {
                int type = holder.getItemViewType();
                // The divider's margins take room in the list too.
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                this.viewHeights.put(AllAppsGridAdapter.isViewType(type, AllAppsGridAdapter.VIEW_TYPE_MASK_ICON) ? AllAppsGridAdapter.VIEW_TYPE_MASK_ICON : type, child.getHeight() + params.topMargin + params.bottomMargin);
            }
        }
        onUpdateScrollbar(0);
    }

    private List<AlphabeticalAppsList.AppItem> getItems() {
        return ((AllAppsGridAdapter) getAdapter()).getItems();
    }

    private int getItemCountOrZero() {
        return this.apps == null || getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /**
     * Recorded height of a view type other than the icons; one not laid out yet (the divider under
     * a predicted row that came in out of sight) is measured on a new view of that type.
     */
    private int getViewHeight(int type) {
        if (this.viewHeights.indexOfKey(type) < 0) {
            View view = getAdapter().createViewHolder(this, type).itemView;
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.height));
            this.viewHeights.put(type, view.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        return this.viewHeights.get(type);
    }

    /**
     * Height of the rows above the item, plus extraOffset. Icons of one grid row count once.
     */
    public int getScrollYForPosition(int position, int extraOffset) {
        int count = getItemCountOrZero();
        if (count == 0) {
            return extraOffset;
        }
        List<AlphabeticalAppsList.AppItem> items = getItems();
        int scrollY = 0;
        int lastRow = -1;
        boolean inIconRun = false;
        for (int i = 0; i < position && i < count; i++) {
            AlphabeticalAppsList.AppItem item = items.get(i);
            if (AllAppsGridAdapter.isViewType(item.viewType, AllAppsGridAdapter.VIEW_TYPE_MASK_ICON)) {
                if (!inIconRun || item.row != lastRow) {
                    scrollY += this.viewHeights.get(AllAppsGridAdapter.VIEW_TYPE_MASK_ICON);
                    lastRow = item.row;
                }
                inIconRun = true;
            } else {
                scrollY += getViewHeight(item.viewType);
                inIconRun = false;
            }
        }
        // An icon in the middle of a row starts where its row starts.
        if (position < count && inIconRun) {
            AlphabeticalAppsList.AppItem target = items.get(position);
            if (AllAppsGridAdapter.isViewType(target.viewType, AllAppsGridAdapter.VIEW_TYPE_MASK_ICON) && target.row == lastRow) {
                scrollY -= this.viewHeights.get(AllAppsGridAdapter.VIEW_TYPE_MASK_ICON);
            }
        }
        return scrollY + extraOffset;
    }

    @Override
    public int getCurrentScrollY() {
        if (getChildCount() == 0 || getItemCountOrZero() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return 0;
        }
        return getPaddingTop() + getScrollYForPosition(position, 0) - getLayoutManager().getDecoratedTop(child) + ((LayoutParams) child.getLayoutParams()).topMargin;
    }

    @Override
    protected int getAvailableScrollHeight() {
        int total = getPaddingTop() + getScrollYForPosition(getItemCountOrZero(), 0) + getPaddingBottom();
        return Math.max(0, total - getHeight());
    }

    /**
     * A letter from the index bar: scrolls to the first app of that section and highlights it.
     */
    @Override
    public void onSelectIndexItem(String indexItem) {
        if (this.apps == null || this.scrollHighlighter == null) {
            return;
        }
        for (AlphabeticalAppsList.SectionInfo section : this.apps.mSections) {
            if (section.sectionName != null && section.sectionName.equals(indexItem) && section.firstItem != null) {
                stopScroll();
                showPopup(indexItem);
                this.scrollHighlighter.scrollToHighlight(getCurrentScrollY(), getAvailableScrollHeight(), section);
                return;
            }
        }
    }

    /**
     * A fraction of the plain bar: scrolls to the same fraction of the list and shows the
     * section there.
     */
    @Override
    public void onSelectIndexItem(float touchFraction) {
        int count = getItemCountOrZero();
        if (count == 0) {
            return;
        }
        stopScroll();
        int targetY = (int) (Math.min(1.0f, Math.max(0.0f, touchFraction)) * getAvailableScrollHeight());
        int position = 0;
        while (position + 1 < count && getScrollYForPosition(position + 1, 0) <= targetY) {
            position++;
        }
        // The icons of a row share its scroll position: the row's first one names the section.
        position -= getItems().get(position).column;
        ((GridLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, getScrollYForPosition(position, 0) - targetY);
        if (this.scrollBar != null) {
            this.scrollBar.setThumbOffsetY(this.scrollBar.getLastTouchY());
        }
        showPopup(getItems().get(position).sectionName);
    }

    private void showPopup(String sectionName) {
        if (this.popupView == null || this.scrollBar == null) {
            return;
        }
        if (this.popupView instanceof TextView) {
            ((TextView) this.popupView).setText(sectionName);
        }
        this.scrollBar.showPopupView();
        this.scrollBar.updatePopupPosition();
    }

    @Override
    public void onFastScrollCompleted() {
        super.onFastScrollCompleted();
        if (this.scrollHighlighter != null) {
            this.scrollHighlighter.checkScrollComplete();
        }
    }
}
