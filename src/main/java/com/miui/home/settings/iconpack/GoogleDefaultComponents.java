/*
 * Chooses the five primary and five secondary apps shown in the icon-pack preview on non-MIUI
 * devices. Each slot is first filled by resolving a system intent: alarm, calendar insert, app
 * market, settings and calculator for the primary row; dial, SMS, browser, image picker and camera
 * for the secondary row. If any slot stays null, the matching hard-coded component fills it when
 * installed. Any slot still empty takes the next installed app from a shared fallback list. That
 * list is built once and used up across calls, so an app placed in a primary slot is not offered
 * again for the secondary row.
 */
package com.miui.home.settings.iconpack;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import com.miui.home.launcher.util.DeviceUtils;

import java.util.ArrayList;

public final class GoogleDefaultComponents extends IconPackManager {
    /**
     * Built lazily from fallbackApps on first need and shrunk as entries are handed out; it is
     * shared by both rows for the life of the process.
     */
    private static ArrayList<ComponentName> availableApps;
    /**
     * Index-aligned with the intent slots of resolveComponents case 0: clock, calendar, market,
     * settings, calculator.
     */
    private static final ComponentName[] primaryApps = {
            new ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock"),
            new ComponentName("com.google.android.calendar", "com.google.android.calendar.AllInOneCalendarActivity"),
            new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"),
            new ComponentName("com.android.settings", "com.android.settings.Settings"),
            new ComponentName("com.google.android.calculator", "com.android.calculator2.Calculator"),
    };
    /**
     * Index-aligned with the slots of fillCommonApps: dialer, messaging, browser, photos, camera.
     */
    private static final ComponentName[] secondaryApps = {
            new ComponentName("com.google.android.dialer", "com.google.android.dialer.extensions.GoogleDialtactsActivity"),
            new ComponentName("com.google.android.apps.messaging", "com.google.android.apps.messaging.ui.ConversationListActivity"),
            new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"),
            new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity"),
            new ComponentName("com.android.camera", "com.android.camera.Camera"),
    };
    /**
     * Handed out in this order, skipping any that are not installed, to fill slots that neither
     * the intents nor the defaults could fill.
     */
    private static final ComponentName[] fallbackApps = {
            new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"),
            new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"),
            new ComponentName("com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity"),
            new ComponentName("com.google.android.youtube", "com.google.android.apps.youtube.app.WatchWhileActivity"),
            new ComponentName("com.google.android.videos", "com.google.android.apps.play.movies.mobile.usecase.home.RootActivity"),
    };

    @Override
    protected final ComponentName[] getPrimaryComponents() {
        return resolveComponents(0);
    }

    @Override
    protected final ComponentName[] getSecondaryComponents() {
        return resolveComponents(1);
    }

    /**
     * Type 0 gives the primary row and type 1 the secondary row. Any other type leaves all slots
     * null; fillMissingOrCreateFallback then treats it like the secondary row, because it checks
     * only for 0. The array always has length 5, but slots stay null when every source runs out.
     */
    private static ComponentName[] resolveComponents(int type) {
        boolean resolved = true;
        ComponentName[] result = new ComponentName[5];
        switch (type) {
            case 0:
                result[0] = DeviceUtils.resolveComponent(new Intent(AlarmClock.ACTION_SET_ALARM));
                Intent insert = new Intent(Intent.ACTION_INSERT);
                insert.setType("vnd.android.cursor.item/event");
                result[1] = DeviceUtils.resolveComponent(insert);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_MARKET);
                result[2] = DeviceUtils.resolveComponent(intent);
                result[3] = DeviceUtils.resolveComponent(new Intent(android.provider.Settings.ACTION_SETTINGS));
                Intent calculation = new Intent(Intent.ACTION_MAIN);
                calculation.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                result[4] = DeviceUtils.resolveComponent(calculation);
                // One unresolved intent is enough to trigger the fallback step, which touches only
                // the null slots.
                for (int i = 0; i < 5; i++) {
                    if (result[i] == null) {
                        resolved = false;
                        break;
                    }
                }
                break;
            case 1:
                resolved = fillCommonApps(result);
                break;
            default:
                resolved = false;
                break;
        }

        // unresolved slots take the default apps, then any installed fallback apps
        if (!resolved) {
            fillMissingOrCreateFallback(result, type);
        }
        return result;
    }

    /**
     * Returns true only if every empty slot was filled from the defaults. Example: for the primary
     * row, if slot 2 is null and the market component is not installed, slot 2 stays null and
     * added becomes false. fillFromFallback then puts the first installed fallback app into slot
     * 2.
     */
    private static boolean fillMissingOrCreateFallback(ComponentName[] result, int type) {
        int primary = 0;
        boolean added = true;
        ComponentName values[] = null;
        if (type == primary) values = primaryApps;
        else values = secondaryApps;
        for (int i = 0; i < 5; i++) {
            if (result[i] == null) {
                if (hasInstalledActivity(values[i])) {
                    result[i] = values[i];
                } else {
                    result[i] = null;
                    added = false;
                }
            }
        }

        if (!added)
            result = fillFromFallback(result);
        return added;
    }

    private static ComponentName[] fillFromFallback(ComponentName[] result) {
        for (int i = 0; i < 5; i++) {
            // Runs on the first pass only when the list was never built; later passes and later
            // calls reuse what remains.
            if (availableApps == null) {
                availableApps = new ArrayList<ComponentName>();
                for (ComponentName app : fallbackApps) {
                    if (hasInstalledActivity(app)) {
                        availableApps.add(app);
                    }
                }
            }

            ComponentName fallback = null;
            if (availableApps.size() > 0) {
                fallback = availableApps.get(0);
            }

            // An app leaves the list only when it actually fills a slot, so fallbacks not needed
            // here stay available for the other row.
            if (result[i] == null && fallback != null) {
                result[i] = fallback;
                if (availableApps.size() > 0) {
                    availableApps.remove(0);
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when all five intents resolve; the first null ends the check with added
     * still false.
     */
    private static boolean fillCommonApps(ComponentName[] result) {
        boolean added = false;
        result[0] = DeviceUtils.resolveComponent(new Intent(Intent.ACTION_DIAL));
        Uri uri = Uri.parse("smsto:");
        result[1] = DeviceUtils.resolveComponent(new Intent(Intent.ACTION_SENDTO, uri));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        result[2] = DeviceUtils.resolveComponent(intent);
        result[3] = DeviceUtils.resolveComponent(new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        result[4] = DeviceUtils.resolveComponent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        for (int i = 0; i < 5; i++) {
            if (result[i] == null) {
                return added;
            }
        }
        added = true;
        return added;
    }
}
