package com.miui.home.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.LauncherAppWidgetHostView;
import com.miui.home.launcher.LauncherAppWidgetInfo;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherSettings;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * The widget picker lists an installed widget provider; a tap on its cell binds it and places it on the home screen.
 * Robolectric answers bindAppWidgetIdIfAllowed(id, user, provider, options) with false, so the bind goes through the
 * system's APPWIDGET_BIND request, as for a launcher without the bind permission.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetPickerTest {
    /** The system's widget service for the launcher's host: it starts a widget's configuration activity and notes the ids deleted. */
    @Implements(AppWidgetHost.class)
    public static class SystemWidgetHost extends ShadowAppWidgetHost {
        static final List<Integer> deleted = new ArrayList<>();

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            deleted.add(appWidgetId);
        }

        @Implementation
        protected void startAppWidgetConfigureActivityForResult(Activity activity, int appWidgetId, int flags, int requestCode, Bundle options) {
            activity.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId).configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), requestCode);
        }
    }

    /** Edit mode's widgets entry (tag 1) opens the picker; a tap on the first shown cell whose item matches adds that item. */
    public static void pick(Launcher launcher, Predicate<Object> matches) {
        HomeDragAndDropTest.tap(launcher, pickerCell(launcher, matches));
    }

    /** Edit mode's widgets entry (tag 1) opens the picker; the first shown cell whose item matches. */
    public static View pickerCell(Launcher launcher, Predicate<Object> matches) {
        HomeDragAndDropTest.enterEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, ((ViewGroup) launcher.findViewById(R.id.editing_entry_view)).findViewWithTag(1));
        for (ViewGroup row : launcher.widgetThumbnailContainer.thumbnailView.adapter.itemViews) {
            ViewGroup cells = (ViewGroup) row.findViewById(R.id.widgets_cell_list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (cells.getChildAt(i).isShown() && matches.test(cells.getChildAt(i).getTag())) {
                    return cells.getChildAt(i);
                }
            }
        }
        throw new AssertionError("The picker shows no such item");
    }

    private static LauncherAppWidgetHostView findHostView(View view) {
        if (view instanceof LauncherAppWidgetHostView) {
            return (LauncherAppWidgetHostView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LauncherAppWidgetHostView found = findHostView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The weather app's widget provider, installed, picked, bound by the system and placed; its host view. */
    public static LauncherAppWidgetHostView placeWeatherWidget(Launcher launcher) {
        return placeWeatherWidget(launcher, 100);
    }

    /** The same, for a provider that declares minHeight pixels. */
    static LauncherAppWidgetHostView placeWeatherWidget(Launcher launcher, int minHeight) {
        return placeWeatherWidget(launcher, 100, minHeight);
    }

    /** The same, for a provider that declares minWidth and minHeight pixels. */
    public static LauncherAppWidgetHostView placeWeatherWidget(Launcher launcher, int minWidth, int minHeight) {
        ShadowActivity.IntentForResult request = pickWeatherWidget(launcher, null, minWidth, minHeight);
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        ShadowAppWidgetManager appWidgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, request.intent.getAction());
        assertEquals(provider, request.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        appWidgets.bindAppWidgetId(request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), provider);
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return findHostView(launcher.workspace);
    }

    /** The weather app's widget provider (with its configuration activity, if given) installed and picked; the system's bind request. */
    static ShadowActivity.IntentForResult pickWeatherWidget(Launcher launcher, ComponentName configure, int minWidth, int minHeight) {
        StartLauncher.installApps(Arrays.asList("com.example.weather/.WeatherActivity:Weather"));
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.label = "Weather widget";
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        info.configure = configure;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);

        pick(launcher, item -> item instanceof PendingAppWidgetInfo && provider.equals(((PendingAppWidgetInfo) item).providerInfo.provider));
        // Without the bind permission the launcher asks the system.
        return shadowOf(launcher).getNextStartedActivityForResult();
    }

    @Test
    @Config(shadows = SystemWidgetHost.class)
    public void aWidgetWhoseBindTheUserDeclinedHasItsIdDeleted() {
        SystemWidgetHost.deleted.clear();
        Launcher launcher = StartLauncher.startLauncher();
        ShadowActivity.IntentForResult request = pickWeatherWidget(launcher, null, 100, 100);
        // The system's bind dialog declined: it answers cancelled, and binds nothing.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SystemWidgetHost.deleted.contains(request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        assertEquals(null, findHostView(launcher.workspace));
    }

    @Test
    @Config(shadows = SystemWidgetHost.class)
    public void aWidgetWhoseConfigurationIsLeftByBackHasItsIdDeleted() {
        SystemWidgetHost.deleted.clear();
        Launcher launcher = StartLauncher.startLauncher();
        ShadowActivity.IntentForResult request = pickWeatherWidget(launcher, new ComponentName("com.example.weather", "com.example.weather.WidgetSetup"), 100, 100);
        int appWidgetId = request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(AppWidgetManager.getInstance(launcher)).bindAppWidgetId(appWidgetId, new ComponentName("com.example.weather", "com.example.weather.WeatherWidget"));
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult configure = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
        // Back in the configuration activity: cancelled, with no data.
        shadowOf(launcher).receiveResult(configure.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SystemWidgetHost.deleted.contains(appWidgetId));
        assertEquals(null, findHostView(launcher.workspace));
        // Cancelled with an empty result (no id in it): the configured id is deleted all the same.
        SystemWidgetHost.deleted.clear();
        shadowOf(launcher).receiveResult(configure.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(SystemWidgetHost.deleted.contains(appWidgetId));
    }

    @Test
    public void chosenProviderIsBoundAndPlacedOnTheHomeScreen() throws Exception {
        Launcher launcher = StartLauncher.startLauncher();
        LauncherAppWidgetHostView hostView = placeWeatherWidget(launcher);
        assertNotNull(hostView);
        LauncherAppWidgetInfo placed = (LauncherAppWidgetInfo) hostView.getTag();
        assertEquals(new ComponentName("com.example.weather", "com.example.weather.WeatherWidget"),
                AppWidgetManager.getInstance(launcher).getAppWidgetInfo(placed.appWidgetId).provider);
        shadowOf(LauncherModel.getLooper()).idle();
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "itemType=? AND appWidgetId=?", new String[]{"4", String.valueOf(placed.appWidgetId)}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void onALandscapeTabletAWidgetTakesTheRowsItsMinimumHeightNeeds() {
        Launcher launcher = StartLauncher.startLauncher();
        // 250 px is more than one row of the landscape grid (216 px) and less than one of the portrait grid.
        LauncherAppWidgetHostView hostView = placeWeatherWidget(launcher, 250);
        assertEquals(2, ((LauncherAppWidgetInfo) hostView.getTag()).spanY);
        assertTrue(hostView.getHeight() >= 250);
    }
}
