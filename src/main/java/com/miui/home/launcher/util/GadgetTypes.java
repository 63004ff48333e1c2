/*
 * Each gadget kind is an enum constant carrying a fixed id, its size in cells, its label and
 * preview resources and a category number. getTypes picks which constants a device offers, and
 * callers read the fields straight off those constants.
 */
package com.miui.home.launcher.util;

import com.mi.android.go.globallauncher.R;

import java.util.ArrayList;

/**
 * The gadget kinds the widget picker offers besides the quick-function row: the clock (its id
 * differs on pads) and the search bar.
 */
public final class GadgetTypes {
    public enum GadgetType {
        CLOCK(20, 4, 2, R.string.gadget_common_clock_label, R.drawable.gadget_common_clock_preview, 4),
        PAD_CLOCK(6, 4, 2, R.string.gadget_common_clock_label, R.drawable.gadget_common_clock_preview, 4),
        GLOBAL_SEARCH(21, 4, 1, R.string.gadget_global_search_label, R.drawable.gadget_global_search_preview, 2);

        public final int gadgetId;
        public final int spanX;
        public final int spanY;
        public final int titleRes;
        public final int previewRes;
        public final int category;

        GadgetType(int gadgetId, int spanX, int spanY, int titleRes, int previewRes, int category) {
            this.gadgetId = gadgetId;
            this.spanX = spanX;
            this.spanY = spanY;
            this.titleRes = titleRes;
            this.previewRes = previewRes;
            this.category = category;
        }
    }

    private GadgetTypes() {
    }

    /**
     * Builds a new list on each call, so a caller may change it freely. It always holds two
     * entries: first PAD_CLOCK when DeviceUtils reports a tablet or CLOCK otherwise, then
     * GLOBAL_SEARCH.
     */
    public static ArrayList<GadgetType> getTypes() {
        ArrayList<GadgetType> types = new ArrayList<>();
        types.add(DeviceUtils.isTabletDevice() ? GadgetType.PAD_CLOCK : GadgetType.CLOCK);
        types.add(GadgetType.GLOBAL_SEARCH);
        return types;
    }
}
