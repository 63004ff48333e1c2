/*
 * Feeds a ViewSwitcher on the content container: each makeView call inflates a separate
 * hide_apps_title_bar_btn view from that container's context, with no parent attached.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.mi.android.go.globallauncher.R;

final class TitleBarButtonAltFactory implements ViewSwitcher.ViewFactory {
    private final HideAppsContentContainerView container;

    @Override
    public final View makeView() {
        return LayoutInflater.from(this.container.context).inflate(R.layout.hide_apps_title_bar_btn, null);
    }

    TitleBarButtonAltFactory(HideAppsContentContainerView container) {
        this.container = container;
    }
}
