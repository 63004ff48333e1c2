/*
 * Starts the Launcher with a stock set of apps and changes packages and shortcuts under it by the
 * routes the system would take: edits to the package manager and to the LauncherApps shadow's
 * static activity list, LauncherApps callbacks posted on their own handlers, and shortcut
 * broadcasts. After each change idle runs the model's looper and the main looper in turn. The
 * checks then read three views of the result: shown lists what the workspace, hotseat and folders
 * display, rows queries the favorites table, and drawer lists the all-apps titles. Many tests
 * restart the launcher as well, so that what the database holds must give the same home screen.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import com.google.common.collect.Multimap;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.widget.WidgetPickerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Apps and shortcuts that change while the launcher runs: the system installs, removes or updates a
 * package (package manager, LauncherApps' list and its callback), or an app takes back its shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PackageChangesTest {
    /**
     * The component of this shortcut intent lies in Mail's package, so the shortcut belongs to
     * that app and its stored row is among those rows() finds for com.example.mail.
     */
    private static final Intent INBOX = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.mail", "com.example.mail.InboxActivity"));

    @After
    public void tearDown() {
        // Both switches are stored preferences, so without this reset they would carry into the
        // next test's launcher.
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(false);
        DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn(false);
    }

    /**
     * Three rounds of model looper then main looper, so work that one looper posts to the other
     * also runs, up to three hand-offs deep.
     */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(LauncherModel.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The items the home screen, the hotseat and the folders show: "title container". */
    private static List<String> shown(Launcher launcher) {
        // Views come from every workspace screen in turn and then the hotseat, so the list follows
        // screen order.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < launcher.workspace.getScreenCount(); i++) {
            StartLauncher.items(launcher.workspace.getCellLayout2(i), views);
        }
        StartLauncher.items(launcher.hotSeats, views);
        List<String> shown = new ArrayList<>();
        for (View view : views) {
            // An icon gives its shown title and its item's container; a folder gives each app it
            // holds with the word folder in place of a container, so "Calculator folder" means
            // Calculator sits in a folder.
            if (view instanceof ShortcutIcon) {
                shown.add(((ShortcutIcon) view).getTitle().getText() + " " + ((ItemInfo) view.getTag()).container);
            } else if (view.getTag() instanceof FolderInfo) {
                for (ShortcutInfo item : ((FolderInfo) view.getTag()).contents) {
                    shown.add(item.getTitle(launcher) + " folder");
                }
            }
        }
        return shown;
    }

    private static List<String> drawer(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        // Titles come from the all-apps view's bound app list, so the drawer is checked as bound,
        // not as stored.
        for (ComponentAppInfo app : launcher.allAppsView.mApps.mApps) {
            titles.add(String.valueOf(app.getTitle(launcher)));
        }
        return titles;
    }

    /** The titles of the rows whose intent starts the package. */
    private static List<String> rows(Launcher launcher, String packageName) {
        List<String> titles = new ArrayList<>();
        // The LIKE pattern finds any stored intent that holds the package name followed by a
        // slash, as the flattened component in an intent string does.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, new String[]{"title"},
                "intent LIKE ?", new String[]{"%" + packageName + "/%"}, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    /** Sent by an app that holds the shortcut permissions. */
    private static void shortcutBroadcast(Launcher launcher, String action) {
        // The UNINSTALL_SHORTCUT permission is granted to the application whose context sends the
        // broadcast, so the launcher acts on it; the permissions test sends from Mail's package
        // context instead.
        shadowOf(launcher.getApplication()).grantPermissions("com.android.launcher.permission.UNINSTALL_SHORTCUT");
        launcher.sendBroadcast(new Intent(action).putExtra(Intent.EXTRA_SHORTCUT_INTENT, INBOX).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox"));
        idle();
    }

    /** The system installs the app and tells the launchers. */
    private static void install(Launcher launcher, String app) {
        // The part before the colon is unflattened to get the package name that the LauncherApps
        // shadow announces as added.
        StartLauncher.installApps(Arrays.asList(app));
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded(ComponentName.unflattenFromString(app.split(":")[0]).getPackageName());
        idle();
    }

    /** The system removes the package: from the package manager and LauncherApps' list, then tells the launchers. */
    static void uninstall(Launcher launcher, String packageName) {
        // The package leaves the package manager and the static list the LauncherApps shadow reads
        // before the callback fires, so whatever the launcher queries when told already finds the
        // package gone.
        shadowOf(launcher.getPackageManager()).removePackage(packageName);
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        listed.values().removeIf(info -> packageName.equals(info.getComponentName().getPackageName()));
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageRemoved(packageName);
        idle();
    }

    @Test
    public void aRemovedAppLeavesHomeHotseatFolderAndDrawerWithItsShortcut() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        shortcutBroadcast(launcher, "com.android.launcher.action.INSTALL_SHORTCUT");
        // INSTALL_SHORTCUT puts Inbox on home next to Mail, so removing Mail must take away both
        // the app's icon and its shortcut.
        assertTrue(shown(launcher).containsAll(Arrays.asList("Mail -100", "Inbox -100", "Phone -101", "Calculator folder")));
        // The folder was opened once: its grid lists Calculator's icon.
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getCellLayout2(0).cellViews[3][4]);
        // Back closes the opened folder again before the packages are removed.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);

        // Mail has a home icon and a shortcut, the dialer an icon in container -101, and
        // Calculator a place in the folder, so the three removals reach each kind of place; every
        // package's rows must be gone right after its own removal.
        for (String packageName : Arrays.asList("com.example.mail", "com.android.dialer", "com.android.calculator2")) {
            uninstall(launcher, packageName);
            assertEquals(packageName, new ArrayList<String>(), rows(launcher, packageName));
        }

        for (String title : Arrays.asList("Mail", "Inbox", "Phone", "Calculator")) {
            // The trailing space matches a title followed by its container or the word folder, so
            // an item whose title only begins with one of these does not count.
            assertFalse(title, shown(launcher).toString().contains(title + " "));
            assertFalse(title, drawer(launcher).contains(title));
        }
        // Music from the same start is still on home, so the removals took only their own
        // packages' items.
        assertTrue(shown(launcher).contains("Music -100"));
    }

    @Test
    public void anUpdatedAppShowsItsNewLabelAndIconOnHomeInItsFolderInItsRowAndInTheDrawer() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        // The update brings new labels and red icons; the system tells the launchers that the packages changed.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (String app : Arrays.asList("com.example.mail/.MailActivity:Post", "com.android.calculator2/.Calculator:Calc")) {
            ComponentName component = ComponentName.unflattenFromString(app.split(":")[0]);
            // addActivityIfNotPresent returns the activity's info, whose nonLocalizedLabel becomes
            // the label after the colon; the package's unbadged icon becomes a plain red drawable.
            shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = app.split(":")[1];
            shadowOf(launcher.getPackageManager()).setUnbadgedApplicationIcon(component.getPackageName(), new ColorDrawable(Color.RED));
            for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
                callback.second.post(() -> callback.first.onPackageChanged(component.getPackageName(), Process.myUserHandle()));
            }
        }
        idle();

        // Mail's home icon must now read Post, and Calculator's place in the folder must read
        // Calc.
        assertTrue(shown(launcher).containsAll(Arrays.asList("Post -100", "Calc folder")));
        assertFalse(shown(launcher).toString().contains("Mail -100"));
        // The favorites rows must carry the new titles as well, not only the bound views.
        assertEquals(Arrays.asList("Post"), rows(launcher, "com.example.mail"));
        assertEquals(Arrays.asList("Calc"), rows(launcher, "com.android.calculator2"));
        assertTrue(drawer(launcher).containsAll(Arrays.asList("Post", "Calc")));
        // The Post icon and the folder at cell (3,4) of the first screen are each drawn into a
        // bitmap of the view's own size; at least one pixel must be exactly Color.RED, the colour
        // of the new icon drawable.
        for (View icon : Arrays.asList(HomeDragAndDropTest.icon(launcher, "Post"), launcher.workspace.getCellLayout2(0).cellViews[3][4])) {
            Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(drawn));
            int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
            drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
            assertTrue(((ItemInfo) icon.getTag()).title + " shows no red", Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED));
        }
    }

    @Test
    public void anInstalledAppGoesOnHomeOnlyWithTheSettingOn() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();

        // Maps arrives while the add-new-apps switch is still off and Chat after it is turned on;
        // only Chat may get a home icon and a row, while the drawer lists both.
        install(launcher, "com.example.maps/.MapsActivity:Maps");
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);
        install(launcher, "com.example.chat/.ChatActivity:Chat");

        assertFalse(shown(launcher).toString().contains("Maps"));
        assertEquals(new ArrayList<String>(), rows(launcher, "com.example.maps"));
        assertTrue(shown(launcher).contains("Chat -100"));
        assertEquals(Arrays.asList("Chat"), rows(launcher, "com.example.chat"));
        assertTrue(drawer(launcher).containsAll(Arrays.asList("Maps", "Chat")));
        // A restart adds no home item for an app that has none.
        assertFalse(shown(HomeDragAndDropTest.restart(launcher)).toString().contains("Maps"));
    }

    @Test
    public void anAppInstalledWhenEveryScreenIsFullGetsOneNewScreenThatARestartKeeps() throws Exception {
        // 42 more apps fill the two screens of the first start.
        Launcher launcher = StartLauncher.startLauncher(42, "App");
        // With 42 extra apps the two screens of the first start are full, so the next install
        // finds no free cell.
        assertEquals(2, launcher.workspace.getScreenCount());
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);
        install(launcher, "com.example.chat/.ChatActivity:Chat");
        // A second of frames lets the screen added for Chat and its icon settle before the checks.
        HomeDragAndDropTest.frames(launcher, 1000);

        assertEquals(3, launcher.workspace.getScreenCount());
        // Chat must take cell (0,0) of screen index 2, the first cell of the newly added third
        // screen.
        assertEquals("Chat", ((ShortcutIcon) launcher.workspace.getCellLayout2(2).cellViews[0][0]).getTitle().getText().toString());
        // No empty screen comes back at the next start, before the new one.
        launcher = HomeDragAndDropTest.restart(launcher);
        assertEquals(3, launcher.workspace.getScreenCount());
        assertTrue(shown(launcher).contains("Chat -100"));
    }

    @Test
    public void anUpdateWithTheSettingOnPutsNoAppBackOnHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        install(launcher, "com.example.maps/.MapsActivity:Maps");
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);
        // Notes is dragged onto the delete target, so its icon and row are gone before any update,
        // and Maps has none because it came while the switch was off.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();

        // The system updates both packages twice.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        // Each round posts a change for both packages to every callback and then idles; the second
        // round checks that a repeated update still adds nothing.
        for (int i = 0; i < 2; i++) {
            for (String packageName : Arrays.asList("com.example.notes", "com.example.maps")) {
                for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
                    callback.second.post(() -> callback.first.onPackageChanged(packageName, Process.myUserHandle()));
                }
            }
            idle();
        }

        // Neither package may gain a row from the updates, though both stay in the drawer, and a
        // restart built from the database must not show them either.
        assertEquals(new ArrayList<String>(), rows(launcher, "com.example.notes"));
        assertEquals(new ArrayList<String>(), rows(launcher, "com.example.maps"));
        assertTrue(drawer(launcher).containsAll(Arrays.asList("Notes", "Maps")));
        String home = shown(HomeDragAndDropTest.restart(launcher)).toString();
        assertFalse(home, home.contains("Notes") || home.contains("Maps"));
    }

    @Test
    public void anUpdateThatRenamesTheLauncherActivityTakesTheIconOffHomeWithItsRow() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);
        install(launcher, "com.example.kite/.KiteActivity:Kite");
        // Kite, installed with the switch on, has a home icon and Calculator sits in the folder
        // before the updates.
        assertTrue(shown(launcher).containsAll(Arrays.asList("Kite -100", "Calculator folder")));

        // The updates replace each package's launcher activity with one of another name; the system tells the launchers.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        for (String app : Arrays.asList("com.example.kite/.KiteActivity:com.example.kite/.FlyActivity:Kite",
                "com.android.calculator2/.Calculator:com.android.calculator2/.CalculatorActivity:Calculator")) {
            // Each entry reads old component, new component and label, split at the colons;
            // element 0 is the activity the update takes away.
            ComponentName old = ComponentName.unflattenFromString(app.split(":")[0]);
            shadowOf(launcher.getPackageManager()).removeActivity(old);
            listed.values().removeIf(info -> old.equals(info.getComponentName()));
            // The text after the first colon is "new component:label", the form installApps takes,
            // so the renamed activity is listed in the old one's place.
            StartLauncher.installApps(Arrays.asList(app.substring(app.indexOf(':') + 1)));
            for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
                callback.second.post(() -> callback.first.onPackageChanged(old.getPackageName(), Process.myUserHandle()));
            }
        }
        idle();

        // The same checks run on the running launcher and on a restarted one: no icon or row may
        // remain for either app, while the drawer must list both titles.
        for (Launcher shownBy : Arrays.asList(launcher, HomeDragAndDropTest.restart(launcher))) {
            assertFalse(shown(shownBy).toString(), shown(shownBy).toString().contains("Kite") || shown(shownBy).toString().contains("Calculator"));
            assertEquals(new ArrayList<String>(), rows(shownBy, "com.example.kite"));
            assertEquals(new ArrayList<String>(), rows(shownBy, "com.android.calculator2"));
            assertTrue(drawer(shownBy).containsAll(Arrays.asList("Kite", "Calculator")));
        }
    }

    @Test
    public void anAppDisabledThenEnabledAgainKeepsItsIconDimmedMeanwhileAlsoAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ComponentName mail = ComponentName.unflattenFromString("com.example.mail/.MailActivity");

        // The user disables the app, then enables it; the system lists it for launchers only while enabled and tells the launchers.
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        // Two rounds, disabled first and enabled second; the Mail activity is taken out of
        // LauncherApps' list in both, and the enabling round calls installApps with no new entries
        // before the callback is posted.
        for (int state : new int[]{PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_ENABLED}) {
            launcher.getPackageManager().setApplicationEnabledSetting(mail.getPackageName(), state, 0);
            listed.values().removeIf(info -> mail.equals(info.getComponentName()));
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                StartLauncher.installApps(new ArrayList<String>());
            }
            List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
            for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
                callback.second.post(() -> callback.first.onPackageChanged(mail.getPackageName(), Process.myUserHandle()));
            }
            idle();
            // Expected image alpha is 0x80, about half opacity, while disabled and 0xFF once
            // enabled; the Mail row must stay in both states.
            int alpha = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? 0xFF : 0x80;
            // The list holds the running launcher and then a restarted one; the assignment inside
            // it also makes the restarted launcher the one the next round changes.
            for (Launcher shownBy : Arrays.asList(launcher, launcher = HomeDragAndDropTest.restart(launcher))) {
                assertEquals(alpha, ((ShortcutIcon) HomeDragAndDropTest.icon(shownBy, "Mail")).iconImageView.getImageAlpha());
                assertEquals(Arrays.asList("Mail"), rows(shownBy, "com.example.mail"));
            }
        }
    }

    @Test
    public void anAppMovedToOtherStorageKeepsItsSlotInThePredictedRow() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // Mail started from the drawer takes the predicted row.
        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.drawerApp(launcher, "Mail"));
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);

        // The apps are moved to other storage: the system reports their packages unavailable, then available, as being replaced.
        String[] moved = {"com.example.mail", "com.android.calculator2"};
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        // Both callbacks are posted on each handler before any idle, unavailable first and then
        // available, each with the replacing flag true, so they run in that order.
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackagesUnavailable(moved, Process.myUserHandle(), true));
            callback.second.post(() -> callback.first.onPackagesAvailable(moved, Process.myUserHandle(), true));
        }
        idle();

        // After the tap on the page indicator, the first child of the drawer's current list must
        // still be Mail.
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        View first = launcher.allAppsView.mAllAppsView.getCurrentRecyclerView().getChildAt(0);
        assertEquals("Mail", String.valueOf(((ShortcutInfo) first.getTag()).getTitle(launcher)));
        // Mail on home and Calculator in its folder's first place keep their icons, once each, also after a restart.
        for (Launcher shownBy : Arrays.asList(launcher, HomeDragAndDropTest.restart(launcher))) {
            // Mail must appear on home exactly once, neither dropped nor doubled, and the folder's
            // entries must keep their order with Calculator first, both now and after a restart.
            assertEquals(shown(shownBy).toString(), 1, Collections.frequency(shown(shownBy), "Mail -100"));
            assertEquals(Arrays.asList("Calculator folder", "Clock folder", "Calendar folder"), shown(shownBy).stream().filter(item -> item.endsWith(" folder")).collect(Collectors.toList()));
        }
    }

    @Test
    public void withAutoFillOnTheCellOfAnAppWhoseUpdateRenamedItsLauncherActivityIsFilled() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn(true);
        // Mail's item, the layout of its screen and its row values are taken before the update,
        // because the update takes the item away.
        ItemInfo mail = HomeDragAndDropTest.info(launcher, "Mail");
        CellLayout layout = launcher.workspace.getCellLayoutById(mail.screen);
        List<Long> cell = HomeDragAndDropTest.row(launcher, mail);

        // The update replaces MailActivity with PostActivity under the same label: the old
        // activity leaves the package manager and LauncherApps' list and the new one is installed
        // before onPackageChanged is posted.
        ComponentName old = ComponentName.unflattenFromString("com.example.mail/.MailActivity");
        shadowOf(launcher.getPackageManager()).removeActivity(old);
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        listed.values().removeIf(info -> old.equals(info.getComponentName()));
        StartLauncher.installApps(Arrays.asList("com.example.mail/.PostActivity:Mail"));
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged("com.example.mail", Process.myUserHandle()));
        }
        idle();
        HomeDragAndDropTest.frames(launcher, 1000);

        assertRefilled(launcher, layout, mail, cell);
    }

    @Test
    public void withAutoFillOnTheCellOfAShortcutItsAppTakesBackIsFilled() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn(true);
        shortcutBroadcast(launcher, "com.android.launcher.action.INSTALL_SHORTCUT");
        ItemInfo inbox = HomeDragAndDropTest.info(launcher, "Inbox");
        // The row values of Inbox are kept before the uninstall broadcast, so assertRefilled can
        // compare them with those of whatever item fills its cell.
        List<Long> cell = HomeDragAndDropTest.row(launcher, inbox);

        shortcutBroadcast(launcher, "com.android.launcher.action.UNINSTALL_SHORTCUT");
        HomeDragAndDropTest.frames(launcher, 1000);
        assertRefilled(launcher, launcher.workspace.getCellLayoutById(inbox.screen), inbox, cell);
    }

    /** Another item took the removed item's cell, on the screen and in its row. */
    private static void assertRefilled(Launcher launcher, CellLayout layout, ItemInfo removed, List<Long> cell) {
        // The removed item's cellX and cellY still name its old cell, so the view found there is
        // what took it; it must exist, be another item and give the same row values the removed
        // item had.
        View filler = layout.cellViews[removed.cellX][removed.cellY];
        assertNotNull("the cell stayed empty", filler);
        assertTrue(filler.getTag() != removed);
        assertEquals(cell, HomeDragAndDropTest.row(launcher, (ItemInfo) filler.getTag()));
    }

    @Test
    public void anActivityLauncherAppsDoesNotListGetsNoIconRowOrDrawerEntry() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);

        // A launchable activity in the package manager that the system does not list for launchers.
        ComponentName tool = new ComponentName("com.example.tool", "com.example.tool.ToolActivity");
        // Tool gets a MAIN/LAUNCHER filter in the package manager but no entry in LauncherApps'
        // list, so even with the add-new-apps switch on it must gain no icon, row or drawer entry.
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(tool).nonLocalizedLabel = "Tool";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(tool, filter);
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.tool");
        idle();

        assertFalse(shown(launcher).toString().contains("Tool"));
        assertEquals(new ArrayList<String>(), rows(launcher, "com.example.tool"));
        assertFalse(drawer(launcher).contains("Tool"));
    }

    @Test
    public void aRemovedWorkProfileTakesItsAppOffHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        UserHandle work = StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
        Launcher launcher = StartLauncher.startLauncher();
        // Mail is listed for both the personal user and the work profile, so home shows two Mail
        // icons in container -100.
        assertEquals(2, shown(launcher).stream().filter("Mail -100"::equals).count());

        // The system removes the profile with its apps and tells the launcher.
        launcher.getSystemService(UserManager.class).removeUser(work);
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        // removeAll drops every activity listed under the work user, not only Mail's.
        listed.removeAll(work);
        // EXTRA_USER names the removed profile, so only its Mail icon may go while the personal
        // icon and its single row stay.
        launcher.sendBroadcast(new Intent("android.intent.action.MANAGED_PROFILE_REMOVED").putExtra(Intent.EXTRA_USER, work));
        idle();

        assertEquals(1, shown(launcher).stream().filter("Mail -100"::equals).count());
        assertEquals(Arrays.asList("Mail"), rows(launcher, "com.example.mail"));
    }

    @Test
    public void aPackageRemovedFromTheWorkProfileLeavesThePersonalWidgetOfItsAppOnHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The personal Weather widget is placed before Weather is also listed in a work profile.
        View widget = WidgetPickerTest.placeWeatherWidget(launcher);
        UserHandle work = StartLauncher.listInWorkProfile("com.example.weather/.WeatherActivity");

        // The work copy of Weather is uninstalled; the personal one, whose widget is on home, stays.
        ReflectionHelpers.<Multimap<UserHandle, LauncherActivityInfo>>getStaticField(ShadowLauncherApps.class, "activityList").removeAll(work);
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            // The callback names the work user, so the removal must apply only to that profile's
            // items and leave the personal widget.
            callback.second.post(() -> callback.first.onPackageRemoved("com.example.weather", work));
        }
        idle();

        // The widget view must still be shown and its database row still found.
        assertTrue(widget.isShown());
        assertNotNull(HomeDragAndDropTest.row(launcher, (ItemInfo) widget.getTag()));
    }

    @Test
    public void aShortcutTakenBackByItsAppLeavesHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        shortcutBroadcast(launcher, "com.android.launcher.action.INSTALL_SHORTCUT");
        assertTrue(shown(launcher).contains("Inbox -100"));

        // Read back from the database after a restart, the shortcut is still the app's to take back.
        launcher = HomeDragAndDropTest.restart(launcher);
        shortcutBroadcast(launcher, "com.android.launcher.action.UNINSTALL_SHORTCUT");

        assertFalse(shown(launcher).toString().contains("Inbox"));
        // Only the shortcut matching the INBOX intent and the name Inbox goes; Mail's own row
        // stays.
        assertEquals(Arrays.asList("Mail"), rows(launcher, "com.example.mail"));
    }

    @Test
    public void anAppWithoutTheShortcutPermissionsCanNeitherRenameNorTakeBackAShortcut() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        shortcutBroadcast(launcher, "com.android.launcher.action.INSTALL_SHORTCUT");

        // These broadcasts go out through Mail's package context instead of the application that
        // shortcutBroadcast granted; neither the rename to Spam nor the removal may take effect,
        // so Inbox stays under its old title.
        Context mail = launcher.createPackageContext("com.example.mail", 0);
        mail.sendBroadcast(new Intent("com.android.launcher.action.UPDATE_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, INBOX).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Spam"));
        mail.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, INBOX).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox"));
        idle();

        assertTrue(shown(launcher).contains("Inbox -100"));
    }

    @Test
    public void aShortcutIntoAnAppRemovedWhileTheLauncherDidNotRunLeavesAtTheNextStart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        shortcutBroadcast(launcher, "com.android.launcher.action.INSTALL_SHORTCUT");
        // The launcher is finished before Mail is removed, so no running launcher gets a removal
        // callback and only the next load can notice that the package is gone.
        launcher.finish();

        // The system removes Mail while no launcher runs to be told.
        shadowOf(launcher.getPackageManager()).removePackage("com.example.mail");
        Multimap<UserHandle, LauncherActivityInfo> listed = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        listed.values().removeIf(info -> "com.example.mail".equals(info.getComponentName().getPackageName()));
        // Nothing tells the new launcher about the removal; its load alone must drop the Inbox
        // shortcut and every row that points into the missing package.
        launcher = StartLauncher.startLauncher();

        assertFalse(shown(launcher).toString().contains("Inbox"));
        assertEquals(new ArrayList<String>(), rows(launcher, "com.example.mail"));
    }
}
