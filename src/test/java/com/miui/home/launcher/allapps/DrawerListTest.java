/*
 * Tests the drawer's list model and its search helper against a launcher activity built under
 * Robolectric. `app()` builds apps with a distinct component, main intent and title, and
 * `titles()` and `viewTypes()` reduce results to plain lists for comparison. `search()` runs
 * `AppSearchHelper` with a callback that gathers the result keys. The store test repeats the same
 * filter call before and after installing a package, so the adapter items it asserts depend on the
 * packages installed when `setFilterKeys` runs.
 */
package com.miui.home.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer's list: sections, search ranking and the store entry of the results.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerListTest {
    private Launcher launcher;

    @Before
    public void setUp() {
        // `get()` hands back the activity without driving it through create or later lifecycle
        // steps.
        this.launcher = Robolectric.buildActivity(Launcher.class).get();
    }

    private static ComponentAppInfo app(String packageName, String title) {
        ComponentAppInfo app = new ComponentAppInfo();
        // Appending ".Main" to the package gives each test app its own component and so its own
        // `ComponentKey`.
        app.componentName = new ComponentName(packageName, packageName + ".Main");
        app.setIntent(Intent.makeMainActivity(app.componentName));
        app.setTitle(title, null);
        return app;
    }

    private static List<String> titles(List<ComponentAppInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (ComponentAppInfo app : apps) {
            titles.add(app.getTitle(null).toString());
        }
        return titles;
    }

    private List<ComponentKey> search(List<ComponentAppInfo> apps, String query) {
        final List<ComponentKey> found = new ArrayList<>();
        new AppSearchHelper(apps).search(query, new AllAppsSearchController.SearchCallback() {
            @Override
            public void onSearchHidden() {
            }

            @Override
            public void onSearchResults(String str, ArrayList<ComponentKey> results) {
                found.addAll(results);
            }

            @Override
            public void onSearchShown() {
            }
        });
        // Idling runs whatever the search posted to the main looper, so results delivered there
        // are in `found` before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    @Test
    public void appsSortIntoSections() {
        AlphabeticalAppsList list = new AlphabeticalAppsList(this.launcher);
        list.setApps(new ArrayList<>(Arrays.asList(app("p.banana", "Banana"), app("p.apple", "apple"), app("p.avocado", "Avocado"))));

        // The expected order ignores case: a case-sensitive compare would put "Avocado" and
        // "Banana" ahead of "apple", since uppercase sorts first.
        assertEquals(Arrays.asList("apple", "Avocado", "Banana"), titles(list.mApps));
        // "apple" and "Avocado" share section "A", so three apps give two sections.
        assertEquals(2, list.mSections.size());
        assertEquals("A", list.mSections.get(0).sectionName);
        assertEquals("apple", list.mSections.get(0).firstItem.appInfo.getTitle(null).toString());
        assertEquals("B", list.mSections.get(1).sectionName);
        assertEquals("Banana", list.mSections.get(1).firstItem.appInfo.getTitle(null).toString());
    }

    @Test
    public void titlePrefixRanksBeforeWordStart() {
        ComponentAppInfo wordStart = app("p.mycamera", "My Camera");
        ComponentAppInfo prefix = app("p.camera", "Camera Pro");
        ComponentAppInfo none = app("p.notes", "Notes");

        // The prefix match is passed last yet expected first, so the order comes from ranking, not
        // input; "Notes" contains no "cam" and is dropped.
        List<ComponentKey> found = search(Arrays.asList(wordStart, none, prefix), "cam");

        assertEquals(Arrays.asList(prefix.toComponentKey(), wordStart.toComponentKey()), found);
    }

    @Test
    public void unmatchedQueryShowsStoreEntryOnlyWithAStore() {
        AlphabeticalAppsList list = new AlphabeticalAppsList(this.launcher);
        list.setApps(new ArrayList<>(Arrays.asList(app("p.mail", "Mail"))));

        // An empty key list with a query stands for a search that matched nothing.
        list.setFilterKeys(new ArrayList<ComponentKey>(), "xyz");
        assertEquals(Arrays.asList(AllAppsGridAdapter.VIEW_TYPE_EMPTY_SEARCH), viewTypes(list.mAdapterItemsPublic));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the Play Store package changes what the same filter call produces next.
        shadowOf(this.launcher.getPackageManager()).installPackage(store);
        list.setFilterKeys(new ArrayList<ComponentKey>(), "xyz");
        assertEquals(Arrays.asList(AllAppsGridAdapter.VIEW_TYPE_SEARCH_MARKET, AllAppsGridAdapter.VIEW_TYPE_LABEL, AllAppsGridAdapter.VIEW_TYPE_EMPTY_SEARCH),
                viewTypes(list.mAdapterItemsPublic));
        // The market entry carries the typed query as its title.
        assertEquals("xyz", list.mAdapterItemsPublic.get(0).sectionTitle);
    }

    private static List<Integer> viewTypes(List<AlphabeticalAppsList.AppItem> items) {
        List<Integer> types = new ArrayList<>();
        for (AlphabeticalAppsList.AppItem item : items) {
            types.add(item.viewType);
        }
        return types;
    }
}
