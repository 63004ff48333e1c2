/*
 * Builds the About page of the settings activity. It shows the app's version name above a vertical
 * list of about entries with dividers between rows. The whole page is padded down by the custom
 * action bar height plus the status bar height, so the content starts below both bars. It casts
 * its host to NormalHomeSettingsActivity to set the title, so it must only be attached to that
 * activity.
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
import com.miui.home.launcher.ListDividerDecoration;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.util.DeviceUtils;

public class NormalAboutSettingsFragment extends Fragment {
    private View contentView;
    private TextView versionView;
    private RecyclerView settingsList;
    private AboutSettingsAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.about_settings_fragment, container, false);
        ((NormalHomeSettingsActivity)getActivity()).setActionBarTitle(getString(R.string.settings_about));
        // For example, a 144px action bar and a 72px status bar give 216px, which is where the
        // version text starts.
        int topPadding = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height)
                + LauncherConfig.getStatusBarHeight();
        contentView.setPadding(0, topPadding, 0, 0);

        versionView = (TextView) contentView.findViewById(R.id.poco_version);
        // The version name is looked up for this app's own package name.
        versionView.setText(DeviceUtils.getVersionName(getActivity(),
                getActivity().getPackageName()));

        settingsList = (RecyclerView) contentView.findViewById(R.id.about_settings_list);
        // A vertical, non-reversed list. The entries themselves come from AboutSettingsAdapter,
        // which is built with the host activity.
        settingsList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        if (getActivity() != null) {
            adapter = new AboutSettingsAdapter(getActivity());
            settingsList.setAdapter(adapter);
        }

        ListDividerDecoration decoration = new ListDividerDecoration(
                getActivity().getDrawable(R.color.opacity15black));
        settingsList.addItemDecoration(decoration);
        return contentView;
    }
}
