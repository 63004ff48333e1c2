/*
 * Opens a hard-coded global search activity when the search gadget is tapped, scaling the new
 * activity up from the tapped view, or shows a not-found toast when that activity is unavailable;
 * each tap is logged as an event either way.
 */
package com.miui.home.launcher.gadget;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mi.event.Event;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ScreenLoader;
import com.miui.home.launcher.util.DeviceUtils;

final class SearchClickListener implements View.OnClickListener {
    private final CommonGlobalSearch searchGadget;

    SearchClickListener(CommonGlobalSearch searchGadget) {
        this.searchGadget = searchGadget;
    }

    @Override
    public final void onClick(View view) {
        // The animation starts from the view's full measured bounds.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Context context = this.searchGadget.context;
        ComponentName componentName = new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity");
        if (ScreenLoader.isActivityAvailable(context, componentName)) {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setAction("android.search.action.GLOBAL_SEARCH");
            // New task, clear top and clear task flags start search in a fresh task, replacing any
            // earlier search stack.
            intent.addFlags(268435456);
            intent.addFlags(67108864);
            intent.addFlags(32768);
            context.startActivity(intent, options.toBundle());
        } else {
            DeviceUtils.showToast(context, R.string.activity_not_found, 0);
        }
        Event.create("SearchView_Click").log();
    }
}
