/*
 * Shows an icon-pack chooser: a grid of installed packs, a preview of a first row of icons and a
 * hotseat row over a wallpaper background, and an apply button. onCreateView wires the views and
 * starts two RxJava loads on the io scheduler, one for the preview background and one for the pack
 * list, with results delivered on the main thread. selectedPackage is shared state: it starts as
 * the saved pack, item clicks change it and reload the preview, and the apply button saves it. A
 * package callback registered on attach keeps packItems in step with installs and removals, and
 * packItems is locked whenever it is read or changed.
 */
package com.miui.home.settings.iconpack;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.pageindicators.CaretDrawable;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.CollectionUtil;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.DimenUtil;
import com.miui.home.launcher.util.LauncherConstants;
import com.miui.home.launcher.util.PackageChangeCallback;
import com.miui.home.launcher.util.WallpaperPrefHelper;
import com.miui.home.settings.NormalHomeSettingsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(11)
public class NormalIconPackFragment extends Fragment
{
    private static final String TAG;
    private GridView firstLinePreview;
    private GridView hotseatPreview;
    private ImageView arrowUp;
    private TextView applyButton;
    private GridView thirdPartyGrid;
    private PreviewAdapter firstLineAdapter;
    private PreviewAdapter hotseatAdapter;
    /**
     * Handle from registering appChangeCallback; onDetach unregisters it from LauncherApps when
     * set.
     */
    private WallpaperPrefHelper.LauncherAppsCallback packageCallback;
    private String selectedPackage;
    private View rootView;
    /**
     * Preview rows filled in place by IconPackManager; the PreviewAdapter instances hold these
     * same lists, so a fill followed by refreshAdapters updates the grids.
     */
    List<IconPackManager.LabelledIcon> hotseatItems;
    List<IconPackManager.LabelledIcon> firstLineItems;
    LinearLayout iconPackBg;
    ProgressBar loadingProgress;
    IconPackAdapter iconPackAdapter;
    /**
     * Entries of the pack grid, created in onCreateView and filled asynchronously; guarded by its
     * own monitor because item clicks and package callbacks both touch it.
     */
    List<IconPackManager.AppEntry> packItems;
    private AppChangeCallback appChangeCallback;
    AdapterView.OnItemClickListener onItemClickListener;
    View.OnClickListener onApplyClickListener;

