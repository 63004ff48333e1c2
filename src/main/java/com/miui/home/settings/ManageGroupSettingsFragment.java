/*
 * Shows the group management screen inside a miui fragment. It inflates the all-apps settings
 * layout, sets the action bar title when an action bar exists, and keeps a reference to the
 * container view found in that layout. The action bar's home item acts as a back press, and every
 * other menu item is passed to the base class.
 */
package com.miui.home.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.AllAppsSettingContainerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import miui.app.Fragment;

public class ManageGroupSettingsFragment extends Fragment {
    private View contentView;
    private AllAppsSettingContainerView settingContainerView;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        contentView = inflater.inflate(R.layout.all_apps_settings_view, container, false);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.manager_group_settings);
        }
        settingContainerView = (AllAppsSettingContainerView) contentView.findViewById(R.id.all_apps_setting_container_view);
        return contentView;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Starts as true so the home item counts as consumed. Only the fallback branch lets the
        // base class decide.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
