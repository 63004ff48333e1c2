/*
 * Handles a click on one color filter radio button. Tapping the color already selected in
 * SearchBarContainerView clears the filter back to type 0, and any other tap selects this button's
 * color. Both paths apply the change immediately instead of posting it.
 */
package com.miui.home.launcher.search;

import android.view.View;

import com.miui.home.launcher.allapps.AlphabeticalAppsList;

final class ColorFilterClickListener implements View.OnClickListener {
    private final SearchBarContainerView container;
    private final Integer colorType;
    private final AlphabeticalAppsList callback;

    @Override
    public final void onClick(View view) {
        SearchBarContainerView container = this.container;
        Integer color = colorType;
        AlphabeticalAppsList alphaList = callback;
        // colorType is unboxed here to compare with the int field.
        if (container.selectedColorType == color) {
            container.resetColorType(alphaList, false);
        } else {
            container.selectColorType(alphaList, color, false);
        }
    }

    ColorFilterClickListener(SearchBarContainerView container, Integer colorType, AlphabeticalAppsList callback) {
        this.container = container;
        this.colorType = colorType;
        this.callback = callback;
    }
}
