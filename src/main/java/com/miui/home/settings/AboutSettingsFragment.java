/*
 * Builds the About screen inside the settings activity. It inflates the layout, sets the
 * activity's toolbar title, moves the content below the custom action bar and the status bar, and
 * shows a version string. It then fills a list from AboutSettingsAdapter and draws a divider
 * between rows. The host must be a NormalHomeSettingsActivity, because the activity is cast to
 * that type to set the title.
 */
package com.miui.home.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.ListDividerDecoration;
import com.miui.home.launcher.util.DeviceUtils;

public final class AboutSettingsFragment extends Fragment {
    private View rootView;
    private TextView versionText;
    private RecyclerView list;
    private AboutSettingsAdapter adapter;

    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView = paramLayoutInflater.inflate(R.layout.about_settings_fragment, paramViewGroup, false);
        ((NormalHomeSettingsActivity) getActivity()).setActionBarTitle(getString(R.string.settings_about));
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height);
        // The top padding is the action-bar height plus the status-bar height. With a 56 px bar
        // and a 24 px status bar, the first row starts 80 px down, below the overlaid bars.
        rootView.setPadding(0, actionBarHeight + LauncherConfig.getStatusBarHeight(), 0, 0);
        versionText = (TextView) rootView.findViewById(R.id.poco_version);
        // Shows the version name that DeviceUtils returns for the host activity's own package
        // name.
        versionText.setText(DeviceUtils.getVersionName(getActivity(), getActivity().getPackageName()));
        list = (RecyclerView) rootView.findViewById(R.id.about_settings_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        if (getActivity() != null) {
            adapter = new AboutSettingsAdapter(getActivity());
            list.setAdapter(adapter);
        }
        // Divider rows are drawn with the 15% black color resource.
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(getActivity().getDrawable(R.color.opacity15black), (byte) 0);
        list.addItemDecoration(listDividerDecoration);
        return rootView;
    }
}
