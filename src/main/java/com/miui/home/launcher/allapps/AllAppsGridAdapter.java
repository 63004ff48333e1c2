package com.miui.home.launcher.allapps;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of the drawer: app and predicted icons take one cell, every other item a whole row. The
 * items come from AlphabeticalAppsList; view types are the AppItem bits.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.AppViewHolder> {
    public static final int VIEW_TYPE_ICON = 2;
    public static final int VIEW_TYPE_PREDICTION_ICON = 4;
    public static final int VIEW_TYPE_SEARCH_MARKET = 8;
    public static final int VIEW_TYPE_DIVIDER = 16;
    public static final int VIEW_TYPE_SPACER = 128;
    public static final int VIEW_TYPE_LABEL = 256;
    public static final int VIEW_TYPE_EMPTY_SEARCH = 512;
    /**
     * Both icon types; an item of either takes one grid cell.
     */
    public static final int VIEW_TYPE_MASK_ICON = VIEW_TYPE_ICON | VIEW_TYPE_PREDICTION_ICON;

    protected final Launcher launcher;
    protected final LayoutInflater inflater;
    public AlphabeticalAppsList apps;
    public View.OnClickListener iconClickListener;
    private final View.OnLongClickListener iconLongClickListener;
    private final View.OnClickListener clickForwarder;
    public final GridLayoutManager layoutManager;
    /**
     * Set in category mode, where launches are logged with the current tab's id.
     */
    public AllAppsCategoryContainerView categoryContainer;
    /**
     * When true, clicks on icons also log Launch_App; otherwise they are only forwarded.
     */
    public boolean launchEventEnabled = true;
    /**
     * Read by AlphabeticalAppsList.setAdapter: true keeps the store entry out of the results.
     */
    public boolean hideOtherSection;
    public HolderBindListener bindListener;
    /**
     * In edit mode (picking apps to hide) an icon shows whether it is picked.
     */
    public boolean editMode;
    public Set<ComponentKey> selectedKeys = new HashSet<>();
    private boolean titleShadow;

    public interface HolderBindListener {
        void onHolderBound(AppViewHolder holder);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public AppViewHolder(View view) {
            super(view);
        }
    }

    public AllAppsGridAdapter(Launcher launcher, AlphabeticalAppsList apps, View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        this.launcher = launcher;
        this.inflater = LayoutInflater.from(launcher);
        this.apps = apps;
        this.iconClickListener = iconClickListener;
        this.iconLongClickListener = iconLongClickListener;
        this.clickForwarder = new AdapterClickForwarder(this);
        this.layoutManager = new GridLayoutManager(launcher, 1, GridLayoutManager.VERTICAL, false);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isViewType(getItemViewType(position), VIEW_TYPE_MASK_ICON) ? 1 : AllAppsGridAdapter.this.layoutManager.getSpanCount();
            }
        });
    }

    /**
     * True when the view type has any of the bits in mask.
     */
    public static boolean isViewType(int viewType, int mask) {
        return (viewType & mask) != 0;
    }

    /**
     * The items this adapter shows: the drawer list here, the search results in a subclass.
     */
    protected List<AlphabeticalAppsList.AppItem> getItems() {
        return this.apps.mAdapterItems;
    }

    /**
     * The drawer's background (color_drawer_bg) is dark in either theme, so titles stay light;
     * titleShadow adds a shadow under them.
     */
    public void updateTheme(boolean darkTheme, boolean titleShadow) {
        this.titleShadow = titleShadow;
        notifyDataSetChanged();
    }

    public void setGridSize(int appsPerRow) {
        this.layoutManager.setSpanCount(Math.max(1, appsPerRow));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.apps == null ? 0 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).viewType;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ICON:
            case VIEW_TYPE_PREDICTION_ICON:
                ShortcutIcon icon = (ShortcutIcon) this.inflater.inflate(R.layout.application, parent, false);
                // A grid cell is as high as its icon and title, not as the list.
                icon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                icon.setOnLongClickListener(this.iconLongClickListener);
                return new AppViewHolder(icon);
            case VIEW_TYPE_DIVIDER:
                View divider = new View(parent.getContext());
                divider.setBackgroundColor(parent.getResources().getColor(R.color.opacity15black));
                RecyclerView.LayoutParams dividerParams = new RecyclerView.LayoutParams(-1, 1);
                int margin = parent.getResources().getDimensionPixelSize(R.dimen.dp16);
                dividerParams.setMargins(margin, margin / 2, margin, margin / 2);
                divider.setLayoutParams(dividerParams);
                return new AppViewHolder(divider);
            case VIEW_TYPE_SPACER:
                // Zero high: the search results reserve a spacer's height as an item offset.
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(new RecyclerView.LayoutParams(-1, 0));
                return new AppViewHolder(spacer);
            case VIEW_TYPE_SEARCH_MARKET:
            case VIEW_TYPE_LABEL:
            case VIEW_TYPE_EMPTY_SEARCH:
                TextView text = new TextView(parent.getContext());
                int padding = parent.getResources().getDimensionPixelSize(R.dimen.dp16);
                text.setPadding(padding, padding / 2, padding, padding / 2);
                text.setGravity(viewType == VIEW_TYPE_EMPTY_SEARCH ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
                text.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new AppViewHolder(text);
            default:
                throw new IllegalArgumentException("Unexpected view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AlphabeticalAppsList.AppItem item = getItems().get(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ICON:
            case VIEW_TYPE_PREDICTION_ICON:
                ShortcutIcon icon = (ShortcutIcon) holder.itemView;
                if (icon.getTag() instanceof ComponentAppInfo) {
                    ((ComponentAppInfo) icon.getTag()).removeShortcutIcon(icon);
                }
                item.appInfo.addShortcutIcon(icon);
                icon.bindItem(this.launcher, item.appInfo);
                icon.setTitleColorMode(false, this.titleShadow, 0);
                icon.setTag(item.appInfo);
                if (this.editMode) {
                    boolean selected = this.selectedKeys.contains(item.appInfo.toComponentKey());
                    icon.setSelected(selected);
                    icon.setAlpha(selected ? 1.0f : 0.5f);
                } else {
                    icon.setSelected(false);
                    icon.setAlpha(1.0f);
                }
                // Predicted icons log their rank, grid icons their category.
                icon.setOnClickListener(this.launchEventEnabled ? new AppLaunchClickListener(this, holder, item.position) : this.clickForwarder);
                if (this.bindListener != null) {
                    this.bindListener.onHolderBound(holder);
                }
                break;
            case VIEW_TYPE_LABEL:
                ((TextView) holder.itemView).setText(item.label);
                break;
            case VIEW_TYPE_SEARCH_MARKET:
                ((TextView) holder.itemView).setText(this.launcher.getString(R.string.all_apps_search_market_message, item.sectionTitle));
                break;
            case VIEW_TYPE_EMPTY_SEARCH:
                ((TextView) holder.itemView).setText(R.string.all_apps_no_search_results);
                break;
            default:
                break;
        }
    }
}
