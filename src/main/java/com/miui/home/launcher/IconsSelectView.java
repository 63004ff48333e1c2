/*
 * Base for an overlay that lets the user pick one or several items from a grid, with the confirm
 * and cancel handling left to subclasses. The layout is inflated in the constructor; in
 * single-select mode the bottom button row is emptied and a tap on an item stores its tag and
 * confirms at once. In multi-select mode a tap toggles the item's highlight from the grid's
 * checked state and reports the change. The OK and Cancel buttons, the back key and a click on the
 * frame itself all end in onConfirm() or onCancel().
 */
package com.miui.home.launcher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.launcher.views.LauncherFrameLayout;

import java.util.List;

public abstract class IconsSelectView extends LauncherFrameLayout {
    protected TextView title;
    /**
     * Set only in single-select mode, from the tapped item view's tag, just before onConfirm()
     * runs.
     */
    protected Object selectedTag;
    protected GridView gridView;
    protected boolean multiSelect;
    private View container;
    private TextView okButton;
    private TextView cancelButton;

    public IconsSelectView(Context context, boolean multiSelect) {
        super(context);
        this.multiSelect = multiSelect;
        inflate(context, R.layout.free_style_apps_select, this);
        container = findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        okButton = (TextView) findViewById(R.id.btnOk);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        gridView = (GridView) findViewById(R.id.folder_content);

        ViewGroup bottomButtons = (ViewGroup) findViewById(R.id.buttons_container);
        if (!multiSelect) {
            // The bottom button row is emptied, and a tap on an item confirms at once instead of
            // waiting for OK.
            bottomButtons.removeAllViews();
            bottomButtons.setBackgroundResource(R.drawable.free_style_apps_single_select_bottom_bg);
        }
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                onConfirm();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancel();
            }
        });
        // Posting defers the focus request until the constructor has returned and the view has
        // been added; focus is what lets onKeyDown() receive the back key.
        post(new Runnable() {
            @Override
            public final void run() {
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
            }
        });
    }


    @Override
    public boolean performClick() {
        // A click on the frame itself counts as a cancel and is always reported as handled.
        onCancel();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * A null group is ignored; otherwise the group must contain a child with id selector, whose
     * background is switched together with the group's own.
     */
    protected static void setSelectedBackground(ViewGroup viewGroup, boolean bg_on) {
        if (viewGroup != null) {
            if (bg_on) {
                viewGroup.setBackgroundResource(R.drawable.free_style_apps_application_bg_s);
                viewGroup.findViewById(R.id.selector).setBackgroundResource(R.drawable.icon_selection_s);
            } else {
                viewGroup.setBackgroundDrawable(null);
                viewGroup.findViewById(R.id.selector).setBackgroundDrawable(null);
            }
        }
    }

    public abstract void onConfirm();

    public abstract void onCancel();

    protected abstract void onSelectionChanged();

    protected abstract View getItemView(int position, View convertView, Object item);

    /**
     * A non-static inner adapter, so it reads the enclosing view's mode and grid and writes its
     * selected tag.
     */
    public final class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        List items;

        public ItemAdapter(List items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final long getItemId(int i) {
            // The id is the item's position in the list.
            return i;
        }

        @Override
        public final View getView(int i, View convertView, ViewGroup viewGroup) {
            // Building and recycling of cells is left entirely to the subclass.
            return getItemView(i, convertView, items.get(i));
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long row) {
            if (!multiSelect) {
                selectedTag = view.getTag();
                onConfirm();
            } else {
                // When the grid's choice mode is multiple, AbsListView flips the checked state
                // before calling this listener, so the value read here is the state after the tap.
                setSelectedBackground((ViewGroup) view, gridView.isItemChecked(position));
                onSelectionChanged();
            }
        }
    }
}
