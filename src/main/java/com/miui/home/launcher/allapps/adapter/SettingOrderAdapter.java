/*
 * Binds an ordered list of CategoryItem rows to a RecyclerView used to reorder categories in
 * settings. Rows of type 0 are section titles whose text depends on the -1001 or -1002 key. Rows
 * of type 1 show a category name found through AppCategoryManager, plus a drag handle. Pressing
 * the handle starts a drag on the shared ItemTouchHelper. Category rows after the container's
 * not-showing title position get the not-shown background, and the others get the shown one.
 */
package com.miui.home.launcher.allapps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AllAppsSettingContainerView;
import com.miui.home.launcher.allapps.category.CategoryItem;
import com.miui.home.launcher.data.apps.AppCategoryManager;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

import java.util.List;

public final class SettingOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * A mixed list of title and category rows; each entry's viewType picks its holder, 0 for a
     * title and 1 for a category.
     */
    private List<CategoryItem> items;

    /**
     * Drives the drag that a row's handle starts.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Gives the position of the not-displayed title row, which splits shown rows from hidden ones.
     */
    private AllAppsSettingContainerView settingContainer;

    public static final class NormalItemHolder extends RecyclerView.ViewHolder {
        TextView title;
        TypefaceIconView dragHandle;

        public NormalItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_name);
            dragHandle = (TypefaceIconView) view.findViewById(R.id.drag);
        }
    }

    public static final class TitleItemHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_name);
        }
    }

    public SettingOrderAdapter(Context context, List<CategoryItem> items, ItemTouchHelper itemTouchHelper, AllAppsSettingContainerView containerView) {
        this.context = context;
        this.items = items;
        this.itemTouchHelper = itemTouchHelper;
        this.inflater = LayoutInflater.from(this.context);
        this.settingContainer = containerView;
    }

    /**
     * Only view types 0 and 1 are valid, and any other value throws. Rows are inflated with
     * attachToRoot false, so the RecyclerView attaches them itself while the parent still supplies
     * their layout params.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.setting_order_title_item, parent, false);
                viewHolder = new TitleItemHolder(itemView);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.setting_order_item, parent, false);
                viewHolder = new NormalItemHolder(itemView);
                break;
            default:
                throw new RuntimeException("Unexpected view type");
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                TitleItemHolder titleItemHolder = (TitleItemHolder) holder;
                // A title row with a key other than -1001 or -1002 gets no new text, so a recycled
                // holder keeps its previous title.
                if (items.get(position).categoryKey == -1001) {
                    titleItemHolder.title.setText(context.getString(R.string.all_apps_setting_title_display));
                } else if (items.get(position).categoryKey == -1002) {
                    titleItemHolder.title.setText(context.getString(R.string.all_apps_setting_title_not_display));
                }
                break;
            case 1:
                NormalItemHolder normalItemHolder = (NormalItemHolder) holder;
                CategoryItem item = null;
                if (position < 0 || position >= items.size() || items == null) {
                    item = null;
                } else if (position >= 0 && position < items.size() && items != null) {
                    item = items.get(position);
                }
                Integer key = item.categoryKey;
                // The category key's int value looks up the string resource for the row's name in
                // AppCategoryManager's resource list.
                int resourceID = ((Integer) AppCategoryManager.sInstance.getAppCategoryResourceList().get(key.intValue())).intValue();
                // Rows after the not-showing title belong to the hidden section. For example, with
                // that title at position 5, position 6 gets the not-shown background and position
                // 4 gets the shown one.
                if (position > settingContainer.getNotShowingTitlePos()) {
                    normalItemHolder.itemView.setBackgroundResource(R.drawable.setting_order_item_not_show_bg);
                } else {
                    normalItemHolder.itemView.setBackgroundResource(R.drawable.setting_order_item_show_bg);
                }
                normalItemHolder.title.setText(context.getResources().getString(resourceID));
                normalItemHolder.title.setSelected(true);
                // A new listener is set on every bind, replacing the old one, and it captures the
                // holder bound here.
                normalItemHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        // Starts dragging this item as soon as the handle is pressed
                        if (event.getActionMasked() == 0) {
                            // If dragging is not enabled or the holder is not in the list, the
                            // helper logs it and no drag starts.
                            itemTouchHelper.startDrag(holder);
                        }
                        // Returning false leaves the touch unconsumed, so the handle's own touch
                        // handling still runs.
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // Counts every row, titles included.
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type comes straight from the item, so it must be 0 or 1 for onCreateViewHolder
        // to accept it.
        return items.get(position).viewType;
    }
}