    public NormalIconPackFragment() {
        this.packageCallback = null;
        this.firstLineItems = new ArrayList<IconPackManager.LabelledIcon>();
        this.hotseatItems = new ArrayList<IconPackManager.LabelledIcon>();
        this.appChangeCallback = new AppChangeCallback();
        this.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                // Locks packItems so a package callback cannot add or remove entries while the
                // clicked position is being resolved.
                synchronized (NormalIconPackFragment.this.packItems) {
                    final IconPackManager.AppEntry appEntry = NormalIconPackFragment.this.packItems.get(n);
                    NormalIconPackFragment.this.selectedPackage = appEntry.component.getPackageName();
                    // This fixed package name marks an entry that opens an app store search
                    // instead of selecting a pack; if no activity can start, a toast is shown.
                    if (NormalIconPackFragment.this.selectedPackage.equals("com.more.icon.pack")) {
                        try {
                            final Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://search?q=icon pack"));
                            NormalIconPackFragment.this.startActivity(intent);
                        }
                        catch (Exception ex) {
                            DeviceUtils.showToast(MainApplication.getInstance(), R.string.can_not_open_market, 0);
                        }
                    }
                    else if (!((CheckBox)view.findViewById(R.id.state)).isChecked()) {
                        // Clicking the entry already checked does nothing; any other entry becomes
                        // the only selected one, the grid redraws and the preview reloads for the
                        // new package.
                        for (int size = NormalIconPackFragment.this.packItems.size(), i = 0; i < size; ++i) {
                            if (i != n) {
                                NormalIconPackFragment.this.packItems.get(i).selected = false;
                            }
                            else {
                                NormalIconPackFragment.this.packItems.get(i).selected = true;
                            }
                        }
                        NormalIconPackFragment.this.iconPackAdapter.notifyDataSetChanged();
                        NormalIconPackFragment.this.updatePreview(NormalIconPackFragment.this.selectedPackage);
                    }
                }
            }
        };
        this.onApplyClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // The choice is saved first. The launcher's own package resets to default icons;
                // any other package sets the apply flag instead.
                DefaultPrefManager.sInstance.putStringWithCommit("icon_pack_packagename", NormalIconPackFragment.this.selectedPackage);
                if (NormalIconPackFragment.this.selectedPackage.equals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName())) {
                    IconPackManager.getInstance();
                    IconPackManager.resetIconPack();
                }
                else {
                    DefaultPrefManager.sInstance.putBooleanWithCommit("apply_icon_pack", true);
                }
                // The settings screen closes; a running launcher then calls switchEditMode if it
                // is in edit state, shows the success toast, refreshes its icons and logs the
                // chosen pack, while without a launcher only the failure toast is shown.
                if (NormalIconPackFragment.this.getActivity() != null) {
                    NormalIconPackFragment.this.getActivity().finish();
                }
                final Launcher launcher = MainApplication.getLauncher();
                if (launcher != null) {
                    if (launcher.isInEditState()) {
                        launcher.switchEditMode(7, null);
                    }
                    DeviceUtils.showToast(MainApplication.getInstance(), R.string.icon_pack_apply_successful, 0);
                    MainApplication.getInstance().iconRefresher.refresh(MainApplication.getInstance());
                    Event.create("Set_Icon_Pack").addParam("icon_pack_name", NormalIconPackFragment.this.selectedPackage).log();
                }
                else {
                    DeviceUtils.showToast(MainApplication.getInstance(), R.string.icon_pack_apply_failed, 0);
                }
            }
        };
    }

    /**
     * Platform levels with onAttach(Context) register here; the Activity overload skips
     * registration on those levels so it happens once per attach.
     */
    @Override
    @TargetApi(23)
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.registerPackageCallback(context);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Before Marshmallow only this overload is called, so registration happens here; on later
        // levels onAttach(Context) does it.
        if (!DeviceUtils.ATLEAST_MARSHMALLOW) {
            this.registerPackageCallback(activity);
        }
    }

    private void registerPackageCallback(final Context context) {
        this.packageCallback = WallpaperPrefHelper.registerCallback(context, this.appChangeCallback);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.icon_pack_activity, viewGroup, false);
        if (this.getActivity() != null) {
            ((NormalHomeSettingsActivity)this.getActivity()).setActionBarTitle(this.getString(R.string.icon_pack));
        }
        // The top margin is the custom action bar height plus the status bar height, so the
        // content starts below both.
        final int n = this.getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height) + DimenUtil.getStatusBarHeight(MainApplication.getInstance());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, n, 0, 0);
        this.rootView.setLayoutParams(layoutParams);
        this.iconPackBg = (LinearLayout)this.rootView.findViewById(R.id.icon_pack_bg);
        this.firstLinePreview = (GridView)this.rootView.findViewById(R.id.preview_first_line);
        this.hotseatPreview = (GridView)this.rootView.findViewById(R.id.preview_hotseat);
        this.thirdPartyGrid = (GridView)this.rootView.findViewById(R.id.third_party_gridview);
        this.loadingProgress = (ProgressBar)this.rootView.findViewById(R.id.loading_list);
        this.arrowUp = (ImageView)this.rootView.findViewById(R.id.arrow_up);
        this.applyButton = (TextView)this.rootView.findViewById(R.id.apply);
        final CaretDrawable arrowUp = new CaretDrawable(MainApplication.getInstance());
        arrowUp.setCaretProgress(-1.0f);
        int n2;
        // The caret arrow takes the workspace text colour, the dark variant in dark mode.
        if (EditModeListenerManager.isDarkMode()) {
            n2 = R.color.workspace_icon_text_color_dark;
        }
        else {
            n2 = R.color.workspace_icon_text_color;
        }
        arrowUp.setColor(ContextCompat.getColor(MainApplication.getInstance(), n2));
        this.arrowUp.setImageDrawable(arrowUp);
        // The preview background loads off the main thread; the first consumer gets the result on
        // the main thread and the second receives any error.
        io.reactivex.Observable.create(new WallpaperPreviewSubscriber(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PreviewBackgroundConsumer(this), new PreviewDefaultBackgroundConsumer(this));
        this.firstLineAdapter = new PreviewAdapter(this.firstLineItems);
        this.firstLinePreview.setAdapter(this.firstLineAdapter);
        this.hotseatAdapter = new PreviewAdapter(this.hotseatItems);
        this.hotseatPreview.setAdapter(this.hotseatAdapter);
        // The preview starts from the saved pack, which must be non-null because updatePreview
        // calls equals on it.
        IconPackManager.getInstance();
        this.selectedPackage = IconPackManager.getIconPackPackageName();
        this.updatePreview(this.selectedPackage);
        // packItems starts empty and the adapter holds this same list for the pack list load to
        // fill; until it has entries, onAppChanged ignores package events.
        this.packItems = new ArrayList<IconPackManager.AppEntry>();
        this.iconPackAdapter = new IconPackAdapter(this.packItems);
        this.thirdPartyGrid.setAdapter(this.iconPackAdapter);
        this.thirdPartyGrid.setOnItemClickListener(this.onItemClickListener);
        this.applyButton.setOnClickListener(this.onApplyClickListener);
        final IconPackManager instance = IconPackManager.getInstance();
        // The pack list loads on the io scheduler; IconPackListConsumer gets the result on the
        // main thread and IconPackHideProgressConsumer gets any error.
        io.reactivex.Observable.create(new AppListSubscriber(instance)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new IconPackListConsumer(this), new IconPackHideProgressConsumer(this));
        return this.rootView;
    }

    /**
     * A third-party pack needs its icon map loaded asynchronously before IconPackApplyConsumer
     * fills the preview for s, and errors are only logged; the launcher's own package fills both
     * preview lists on the calling thread and refreshes the adapters at once.
     */
    private void updatePreview(final String s) {
        if (!s.equals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName())) {
            IconPackManager.getInstance().loadIconMap(s).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new IconPackApplyConsumer(this, s), r -> Log.e(TAG, new StringBuilder("updatePreviewArea").append(r.getMessage()).toString(), r));
        }
        else {
            IconPackManager.getInstance().loadPrimaryEntries(this.firstLineItems, s, null);
            IconPackManager.getInstance().loadSecondaryEntries(this.hotseatItems, s, null);
            this.refreshAdapters();
        }
    }

    /**
     * Redraws both preview grids, skipping any adapter onCreateView has not created yet.
     */
    final void refreshAdapters() {
        if (this.firstLineAdapter != null) {
            this.firstLineAdapter.notifyDataSetChanged();
        }
        if (this.hotseatAdapter != null) {
            this.hotseatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only when a callback was registered on attach.
        final Context activity = this.getActivity();
        if (this.packageCallback != null) {
            ((LauncherApps)activity.getSystemService("launcherapps")).unregisterCallback(this.packageCallback);
        }
    }

    /**
     * Does nothing until the pack list has loaded and the adapter exists. The method lock
     * serialises package events, and the packItems lock keeps item clicks from seeing a
     * half-updated list.
     */
    private synchronized void onAppChanged(final AppChangedState appChangedState, final String other) {
        if (!CollectionUtil.isCollectionEmpty(this.packItems) && this.iconPackAdapter != null) {
            if (appChangedState == AppChangedState.ADDED) {
                IconPackManager.getInstance();
                // Only packages with an app filter count as packs; each launcher activity of the
                // package for the current user becomes one entry, marked selected when it is the
                // saved pack.
                if (IconPackManager.hasAppFilter(other)) {
                    final IconPackManager instance = IconPackManager.getInstance();
                    final ArrayList<IconPackManager.AppEntry> list = new ArrayList<IconPackManager.AppEntry>();
                    final List<LauncherActivityInfo> list2 = LauncherAppsCompat.getInstance(MainApplication.getInstance()).getActivityList(other, android.os.Process.myUserHandle());
                    if (!list2.isEmpty()) {
                        for (final LauncherActivityInfo launcherActivityInfo : list2) {
                            list.add(instance.new AppEntry(launcherActivityInfo.getComponentName(), launcherActivityInfo.getIcon(0), launcherActivityInfo.getLabel().toString(), IconPackManager.getIconPackPackageName().equals(other)));
                        }
                    }
                    if (!list.isEmpty()) {
                        synchronized (this.packItems) {
                            // An updated pack is listed once: its old entries make way for the new.
                            this.packItems.removeAll(list);
                            final int size = this.packItems.size();
                            // New entries go before the last element, so the final entry stays
                            // last; for example [A, B, Z] plus [C] becomes [A, B, C, Z].
                            this.packItems.addAll(size - 1, list);
                        }
                        this.iconPackAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (appChangedState == AppChangedState.REMOVED) {
                // Removes every entry from the removed package, notifying the adapter after each
                // removal.
                synchronized (this.packItems) {
                    final Iterator<IconPackManager.AppEntry> iterator = this.packItems.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().component.getPackageName(), other)) {
                            iterator.remove();
                            this.iconPackAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    static {
        TAG = NormalIconPackFragment.class.getSimpleName();
    }

    enum AppChangedState
    {
        ADDED,
        REMOVED;
    }

    /**
     * An installed or changed package goes through the ADDED path, and a removed package goes
     * through the REMOVED path.
     */
    private final class AppChangeCallback extends PackageChangeCallback
    {
        @Override
        public final void onPackageAdded(final String s, final UserHandle userHandle) {
            NormalIconPackFragment.this.onAppChanged(AppChangedState.ADDED, s);
        }

        @Override
        public final void onPackageChanged(final String s, final UserHandle userHandle) {
            super.onPackageChanged(s, userHandle);
            NormalIconPackFragment.this.onAppChanged(AppChangedState.ADDED, s);
        }

        @Override
        public final void onPackageRemoved(final String s, final UserHandle userHandle) {
            super.onPackageRemoved(s, userHandle);
            NormalIconPackFragment.this.onAppChanged(AppChangedState.REMOVED, s);
        }
    }
}
