/*
 * Shows a short toast with the icon-pack parse error text, using the stored ModelLoadRunnable's
 * context; the received value is ignored.
 */
package com.miui.home.launcher;

import android.widget.Toast;

import com.mi.android.go.globallauncher.R;

import io.reactivex.functions.Consumer;

final class IconPackErrorToastConsumer implements Consumer {

    private final LauncherModel.ModelLoadRunnable parent;

    IconPackErrorToastConsumer(final LauncherModel.ModelLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void accept(final Object obj) {
        final LauncherModel.ModelLoadRunnable parent = this.parent;
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(parent.context, parent.context.getResources().getString(R.string.icon_pack_parse_error), 0).show();
    }
}
