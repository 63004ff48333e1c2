package com.mi.android.globallauncher.commonlib;

import com.mi.android.go.globallauncher.R;

/**
 * Resources of the common library that its widgets set by id.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class DrawableIds {
        public static final int preference_category_background = R.drawable.preference_category_background;
        public static final int preference_category_none_background = R.drawable.preference_category_none_background;

        private DrawableIds() {
        }
    }
}
