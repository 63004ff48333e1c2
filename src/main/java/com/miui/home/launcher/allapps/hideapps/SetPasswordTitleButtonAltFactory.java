/*
 * Supplies a ViewSwitcher with new title-bar button views, each inflated from
 * hide_apps_title_bar_btn with the set-password container's context. A null parent means the
 * layout root's params are not applied until the switcher adds the view.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.mi.android.go.globallauncher.R;

final class SetPasswordTitleButtonAltFactory implements ViewSwitcher.ViewFactory {
    private final HideAppsSetPasswordContainerView container;

    @Override
    public final View makeView() {
        return LayoutInflater.from(this.container.context).inflate(R.layout.hide_apps_title_bar_btn, null);
    }

    SetPasswordTitleButtonAltFactory(HideAppsSetPasswordContainerView container) {
        this.container = container;
    }
}
