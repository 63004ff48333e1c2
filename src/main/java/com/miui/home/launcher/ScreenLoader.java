/*
 * Reads the home screens from the screens table in stored order, adds empty screens off the main
 * thread, and checks whether a component resolves to an activity. AddScreenTask reports a new
 * screen's id to the Listener only after its insert succeeds. ScreenInfo carries each screen's id,
 * position and type.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the ordered home screens and adds new ones to the screens table.
 */
public final class ScreenLoader {
    public interface Listener {
        void onScreenAdded(long screenId);

        void onScreenRemoved(long screenId);
    }

    public static final class ScreenInfo {
        public final long screenId;
        public final int index;
        public final int screenType;

        public ScreenInfo(long screenId, int index, int screenType) {
            this.screenId = screenId;
            this.index = index;
            this.screenType = screenType;
        }
    }

    /** Inserts an empty screen off the main thread, then reports its id on the main thread. */
    public static final class AddScreenTask extends AsyncTask<Void, Void, Long> {
        private final ContentResolver resolver;
        private final Listener listener;

        public AddScreenTask(ContentResolver resolver, Listener listener) {
            this.resolver = resolver;
            this.listener = listener;
        }

        @Override
        protected final Long doInBackground(Void... params) {
            ContentValues values = new ContentValues();
            // screenOrder is not set, so the row takes the column default of -1.
            values.put("screenType", 0);
            Uri uri = this.resolver.insert(LauncherSettings.ScreensColumns.CONTENT_URI, values);
            // The returned row URI ends in the new _id; a null URI from a failed insert becomes
            // -1.
            return uri == null ? -1L : ContentUris.parseId(uri);
        }

        @Override
        protected final void onPostExecute(Long screenId) {
            // Runs on the main thread and skips failed inserts (-1) as well as a null listener.
            if (screenId >= 0 && this.listener != null) {
                this.listener.onScreenAdded(screenId);
            }
        }
    }

    /** The screens in their stored order. */
    public static ArrayList<ScreenInfo> loadScreens(ContentResolver resolver) {
        // Ties in screenOrder, such as several new screens at -1, fall back to ascending _id.
        ArrayList<ScreenInfo> screens = LauncherDbUtils.loadScreenInfos(resolver.query(
                LauncherSettings.ScreensColumns.CONTENT_URI, new String[]{"_id", "screenType"}, null, null, "screenOrder ASC, _id ASC"));
        // A null result from loadScreenInfos becomes an empty list, so callers never get null.
        return screens != null ? screens : new ArrayList<>();
    }

    public static boolean isActivityAvailable(Context context, ComponentName componentName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(componentName);
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
