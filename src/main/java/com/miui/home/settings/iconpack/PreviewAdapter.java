/*
 * Each cell is inflated once and then reused through convertView, then filled by position from the
 * list it was given. The adapter keeps a reference to that list rather than a copy, so its count
 * and contents follow the caller's changes.
 */
package com.miui.home.settings.iconpack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

import java.util.List;

/**
 * Grid adapter of an icon pack preview row. It shows the list it is given; the fragment refills
 * that list and calls notifyDataSetChanged.
 */
final class PreviewAdapter extends BaseAdapter {
    private final List<IconPackManager.LabelledIcon> items;

    PreviewAdapter(List<IconPackManager.LabelledIcon> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_customize_preview_item, parent, false);
        }
        IconPackManager.LabelledIcon item = this.items.get(position);
        ((ImageView) view.findViewById(R.id.icon_resource)).setImageDrawable(item.icon);
        // The hotseat row has no labels.
        TextView title = (TextView) view.findViewById(R.id.icon_title);
        title.setText(item.label);
        // A null label sets the title to GONE so it takes no space. Setting VISIBLE otherwise
        // matters because a recycled view may still carry the hidden state from a hotseat cell.
        title.setVisibility(item.label == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
