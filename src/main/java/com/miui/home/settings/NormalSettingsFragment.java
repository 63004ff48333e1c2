/*
 * Main preference screen of the settings activity. onCreate loads the preferences from XML, looks
 * each one up by key, wires the change and click listeners, and prepares the confirm dialog for
 * adding new apps. onResume reloads every switch from DefaultPrefManager and subscribes to the
 * launcher's state stream. onPreferenceChange writes switch changes straight back to
 * DefaultPrefManager, while clicks on navigation entries replace the whole content area with a
 * sub-fragment that is put on the back stack. onDestroy closes open dialogs, disposes the
 * subscription and finishes the host activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.launcher.analytics.AnalyticsEvent;
import com.miui.home.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.widget.ConfirmClickListener;
import com.miui.home.launcher.widget.NeedConfirmMiuiCheckBoxPreference;
import com.miui.home.settings.customize.NormalIconCustomizeFragment;
import com.miui.home.settings.iconpack.IconPackUtils;
import com.miui.home.settings.iconpack.NormalIconPackFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

public class NormalSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private final static String tag = NormalSettingsFragment.class.getSimpleName();

    private PackageManager packageManager;

    private Intent homeIntent;

    private Preference iconPackPref;
    private Preference iconCustomizePref;

    private CheckBoxPreference autoFillEmptyPref;
    private CheckBoxPreference lockScreenCellsPref;

    private NeedConfirmMiuiCheckBoxPreference addNewAppPref;

    /**
     * Cached in onResume. It decides whether the group management entry is enabled.
     */
    private boolean allAppsModeCategory;
    private CheckBoxPreference allAppsGroupPref;
    Preference settingDefaultPref;//设置默认桌面

    private CheckBoxPreference predictAppPref;

    private PreferenceScreen preferenceScreen;

    private Preference manageGroupPref;//管理群组
    private Preference aboutPref;

    /**
     * Subscription to the launcher's state stream. It is replaced on each onResume and disposed in
     * onDestroy.
     */
    private Disposable disposable;

    private Preference drawerLetterScrollPref;
    /**
     * Created on the first click of the scroll bar entry and reused after that. onDestroy
     * dismisses it if it is showing.
     */
    private CommonDialog scrollBarDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any exception from the base call or from styling the list is caught, so a view without
        // android.R.id.list keeps the default look instead of crashing.
        try {
            super.onActivityCreated(savedInstanceState);
            ListView lv = (ListView)this.getView().findViewById(android.R.id.list);
            lv.setDivider(getResources().getDrawable(R.drawable.preference_category_divider));
            // The list itself gets no padding because the top offset is applied to the outer view
            // in onCreateView.
            lv.setPadding(0, 0, 0, 0);
        } catch(Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("exception = ");
            sb.append(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The view is pushed below the custom action bar and the status bar. For example, 144px
        // plus 72px gives 216px of top padding.
        int topPadding = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height)
                + DeviceUtils.getStatusBarHeight(MainApplication.getInstance());
        v.setPadding(0, topPadding, 0, 0);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the application rather than the activity, so it is available before the
        // fragment is attached. It is used in onResume.
        packageManager = MainApplication.getInstance().getPackageManager();


        homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        // Must run before any findPreference call below, because every key looked up here comes
        // from this XML.
        addPreferencesFromResource(R.xml.third_party_launcher_settings);

        // init action bar
        if (getActivity() != null) {
            if (getActivity().getActionBar() != null) {
                // allow up navigation
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // On O and later the navigation bar also gets dark icons, because that flag exists
            // only from O. On M through N only the status bar does. Both branches draw under the
            // status bar, which is why onCreateView pads the view by its height.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }


        iconPackPref = findPreference("icon_pack_pref");
        iconCustomizePref = findPreference("icon_customize_layout");
        // These casts assume the XML declares these keys with checkbox types. A different type
        // throws ClassCastException here.
        predictAppPref = (CheckBoxPreference) findPreference("predict_app_pref");
        allAppsGroupPref = (CheckBoxPreference) findPreference("all_apps_group_pref");
        autoFillEmptyPref = (CheckBoxPreference) findPreference("auto_fill_empty_pref");
        lockScreenCellsPref = (CheckBoxPreference) findPreference("lock_screen_cells_pref");
        addNewAppPref = (NeedConfirmMiuiCheckBoxPreference) findPreference("add_new_app_to_workspace_pref");

        final DefaultPrefManager defaultPm = DefaultPrefManager.sInstance;
        // Falls back to this launcher's own package when no icon pack has been chosen. The summary
        // shows the pack's display name, not its package.
        String selectPkg = defaultPm.getString("icon_pack_packagename", "com.mi.android.go.globallauncher");
        String selectName = IconPackUtils.getIconPackName(selectPkg);
        iconPackPref.setSummary(selectName);

        // Unless the device skips it, turning the add-new-app switch on needs a confirmation
        // dialog. The dialog is built once here and kept on the preference.
        if (!DeviceUtils.skipAddNewAppConfirm()) {
            addNewAppPref.needConfirm = true;
            NeedConfirmMiuiCheckBoxPreference.ConfirmOptions confirm = new NeedConfirmMiuiCheckBoxPreference.ConfirmOptions();
            NeedConfirmMiuiCheckBoxPreference pref = addNewAppPref;
            Context context = pref.context;
            // The dialog needs an Activity context. With any other context it is not built and
            // only an error is logged.
            if (!(context instanceof Activity)) {
                Log.e("NeedConfirmMiuiCheckBoxPreference", "context not instanceof Activity!");
            } else {
                // The positive button hands the preference to ConfirmClickListener. The negative
                // button only records the click for analytics.
                pref.confirmDialog = CommonDialog.create(new CommonDialog.CommonDialogBuilder(context).setDimAmount(0.6f).setGravity(80).setTitle(confirm.title).setMessage(confirm.message).setPositiveButton(confirm.positiveText, new ConfirmClickListener(pref)).setNegativeButton(confirm.negativeText, SensorsDataAutoTrackHelper::trackViewOnClick).params);
            }
        }
        drawerLetterScrollPref = findPreference("drawer_use_letter_fast_scroll");
        aboutPref = findPreference("about");
        settingDefaultPref = findPreference("setting_default");
        // The default-launcher entry has its own listener and never reaches this fragment's
        // onPreferenceClick.
        settingDefaultPref.setOnPreferenceClickListener(new SetDefaultClickListener(this));
        manageGroupPref = findPreference("manager_group_settings");

        // Switches go through onPreferenceChange, which matches the preference object. Navigation
        // entries go through onPreferenceClick, which matches the key.
        autoFillEmptyPref.setOnPreferenceChangeListener(this);

        lockScreenCellsPref.setOnPreferenceChangeListener(this);

        predictAppPref.setOnPreferenceChangeListener(this);
        allAppsGroupPref.setOnPreferenceChangeListener(this);

        iconPackPref.setOnPreferenceClickListener(this);
        iconCustomizePref.setOnPreferenceClickListener(this);
        addNewAppPref.setOnPreferenceChangeListener(this);
        aboutPref.setOnPreferenceClickListener(this);
        manageGroupPref.setOnPreferenceClickListener(this);

        preferenceScreen = (PreferenceScreen) this.findPreference("preference_screen");


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        // The summary shows the current scroll bar choice when the screen is built.
        drawerLetterScrollPref.setSummary(LauncherUtils2.isUseLetterFastScrollBar()? R.string.all_apps_setting_letter_scrollbar : R.string.all_apps_setting_original_scrollbar);
        drawerLetterScrollPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog is built only on the first click while the fragment is attached.
                // Later clicks reuse the same dialog.
                if (scrollBarDialog == null && getActivity() != null) {
                    // Build the scroll bar chooser dialog once and reuse it
                    Context context = getActivity();
                    Preference scrollPref = drawerLetterScrollPref;
                    String[] options = {context.getString(R.string.all_apps_setting_letter_scrollbar),
                            context.getString(R.string.all_apps_setting_original_scrollbar)};
                    ScrollBarSetting.ScrollBarAdapter adapter = new ScrollBarSetting.ScrollBarAdapter(context, options);
                    CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                    builder.setContentLayout(R.layout.choose_scroll_bar_dialog).setDimAmount(0.2F);
                    // The dialog's title, cancel button and list come from the custom content
                    // layout, so they are looked up inside the created dialog.
                    CommonDialog dialog = CommonDialog.create(builder.params);
                    ((TextView) dialog.findViewById(R.id.title)).setText(R.string.all_apps_setting_scroll_bar);
                    ((TextView) dialog.findViewById(R.id.btn_cancel)).setText(android.R.string.cancel);
                    ((ListView) dialog.findViewById(R.id.list)).setAdapter(adapter);
                    // The listener is given both the preference and the dialog it belongs to.
                    adapter.selectListener = new ScrollBarSetting.ScrollBarSelectListener(scrollPref, dialog);
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(dialog));
                    scrollBarDialog = dialog;
                }
                scrollBarDialog.show();
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        });



        // The entry is removed only after its listener is set, so hiding it changes nothing else
        // on this screen.
        if(DeviceUtils.hideDefaultSetting()){
            preferenceScreen.removePreference(settingDefaultPref);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the action bar title
        if (getActivity() != null) {
             ((NormalHomeSettingsActivity) getActivity()).setActionBarTitle(getString(R.string.poco_settings_title));
        }

        final ArrayList<IntentFilter> filters = new ArrayList<>();
        final ArrayList<ComponentName> activities = new ArrayList<>();
        packageManager.getPreferredActivities(filters, activities, null);

        // Each switch is reloaded on every resume, so values changed while this screen was hidden
        // are shown.
        boolean isAutoFillEmptyCellsOpen = DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn();
        autoFillEmptyPref.setChecked(isAutoFillEmptyCellsOpen);

        boolean isScreenCellsSwitchOn = DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn();
        lockScreenCellsPref.setChecked(isScreenCellsSwitchOn);

        boolean isAddAppsToWorkSpaceSwitchOn = DefaultPrefManager.sInstance.isAddNewAppsToWorkSpaceSwitchOn();
        addNewAppPref.setChecked(isAddAppsToWorkSpaceSwitchOn);

        boolean isPredictAppOpen = DefaultPrefManager.sInstance.isPredictAppSwitchOn();
        predictAppPref.setChecked(isPredictAppOpen);

        allAppsModeCategory = DefaultPrefManager.sInstance.isAllAppsModeCategory();
        allAppsGroupPref.setChecked(allAppsModeCategory);
        // The group management entry is clickable only while the drawer is in category mode.
        // onPreferenceChange keeps this in step when the switch is toggled.
        manageGroupPref.setEnabled(allAppsModeCategory);

        DefaultPrefManager.sInstance.isAllAppsColorFilterSwitchOn();
        final Launcher launcher = MainApplication.getLauncher();
        // With no running launcher, no new subscription is made.
        if (launcher != null) {
            // Any earlier subscription is disposed first, so repeated resumes never leave two
            // listeners active.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // The stream is subscribed on the io scheduler, and LauncherStateListener receives its
            // results on the main thread.
            disposable = launcher.launcherStateSource.b()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new LauncherStateListener(this));
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        // Each switch writes its new boolean directly. The unconditional true at the end lets the
        // preference store its new checked state.
        if (preference == autoFillEmptyPref) {// 空位自动补齐
            DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn((boolean) newValue);
        } else if (preference == lockScreenCellsPref) {//空位留给锁屏
            DefaultPrefManager.sInstance.setLockScreenCellsSwitchOn((boolean) newValue);
        } else if (preference == predictAppPref) {//应用预测
            DefaultPrefManager.sInstance.setPredictAppSwitch((boolean) newValue);
        } else if (preference == allAppsGroupPref) {//抽屉群组
            DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch((boolean) newValue);
            if (((boolean) newValue) == true){
                manageGroupPref.setEnabled(true);//设置群组选择为可点击
            } else {
                manageGroupPref.setEnabled(false);
            }
        } else if (preference == addNewAppPref){//新应用添加到桌面
            DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn((boolean) newValue);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        boolean result = true;

        // Without a running launcher no sub-screen opens, and the click is reported as unhandled.
        if (MainApplication.getLauncher() == null) {
            return false;
        }

        // Keys not listed return false, so default handling continues for them.
        switch (pref.getKey()) {
            case "icon_pack_pref":{
                switchFragment(new NormalIconPackFragment());
                break;
            }

            case "icon_customize_layout": {
                switchFragment(new NormalIconCustomizeFragment());
                // The analytics event is sent only after the transaction has been committed.
                AnalyticsEvent.create("Click_Customize_Layout").send();
                break;
            }

            case "about": {
                switchFragment(new NormalAboutSettingsFragment());
                AnalyticsEvent.create("Click_About").send();
                break;
            }

            case "manager_group_settings": {
                switchFragment(new NormalManageGroupSettingsFragment());
                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The confirm dialog may never have been built, for example when the device skips
        // confirmation, so it is null-checked first.
        NeedConfirmMiuiCheckBoxPreference pref = this.addNewAppPref;
        if (pref.confirmDialog != null && pref.confirmDialog.isShowing()) {
            pref.confirmDialog.dismiss();
        }
        if (scrollBarDialog != null && scrollBarDialog.isShowing()) {
            scrollBarDialog.dismiss();
        }

        Disposable current = this.disposable;
        if (current != null && !current.isDisposed()) {
            current.dispose();
        }

        // Finishing here means that when this screen is destroyed, the whole settings activity
        // closes with it.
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
     * Replacing android.R.id.content swaps out the activity's whole content. addToBackStack lets
     * Back pop the sub-screen and show this list again.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fragment);
        ft.addToBackStack(null);
        // Allows the commit even after the state has been saved, at the cost of losing this change
        // if that state is later restored.
        ft.commitAllowingStateLoss();
    }
}
