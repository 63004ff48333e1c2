/*
 * Applies the layout chosen in the customize screen when its OK button is tapped. It saves the
 * fragment's icon zoom ratio and row count through the launcher config, then closes the settings
 * activity, asks a running launcher to resize its cells, and logs the chosen row count and icon
 * size label.
 */
package com.miui.home.settings.customize;

import android.view.View;

import com.mi.event.Event;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;

final class ApplyClickListener implements View.OnClickListener {
    private final CustomizeFragment fragment;

    @Override
    public final void onClick(View view) {
        // The ratio and count are whatever the two selectors last set, or the stored values read
        // when the view was made.
        CustomizeFragment customizeFragment = this.fragment;
        LauncherConfig.applyLayout(customizeFragment.iconZoomRatio, customizeFragment.rowCount);
        if (customizeFragment.getActivity() != null) {
            customizeFragment.getActivity().finish();
        }
        if (MainApplication.getLauncher() != null) {
            MainApplication.getLauncher().applyCellSizeChange();
        }
        // Element 0 of the label array holds the label of the current icon-size index; it keeps
        // its initial value if the stored ratio matched none of the five steps.
        Event.create("Set_Layout").addParam("layout_row_count", customizeFragment.rowCount).addParam("layout_icon_size", customizeFragment.iconSizeLabels[0]).log();
    }

    ApplyClickListener(CustomizeFragment fragment) {
        this.fragment = fragment;
    }
}
