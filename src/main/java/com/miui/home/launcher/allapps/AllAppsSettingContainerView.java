/*
 * Shows a full-screen panel where the user long-presses and drags the all-apps categories to
 * reorder them and to move them between a "showing" and a "not showing" section. The rows live in
 * categoryItems in a fixed layout: header row, shown categories, hidden-title row, hidden
 * categories, so the hidden title's index is the boundary between the sections. refreshCategories
 * rebuilds that list from the order and hidden IDs stored through LauncherUtils2. It runs once
 * after inflation and again whenever the "all_apps_category_item" preference changes while the
 * view is attached. When a drag is released, DragCallback writes the whole order and the hidden
 * list back. On detach, the rows are compared with the ones captured after inflation, and an event
 * is logged if the order differs.
 */
package com.miui.home.launcher.allapps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.allapps.adapter.SettingOrderAdapter;
import com.miui.home.launcher.allapps.category.CategoryItem;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.util.AnimationEndListener;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.widget.SettingListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsSettingContainerView extends FrameLayout {
    private static int scrimAlpha = 153;
    private SettingOrderAdapter categoryAdapter;
    private Drawable background;
    Context context;
    private FrameLayout settingContent;
    SettingListView settingListView;
    /**
     * Handed to SettingOrderAdapter by reference, so every change made here is what the list
     * shows; each change is followed by a notify call on the adapter.
     */
    private List<CategoryItem> categoryItems = new ArrayList<>();
    /**
     * Copy of the rows right after the first refreshCategories call, used on detach to decide
     * whether the order changed.
     */
    private List<CategoryItem> originalItems;
    private List<Integer> orderedIds;
    // Title rows of the "showing" and "not showing" sections.
    private CategoryItem headerItem = new CategoryItem(-1001, 0);
    private CategoryItem hiddenTitleItem = new CategoryItem(-1002, 0);
    private Animation enterAnimation;
    private Animation exitAnimation;
    private ValueAnimator alphaAnimator = new ValueAnimator();

    /**
     * True from the moment a row is picked up until it is released; getMovementFlags uses it so
     * that a second row cannot be grabbed during a drag.
     */
    private boolean isDragging = false;

    public AllAppsSettingContainerView(Context context) {
        this(context, null);
    }

    public AllAppsSettingContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsSettingContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        orderedIds = LauncherUtils2.getAppOrder();
        // The animator below fades this drawable's alpha.
        background = new ColorDrawable(Color.BLACK);
        this.setBackground(background);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.horizontal_enter_from_right);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.horizontal_exit_to_right);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is cast to Integer, so the animator must be fed int values;
                // float values would throw ClassCastException here.
                int alpha = (int) animation.getAnimatedValue();
                background.setAlpha(alpha);
            }
        });
        alphaAnimator.setInterpolator(decelerateInterpolator);
        alphaAnimator.setDuration(300);
        enterAnimation.setInterpolator(decelerateInterpolator);
        exitAnimation.setInterpolator(decelerateInterpolator);
        enterAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
            }
        });
        exitAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Scroll back to the first row before hiding, so the next time the panel opens it
                // starts at the top.
                settingListView.scrollToPosition(0);
                AllAppsSettingContainerView.this.setVisibility(View.GONE);
            }
        });

    }

    /**
     * ItemTouchHelper callback that allows vertical dragging only, with no swipe. It reorders
     * categoryItems live while the finger moves and saves the result when the row is released.
     */
    private final class DragCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
        /**
         * Limits the minimum-category toast to one per drag gesture; it is cleared in clearView.
         */
        boolean hasShownMinToast;

        private DragCallback() {
            this.hasShownMinToast = false;
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Holders of view type 0 get no movement flags, and neither does any holder while
            // another drag is active, so they cannot be picked up.
            if (viewHolder.getItemViewType() == 0 || AllAppsSettingContainerView.this.isDragging) {
                return makeMovementFlags(0, 0);
            }
            // 3 is ItemTouchHelper.UP | DOWN; the swipe flags are 0.
            return makeMovementFlags(3, 0);
        }

        @Override
        public final boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // A move is allowed when more than one category is shown, or when the dragged row is
            // at or below the hidden title. For example, with the header at 0, one shown row at 1
            // and the title at 2, dragging row 1 is refused.
            if (AllAppsSettingContainerView.this.getShowingItemCount() > 1 || fromPosition >= AllAppsSettingContainerView.this.getNotShowingTitlePos()) {
                // Adjacent swaps shift each row in between by one step. For example, moving from 1
                // to 4 swaps (1,2), (2,3), (3,4), so the dragged row ends at 4 and the old rows 2
                // to 4 move up. Swapping past the hidden title is how a row changes section.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(AllAppsSettingContainerView.this.categoryItems, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(AllAppsSettingContainerView.this.categoryItems, i, i - 1);
                    }
                }
                AllAppsSettingContainerView.this.categoryAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            // The last shown category may not be moved into the hidden section.
            if (toPosition >= AllAppsSettingContainerView.this.getNotShowingTitlePos() && !this.hasShownMinToast) {
                this.hasShownMinToast = true;
                Toast.makeText(AllAppsSettingContainerView.this.context, AllAppsSettingContainerView.this.getResources().getString(R.string.all_apps_setting_min_category_limit), 0).show();
            }
            return false;
        }

        @Override
        public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The header row (-1001) is never a valid drop target, so nothing can be placed above
            // it.
            if (AllAppsSettingContainerView.this.categoryItems.get(target.getAdapterPosition()).categoryKey.equals(-1001)) {
                return false;
            }
            return super.canDropOver(recyclerView, viewHolder, target);
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // 0 is ACTION_STATE_IDLE, the state in which the holder is null; any other state means
            // a row has just been grabbed.
            if (actionState != 0) {
                AllAppsSettingContainerView.this.isDragging = true;
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_order_item_moving_bg);
            }
        }

        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            this.hasShownMinToast = false;
            AllAppsSettingContainerView.this.isDragging = false;
            // The background is chosen from the row's final position: after the hidden title means
            // the not-shown style, otherwise the shown style.
            viewHolder.itemView.setBackgroundResource(viewHolder.getAdapterPosition() > AllAppsSettingContainerView.this.getNotShowingTitlePos() ? R.drawable.setting_order_item_not_show_bg : R.drawable.setting_order_item_show_bg);
            List snapshot = new ArrayList(AllAppsSettingContainerView.this.categoryItems);
            List hiddenList = new ArrayList();
            // Every key after the hidden title counts as hidden.
            for (int position = AllAppsSettingContainerView.this.getNotShowingTitlePos() + 1; position < snapshot.size(); position++) {
                hiddenList.add(((CategoryItem) snapshot.get(position)).categoryKey);
            }
            List orderList = new ArrayList();
            // The stored order holds both sections in list order, shown first and then hidden,
            // without the two title keys.
            for (int i = 0; i < snapshot.size(); i++) {
                if (!((CategoryItem) snapshot.get(i)).categoryKey.equals(-1001) && !((CategoryItem) snapshot.get(i)).categoryKey.equals(-1002)) {
                    orderList.add(((CategoryItem) snapshot.get(i)).categoryKey);
                }
            }
            // Saved on every release, even when nothing moved.
            LauncherUtils2.saveAppCategory(orderList, hiddenList);
        }
    }

    /**
     * Derives the order and hidden lists from the current rows exactly as clearView does, and
     * rebuilds the rows only when either list differs from what is stored. Before the first build
     * the title is missing, so getNotShowingTitlePos is -1 and both derived lists are empty. If
     * the stored lists are empty too, nothing is built and the list stays empty, without its title
     * rows.
     */
    private void refreshCategories() {
        boolean changed;
        List snapshot = new ArrayList(this.categoryItems);
        List orderList = new ArrayList();
        for (int i = 0; i < snapshot.size(); i++) {
            if (!((CategoryItem) snapshot.get(i)).categoryKey.equals(-1001) && !((CategoryItem) snapshot.get(i)).categoryKey.equals(-1002)) {
                orderList.add(((CategoryItem) snapshot.get(i)).categoryKey);
            }
        }
        List hiddenList = new ArrayList();
        for (int i = getNotShowingTitlePos() + 1; i < snapshot.size(); i++) {
            hiddenList.add(((CategoryItem) snapshot.get(i)).categoryKey);
        }
        List appOrder = LauncherUtils2.getAppOrder();
        List hiddenAppIds = LauncherUtils2.getHiddenAppIds();
        new StringBuilder("orderList ").append(orderList).append(",").append(appOrder);
        new StringBuilder("hiddenList ").append(hiddenList).append(",").append(hiddenAppIds);
        // List.equals is order-sensitive, so a pure reorder also counts as a change.
        if (orderList.equals(appOrder) && hiddenList.equals(hiddenAppIds)) {
            changed = false;
        } else {
            changed = true;
        }
        if (changed) {
            List hiddenIds = LauncherUtils2.getHiddenAppIds();
            List shownItems = new ArrayList();
            List hiddenItems = new ArrayList();
            // Rows come from the stored order as it is now (the drawer adds and drops categories
            // while this screen is open); DEFAULT_CATEGORY_ID never gets a row.
            this.orderedIds = appOrder;
            for (int i = 0; i < this.orderedIds.size(); i++) {
                Integer num = this.orderedIds.get(i);
                // Each stored ID except DEFAULT_CATEGORY_ID becomes a row, placed in the hidden
                // section when it is in the hidden IDs.
                if (num.intValue() != AllAppsCategoryContainerView.DEFAULT_CATEGORY_ID.intValue()) {
                    CategoryItem categoryItem = new CategoryItem(num.intValue(), 1);
                    if (hiddenIds.contains(num)) {
                        hiddenItems.add(categoryItem);
                    } else {
                        shownItems.add(categoryItem);
                    }
                }
            }
            // Every row here comes from appOrder, so sorting by stored index keeps the stored
            // order within each section.
            CategoryComparator categoryComparator = new CategoryComparator();
            Collections.sort(shownItems, categoryComparator);
            Collections.sort(hiddenItems, categoryComparator);
            // Restores the fixed layout that getNotShowingTitlePos and getShowingItemCount depend
            // on.
            this.categoryItems.clear();
            this.categoryItems.add(this.headerItem);
            this.categoryItems.addAll(shownItems);
            this.categoryItems.add(this.hiddenTitleItem);
            this.categoryItems.addAll(hiddenItems);
            this.categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts rows whose key appears in the order loaded at construction by their index in that
     * order; rows with keys not in it come after, by ascending key. For example, with order [7,3]
     * the keys 3, 9, 7, 5 sort to 7, 3, 5, 9.
     */
    final class CategoryComparator implements Comparator {
        List<Integer> orderIds = LauncherUtils2.getAppOrder();

        public CategoryComparator() {
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            CategoryItem categoryItem = (CategoryItem) obj;
            CategoryItem categoryItem2 = (CategoryItem) obj2;
            int intValue = categoryItem.categoryKey.intValue();
            int intValue2 = categoryItem2.categoryKey.intValue();
            if (this.orderIds.contains(Integer.valueOf(intValue)) && !this.orderIds.contains(Integer.valueOf(intValue2))) {
                return -1;
            }
            if (!this.orderIds.contains(Integer.valueOf(intValue)) && this.orderIds.contains(Integer.valueOf(intValue2))) {
                return 1;
            }
            if (this.orderIds.contains(Integer.valueOf(intValue)) && this.orderIds.contains(Integer.valueOf(intValue2))) {
                return this.orderIds.indexOf(Integer.valueOf(intValue)) - this.orderIds.indexOf(Integer.valueOf(intValue2));
            }
            if (!this.orderIds.contains(Integer.valueOf(intValue)) && !this.orderIds.contains(Integer.valueOf(intValue2))) {
                return intValue - intValue2;
            }
            return 0;
        }
    }

    public int getNotShowingTitlePos() {
        // Returns -1 until refreshCategories has built the rows.
        return this.categoryItems.indexOf(this.hiddenTitleItem);
    }

    private int getShowingItemCount() {
        // Counts the rows strictly between the header and the hidden title. For example, header at
        // 0 and title at 4 gives 3.
        return getNotShowingTitlePos() - this.categoryItems.indexOf(this.headerItem) - 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.settingListView = (SettingListView) findViewById(R.id.all_apps_category_listview);
        DragCallback mCallback = new DragCallback();
        // The helper is also handed to the adapter, which receives it together with the rows.
        android.support.v7.widget.helper.ItemTouchHelper dragAndDropHelper = new android.support.v7.widget.helper.ItemTouchHelper(mCallback);
        dragAndDropHelper.attachToRecyclerView(this.settingListView);
        this.categoryAdapter = new SettingOrderAdapter(this.context, this.categoryItems, dragAndDropHelper, this);
        // 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.settingListView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.settingListView.setAdapter(this.categoryAdapter);
        this.settingListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Every row gets a top gap of dp4.
                rect.top = (int) AllAppsSettingContainerView.this.context.getResources().getDimension(R.dimen.dp4);
            }
        });
        this.settingContent = (FrameLayout) findViewById(R.id.all_apps_setting_content);
        // The rows must be built before the copy below, so that originalItems holds the order as
        // first shown.
        refreshCategories();
        this.originalItems = new ArrayList();
        this.originalItems.addAll(this.categoryItems);
    }

    private PrefChangeListener prefListener = new PrefChangeListener(null) {
        @Override
        public final void onPrefChanged(String key) {
            // Only changes to the category preference rebuild the rows; refreshCategories itself
            // skips the rebuild when nothing differs.
            if (TextUtils.equals(key, "all_apps_category_item")) {
                AllAppsSettingContainerView.this.refreshCategories();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed in onDetachedFromWindow.
        DefaultPrefManager.sInstance.registerOnSharedPreferenceChangeListener("all_apps_category_item", this.prefListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        boolean matches;
        super.onDetachedFromWindow();
        // The comparison runs only when both lists are non-null and the same size.
        if (this.originalItems != null && this.categoryItems != null && this.originalItems.size() == this.categoryItems.size()) {
            List topCategoryIds = new ArrayList();
            boolean unchanged = true;
            int loggedCount = 0;
            for (int position = 0; position < this.categoryItems.size(); position++) {
                int intValue = this.categoryItems.get(position).categoryKey.intValue();
                // Once a position differs, unchanged stays false for the rest of the loop.
                if (unchanged) {
                    if (this.originalItems.get(position).categoryKey.intValue() != intValue) {
                        matches = false;
                    } else {
                        matches = unchanged;
                    }
                    unchanged = matches;
                }
                // Collects the first three category keys in list order, skipping both title rows;
                // if fewer than three are shown, hidden ones are included.
                if (loggedCount < 3 && intValue != -1001 && intValue != -1002) {
                    topCategoryIds.add(Integer.valueOf(intValue));
                    loggedCount++;
                }
            }
            if (!unchanged) {
                // The event carries the collected keys as category_id_0, category_id_1 and so on.
                Event event = Event.create("Change_Category_Order");
                for (int i = 0; i < topCategoryIds.size(); i++) {
                    event.addParam("category_id_" + i, ((Integer) topCategoryIds.get(i)).intValue());
                }
                event.log();
            }
        }
        // Removed here so that a detached panel no longer rebuilds its rows.
        DefaultPrefManager.sInstance.unRegisterOnSharedPreferenceChangeListener(this.prefListener);
    }
}
