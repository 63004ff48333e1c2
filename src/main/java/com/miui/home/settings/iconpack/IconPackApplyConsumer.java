/*
 * Receives a parsed icon map and rebuilds the fragment's two preview rows from it: labelled
 * primary entries into firstLineItems and unlabelled hotseat entries into hotseatItems. It then
 * refreshes the adapters.
 */
package com.miui.home.settings.iconpack;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

final class IconPackApplyConsumer implements Consumer<HashMap<String, String>> {
    private final NormalIconPackFragment fragment;
    private final String packageName;

    @Override
    public final void accept(HashMap<String, String> iconMap) {
        NormalIconPackFragment previewFragment = fragment;
        String pkgName = packageName;
        // Skips the update if the fragment was detached before the map arrived.
        if (previewFragment.isAdded()) {

            IconPackManager.getInstance().loadPrimaryEntries(previewFragment.firstLineItems, pkgName, iconMap);
            IconPackManager.getInstance().loadSecondaryEntries(previewFragment.hotseatItems, pkgName, iconMap);
            previewFragment.refreshAdapters();
        }
    }

    IconPackApplyConsumer(NormalIconPackFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }
}
