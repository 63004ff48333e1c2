/*
 * Error handler for the icon-pack loads: whatever the failure, it hides the loading spinner while
 * the fragment is still attached and leaves the lists as they were.
 */
package com.miui.home.settings.iconpack;

import android.view.View;

import io.reactivex.functions.Consumer;

final class IconPackHideProgressConsumer implements Consumer<Throwable> {
    private final NormalIconPackFragment fragment;

    @Override
    public final void accept(Throwable throwable) {
        NormalIconPackFragment loadFragment = fragment;
        if(loadFragment.isAdded()){
            loadFragment.loadingProgress.setVisibility(View.GONE);
        }
    }

    IconPackHideProgressConsumer(NormalIconPackFragment fragment) {
        this.fragment = fragment;
    }
}
