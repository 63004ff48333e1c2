/*
 * Matches a query against app titles and category info and sends the ordered result keys to a
 * callback through a Handler. search scores every app with matchScore: matches at the start of a
 * title come first, then matches at a word break or in the category, each group in the list's own
 * order. The callback runs later on the looper of the thread that built the helper, and
 * cancelPendingSearch can drop callbacks not yet run.
 */
package com.miui.home.launcher.allapps;

import android.content.Context;
import android.os.Handler;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.category.CategoryInfo;
import com.miui.home.launcher.util.ComponentKey;

import java.util.ArrayList;
import java.util.List;

public final class AppSearchHelper {
    private final List<ComponentAppInfo> apps;
    protected final Handler handler;

    public AppSearchHelper(List<ComponentAppInfo> appList) {
        apps = appList;
        handler = new Handler();
    }

    public final void cancelPendingSearch(boolean interrupt) {
        if (interrupt) {
            // A null token removes every pending callback and message on this handler, so results
            // of any search not yet delivered are dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void search(String query, AllAppsSearchController.SearchCallback callback) {
        String lowerQuery = query.toLowerCase();
        ArrayList<ComponentKey> results = new ArrayList<>();
        ArrayList<ComponentKey> partialResults = new ArrayList<>();
        for (ComponentAppInfo app : apps) {
            int score = matchScore(app, lowerQuery);
            if (score == 2) {
                results.add(app.toComponentKey());
                continue;
            }
            if (score == 1) {
                partialResults.add(app.toComponentKey());
            }
        }
        results.addAll(partialResults);
        // The posted lambda captures this call's query and results, so the callback can match them
        // to the query it sent.
        handler.post(() -> callback.onSearchResults(query, results));
    }

    /**
     * Returns 2 for a match at the start of the title, 1 for a match at a word break
     * or in the category, 0 otherwise.
     */
    private static int matchScore(ComponentAppInfo app, String query) {
        int score = 0;
        int queryLength = query.length();
        String title = app.getTitle((Context) null).toString();
        int titleLength = title.length();
        CategoryInfo categoryInfo = app.pinyinInfo;
        // An empty query, or a title shorter than the query, scores 0 without checking the
        // category either.
        if (queryLength > 0 && titleLength >= queryLength) {
            int thisType = Character.getType(title.codePointAt(0));
            int lastStart = titleLength - queryLength;
            int prevType = 0;
            // Tries each start index where the query still fits, tracking the Character.getType of
            // the previous, current and next characters.
            for (int i = 0; i <= lastStart; i++) {
                int nextType;
                if (i < titleLength - 1) {
                    nextType = Character.getType(title.codePointAt(i + 1));
                } else {
                    nextType = 0;
                }

                // Whether a word starts at position i, judged by the character types around it
                boolean isBreak;
                switch (thisType) {
                    case 1:
                        // Uppercase followed by uppercase is a break; otherwise it falls through
                        // to the titlecase rule, a break unless the previous character is
                        // uppercase.
                        if (nextType == 1) {
                            isBreak = true;
                            break;
                        }
                    case 3:
                        isBreak = prevType != 1;
                        break;
                    case 2:
                        // A lowercase letter starts a word only when the previous character is not
                        // a letter (types 1 to 5).
                        isBreak = !(prevType <= 5 && prevType > 0);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        isBreak = prevType != 9 && prevType != 10 && prevType != 11;
                        break;
                    case 20:
                    case 24:
                    case 25:
                    case 26:
                        isBreak = true;
                        break;
                    default:
                        // Other types break only where prevType is 0, as at the first index.
                        isBreak = prevType == 0;
                        break;
                }

                if (isBreak && title.substring(i, i + queryLength).equalsIgnoreCase(query)) {
                    // Example: for title "Google Maps", query "go" matches at index 0 and scores
                    // 2; query "ma" matches at index 7, after a space, and scores 1.
                    return i == 0 ? 2 : 1;
                }
                prevType = thisType;
                thisType = nextType;
            }

            if (categoryInfo != null) {
                // The query arrives lowercased, so these contains checks are case-sensitive
                // against it.
                if (categoryInfo.collapsed && title.contains(query)) {
                    return 1;
                }
                if (categoryInfo.title.contains(query)) {
                    return 1;
                }
            }
            return score;
        }
        return score;
    }
}
