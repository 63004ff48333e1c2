/*
 * Applies one app's icon from an icon pack once the pack's back-and-mask map arrives. If
 * loadIconFromPackage yields a drawable, each matching workspace shortcut and all-apps entry gets
 * it. For each matching all-apps entry, the visible all-apps icons are then rebound, the
 * hidden-apps icons refreshed and the color filter updated. A null drawable changes nothing.
 */
package com.miui.home.launcher.ui;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsRecyclerView;
import com.miui.home.settings.iconpack.IconPackManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class IconPackConsumer implements Consumer {
    private final Launcher launcher;
    private final ComponentName componentName;
    private final String iconPackName;

    IconPackConsumer(Launcher launcher, ComponentName componentName, String iconPackName) {
        this.launcher = launcher;
        this.componentName = componentName;
        this.iconPackName = iconPackName;
    }

    public final void accept(Object obj) {
        // The emitted value must be a HashMap for the cast to hold. It is passed unchanged to
        // loadIconFromPackage.
        HashMap iconBackAndMask = (HashMap) obj;
        IconPackManager.getInstance();
        Drawable iconDrawable = IconPackManager.loadIconFromPackage(this.componentName, this.iconPackName, iconBackAndMask);
        if (iconDrawable != null) {
            ArrayList<ShortcutInfo> items = this.launcher.getShortcutInfos();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                ShortcutInfo info = items.get(i);
                // equals is called on this.componentName, so a shortcut whose componentName is
                // null never matches. Every match gets the same Drawable object.
                if (this.componentName.equals(info.componentName)) {
                    Workspace.setItemDrawable(info, iconDrawable);
                }
            }
            // For each matching app, every visible ShortcutIcon in all recycler views is rebound,
            // not just the matching one. Two ComponentAppInfo entries for one component refresh the views
            // twice.
            for (ComponentAppInfo info2 : this.launcher.getAllAppInfos()) {
                if (this.componentName.equals(info2.componentName)) {
                    AllAppsContainerView.setIconDrawable(info2, iconDrawable);
                    AllAppsContainerView view = this.launcher.allAppsView;
                    List<AllAppsRecyclerView> recyclerViewList = view.mAllAppsView.getAllRecyclerView();
                    int size = recyclerViewList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        AllAppsRecyclerView recyclerView = (AllAppsRecyclerView) recyclerViewList.get(i2);
                        int childCount = recyclerView.getChildCount();
                        for (int i3 = 0; i3 < childCount; i3++) {
                            View v = recyclerView.getChildAt(i3);
                            // The tag is then cast to ShortcutInfo, so any ItemInfo tag met here
                            // must be a ShortcutInfo.
                            if ((v instanceof ShortcutIcon) && (v.getTag() instanceof ItemInfo)) {
                                ShortcutInfo tag = (ShortcutInfo) v.getTag();
                                ShortcutIcon icon = (ShortcutIcon) v;
                                // Each visible icon is rebound to its own tag with this launcher,
                                // then its icon is refreshed.
                                icon.bindItem(this.launcher, tag);
                                icon.refreshIcon();
                            }
                        }
                    }
                    // The hidden-apps container can be null. Its icons are refreshed only when it
                    // exists.
                    if (view.mHideAppsContainerView != null) {
                        view.mHideAppsContainerView.contentContainer.contentView.refreshIcons();
                    }
                    // The color filter updates once per matching app entry, after every recycler
                    // view has been walked.
                    view.updateColorFilter();
                }
            }
        }
    }
}
