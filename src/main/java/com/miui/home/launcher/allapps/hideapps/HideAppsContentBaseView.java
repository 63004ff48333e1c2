/*
 * Base for hidden-apps pages that show apps in an AllAppsNormalContainerView backed by their own
 * AlphabeticalAppsList. The constructor creates the list. onFinishInflate finds the container,
 * sets its background and turns its feature off. setUp then wires the container to the list, to
 * this view as both click and long-click handler, and to the flag from isEditMode. The app
 * accessors pass straight through to the list. Clicks go to the launcher, and long clicks are not
 * consumed.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.AlphabeticalAppsList;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsNormalContainerView;
import com.miui.home.launcher.allapps.HeaderElevationScrollListener;
import com.miui.home.launcher.ui.Launcher;

import java.util.List;

public abstract class HideAppsContentBaseView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    protected AllAppsNormalContainerView normalContainer;
    protected AllAppsContainerView appsContainer;
    protected Launcher launcher;
    protected AlphabeticalAppsList appListModel;
    protected HideAppsContentContainerView contentContainer;

    public HideAppsContentBaseView(Context context) {
        this(context, null);
    }

    public HideAppsContentBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsContentBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.launcher = Launcher.getLauncher(context);
        // Each instance owns a separate list, so two pages never share app data.
        appListModel = new AlphabeticalAppsList(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.normalContainer = (AllAppsNormalContainerView) findViewById(R.id.hide_apps_nomal_container_view);
        this.normalContainer.setBackgroundColor(getResources().getColor(R.color.color_drawer_bg));
        AllAppsNormalContainerView container = this.normalContainer;
        // Turns the feature off on the container, and passes the flag on to its recycler view only
        // if one already exists.
        container.featureEnabled = false;
        if (container.appsRecyclerView != null) {
            container.appsRecyclerView.enableFeature(container.featureEnabled);
        }
    }

    public void setUp(HideAppsContentContainerView contentContainer, AllAppsContainerView appsContainer, HeaderElevationScrollListener elevationController) {
        this.contentContainer = contentContainer;
        this.appsContainer = appsContainer;
        // Must follow onFinishInflate, because normalContainer is only found there; this view
        // serves as both the click and the long-click listener.
        this.normalContainer.setUp(this.appListModel, this.appsContainer, this, this, isEditMode());
        this.normalContainer.setElevationController(elevationController);
    }

    public List<ComponentAppInfo> getApps() {
        // Returns the model's own list field rather than a snapshot.
        return this.appListModel.mApps;
    }

    public void setApps(List<ComponentAppInfo> infors) {
        this.appListModel.setApps(infors);
    }

    public void addApps(List<ComponentAppInfo> apps) {
        this.appListModel.addApps(apps);
    }

    public void removeApps(List<ComponentAppInfo> apps) {
        this.appListModel.removeApps(apps);
    }

    /**
     * Defaults to false; subclasses can override it, and it is read once, in setUp.
     */
    public boolean isEditMode() {
        return false;
    }

    @Override
    public void onClick(View view) {
        this.launcher.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves every long press unconsumed.
        return false;
    }
}
