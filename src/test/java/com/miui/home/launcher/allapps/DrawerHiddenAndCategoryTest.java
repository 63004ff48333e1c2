/*
 * Checks two drawer behaviours, using an activity that is built but never started only as the
 * context for inflating layouts. Confirming an app in the hide picker takes it out of the drawer
 * list and out of search, stores it as hidden, and lists it in the hidden-apps container. A
 * category saved on the database thread adds a pager page once the tabs get an app from that
 * category. Every preference the tests write is reset after each test.
 */
package com.miui.home.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.allapps.hideapps.HideAppsSelectView;
import com.miui.home.launcher.concurrent.ThreadPoolManager;
import com.miui.home.launcher.data.apps.AppCategoryManager;
import com.miui.home.launcher.data.model.AppCategoryData;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.LauncherUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer as a whole: picking an app to hide, and the category tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerHiddenAndCategoryTest {
    /**
     * Each test gets a new activity from setUp. It is never created and only serves for inflation.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        this.launcher = Robolectric.buildActivity(Launcher.class).get();
    }

    @After
    public void tearDown() {
        // The preferences outlive one test, so what these tests store is cleared again.
        HideAppsUtil.saveHiddenApps(new ArrayList<ComponentKey>());
        HideAppsUtil.setHideAppsPassword(null);
        // Empty order and hidden lists undo the category order that the tab test leaves behind,
        // which that test checks now contains category 1.
        LauncherUtils2.saveAppCategory(new ArrayList<Integer>(), new ArrayList<Integer>());
    }

    /**
     * Builds a minimal app entry for a package, named <package>.Main, with a main-activity intent.
     * For example, app("p.mail", "Mail") gives the component p.mail/p.mail.Main titled Mail.
     */
    private static ComponentAppInfo app(String packageName, String title) {
        ComponentAppInfo app = new ComponentAppInfo();
        app.componentName = new ComponentName(packageName, packageName + ".Main");
        app.setIntent(Intent.makeMainActivity(app.componentName));
        app.setTitle(title, null);
        return app;
    }

    private AllAppsContainerView inflateDrawer() {
        return (AllAppsContainerView) LayoutInflater.from(this.launcher).inflate(R.layout.all_apps, null);
    }

    @Test
    public void pickedAppIsHiddenFromListAndSearch() {
        // A password is stored before the drawer is inflated, and tearDown sets it back to null.
        HideAppsUtil.setHideAppsPassword(HideAppsUtil.class.getName());
        AllAppsContainerView drawer = inflateDrawer();
        ComponentAppInfo mail = app("p.mail", "Mail");
        ComponentAppInfo maps = app("p.maps", "Maps");
        drawer.setApps(new ArrayList<>(Arrays.asList(mail, maps)));

        // A tap on Maps in the picker, then Complete.
        HideAppsSelectView selectView = drawer.mHideAppsContainerView.contentContainer.selectView;
        // The app reaches the picker's click handler only through this view's tag.
        View mapsIcon = new View(this.launcher);
        mapsIcon.setTag(maps);
        selectView.onClick(mapsIcon);
        selectView.confirmSelection();

        // After confirming, the visible list keeps Mail alone, the preferences mark Maps as
        // hidden, and the hidden container holds only Maps.
        assertEquals(Arrays.asList(mail), drawer.mApps.mApps);
        assertTrue(HideAppsUtil.isAppHidden(maps.toComponentKey()));
        assertEquals(Arrays.asList(maps), drawer.mHideAppsContainerView.getHideApps());
        final List<ComponentKey> found = new ArrayList<>();
        // Search runs over the drawer's current list. "ma" begins both titles, so a result of Mail
        // alone shows that Maps has left that list.
        new AppSearchHelper(drawer.mApps.mApps).search("ma", new AllAppsSearchController.SearchCallback() {
            @Override
            public void onSearchHidden() {
            }

            @Override
            public void onSearchResults(String query, ArrayList<ComponentKey> results) {
                found.addAll(results);
            }

            @Override
            public void onSearchShown() {
            }
        });
        // Idling the main looper lets any posted result callbacks run before found is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(mail.toComponentKey()), found);
    }

    @Test
    public void appGroupsUnderItsCategoryTab() throws Exception {
        // Category 1 holds p.chat, the package of the one app handed to the tabs below.
        final AppCategoryData communication = new AppCategoryData();
        communication.category = 1;
        communication.packageNames = Arrays.asList("p.chat");
        // Written on the database thread, after the seeding the manager queues there.
        ThreadPoolManager.sInstance.getDbExecutor().submit(() -> AppCategoryManager.sInstance.getmAppCateDao().saveCategory(communication)).get();
        AllAppsContainerView drawer = inflateDrawer();
        AllAppsCategoryContainerView tabs = (AllAppsCategoryContainerView) LayoutInflater.from(this.launcher).inflate(R.layout.all_apps_category_container_view, null);
        tabs.setUp(new AlphabeticalAppsList(this.launcher), drawer);
        // With no apps set yet, the pager has a single page.
        assertEquals(1, tabs.viewPager.getAdapter().getCount());

        tabs.setAppList(new ArrayList<>(Arrays.asList(app("p.chat", "Chat"))), null);
        // The lookup runs on the database thread and answers on the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds, idling the main looper each round. It stops as soon as a
        // second page appears.
        while (tabs.viewPager.getAdapter().getCount() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The extra page comes from category 1, and setting the app list also stored that category
        // in the saved order.
        assertEquals(2, tabs.viewPager.getAdapter().getCount());
        assertTrue(LauncherUtils2.getAppOrder().contains(1));
    }
}
