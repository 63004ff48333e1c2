/*
 * Builds the list of icon-pack choices shown to the user and emits it once. It keeps each
 * launchable activity whose package ships an appfilter.xml and marks the one whose package matches
 * the stored pack as selected. It then puts a built-in system entry at the front and a "more"
 * entry at the end. The final order is system, then packs in DeviceUtils order, then more.
 */
package com.miui.home.settings.iconpack;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherConstants;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class AppListSubscriber implements ObservableOnSubscribe<List<IconPackManager.AppEntry>> {
    private final IconPackManager iconPackManager;

    @Override
    public final void subscribe(ObservableEmitter<List<IconPackManager.AppEntry>> emitter) {
        IconPackManager loadIconPackManager = iconPackManager;
        List<LauncherActivityInfo> infos = DeviceUtils.getAllActivityList();
        int N = infos.size();
        List<IconPackManager.AppEntry> appEntries = new ArrayList<IconPackManager.AppEntry>();

        for (int i = 0; i < N; i++) {

            LauncherActivityInfo item = infos.get(i);
            String pkgName = item.getComponentName().getPackageName();
            // hasAppFilter opens and closes the asset for each activity, so a pack with several
            // launcher activities appears once per activity, each with its own component.
            if (IconPackManager.hasAppFilter(pkgName)) {
                ComponentName component = infos.get(i).getComponentName();
                Drawable icon = item.getIcon(0);
                String label = item.getLabel().toString();
                // Selection compares package names only, so every activity of the chosen pack is
                // marked selected.
                boolean selected = IconPackManager.getIconPackPackageName().equals(component.getPackageName());
                appEntries.add(loadIconPackManager. new AppEntry(component, icon, label, selected));
            }
        }

        ComponentName system = LauncherConstants.LAUNCHER_COMPONENT;
        String systemPackage = MainApplication.getInstance().getResources().getString(R.string.system_text);
        Drawable systemIcon = MainApplication.getInstance().getResources().getDrawable(DeviceUtils.useLauncherIcon() ? R.drawable.icon_launcher : R.drawable.system_icon_pack);
        boolean isSelected = IconPackManager.getIconPackPackageName().equals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName());
        // Index 0 puts the system entry ahead of all packs. It carries the launcher component,
        // whose package is the default that getIconPackPackageName returns, so it is selected when
        // no pack was ever stored.
        appEntries.add(0, loadIconPackManager. new AppEntry(system, systemIcon, systemPackage, isSelected));

        ComponentName more = new ComponentName("com.more.icon.pack","com.more.icon.pack.class");
        String morePackage = MainApplication.getInstance().getResources().getString(R.string.icon_pack_more);
        Drawable moreIcon = MainApplication.getInstance().getResources().getDrawable(R.drawable.icon_pack_more);
        // Its selected flag is always false. The entry is told apart by this fixed component,
        // which AppEntry.equals compares.
        IconPackManager.AppEntry moreEntry = loadIconPackManager. new AppEntry(more,moreIcon,morePackage,false);
        // Adding at size() appends, so the more entry always comes last.
        appEntries.add(appEntries.size(),moreEntry);
        emitter.onNext(appEntries);
        emitter.onComplete();
    }

    AppListSubscriber(IconPackManager iconPackManager) {
        this.iconPackManager = iconPackManager;
    }
}
