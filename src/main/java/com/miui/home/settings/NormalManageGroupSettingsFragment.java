/*
 * Hosts the group management screen in the settings activity. It inflates the all-apps settings
 * layout, moves it below the custom action bar and status bar with a top margin, keeps a reference
 * to the container view inside it, and sets the activity title.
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

public class NormalManageGroupSettingsFragment extends Fragment {

    private View contentView;
    private AllAppsSettingContainerView settingContainerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.all_apps_settings_view, container, false);
        // The offset is the action bar height plus the status bar height. For example, 144px plus
        // 72px gives a 216px top margin.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height)
                + DimenUtil.getStatusBarHeight(MainApplication.getInstance());
        // These params replace the ones the inflated root had. The view fills its parent in both
        // directions and only the top is shifted.
        FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        contentView.setLayoutParams(layoutParams);
        settingContainerView = (AllAppsSettingContainerView) contentView.findViewById(R.id.all_apps_setting_container_view);
        if (getActivity() != null){
            ((NormalHomeSettingsActivity)getActivity()).setActionBarTitle(getString(R.string.manager_group_settings));
        }
        return contentView;
    }
}
