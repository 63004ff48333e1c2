/*
 * These tests deliver shortcuts the way the system does and check both the home screen and the
 * Favorites table. Each test installs apps through StartLauncher and starts the Launcher. It then
 * sends either a broadcast or an AddItemActivity intent that carries a stubbed pin request.
 * Because the model and the install work on other threads, the tests idle the loopers or poll
 * until an icon shows, then look the icon up by title and count its stored rows. Several tests
 * read and change ShadowLauncherApps' static shortcuts, callbacks and activityList fields by
 * reflection, and restart the launcher to prove the state survives a reload.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Multimap;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shortcuts other apps ask for: the INSTALL_SHORTCUT broadcast and a pin request through AddItemActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortcutsFromOtherAppsTest {

    /**
     * Walks every workspace screen's cell layout and returns the first ShortcutIcon whose
     * ShortcutInfo title, resolved against the launcher, matches; hotseat items are not searched,
     * and null means no screen shows it yet.
     */
    private static ShortcutIcon iconTitled(Launcher launcher, String title) {
        for (int i = 0; i < launcher.workspace.getScreenCount(); i++) {
            for (View view : StartLauncher.items(launcher.workspace.getCellLayout2(i), new ArrayList<>())) {
                // contentEquals compares against any CharSequence, so a styled or builder title
                // still matches the plain string.
                if (view instanceof ShortcutIcon && title.contentEquals(((ShortcutInfo) view.getTag()).getTitle(launcher))) {
                    return (ShortcutIcon) view;
                }
            }
        }
        // Callers poll on this null to wait for an icon placed from another thread.
        return null;
    }

    /** Mail's Compose shortcut pinned through the system's pin request, once its icon shows. */
    private static void pinCompose(Launcher launcher) throws Exception {
        // The acceptance flag is discarded here; only the placed icon matters to callers of this
        // helper.
        Robolectric.buildActivity(AddItemActivity.class, pinRequest(launcher, new boolean[1])).create();
        // At most 100 rounds of a 20 ms sleep plus a main-looper idle, about 2 s; it stops early
        // once the icon shows and never fails by itself, so a missing icon surfaces later as a
        // null.
        for (int i = 0; i < 100 && iconTitled(launcher, "Compose") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts Favorites rows of the given item type and title, after the model's pending writes
     * have run.
     */
    private static int storedRows(Launcher launcher, int itemType, String title) {
        // The row is written on the model's worker thread.
        shadowOf(LauncherModel.getLooper()).idle();
        // Selection arguments bind the type and title, so a title with quotes cannot break the
        // query; the cursor is closed by try-with-resources.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "itemType=? AND title=?", new String[]{String.valueOf(itemType), title}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void installShortcutBroadcastPutsTheShortcutOnHome() throws Exception {
        // Installing before the start lets LauncherApps list Mail's activities when the model
        // first loads.
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        Intent target = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.example.mail", "com.example.mail.InboxActivity"));
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox");

        // The broadcast is queued on the main looper; the idle below runs the receiver and the
        // resulting bind.
        launcher.sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();

        ShortcutIcon icon = iconTitled(launcher, "Inbox");
        assertNotNull(icon);
        // The stored intent must keep the explicit component the broadcast carried.
        assertEquals(target.getComponent(), ((ShortcutInfo) icon.getTag()).intent.getComponent());
        // Item type 1 is the type this test expects the broadcast shortcut to be stored under.
        assertEquals(1, storedRows(launcher, 1, "Inbox"));
    }

    @Test
    public void aBroadcastShortcutKeepsItsDrawnIconResourceAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The icon is an XML drawable (a faint dot), as an app's adaptive or drawn icon is.
        launcher.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW).setClassName("com.example.mail", "com.example.mail.InboxActivity"))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(launcher, R.drawable.workspace_seekpoint)));
        shadowOf(Looper.getMainLooper()).idle();
        // The count is ignored; the call only drains the model looper so the row is written before
        // the restart reads it back.
        storedRows(launcher, 1, "Inbox");

        // The restart rebuilds the home screen from the stored row, so the icon below comes from
        // what was persisted.
        Launcher again = HomeDragAndDropTest.restart(launcher);
        Drawable icon = ((ShortcutInfo) iconTitled(again, "Inbox").getTag()).iconDrawable;
        // The message shows the actual drawable class if the reloaded icon is not a bitmap.
        assertTrue(String.valueOf(icon), icon instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        // The centre pixel's alpha must still be the faint dot's, proving the drawn resource was
        // rendered and stored rather than replaced by a default icon.
        assertEquals(0x66, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
    }

    @Test
    public void aBroadcastShortcutToItsAppsActivityKeepsItsNameWhenTheLanguageChanges() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // Mail's shortcut to its own start activity, under the name Mail gave it.
        launcher.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.example.mail", "com.example.mail.MailActivity"))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Work Mail"));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the model looper so the row is written before the configuration change recreates
        // the activity.
        storedRows(launcher, 1, "Work Mail");

        // The system language set to Swedish: the launcher is recreated and reloads its labels.
        RuntimeEnvironment.setQualifiers("sv-rSE");
        // The controller delivers the change as the manifest declares; the instance from get()
        // below may therefore be a new activity.
        StartLauncher.controller.configurationChange().visible();
        Launcher again = StartLauncher.controller.get();
        // Gives the recreated launcher time to reload and rebind its items.
        HomeDragAndDropTest.frames(again, 2000);
        List<String> shown = new ArrayList<>();
        // Searches the whole workspace, not one screen at a time, so an extra copy anywhere would
        // also be counted.
        for (View view : StartLauncher.items(again.workspace, new ArrayList<>())) {
            // Only items of type 1 are kept; expecting exactly one title also rules out a
            // duplicate added by the reload.
            if (((ItemInfo) view.getTag()).itemType == 1) {
                shown.add(((TextView) view.findViewById(R.id.icon_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Work Mail"), shown);
    }

    /** Mail's request to pin its Compose shortcut, as the system hands it to the home app; the system pins it once accepted. */
    private static Intent pinRequest(Launcher launcher, boolean[] accepted) throws Exception {
        Intent compose = new Intent(Intent.ACTION_SEND).setClassName("com.example.mail", "com.example.mail.ComposeActivity");
        // The package context makes com.example.mail the shortcut's package; the id "compose" is
        // what the launcher later stores as shortcut_id.
        final android.content.pm.ShortcutInfo pinned = new android.content.pm.ShortcutInfo.Builder(launcher.createPackageContext("com.example.mail", 0), "compose")
                .setShortLabel("Compose")
                .setActivity(new ComponentName("com.example.mail", "com.example.mail.MailActivity"))
                .setIntent(compose)
                .build();
        return pinRequest(launcher, accepted, pinned);
    }

    /**
     * Wraps a stub IPinItemRequest in a shortcut-type PinItemRequest inside an
     * ACTION_CONFIRM_PIN_SHORTCUT intent, as AddItemActivity receives it. Nothing reaches
     * ShadowLauncherApps' shortcut list until accept runs.
     */
    private static Intent pinRequest(Launcher launcher, boolean[] accepted, android.content.pm.ShortcutInfo pinned) {
        IPinItemRequest inner = new IPinItemRequest.Stub() {
            @Override
            public boolean isValid() {
                // The request never reports itself stale, so the launcher always proceeds to place
                // it.
                return true;
            }

            @Override
            public boolean accept(Bundle options) {
                // The system pins the shortcut for the launcher that accepted it.
                accepted[0] = true;
                // Setting the pinned flag before listing it makes later LauncherApps queries
                // report the shortcut as pinned for this launcher.
                pinned.addFlags(android.content.pm.ShortcutInfo.FLAG_PINNED);
                // Adds the shortcut to the shadow's static list, which later loads and restarts
                // read.
                shadowOf(launcher.getSystemService(LauncherApps.class)).addDynamicShortcut(pinned);
                return true;
            }

            @Override
            public android.content.pm.ShortcutInfo getShortcutInfo() {
                // The same object that accept flags, so after accept the launcher sees the pinned
                // state on it too.
                return pinned;
            }

            @Override
            public android.appwidget.AppWidgetProviderInfo getAppWidgetProviderInfo() {
                // A shortcut request carries no widget provider.
                return null;
            }

            @Override
            public Bundle getExtras() {
                return null;
            }
        };
        return new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT)
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, new LauncherApps.PinItemRequest(inner, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT));
    }

    @Test
    public void pinnedShortcutRequestIsAcceptedAndPutOnHomeAndStaysAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // A one-element array lets the anonymous request record acceptance from inside its method.
        final boolean[] accepted = new boolean[1];

        Robolectric.buildActivity(AddItemActivity.class, pinRequest(launcher, accepted)).create();
        // The install runs on the activity's worker thread and places the icon on the main one.
        for (int i = 0; i < 100 && iconTitled(launcher, "Compose") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The flag proves the launcher called accept rather than only drawing the icon.
        assertTrue(accepted[0]);
        ShortcutIcon icon = iconTitled(launcher, "Compose");
        assertNotNull(icon);
        // The shortcut's id travels in the stored intent's shortcut_id extra.
        assertEquals("compose", ((ShortcutInfo) icon.getTag()).intent.getStringExtra("shortcut_id"));
        // Pinned shortcuts are counted under item type 14 in these tests.
        assertEquals(1, storedRows(launcher, 14, "Compose"));

        // After a restart the system still has it pinned: it stays and starts its activity.
        Launcher again = HomeDragAndDropTest.restart(launcher);
        // Lets the restart's check against the system's pinned list run before the row is counted
        // again.
        HomeDragAndDropTest.frames(again, 1000);
        assertEquals(1, storedRows(again, 14, "Compose"));
        HomeDragAndDropTest.tap(again, iconTitled(again, "Compose"));
        // The tap must start the activity behind the shortcut's intent, not Mail's start activity.
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.ComposeActivity"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void aPinnedShortcutItsAppDisablesShowsDimmedWithoutARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        pinCompose(launcher);
        ShortcutIcon icon = iconTitled(launcher, "Compose");
        // Full opacity while the shortcut is enabled.
        assertEquals(0xFF, icon.iconImageView.getImageAlpha());

        // Mail disables its shortcut; the system tells the launchers.
        android.content.pm.ShortcutInfo compose = ReflectionHelpers.<List<android.content.pm.ShortcutInfo>>getStaticField(ShadowLauncherApps.class, "shortcuts").get(0);
        compose.addFlags(android.content.pm.ShortcutInfo.FLAG_DISABLED);
        // The callbacks the launcher registered with LauncherApps; each is posted on its own
        // handler, as the system would deliver it.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onShortcutsChanged("com.example.mail", Arrays.asList(compose), Process.myUserHandle()));
        }
        // The model looper runs first so the update it computes is then applied on the main
        // looper.
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // The icon is dimmed in place, on the same view, without a reload.
        assertEquals(0x80, icon.iconImageView.getImageAlpha());
    }

    @Test
    public void aPinnedShortcutDraggedToRemoveDoesNotComeBackAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        pinCompose(launcher);

        // Drags the icon onto the delete drop target and lets go.
        new HomeDragAndDropTest.Finger(launcher, iconTitled(launcher, "Compose")).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();
        // The row must be gone before the restart, or the restart would simply reload it.
        assertEquals(0, storedRows(launcher, 14, "Compose"));
        // The restart checks the home screen against the shortcuts the system keeps pinned for it (on a worker thread).
        Launcher again = HomeDragAndDropTest.restart(launcher);
        // 20 rounds of a 20 ms sleep plus 100 frames give the worker-thread sync time to run,
        // since nothing signals when it is done.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            HomeDragAndDropTest.frames(again, 100);
        }
        // Counts every type-14 row whatever its title, so a re-added shortcut under any label
        // would fail the test.
        try (Cursor cursor = again.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "itemType=14", null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aWebPageShortcutDraggedToRemoveWhileANewAppIsMarkedLeavesHome() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The system installs an app, which is marked new; then a browser asks for a web page's shortcut.
        StartLauncher.installApps(Arrays.asList("com.example.maps/.MapsActivity:Maps"));
        // Tells the launcher's callbacks that Maps was added, which marks it new before the
        // shortcut arrives.
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.maps");
        // A web-page intent with no component, unlike the app shortcuts above.
        launcher.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "News"));
        shadowOf(Looper.getMainLooper()).idle();

        new HomeDragAndDropTest.Finger(launcher, iconTitled(launcher, "News")).moveTo(launcher.dropTargetBar.getDeleteDropTarget()).release();
        assertNull(iconTitled(launcher, "News"));
        // Both the view and the stored row must be gone.
        assertEquals(0, storedRows(launcher, 1, "News"));
    }

    /** An app's "favorites" shortcut, pinned for the home app as the system keeps it. */
    private static android.content.pm.ShortcutInfo pinFavorites(String packageName, String activity, String label) throws Exception {
        // Every call uses the same id "favorites", so two packages, or two users, share an id and
        // must still be kept apart.
        android.content.pm.ShortcutInfo shortcut = new android.content.pm.ShortcutInfo.Builder(RuntimeEnvironment.getApplication().createPackageContext(packageName, 0), "favorites")
                .setShortLabel(label)
                .setActivity(new ComponentName(packageName, activity))
                .setIntent(new Intent(Intent.ACTION_VIEW))
                .build();
        shortcut.addFlags(android.content.pm.ShortcutInfo.FLAG_PINNED);
        // Added before any start, so the launcher finds it already pinned with no row of its own.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class)).addDynamicShortcut(shortcut);
        return shortcut;
    }

    /** The titles of the stored deep shortcuts, once the start's check against the system's pinned ones (on worker threads) is done. */
    private static List<String> pinnedTitles(Launcher launcher) throws Exception {
        // The same fixed wait as after a removal, letting the start's sync finish on its worker
        // threads.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            HomeDragAndDropTest.frames(launcher, 100);
        }
        List<String> titles = new ArrayList<>();
        // Ordering by title keeps the list comparable with assertEquals whatever order the rows
        // were written in.
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "itemType=14", null, "title")) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            }
        }
        return titles;
    }

    @Test
    public void twoAppsPinningTheSameShortcutIdKeepOneLabelledShortcutEachOverRestartsUntilOneIsRemoved() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        pinFavorites("com.example.mail", "com.example.mail.MailActivity", "Starred");
        android.content.pm.ShortcutInfo music = pinFavorites("com.example.music", "com.example.music.PlayerActivity", "Favourites");
        // The first start finds both pinned with no row and puts them on home; two restarts add nothing.
        Launcher launcher = StartLauncher.startLauncher();
        // Alphabetical order from the query: Favourites before Starred.
        assertEquals(Arrays.asList("Favourites", "Starred"), pinnedTitles(launcher));
        // Two further restarts show that an existing row is matched, not added again.
        for (int i = 0; i < 2; i++) {
            launcher = HomeDragAndDropTest.restart(launcher);
            assertEquals(Arrays.asList("Favourites", "Starred"), pinnedTitles(launcher));
        }
        assertNotNull(iconTitled(launcher, "Starred"));
        assertNotNull(iconTitled(launcher, "Favourites"));

        // Music removes its shortcut: at the next start it leaves home, Mail's stays.
        ReflectionHelpers.<List<android.content.pm.ShortcutInfo>>getStaticField(ShadowLauncherApps.class, "shortcuts").remove(music);
        launcher = HomeDragAndDropTest.restart(launcher);
        assertEquals(Arrays.asList("Starred"), pinnedTitles(launcher));
        assertNull(iconTitled(launcher, "Favourites"));
    }

    @Test
    public void aWorkAppsPinnedShortcutKeepsItsUserOverRestartsStartsInTheWorkProfileAndLeavesWithIt() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        // A running, unlocked work profile whose LauncherApps list holds Mail's activity.
        UserHandle work = StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
        // The system holds Mail's "favorites" pinned for the personal and the work user; then work Mail asks to pin its inbox.
        pinFavorites("com.example.mail", "com.example.mail.MailActivity", "Starred");
        android.content.pm.ShortcutInfo workStarred = pinFavorites("com.example.mail", "com.example.mail.MailActivity", "Work Starred");
        // ShortcutInfo has no public setter for its user, so reflection moves this copy of
        // "favorites" to the work user.
        ReflectionHelpers.setField(workStarred, "mUserId", work.getIdentifier());
        android.content.pm.ShortcutInfo workInbox = new android.content.pm.ShortcutInfo.Builder(RuntimeEnvironment.getApplication().createPackageContext("com.example.mail", 0), "inbox")
                .setShortLabel("Work Inbox").setActivity(new ComponentName("com.example.mail", "com.example.mail.MailActivity")).setIntent(new Intent(Intent.ACTION_VIEW)).build();
        // The pin request comes from the work user; it is not yet in the shadow's list and is
        // added only on accept.
        ReflectionHelpers.setField(workInbox, "mUserId", work.getIdentifier());
        Launcher launcher = StartLauncher.startLauncher();
        Robolectric.buildActivity(AddItemActivity.class, pinRequest(launcher, new boolean[1], workInbox)).create();
        // Until Work Inbox shows, and the two pinned shortcuts that the start's sync with the system adds on its own thread,
        // however long a busy machine takes.
        for (long deadline = System.currentTimeMillis() + 60000; System.currentTimeMillis() < deadline
                && (iconTitled(launcher, "Work Inbox") == null || iconTitled(launcher, "Starred") == null || iconTitled(launcher, "Work Starred") == null); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drains the model looper so the three rows are written before they are queried.
        shadowOf(LauncherModel.getLooper()).idle();
        // The profileId column holds the user's serial number, so the query compares against it
        // rather than the user id.
        long workSerial = launcher.getSystemService(UserManager.class).getSerialNumberForUser(work);
        try (Cursor cursor = launcher.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "itemType=14 AND title=? AND profileId=?", new String[]{"Work Inbox", String.valueOf(workSerial)}, null)) {
            assertEquals(1, cursor.getCount());
        }

        // At a start with the work profile paused its shortcuts keep their rows; on again, the next start matches all three
        // with the system's: nothing is added or relabelled.
        for (boolean paused : new boolean[]{true, false}) {
            // The first pass restarts with the profile paused, the second with it running again;
            // both must leave the same three titles.
            launcher.getSystemService(UserManager.class).requestQuietModeEnabled(paused, work);
            launcher = HomeDragAndDropTest.restart(launcher);
            assertEquals(Arrays.asList("Starred", "Work Inbox", "Work Starred"), pinnedTitles(launcher));
        }
        HomeDragAndDropTest.tap(launcher, iconTitled(launcher, "Work Inbox"));
        SystemLauncherAppsShadow launcherApps = Shadow.extract(launcher.getSystemService(LauncherApps.class));
        // The shadow records the user each shortcut start was asked for; exactly one start, under
        // the work user.
        assertEquals(Arrays.asList(work), launcherApps.shortcutUsers);

        // The system removes the profile with its apps and shortcuts and tells the launcher.
        launcher.getSystemService(UserManager.class).removeUser(work);
        // The profile's activities leave the shadow's list along with its two shortcuts, as the
        // system removes them with the profile.
        ReflectionHelpers.<Multimap<UserHandle, LauncherActivityInfo>>getStaticField(ShadowLauncherApps.class, "activityList").removeAll(work);
        ReflectionHelpers.<List<android.content.pm.ShortcutInfo>>getStaticField(ShadowLauncherApps.class, "shortcuts").removeAll(Arrays.asList(workInbox, workStarred));
        // The broadcast names the removed user so the launcher can drop its items.
        launcher.sendBroadcast(new Intent("android.intent.action.MANAGED_PROFILE_REMOVED").putExtra(Intent.EXTRA_USER, work));
        // pinnedTitles waits for the removal to reach the database.
        assertEquals(Arrays.asList("Starred"), pinnedTitles(launcher));
        assertNull(iconTitled(launcher, "Work Inbox"));
    }

    @Test
    public void aPinRequestWithNoRoomOnTheCurrentScreenIsNotAcceptedAndLeavesNothingAfterARestart() throws Exception {
        // The first start fills the first screen with the apps.
        Launcher launcher = StartLauncher.startLauncher(50, "App");
        final boolean[] accepted = new boolean[1];
        // Looked up before the request so it can be polled while the install runs.
        TextView error = launcher.findViewById(R.id.error);

        Robolectric.buildActivity(AddItemActivity.class, pinRequest(launcher, accepted)).create();
        // About 2 s at most; the asserts below fail if the error never appears.
        for (int i = 0; i < 100 && !error.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(error.isShown());
        assertEquals(launcher.getString(R.string.out_of_space), error.getText().toString());
        // With no room the launcher declines, so accept is never called and the system never pins
        // the shortcut.
        assertFalse(accepted[0]);
        Launcher again = HomeDragAndDropTest.restart(launcher);
        HomeDragAndDropTest.frames(again, 1000);
        // After a restart no type-14 row may exist, so a declined request leaves nothing stored.
        try (Cursor cursor = again.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, "itemType=14", null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
