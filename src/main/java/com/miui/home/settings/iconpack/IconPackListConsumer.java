/*
 * Replaces the fragment's pack list with a freshly built one, then notifies the adapter and hides
 * the loading spinner, all only while the fragment is attached.
 */
package com.miui.home.settings.iconpack;

import android.view.View;

import io.reactivex.functions.Consumer;

import java.util.List;

final class IconPackListConsumer implements Consumer<List<IconPackManager.AppEntry>> {
    private final NormalIconPackFragment fragment;

    @Override
    public final void accept(List<IconPackManager.AppEntry> packList) {
        NormalIconPackFragment loadFragment = fragment;
        if(loadFragment.isAdded()) {
            // The clear and refill run under the list's own lock, so other code synchronizing on
            // packItems sees either the old list or the full new one. The adapter notification
            // follows outside the lock.
            synchronized(loadFragment.packItems){
                if(!loadFragment.packItems.isEmpty()){
                    loadFragment.packItems.clear();
                }

                loadFragment.packItems.addAll(packList);
            }
            loadFragment.iconPackAdapter.notifyDataSetChanged();
            loadFragment.loadingProgress.setVisibility(View.GONE);
        }
    }

    IconPackListConsumer(NormalIconPackFragment fragment) {
        this.fragment = fragment;
    }
}
