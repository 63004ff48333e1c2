package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherAppWidgetHostTest {

    @Test
    public void widgetItemIsBoundToALauncherHostView() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherAppWidgetHost host = new LauncherAppWidgetHost(context, null);
        int appWidgetId = host.allocateAppWidgetId();
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.widgets", "com.example.widgets.Clock");
        AppWidgetHostView view = host.createView(context, appWidgetId, provider);

        assertTrue(view instanceof LauncherAppWidgetHostView);
        assertEquals(appWidgetId, view.getAppWidgetId());
    }
}
