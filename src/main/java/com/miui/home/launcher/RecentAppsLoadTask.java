/*
 * On a background thread, looks up the install progress of each given package key through the
 * cache. Then, on the main thread, it hands each result to RecentAppsCache.setProgress.
 */
package com.miui.home.launcher;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * When the launcher starts again, reads the current progress of the installs that changed while
 * it was stopped and shows it.
 */
public final class RecentAppsLoadTask extends AsyncTask<Void, Void, HashMap<String, Integer>> {
    private final RecentAppsCache cache;
    private final List<String> keys;

    public RecentAppsLoadTask(RecentAppsCache cache, ArrayList<String> keys) {
        this.cache = cache;
        this.keys = keys;
    }

    @Override
    protected final HashMap<String, Integer> doInBackground(Void... params) {
        HashMap<String, Integer> progress = new HashMap<>();
        for (String key : this.keys) {
            int current = this.cache.getProgress(key);
            Integer pending = this.cache.pendingUpdates.get(key);
            // Live session progress wins. With no running session (-1), the value kept while
            // stopped is used, else -1; for example, a finished session with 40 pending gives 40.
            progress.put(key, current >= 0 ? current : (pending != null ? pending : -1));
        }
        return progress;
    }

    @Override
    protected final void onPostExecute(HashMap<String, Integer> progress) {
        for (String key : progress.keySet()) {
            this.cache.setProgress(key, progress.get(key));
        }
    }
}
