/*
 * Runs a fully started launcher with a list of installed apps to test the app drawer end to end.
 * It covers listing and starting apps, search typed from the keyboard, notification badges,
 * sorting of Han titles under pinyin letters, and category tabs that follow package removal,
 * update and addition. Package events are simulated by changing the Robolectric package manager
 * and LauncherApps shadow state and then firing the shadow's callbacks. Work that returns through
 * the model looper, the single database executor or the main looper is awaited by idling and
 * polling helpers. The grouping switch and saved category lists persist, so they are reset after
 * each test.
 */
package com.miui.home.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceFragment;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Multimap;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.concurrent.ThreadPoolManager;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.notification.NotificationListener;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.home.settings.LauncherSettingsFragmentTest;
import com.miui.home.settings.NormalHomeSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer of the started launcher lists the installed apps, and a tap on one starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerInLauncherTest {
    /**
     * The group-by-category switch and the saved category order and hidden lists live in
     * preferences, so they are put back after every test.
     */
    @After
    public void tearDown() {
        DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch(false);
        LauncherUtils2.saveAppCategory(new ArrayList<Integer>(), new ArrayList<Integer>());
    }

    @Test
    public void drawerListsInstalledAppsAndATapStartsOne() throws Exception {
        List<String> apps = StartLauncher.appList();
        // Entries have the form component:title. This one adds an app that the default list lacks.
        apps.add("com.example.maps/.MapsActivity:Maps");
        StartLauncher.installApps(apps);
        Launcher launcher = StartLauncher.startLauncher();
        ComponentName maps = ComponentName.unflattenFromString("com.example.maps/.MapsActivity");

        AllAppsContainerView drawer = launcher.allAppsView;
        boolean listed = false;
        for (ComponentAppInfo app : drawer.mApps.mApps) {
            // The |= keeps listed true once any entry matches, and the loop still visits every
            // app.
            listed |= maps.equals(app.componentName);
        }
        assertTrue(listed);

        // The arrow above the hotseat opens the drawer.
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        // With no search running the apps page is shown, not faded out behind the results.
        assertEquals(1f, drawer.findViewById(R.id.all_apps_view_placeholder).getAlpha(), 0f);
        // Only children the current page has laid out are searched, so the Maps icon must be on
        // screen there for the lookup to find it.
        AllAppsRecyclerView grid = drawer.mAllAppsView.getCurrentRecyclerView();
        View mapsIcon = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.getTag() instanceof ComponentAppInfo && maps.equals(((ComponentAppInfo) child.getTag()).componentName)) {
                mapsIcon = child;
            }
        }
        assertNotNull(mapsIcon);
        HomeDragAndDropTest.tap(launcher, mapsIcon);
        // getNextStartedActivity returns the oldest started intent not yet consumed, or null if
        // nothing was started.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(maps, started.getComponent());
    }

    @Test
    public void lettersTypedInTheOpenDrawerShowTheMatchingApps() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());

        // Typed on a keyboard, without a tap on the search bar first.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_M);
        // Together the two keys give the query "mu".
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_U);
        RecyclerView results = launcher.allAppsView.findViewById(R.id.search_result_recyclerview);
        assertTrue(results.isShown());
        // Child 0 is the topmost row of the result list.
        assertEquals("Music", ((ComponentAppInfo) results.getChildAt(0).getTag()).getTitle(launcher).toString());
    }

    @Test
    public void anAppsNotificationsShowAsABadgeOnItsIconInTheOpenDrawer() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        View email = HomeDragAndDropTest.drawerApp(launcher, "Email");
        // The badge view is fetched once and read again after each update.
        TextView badge = email.findViewById(R.id.icon_badge);
        // The system binds the launcher's notification listener and hands it two notifications of Email.
        NotificationListener service = Robolectric.buildService(NotificationListener.class).create().get();
        service.onListenerConnected();
        Notification notification = new Notification.Builder(launcher, "mail").setContentTitle("New mail").build();
        StatusBarNotification[] posted = new StatusBarNotification[2];
        // Two notifications with ids 0 and 1 come from the same package, so the badge is expected
        // to read 2.
        for (int id = 0; id < 2; id++) {
            posted[id] = new StatusBarNotification("com.android.email", "com.android.email", id, null, 1000, 0, notification,
                    Process.myUserHandle(), null, System.currentTimeMillis());
            service.onNotificationPosted(posted[id], null);
        }
        // The finally block disconnects the listener even if an assertion fails.
        try {
            afterBadgeUpdate();
            assertTrue(badge.isShown());
            assertEquals("2", badge.getText().toString());
            // Removing both notifications brings the count to zero, and the badge is then expected
            // to be hidden.
            for (StatusBarNotification sbn : posted) {
                service.onNotificationRemoved(sbn, null, NotificationListenerService.REASON_CANCEL);
            }
            afterBadgeUpdate();
            assertFalse(badge.isShown());
        } finally {
            service.onListenerDisconnected();
        }
    }

    @Test
    @Config(qualifiers = "b+zh+Hans+CN-w360dp-h640dp-xhdpi")
    public void onAPhoneInSimplifiedChineseHanNamedAppsSortUnderTheirPinyinLetter() throws Exception {
        // appList() must return a modifiable list, because entries are added to it.
        List<String> apps = StartLauncher.appList();
        // Baidu Maps: pinyin "bai du di tu".
        apps.add("com.baidu.BaiduMap/.MapsActivity:\u767e\u5ea6\u5730\u56fe");
        StartLauncher.installApps(apps);
        // The system's language setting gives the script too (zh-Hans-CN).
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());

        List<String> sections = new ArrayList<>();
        for (AlphabeticalAppsList.SectionInfo section : launcher.allAppsView.mApps.mSections) {
            sections.add(section.sectionName);
        }
        // Each section is named by a first letter, and the Han-titled app adds no section of its
        // own. It falls under B, which must already be listed.
        assertEquals(Arrays.asList("B", "C", "E", "F", "G", "L", "M", "N", "P", "S"), sections);
        // Index 1: exactly one app sorts ahead of the Han-titled one.
        assertEquals("\u767e\u5ea6\u5730\u56fe", launcher.allAppsView.mApps.mApps.get(1).getTitle(launcher).toString());
    }

    @Test
    public void aRemovedAppLeavesItsCategoryTab() throws Exception {
        Launcher launcher = drawerGroupedWithCandy();
        // While the game package is installed, exactly one Games tab exists.
        assertEquals(1, gamesTabs(launcher).size());

        remove(launcher, "com.king.candycrushsaga");
        assertTrue(gamesTabs(launcher).isEmpty());
        // The same check is repeated on the launcher that restart returns, so the missing tab must
        // hold beyond this instance's views.
        assertTrue(gamesTabs(HomeDragAndDropTest.restart(launcher)).isEmpty());
    }

    @Test
    public void theShownTabStaysWhenATabBeforeItGoes() throws Exception {
        Launcher launcher = drawerGroupedWithCandy();
        // Called only to wait for pending category lookups. The returned tabs are not used.
        gamesTabs(launcher);
        // Swiped across, tab by tab, to Tools, between Photography (Camera alone) and Games.
        List<String> tools = Arrays.asList("Calculator", "Clock", "Settings");
        // Makes at most four swipes, each followed by frames(launcher, 1000), and stops once the
        // grid shows exactly the Tools apps.
        for (int i = 0; i < 4 && !shownApps(launcher).equals(tools); i++) {
            HomeDragAndDropTest.swipe(launcher, 0.8f, 0.2f);
            HomeDragAndDropTest.frames(launcher, 1000);
        }
        assertEquals(tools, shownApps(launcher));

        // Camera's tab comes before Tools. Removing its only app drops that tab, and the drawer
        // must keep Tools on screen rather than move to a neighbouring tab.
        remove(launcher, "com.android.camera");
        assertEquals(1, gamesTabs(launcher).size());
        assertEquals(tools, shownApps(launcher));
    }

    @Test
    public void theManageGroupsScreenFollowsCategoriesAddedAndEmptiedWhileItIsOpen() throws Exception {
        Launcher launcher = drawerGroupedWithCandy();
        afterCategoryLookups();
        // The drawer's settings button, then Manage groups.
        HomeDragAndDropTest.tap(launcher, launcher.allAppsView.findViewById(R.id.all_apps_category_setting_btn));
        // Robolectric records the started intent but does not launch it, so the settings activity
        // is built from that intent here.
        NormalHomeSettingsActivity settings = Robolectric.buildActivity(NormalHomeSettingsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LauncherSettingsFragmentTest.tapRow((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content), "manager_group_settings");
        View screen = settings.findViewById(android.R.id.content);

        // The system installs eBay, which the shipped categories put alone under Shopping: its row comes last; then removes it: the row goes.
        StartLauncher.installApps(Arrays.asList("com.ebay.mobile/.MainActivity:eBay"));
        // The package is added to the installed lists first. Then the added callback fires and the
        // model looper is drained so the model takes it in.
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.ebay.mobile");
        shadowOf(LauncherModel.getLooper()).idle();
        List<String> rows = groupRows(screen);
        // The new category's row is expected to be last.
        assertEquals("Shopping", rows.get(rows.size() - 1));
        remove(launcher, "com.ebay.mobile");
        assertFalse(groupRows(screen).contains("Shopping"));
    }

    /** The system removes the package and tells the launchers. */
    private static void remove(Launcher launcher, String packageName) {
        // A removal has three parts: the package manager entry, the static activity list kept by
        // ShadowLauncherApps (read through reflection), and the removed callback. The model looper
        // is then idled so the model handles it.
        shadowOf(launcher.getPackageManager()).removePackage(packageName);
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        // removeIf on the values view deletes the matching entries from the multimap itself.
        listed.values().removeIf(info -> packageName.equals(info.getComponentName().getPackageName()));
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageRemoved(packageName);
        shadowOf(LauncherModel.getLooper()).idle();
    }

    /** The titles of the apps the drawer's grid shows. */
    private static List<String> shownApps(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        AllAppsRecyclerView grid = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // isShown skips children that are hidden themselves or under a hidden ancestor, and
            // children without an app tag are skipped too.
            if (grid.getChildAt(i).isShown() && grid.getChildAt(i).getTag() instanceof ComponentAppInfo) {
                titles.add(((ComponentAppInfo) grid.getChildAt(i).getTag()).getTitle(launcher).toString());
            }
        }
        return titles;
    }

    @Test
    public void anUpdateKeepsTheCategoriesOrderAndHiddenOnes() throws Exception {
        Launcher launcher = drawerGroupedWithCandy();
        gamesTabs(launcher);
        // In the category settings Games (7) was moved first and then into Hidden categories.
        List<Integer> order = LauncherUtils2.getAppOrder();
        // Integer.valueOf makes remove drop the value 7 rather than the element at index 7. The
        // add then puts it at index 0.
        order.remove(Integer.valueOf(7));
        order.add(0, 7);
        LauncherUtils2.saveAppCategory(order, Arrays.asList(7));

        // The system updates the package.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged("com.king.candycrushsaga", Process.myUserHandle()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(LauncherModel.getLooper()).idle();
        assertTrue(gamesTabs(launcher).isEmpty());
        assertTrue(gamesTabs(HomeDragAndDropTest.restart(launcher)).isEmpty());
        // The order and hidden list saved before the update are expected back unchanged.
        assertEquals(order, LauncherUtils2.getAppOrder());
        assertEquals(Arrays.asList(7), LauncherUtils2.getHiddenAppIds());
    }

    /** The badge updates go through a computation thread and back to the main one. */
    private static void afterBadgeUpdate() throws InterruptedException {
        // Ten rounds of a 50 ms sleep plus a main-looper idle give the background step at least
        // half a second to finish and post back.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The drawer opened with apps grouped by category and Candy installed, which the shipped categories put alone under Games. */
    private static Launcher drawerGroupedWithCandy() throws Exception {
        List<String> apps = StartLauncher.appList();
        apps.add("com.king.candycrushsaga/.MainActivity:Candy");
        StartLauncher.installApps(apps);
        Launcher launcher = StartLauncher.startLauncher();
        // Grouping is switched on after the launcher starts, and the tap then opens the drawer.
        DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch(true);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        return launcher;
    }

    /** The drawer's category tabs titled Games, once the lookups on the database thread are back. */
    private static List<View> gamesTabs(Launcher launcher) throws Exception {
        afterCategoryLookups();
        ArrayList<View> tabs = new ArrayList<>();
        // Tabs are found by their text among the magic_indicator view's descendants.
        launcher.allAppsView.findViewById(R.id.magic_indicator).findViewsWithText(tabs, "Games", View.FIND_VIEWS_WITH_TEXT);
        return tabs;
    }

    private static void afterCategoryLookups() throws Exception {
        // Forty rounds, each of at least 50 ms, so about two seconds in all. Each round also waits
        // on the executor and idles the main looper, so chains of lookups that post back and queue
        // again can settle.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            // The lookups queued on the single database thread are done once a task after them is.
            ThreadPoolManager.sInstance.getDbExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The titles of the manage-groups screen's category rows, in their order, once the drawer's lookups are back. */
    private static List<String> groupRows(View screen) throws Exception {
        afterCategoryLookups();
        List<String> rows = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.all_apps_category_listview);
        // Only rows the list has laid out are read, and children with no tv_name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null) {
                rows.add(title.getText().toString());
            }
        }
        return rows;
    }
}
