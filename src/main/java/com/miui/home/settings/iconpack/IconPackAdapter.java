/*
 * Supplies grid cells for a list of icon-pack entries, each with an icon, a title and a check box
 * shown only on the selected entry. The list is held by reference, so its owner changes it in
 * place and calls notifyDataSetChanged to refresh the grid.
 */
package com.miui.home.settings.iconpack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.List;

import miui.content.res.IconCustomizer;

public final class IconPackAdapter extends BaseAdapter
{
    private List<IconPackManager.AppEntry> items;
    private LayoutInflater inflater;

    public IconPackAdapter(List<IconPackManager.AppEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater)MainApplication.getInstance().getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.items.get(n);
    }

    /**
     * Positions double as ids, so an entry's id changes when entries before it are inserted or
     * removed.
     */
    @Override
    public final long getItemId(final int n) {
        return n;
    }

    /**
     * A recycled cell brings its ViewHolder in the tag; a new cell is inflated and its holder
     * stored as the tag, so reuse skips the findViewById lookups.
     */
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View inflate;
        if (view == null) {
            viewHolder = new ViewHolder();
            inflate = this.inflater.inflate(R.layout.icon_pack_item, null);
            viewHolder.iconView = (ImageView)inflate.findViewById(R.id.icon);
            viewHolder.titleView = (TextView)inflate.findViewById(R.id.title);
            viewHolder.stateCheckBox = (CheckBox)inflate.findViewById(R.id.state);
            inflate.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)(inflate = view).getTag();
        }
        final IconPackManager.AppEntry appEntry = (IconPackManager.AppEntry)this.getItem(n);
        // Each entry except the last gets an icon restyled by IconCustomizer when the DeviceUtils
        // device check passes; the last entry always shows its raw icon.
        if (n != this.items.size() - 1 && DeviceUtils.isMiui()) {
            viewHolder.iconView.setImageDrawable(IconCustomizer.generateIconStyleDrawable(appEntry.icon));
        }
        else {
            viewHolder.iconView.setImageDrawable(appEntry.icon);
        }
        viewHolder.titleView.setText(appEntry.label);
        viewHolder.stateCheckBox.setChecked(appEntry.selected);
        // Unselected entries hide the box as INVISIBLE rather than GONE, so every cell keeps the
        // same layout.
        viewHolder.stateCheckBox.setVisibility(appEntry.selected ? 0 : 4);
        return inflate;
    }

    final class ViewHolder
    {
        public ImageView iconView;
        public TextView titleView;
        public CheckBox stateCheckBox;
    }
}
