/*
 * Receives an icon-pack map and looks up an icon for the stored ComponentAppInfo's component in
 * the given pack. When an icon is found, it is set on the item and the color filter is applied to
 * it.
 */
package com.miui.home.launcher;

import android.graphics.drawable.Drawable;

import com.miui.home.launcher.graphics.ColorFilterUtils;
import com.miui.home.settings.iconpack.IconPackManager;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

final class IconPackDrawableConsumer implements Consumer {
    private final ComponentAppInfo launcher;
    private final String packageName;

    IconPackDrawableConsumer(final ComponentAppInfo launcher, final String packageName) {
        this.launcher = launcher;
        this.packageName = packageName;
    }

    @Override
    public final void accept(final Object obj) {
        final ComponentAppInfo launcher = this.launcher;
        final String packageName = this.packageName;
        final HashMap map = (HashMap) obj;
        IconPackManager.getInstance();
        final Drawable icon = IconPackManager.loadIconFromPackage(launcher.componentName, packageName, map);
        // A null icon leaves the item's current icon and filter as they were.
        if (icon != null) {
            launcher.setIcon(icon);
            ColorFilterUtils.apply(launcher);
        }
    }
}
