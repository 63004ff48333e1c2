/*
 * Produces title content views for a ViewSwitcher on the content container, inflating
 * hide_apps_tittle_bar_title_content from its context on every makeView call, with no parent.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.mi.android.go.globallauncher.R;

final class TitleContentViewFactory implements ViewSwitcher.ViewFactory {
    private final HideAppsContentContainerView container;

    @Override
    public final View makeView() {
        return LayoutInflater.from(this.container.context).inflate(R.layout.hide_apps_tittle_bar_title_content, null);
    }

    TitleContentViewFactory(HideAppsContentContainerView container) {
        this.container = container;
    }
}
