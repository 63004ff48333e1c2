package com.miui.home.launcher.gadget;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ItemInfo;

/**
 * Describes one kind of gadget and, once placed, one gadget on a screen. The database keeps the
 * gadget id in the appWidgetId column (item type 5); GadgetFactory.getGadgetInfo(id) turns it
 * back into an info.
 */
public class GadgetInfo extends ItemInfo {
    /**
     * Row titles of the widget picker, indexed by category. The numbers are shared with the
     * widget and app categories of the picker (1 music, 4 clock and weather).
     */
    public static final int[] categoryTitleIds = {R.string.gadget_category_tools, R.string.gadget_category_music,
            R.string.gadget_category_search, R.string.gadget_category_other, R.string.gadget_category_clock};
    public int gadgetId;
    public int appWidgetId;
    public ComponentName providerName;
    public int categoryIndex;
    private final int titleRes;
    private final int iconRes;
    private final int previewRes;

    public GadgetInfo(int gadgetId, int spanX, int spanY, int titleRes, int iconRes, int previewRes, int category) {
        this.itemType = 5;
        this.gadgetId = gadgetId;
        this.appWidgetId = gadgetId;
        this.spanX = spanX;
        this.spanY = spanY;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.previewRes = previewRes;
        this.categoryIndex = category;
    }

    public final int getGadgetId() {
        return this.gadgetId;
    }

    /** The category doubles as the type: 0 tools (the clear button), 2 search, 4 clocks. */
    public final int getType() {
        return this.categoryIndex;
    }

    public final int getCategory() {
        return this.categoryIndex;
    }

    public CharSequence getTitle(Context context) {
        return context.getText(this.titleRes);
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(this.iconRes);
    }

    public Drawable getPreview(Context context) {
        return this.previewRes == 0 ? null : context.getResources().getDrawable(this.previewRes);
    }

    @Override
    public void writeToValues(Context context, ContentValues contentValues) {
        super.writeToValues(context, contentValues);
        contentValues.put("appWidgetId", Integer.valueOf(this.providerName == null ? this.gadgetId : this.appWidgetId));
    }

    @Override
    public String toString() {
        return "Gadget(id=" + this.id + " gadgetId=" + this.gadgetId + ")";
    }
}
