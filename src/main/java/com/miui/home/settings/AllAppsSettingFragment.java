/*
 * Shows the app-group settings view below the custom action bar. It inflates the layout and gives
 * it full-size frame layout parameters with a top margin of action-bar plus status-bar height. It
 * then looks up the container view and sets the toolbar title when attached to an activity.
 */
package com.miui.home.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.allapps.AllAppsSettingContainerView;
import com.miui.home.launcher.util.DimenUtil;

public final class AllAppsSettingFragment extends Fragment {
    private View rootView;
    private AllAppsSettingContainerView container;

    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.all_apps_settings_view, group, false);
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height);
        int statusBarHeight = DimenUtil.getStatusBarHeight(MainApplication.getInstance());
        // Both arguments mean match parent, so the view fills its frame and only the top margin
        // shifts it down under the bars.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, actionBarHeight + statusBarHeight, 0, 0);
        rootView.setLayoutParams(layoutParams);
        container = (AllAppsSettingContainerView) rootView.findViewById(R.id.all_apps_setting_container_view);
        if (getActivity() != null) {
            ((NormalHomeSettingsActivity) getActivity()).setActionBarTitle(getString(R.string.manager_group_settings));
        }
        return rootView;
    }

}
