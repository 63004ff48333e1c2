// Stand-in for the SensorsData analytics SDK's click tracker, not served by any registry. With no
// analytics server, each tracked click becomes a com.mi.event.Event of the app's own analytics.
package com.sensorsdata.analytics.android.sdk;

import android.view.MenuItem;
import android.view.View;

import com.mi.event.Event;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        Event.create("AppClick").addParam("element_id", view == null ? -1 : view.getId()).log();
    }

    public static void trackMenuItem(Object page, MenuItem item) {
        Event.create("AppClick").addParam("page", page.getClass().getName()).addParam("element_id", item.getItemId()).log();
    }
}
