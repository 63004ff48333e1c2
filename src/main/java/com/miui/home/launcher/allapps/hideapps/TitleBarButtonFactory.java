/*
 * Creates title-bar button views for a ViewSwitcher on the content container, inflating
 * hide_apps_title_bar_btn anew on each makeView call without a parent.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.mi.android.go.globallauncher.R;

final class TitleBarButtonFactory implements ViewSwitcher.ViewFactory {
    private final HideAppsContentContainerView container;

    @Override
    public final View makeView() {
        return LayoutInflater.from(this.container.context).inflate(R.layout.hide_apps_title_bar_btn, null);
    }

    TitleBarButtonFactory(HideAppsContentContainerView container) {
        this.container = container;
    }
}
