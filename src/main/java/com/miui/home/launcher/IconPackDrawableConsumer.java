package com.miui.home.launcher;

import android.graphics.drawable.Drawable;

import com.miui.home.launcher.graphics.ColorFilterUtils;
import com.miui.home.settings.iconpack.IconPackManager;

import io.reactivex.b.e;

import java.util.HashMap;

final class IconPackDrawableConsumer implements e {
    private final AppInfo launcher;
    private final String packageName;

    IconPackDrawableConsumer(final AppInfo launcher, final String packageName) {
        this.launcher = launcher;
        this.packageName = packageName;
    }

    @Override
    public final void a(final Object obj) {
        // The received object must be a HashMap. The icon and color filter change only when the
        // icon pack yields a drawable for this component.
        final AppInfo launcher = this.launcher;
        final String packageName = this.packageName;
        final HashMap map = (HashMap) obj;
        IconPackManager.getInstance();
        final Drawable icon = IconPackManager.loadIconFromPackage(launcher.componentName, packageName, map);
        if (icon != null) {
            launcher.setIcon(icon);
            ColorFilterUtils.apply(launcher);
        }
    }
}
