/*
 * Shows the launcher's main settings list from an XML preference resource and keeps it in step
 * with DefaultPrefManager. onCreate finds each preference and wires listeners. onResume reloads
 * checkbox states from stored values and subscribes to the launcher's is-default stream.
 * onPreferenceChange writes each toggle back, and onPreferenceClick opens sub-screens by replacing
 * the activity content on the back stack. onDestroy dismisses open dialogs, disposes the
 * subscription and finishes the activity, so popping this screen closes the settings activity.
 */
package com.miui.home.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.DimenUtil;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.widget.ConfirmClickListener;
import com.miui.home.launcher.widget.EmptyClickListener;
import com.miui.home.launcher.widget.NeedConfirmMiuiCheckBoxPreference;
import com.miui.home.settings.customize.CustomizeFragment;
import com.miui.home.settings.iconpack.AppInfoUtils;
import com.miui.home.settings.iconpack.NormalIconPackFragment;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LauncherSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = LauncherSettingsFragment.class.getSimpleName();

    private PackageManager packageManager;
    private PreferenceScreen preferenceScreen;

    private Preference iconPackPref;
    private Preference iconCustomizePref;

    private CheckBoxPreference predictAppPref;
    private CheckBoxPreference allAppsGroupPref;
    private CheckBoxPreference autoFillEmptyPref;
    private CheckBoxPreference lockScreenCellsPref;
    private NeedConfirmMiuiCheckBoxPreference addNewAppPref;
    private Preference letterScrollPref;
    private Preference aboutPref;
    /**
     * Package-visible so DefaultSettingEnabledConsumer can enable or disable it from the
     * is-default stream.
     */
    Preference defaultPref;
    private Preference groupSettingsPref;

    private Intent homeIntent;
    /**
     * Stored all-apps category mode, read in onResume; it drives both the group checkbox and
     * whether the group settings entry is enabled.
     */
    private boolean allAppsMode;
    /**
     * Null until the scrollbar preference is first tapped; after that the same dialog is reused
     * for every later tap.
     */
    private CommonDialog scrollbarDialog;
    /**
     * Subscription made in onResume when a launcher exists, and disposed in onDestroy.
     */
    private Disposable disposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any failure while styling the list is caught, so the screen still opens without the
        // custom divider.
        try {
            super.onActivityCreated(savedInstanceState);
            // android.R.id.list is the ListView that PreferenceFragment puts its rows in; its
            // padding is zeroed so rows run edge to edge.
            ListView paddingList = getView().findViewById(android.R.id.list);
            paddingList.setDivider(getResources().getDrawable(R.drawable.preference_category_divider));
            paddingList.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            new StringBuilder().append("exception = ").append(e.getMessage());
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, paramViewGroup, savedInstanceState);
        // Pads the whole view down by action-bar plus status-bar height, like the other settings
        // screens, so the first row sits below the overlaid bars.
        view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height) + DimenUtil.getStatusBarHeight(MainApplication.getInstance()), 0, 0);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = MainApplication.getInstance().getPackageManager();
        homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // Preferences must be inflated from XML before the findPreference calls below, or every
        // lookup would return null.
        addPreferencesFromResource(R.xml.third_party_launcher_settings);
        if (getActivity() != null) {
            if (getActivity().getActionBar() != null) {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // Separate system UI flag sets for API 26 and up and for API 23 to 25; older versions
            // keep the default decor flags.
            if (Build.VERSION.SDK_INT >= 26) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(8960 | 272);
            } else if (Build.VERSION.SDK_INT >= 23) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(9216);
            }
        }
        iconPackPref = findPreference("icon_pack_pref");
        iconCustomizePref = findPreference("icon_customize_layout");

        predictAppPref = (CheckBoxPreference) findPreference("predict_app_pref");
        allAppsGroupPref = (CheckBoxPreference) findPreference("all_apps_group_pref");
        autoFillEmptyPref = (CheckBoxPreference) findPreference("auto_fill_empty_pref");
        lockScreenCellsPref = (CheckBoxPreference) findPreference("lock_screen_cells_pref");
        addNewAppPref = (NeedConfirmMiuiCheckBoxPreference) findPreference("add_new_app_to_workspace_pref");
        // Label of the stored icon-pack package, falling back to this launcher's own package when
        // nothing is stored.
        String iconPackName = AppInfoUtils.getAppLabel(DefaultPrefManager.sInstance.getString("icon_pack_packagename", "com.mi.android.go.globallauncher"));
        iconPackPref.setSummary(iconPackName);
        // Unless the device skips it, turning on add-new-app goes through a confirm dialog. That
        // dialog can only be built when the preference's context is an Activity; otherwise just an
        // error is logged.
        if (!DeviceUtils.skipAddNewAppConfirm()) {
            addNewAppPref.needConfirm = true;

            final NeedConfirmMiuiCheckBoxPreference.DialogConfig config = new NeedConfirmMiuiCheckBoxPreference.DialogConfig();
            if (!(addNewAppPref.context instanceof Activity)) {
                Log.e("NeedConfirmMiuiCheckBoxPreference", "context not instanceof Activity!");
            } else {
                // The positive button runs ConfirmClickListener for this preference, and the
                // negative button uses the shared empty listener.
                addNewAppPref.confirmDialog = CommonDialog.create(new CommonDialog.Builder(addNewAppPref.context).setDimAmount(0.6f).setGravity(Gravity.BOTTOM)
                        .setTitle(config.title).setMessage(config.message).setPositiveButton(config.positiveText, new ConfirmClickListener(addNewAppPref)).setNegativeButton(config.negativeText, EmptyClickListener.EMPTY_LISTENER).params);
            }
        }
        letterScrollPref = findPreference("drawer_use_letter_fast_scroll");
        aboutPref = findPreference("about");
        defaultPref = findPreference("setting_default");
        // The default entry has its own listener instead of this fragment's onPreferenceClick,
        // which has no case for its key.
        defaultPref.setOnPreferenceClickListener(new DefaultSettingClickListener(this));
        groupSettingsPref = findPreference("manager_group_settings");
        // Checkboxes report to onPreferenceChange, which tells them apart by comparing with these
        // fields; screen entries report to onPreferenceClick, which switches on their keys.
        autoFillEmptyPref.setOnPreferenceChangeListener(this);
        lockScreenCellsPref.setOnPreferenceChangeListener(this);
        predictAppPref.setOnPreferenceChangeListener(this);
        allAppsGroupPref.setOnPreferenceChangeListener(this);
        iconPackPref.setOnPreferenceClickListener(this);
        iconCustomizePref.setOnPreferenceClickListener(this);
        addNewAppPref.setOnPreferenceChangeListener(this);
        aboutPref.setOnPreferenceClickListener(this);
        groupSettingsPref.setOnPreferenceClickListener(this);
        preferenceScreen = (PreferenceScreen) findPreference("preference_screen");
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("android.intent.action.MAIN");
        homeFilter.addCategory("android.intent.category.HOME");
        // Shows the current scrollbar style at creation; ScrollbarChoiceClickListener relabels it
        // when the user picks another.
        letterScrollPref.setSummary(LauncherUtils2.isUseLetterFastScrollBar() ? R.string.all_apps_setting_letter_scrollbar : R.string.all_apps_setting_original_scrollbar);
        letterScrollPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // The dialog is built at most once per fragment, and later taps show the same
                // instance. Its adapter reads the current setting again each time a row is drawn.
                if (scrollbarDialog == null && getActivity() != null) {
                    Context activity = getActivity();
                    Preference _mpreference = letterScrollPref;
                    // The order matters: index 0 is the letter scrollbar and index 1 the original
                    // one. ScrollbarAdapter and ScrollbarChoiceClickListener both rely on these
                    // positions.
                    String[] adaptor = new String[]{activity.getString(R.string.all_apps_setting_letter_scrollbar), activity.getString(R.string.all_apps_setting_original_scrollbar)};
                    ScrollbarDialogHelper.ScrollbarAdapter adaptor_ = new ScrollbarDialogHelper.ScrollbarAdapter(activity, adaptor);
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setLayout(R.layout.choose_scroll_bar_dialog).setDimAmount(0.2f);
                    CommonDialog dialog = CommonDialog.create(builder.params);
                    ((TextView) dialog.findViewById(R.id.title)).setText(R.string.all_apps_setting_scroll_bar);
                    ((TextView) dialog.findViewById(R.id.btn_cancel)).setText(android.R.string.cancel);
                    ((ListView) dialog.findViewById(R.id.list)).setAdapter(adaptor_);
                    // Tapped rows read these links to relabel letterScrollPref and to close this
                    // dialog.
                    adaptor_.dialogRefs = new ScrollbarDialogHelper.PreferenceDialogRef(_mpreference, dialog);
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog));
                    scrollbarDialog = dialog;
                }
                scrollbarDialog.show();
                return false;
            }
        });
        // On devices that hide it, the default entry is removed from the screen after its listener
        // was attached.
        if (DeviceUtils.hideDefaultSetting()) {
            preferenceScreen.removePreference(defaultPref);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((NormalHomeSettingsActivity) getActivity()).setActionBarTitle(getString(R.string.poco_settings_title));
        }
        ArrayList<IntentFilter> localArrayList = new ArrayList();
        ArrayList<ComponentName> arrayOfComponentName = new ArrayList();
        packageManager.getPreferredActivities(localArrayList, arrayOfComponentName, null);
        boolean bool = DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn();
        autoFillEmptyPref.setChecked(bool);
        lockScreenCellsPref.setChecked(DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        addNewAppPref.setChecked(DefaultPrefManager.sInstance.isAddNewAppsToWorkSpaceSwitchOn());
        boolean bool_predictapp = DefaultPrefManager.sInstance.isPredictAppSwitchOn();
        predictAppPref.setChecked(bool_predictapp);
        // The group settings entry is usable only while category mode is on, both here and in
        // onPreferenceChange.
        allAppsMode = DefaultPrefManager.sInstance.isAllAppsModeCategory();
        allAppsGroupPref.setChecked(allAppsMode);
        groupSettingsPref.setEnabled(allAppsMode);
        DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn();
        Launcher launcher = MainApplication.getLauncher();
        if (launcher != null) {
            // The stream is subscribed on an IO thread, and values reach
            // DefaultSettingEnabledConsumer on the main thread, where it changes defaultPref.
            disposable = launcher.dailySettingManager.observeIsDefault().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSettingEnabledConsumer(this));
        }

    }

    @Override
    public boolean onPreferenceChange(Preference p, Object o) {
        // o is the checkbox's new checked state as a Boolean, and each branch stores it through
        // DefaultPrefManager.
        if (p == autoFillEmptyPref) {
            DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn((Boolean) o);
        } else if (p == lockScreenCellsPref) {
            DefaultPrefManager.sInstance.setLockScreenCellsSwitchOn((Boolean) o);
        } else if (p == predictAppPref) {
            DefaultPrefManager.sInstance.setPredictAppSwitch((Boolean) o);
        } else if (p == allAppsGroupPref) {
            DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch((Boolean) o);
            // Mirrors onResume: turning group mode on enables the group settings entry, and
            // turning it off disables it.
            if ((Boolean) o) {
                groupSettingsPref.setEnabled(true);
            } else {
                groupSettingsPref.setEnabled(false);
            }
        } else if (p == addNewAppPref) {
            DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn((Boolean) o);
        }

        // Returning true lets every checkbox take its new value, including ones not matched above.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean hideScreen = false;
        // Without a running launcher no sub-screen opens, and the click is reported as not
        // handled.
        if (MainApplication.getLauncher() != null) {
            // The keys match those looked up in onCreate; any other key falls through and leaves
            // hideScreen false.
            switch (preference.getKey()) {
                case "icon_pack_pref": {
                    showFragment(new NormalIconPackFragment());
                }
                hideScreen = true;
                break;
                case "icon_customize_layout": {
                    showFragment(new CustomizeFragment());
                    Event.create("Click_Customize_Layout").log();
                }
                hideScreen = true;
                break;
                case "about": {
                    showFragment(new AboutSettingsFragment());
                    Event.create("Click_About").log();
                }
                hideScreen = true;
                break;
                case "manager_group_settings": {
                    showFragment(new AllAppsSettingFragment());
                }
                hideScreen = true;
                break;
            }
        }
        return hideScreen;
    }

    /**
     * Open dialogs are dismissed before their window goes, and the subscription is disposed so the
     * consumer stops touching defaultPref. The activity is then finished, so popping this screen
     * from the back stack ends the settings activity.
     */
    public void onDestroy() {
        super.onDestroy();
        NeedConfirmMiuiCheckBoxPreference preference = addNewAppPref;
        if (preference.confirmDialog != null && preference.confirmDialog.isShowing()) {
            preference.confirmDialog.dismiss();
        }
        if (scrollbarDialog != null && scrollbarDialog.isShowing()) {
            scrollbarDialog.dismiss();
        }
        Disposable disposable2 = this.disposable;
        if (disposable2 != null && !disposable2.isDisposed()) {
            disposable2.dispose();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Replaces the activity content with the given screen and records the step on the back stack,
     * so a back press returns to this list. commitAllowingStateLoss lets the commit run even after
     * state was saved, and the transaction is then lost if the activity is restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

}
