/*
 * Widget host registered with host id 1024 whose view factory ignores the widget id and provider
 * info and returns a new LauncherAppWidgetHostView bound to the launcher for every widget.
 */
package com.miui.home.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.miui.home.launcher.ui.Launcher;

public final class LauncherAppWidgetHost extends AppWidgetHost {
    private Launcher launcher;

    public LauncherAppWidgetHost(Context context, Launcher launcher) {
        super(context, 1024);
        this.launcher = launcher;
    }

    @Override
    protected final AppWidgetHostView onCreateView(Context context, int i, AppWidgetProviderInfo appWidgetProviderInfo) {
        return new LauncherAppWidgetHostView(context, this.launcher);
    }
}
