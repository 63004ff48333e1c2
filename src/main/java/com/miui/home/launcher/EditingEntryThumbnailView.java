/*
 * Builds a row of three edit-mode entry tiles that open wallpaper settings, the widget picker and
 * the editing settings mode. refreshItems creates the tiles from the editing_mode_entries names
 * and the editing_mode_values tags, and each tile's Integer tag selects both its icons and its
 * click action. themeIndex, set by updateTextColor, picks the light (0) or dark (1) drawables, and
 * refreshIcons reapplies them to each screen. setLauncher must be called before any click, because
 * onClick uses the launcher.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.event.Event;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.LauncherIntents;

import java.util.ArrayList;

public class EditingEntryThumbnailView extends ThumbnailView implements View.OnClickListener, EditModeListenerManager.ThemeAware {
    private Launcher launcher;
    /**
     * Indexed by [entry tag][themeIndex]. Only rows 0 to 2 are filled, so tile tags must be 0, 1
     * or 2.
     */
    private int[][] iconDrawables = null;
    private static final int[] backgroundDrawables = {R.drawable.thumbnail_entry_background, R.drawable.thumbnail_entry_background_dark};
    /**
     * Static, so every instance shares whichever arrays were loaded last.
     */
    private static String[] entryNames;
    private static String[] entryValues;
    /**
     * Tile order, given as positions into the name and value arrays.
     */
    private ArrayList<Integer> entryTypes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public EditingEntryThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        entryTypes.add(Integer.valueOf(0));
        entryTypes.add(Integer.valueOf(1));
        entryTypes.add(Integer.valueOf(2));
        entryNames = this.context.getResources().getStringArray(R.array.editing_mode_entries);
        // There must be at least three entry names, since rows 0, 1 and 2 are written next.
        iconDrawables = new int[entryNames.length][2];
        iconDrawables[1][0] = R.drawable.thumbnail_entry_tools;
        iconDrawables[1][1] = R.drawable.thumbnail_entry_tools_dark;
        iconDrawables[0][0] = R.drawable.thumbnail_entry_set_wallpaper;
        iconDrawables[0][1] = R.drawable.thumbnail_entry_set_wallpaper_dark;
        iconDrawables[2][0] = R.drawable.thumbnail_entry_setting;
        iconDrawables[2][1] = R.drawable.thumbnail_entry_setting_dark;

        setScreenTransitionType(10);
        setScrollWholeScreen(false);
        setScreenLayoutMode(0);
        setFixedGap(getResources().getDimensionPixelSize(R.dimen.editing_entry_thumbnail_view_gap));
        updatePaddingTop();
        setScreenLayoutMode(3);
    }

    public EditingEntryThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void updatePaddingTop() {
        // setPadding is called only when the value differs, which avoids a needless layout
        // request.
        int paddingTop = DeviceConfig.getThumbnailPaddingTop(getContext());
        if (getPaddingTop() != paddingTop) {
            setPadding(getPaddingLeft(), paddingTop,
                    getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public final void refreshItems() {
        // Existing tiles are dropped first so repeated calls don't pile up duplicates.
        removeAllViews();
        entryNames = context.getResources().getStringArray(R.array.editing_mode_entries);
        entryValues = context.getResources().getStringArray(R.array.editing_mode_values);
        for (int i = 0; i < entryTypes.size(); i++) {
            int type = ((Integer) entryTypes.get(i)).intValue();
            AutoLayoutThumbnailItem item = (AutoLayoutThumbnailItem) inflater.inflate(R.layout.thumbnail_item, this, false);
            // The tag is parsed from the value string at this position, and Integer.valueOf throws
            // NumberFormatException if the string isn't numeric. For example, value "1" tags the
            // tile 1, which selects the tools icons and the widget picker.
            item.setTag(Integer.valueOf(entryValues[type]));
            item.setOnClickListener(this);

            ThumbnailIcon icon = item.findViewById(R.id.icon);
            icon.maskEnabled = false;
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Must follow setTag, because setIconDrawable reads the tag to choose the icon.
            setIconDrawable(item);
            ((TextView) item.findViewById(R.id.title)).setText(entryNames[type]);

            EditModeListenerManager.applyTheme(item, true);
            addView(item);
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    private void setIconDrawable(View v) {
        // themeIndex 0 picks the light drawables and 1 the dark ones; for example, tag 2 in dark
        // mode uses thumbnail_entry_setting_dark.
        int flag = themeIndex;
        ImageView background = (ImageView) v.findViewById(R.id.background);
        if (background != null) {
            background.setImageDrawable(context.getResources().getDrawable(backgroundDrawables[flag]));
        }

        int i = (Integer) v.getTag();
        ImageView fg = (ImageView) v.findViewById(R.id.icon);
        fg.setImageDrawable(context.getResources().getDrawable(iconDrawables[i][flag]));
    }

    @Override
    protected final boolean isScrollEnabled() {
        return false;
    }

    @Override
    protected final void refreshIcons() {
        for (int i = 0; i < getScreenCount(); i++) {
            setIconDrawable(getScreen(i));
        }
    }

    @Override
    public void updateTextColor() {
        // themeIndex is set before refreshIcons so the icons pick up the new theme.
        themeIndex = EditModeListenerManager.isDarkMode() ? 1 : 0;
        EditModeListenerManager.applyTheme(this);
        refreshIcons();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while this view or an ancestor is hidden.
        if (!this.isShown()) return;

        int i = ((Integer) v.getTag()).intValue();
        switch (i) {
            case 0:
                LauncherIntents.openWallpaperSettings(this.launcher);
                Event.create("Set_Wallpaper").addParam("source", "edit_mode").log();
                break;
            case 1:
                this.launcher.toggleWidgetPicker(true);
                break;
            case 2:
                this.launcher.setEditingMode(true);
                Event.create("Page_View").addParam("page_name", "setting_menu").log();
                break;
        }
    }
}
