package com.miui.home.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Arrays;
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

    /** Edit mode's widgets entry (tag 1) opens the picker; a tap on the first shown cell whose item matches adds that item. */
    public static void pick(Launcher launcher, Predicate<Object> matches) {
        HomeDragAndDropTest.enterEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, ((ViewGroup) launcher.findViewById(R.id.editing_entry_view)).findViewWithTag(1));
        for (ViewGroup row : launcher.widgetThumbnailContainer.thumbnailView.adapter.itemViews) {
            ViewGroup cells = (ViewGroup) row.findViewById(R.id.widgets_cell_list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (cells.getChildAt(i).isShown() && matches.test(cells.getChildAt(i).getTag())) {
                    HomeDragAndDropTest.tap(launcher, cells.getChildAt(i));
                    return;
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
        StartLauncher.installApps(Arrays.asList("com.example.weather/.WeatherActivity:Weather"));
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.label = "Weather widget";
        info.minWidth = 100;
        info.minHeight = 100;
        ShadowAppWidgetManager appWidgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        appWidgets.addInstalledProvider(info);

        pick(launcher, item -> item instanceof PendingAppWidgetInfo && provider.equals(((PendingAppWidgetInfo) item).providerInfo.provider));
        // Without the bind permission the launcher asks the system; the system binds the id and answers OK.
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, request.intent.getAction());
        assertEquals(provider, request.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        appWidgets.bindAppWidgetId(request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), provider);
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return findHostView(launcher.workspace);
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
}
