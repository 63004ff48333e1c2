/*
 * Robolectric tests that drive a started Launcher with drags, taps, presses and keys, and check
 * what happens when an app reaches the uninstall target. Without a DELETE handler the drop must
 * start an ACTION_DELETE activity; installPackageInstaller adds one, and then the drop bar's
 * dialog takes the drop. Every test clears LauncherAppsCompat's static sInstance, installs
 * StartLauncher.appList(), and only then starts the launcher. A cancel is played either by pausing
 * and resuming the activity (backFromUninstall) or by sending an aborted status to the uninstall's
 * receiver (okAndUninstallFails). The assertions compare database rows, folder contents and
 * hotseat tags taken before the uninstall with those after it, often again after a restart.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Process;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.hideapps.HiddenAppsUnlockTest;
import com.miui.home.launcher.misc.LauncherAppsCompat;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.HideAppsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The uninstall drop target on the home screen outside edit mode: with no uninstall dialog of its
 * own (no package installer answers DELETE), an app icon dropped on it asks the system to uninstall
 * that package, and a cancelled uninstall keeps the icon (in edit mode a tap on it does so for a
 * checked icon); when one answers, the drop shows the uninstall dialog. A system app is refused with
 * a toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UninstallDropTest {
    @Test
    public void anAppDroppedOnUninstallStartsTheSystemUninstallOfItsPackageAndACancelKeepsIt() throws Exception {
        // The compat singleton keeps the LauncherApps of an earlier test's application.
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // Mail's record and its saved row are taken before the drop, so the check after the cancel
        // can demand that the same row is still stored.
        ItemInfo mail = HomeDragAndDropTest.info(launcher, "Mail");
        List<Long> saved = HomeDragAndDropTest.row(launcher, mail);
        dropMailOnUninstall(launcher);

        // The helper first consumes the started DELETE intent, then pauses and resumes the
        // launcher, and then compares Mail's row with the one saved above.
        assertUninstallOfMailAskedAndACancelKeepsIt(launcher, mail, saved);
    }

    @Test
    public void withAPackageInstallerTheDropShowsTheUninstallDialogOnTheHomeScreen() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        installPackageInstaller();
        Launcher launcher = StartLauncher.startLauncher();
        // With the DELETE handler installed before the start, the bar's dialog proxy must be an
        // UninstallDropTarget2 and not the plain path that the first test uses.
        assertTrue(launcher.dropTargetBar.uninstallDialogProxy instanceof UninstallDropTarget2);
        dropMailOnUninstall(launcher);

        // The dialog holds the top area: it dims the home screen and no uninstall has started yet.
        assertTrue(launcher.dropTargetBar.uninstallDialogProxy.isShowing());
        assertTrue(launcher.background.dimmed);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withAPackageInstallerTheDialogShowsOnlyForADropAndNamesTheAppOnADarkPanel() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        installPackageInstaller();
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        // At rest, after the start and after a restart, a tap on the name of the top row's Mail starts it.
        for (Launcher shown : Arrays.asList(launcher, HomeDragAndDropTest.restart(launcher))) {
            View mail = HomeDragAndDropTest.icon(shown, "Mail");
            // The press lands on the icon's horizontal centre, 20 px above its bottom edge, where
            // the name lies; for example, an icon 100 px tall centred at y = 300 is pressed at y =
            // 330.
            HomeDragAndDropTest.press(shown, new float[]{HomeDragAndDropTest.centre(mail)[0], HomeDragAndDropTest.centre(mail)[1] + mail.getHeight() / 2f - 20}, 50);
            assertEquals("com.example.mail", shadowOf(shown).getNextStartedActivity().getComponent().getPackageName());
            // launcher is pointed at the instance just checked, so after the loop the drop below
            // goes to the restarted launcher that is showing.
            launcher = shown;
        }
        dropMailOnUninstall(launcher);
        // Frames are run so that the dialog is laid out; its width and height size the bitmap
        // below, and Bitmap.createBitmap throws on a zero width or height.
        HomeDragAndDropTest.frames(launcher, 1000);

        // The dialog holds Mail's icon, with its white name, on a panel dark enough to read it.
        View dialog = launcher.dropTargetBar.findViewById(R.id.uninstall_dialog);
        // The icon holder must contain exactly one child, the dropped app's icon view.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.delete_icon)).getChildCount());
        Bitmap drawn = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(drawn));
        // The sample is taken 2 px in from the left edge at half the height, away from the icon
        // and the text, so only the panel is read; Color.luminance runs from 0 for black to 1 for
        // white, and any panel at or above 0.2 fails.
        assertTrue(Color.luminance(drawn.getPixel(2, dialog.getHeight() / 2)) < 0.2f);
    }

    @Test
    public void withAPackageInstallerAnAppOfTheHotseatOrAnOpenFolderCancelledInTheDialogComesBackToItsPlace() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        installPackageInstaller();
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        // Mail dragged into the hotseat's first slot.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Mail")).moveTo(new float[]{10, HomeDragAndDropTest.centre(launcher.hotSeats)[1]}).release();
        // The cast requires a FolderIcon in cell [3][4] of screen 0; these tests rely on that
        // layout and throw ClassCastException if another item is there.
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        // The contents are copied now, so the list keeps the order from before the drops even if
        // the folder's own list changes.
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        List<Object> inHotseat = hotseat(launcher);
        // The Cancel button is looked up once and tapped after both drops, so both dialogs must
        // show this same view.
        View cancel = launcher.dropTargetBar.findViewById(R.id.btn_cancel);
        // Mail, then Calculator (the open folder's first), dropped on Uninstall; the dialog's Cancel tapped.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Mail")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        HomeDragAndDropTest.tap(launcher, cancel);
        // Tapping the folder opens it, so that Calculator's icon can be found and dragged from
        // inside it.
        HomeDragAndDropTest.tap(launcher, folder.icon);
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Calculator")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        HomeDragAndDropTest.tap(launcher, cancel);

        // The folder must hold the same ShortcutInfo objects, in the same order, as before the two
        // drops.
        assertEquals(inFolder, folder.contents);
        // After a restart the hotseat tags are compared by their toString, which does not need the
        // restarted launcher to hold the same tag objects.
        assertEquals(inHotseat.toString(), hotseat(HomeDragAndDropTest.restart(launcher)).toString());
    }

    @Test
    public void aDrawerAppWhoseUninstallIsCancelledIsStillLocatedOnHome() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // Files (on the second screen) dragged from the drawer onto Uninstall; the user leaves the system's screen.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.drawerApp(launcher, "Files")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        // The helper consumes the DELETE intent that the drop started, then plays the return from
        // the system's screen.
        backFromUninstall(launcher);

        // An app asks the home screen to show where Files is.
        HomeAndBackKeysTest.home(launcher, "com.android.documentsui/.LauncherActivity");
        // Index 1 is the second screen, where Files sits, so the home screen must have scrolled
        // there for the request.
        assertEquals(1, launcher.workspace.getCurrentScreenIndex());
    }

    @Test
    public void withAPackageInstallerAnAppWhoseUninstallFailsAfterOkComesBackToItsFolderRankAndHotseatSlot() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        installPackageInstaller();
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        // The folder's contents and the hotseat tags are saved before either uninstall, so both
        // failures can be checked against them.
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        List<Object> inHotseat = hotseat(launcher);
        // Contacts (slot 1), then Clock (the open folder's second), dropped on Uninstall and OK tapped; the user cancels the system's screen.
        HomeDragAndDropTest.Finger contacts = new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Contacts"));
        contacts.moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        // Contacts' uninstall fails before the folder is opened, so the hotseat slot must already
        // be back when the second drag starts.
        okAndUninstallFails(launcher, "com.android.contacts");
        HomeDragAndDropTest.tap(launcher, folder.icon);
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Clock")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        okAndUninstallFails(launcher, "com.android.deskclock");

        assertEquals(inFolder, folder.contents);
        // Right after the failures the hotseat must hold the very same tag objects in each slot;
        // after the restart only their string forms are compared.
        assertEquals(inHotseat, hotseat(launcher));
        assertEquals(inHotseat.toString(), hotseat(HomeDragAndDropTest.restart(launcher)).toString());
    }

    @Test
    public void afterAMultiAppUninstallAFailedAppOfItAndALaterSingleFailureComeBackWithTheErrorBar() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        installPackageInstaller();
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        ItemInfo music = HomeDragAndDropTest.info(launcher, "Music");
        ItemInfo mail = HomeDragAndDropTest.info(launcher, "Mail");
        // Both rows are taken before edit mode, so that after the restart each app's stored place
        // can be checked against them.
        List<Long> musicRow = HomeDragAndDropTest.row(launcher, music);
        List<Long> mailRow = HomeDragAndDropTest.row(launcher, mail);
        // Music and Notes checked in edit mode and carried onto Uninstall, OK tapped; Music's uninstall fails.
        HomeDragAndDropTest.enterEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, "Music"));
        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, "Notes"));
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Music")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        // Only Music's uninstall gets a failure status; Notes gets none in this test.
        okAndUninstallFails(launcher, "com.example.music");
        TextView errorBar = launcher.findViewById(R.id.error);
        assertTrue(errorBar.isShown());
        // The error bar must show exactly the failed_to_delete_temporary string, looked up from
        // the launcher's resources.
        assertEquals(launcher.getString(R.string.failed_to_delete_temporary), errorBar.getText().toString());
        assertEquals(musicRow, HomeDragAndDropTest.row(launcher, music));
        // assertSame demands that the icon for Music holds the original ItemInfo, not a new record
        // made after the failure.
        assertSame(music, HomeDragAndDropTest.info(launcher, "Music"));
        // Then Mail alone, whose uninstall fails too.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Mail")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        okAndUninstallFails(launcher, "com.example.mail");

        // The restart reloads from the database, so equal rows and present icons show that both
        // failures were stored, not just shown.
        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertEquals(musicRow, HomeDragAndDropTest.row(again, music));
        assertEquals(mailRow, HomeDragAndDropTest.row(again, mail));
        assertNotNull(HomeDragAndDropTest.icon(again, "Music"));
        assertNotNull(HomeDragAndDropTest.icon(again, "Mail"));
    }

    /** OK tapped in the dialog; the system's uninstall of the package ends in a failure, as when its confirm screen is cancelled. */
    private static void okAndUninstallFails(Launcher launcher, String packageName) throws Exception {
        // Frames run between the tap on OK and the lookup, and the receiver read is the last one
        // handed to the PackageInstaller for this package name.
        HomeDragAndDropTest.tap(launcher, launcher.dropTargetBar.findViewById(R.id.btn_ok));
        HomeDragAndDropTest.frames(launcher, 2000);
        IntentSender status = shadowOf(launcher.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver(packageName);
        // The receiver is fired with code 0 and an intent whose EXTRA_STATUS is
        // STATUS_FAILURE_ABORTED, as the system reports an uninstall the user aborted; the frames
        // after let the launcher react.
        status.sendIntent(launcher, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED), null, null);
        HomeDragAndDropTest.frames(launcher, 1000);
    }

    /** A package installer that answers DELETE, as on a phone: the drop bar's uninstall dialog takes the drops. */
    private static void installPackageInstaller() {
        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.UninstallerActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter delete = new IntentFilter(Intent.ACTION_DELETE);
        // A DELETE intent for an app carries package data, and a filter with no data scheme
        // matches only intents that have no data, so without the package scheme this handler would
        // not answer.
        delete.addDataScheme("package");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, delete);
    }

    @Test
    public void aSystemAppDroppedOnUninstallIsRefusedInPlainWords() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        // Mail comes with the phone's system image.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                ComponentName.unflattenFromString("com.example.mail/.MailActivity")).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Launcher launcher = StartLauncher.startLauncher();
        dropMailOnUninstall(launcher);

        // A refused drop must start no activity at all, so the next started activity is null.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("System apps cannot be uninstalled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inEditModeACheckedIconTappedOntoUninstallStartsTheSystemUninstallAndACancelKeepsIt() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        ItemInfo mail = HomeDragAndDropTest.info(launcher, "Mail");
        List<Long> saved = HomeDragAndDropTest.row(launcher, mail);
        HomeDragAndDropTest.enterEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, "Mail"));
        // In edit mode the checked icon is not dragged; tapping the target is what sends it to
        // uninstall.
        HomeDragAndDropTest.tap(launcher, launcher.dropTargetBar.getUninstallDropTarget());

        // No toast may be shown, so a check that wrongly treated Mail as a system app would fail
        // here.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertUninstallOfMailAskedAndACancelKeepsIt(launcher, mail, saved);
    }

    @Test
    public void anAppOfAFolderOrTheHotseatSentToUninstallComesBackOnceWhenCancelledAndGoesWhenConfirmed() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        // Index 2 is the folder's third app, which the steps below select by the title Calendar.
        ItemInfo calendar = folder.contents.get(2);
        ItemInfo browser = HomeDragAndDropTest.info(launcher, "Browser");
        List<Long> calendarRow = HomeDragAndDropTest.row(launcher, calendar);
        List<Long> browserRow = HomeDragAndDropTest.row(launcher, browser);
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        List<Object> inHotseat = hotseat(launcher);
        // Browser dragged from the hotseat onto Uninstall; Calendar checked in the open folder in edit mode and Uninstall tapped.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Browser")).moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        // Browser's uninstall screen is left before edit mode is entered, so each cancel is
        // checked on its own path.
        backFromUninstall(launcher);
        HomeDragAndDropTest.enterEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, folder.icon);
        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, "Calendar"));
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.dropTargetBar.getUninstallDropTarget());
        backFromUninstall(launcher);

        // The two cancels must leave the folder and the hotseat holding the same objects in the
        // same order, and both saved rows unchanged.
        assertEquals(inFolder, folder.contents);
        assertEquals(inHotseat, hotseat(launcher));
        assertEquals(calendarRow, HomeDragAndDropTest.row(launcher, calendar));
        assertEquals(browserRow, HomeDragAndDropTest.row(launcher, browser));
        Launcher again = HomeDragAndDropTest.restart(launcher);
        // After the restart the folder at the same cell must list the same apps in the same order,
        // compared by their string forms.
        assertEquals(inFolder.toString(), ((FolderIcon) again.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo().contents.toString());
        assertEquals(inHotseat.toString(), hotseat(again).toString());

        // A confirmed uninstall: the system removes the package before the launcher comes back.
        new HomeDragAndDropTest.Finger(again, HomeDragAndDropTest.icon(again, "Browser")).moveTo(again.dropTargetBar.getUninstallDropTarget()).release();
        // The package is removed while the system's screen is still up, so on resume the launcher
        // has to drop Browser rather than put it back.
        PackageChangesTest.uninstall(again, "com.android.browser");
        backFromUninstall(again);
        assertNull(HomeDragAndDropTest.icon(again, "Browser"));
        // A null row means that Browser's record is gone from the database, not just hidden from
        // the screen.
        assertNull(HomeDragAndDropTest.row(again, browser));
    }

    @Test
    public void aFolderKeepsItsOrderWhenTheUninstallsOfTwoOfItsAppsTappedInEditModeAreCancelled() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        launcher.onWindowFocusChanged(true);
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        HomeDragAndDropTest.enterEditMode(launcher);
        // Clock (the second), then Calculator (the first): checked in the open folder, Uninstall tapped, the system's screen left.
        for (String title : Arrays.asList("Clock", "Calculator")) {
            HomeDragAndDropTest.tap(launcher, folder.icon);
            HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, title));
            HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
            HomeDragAndDropTest.tap(launcher, launcher.dropTargetBar.getUninstallDropTarget());
            backFromUninstall(launcher);
            assertEquals(inFolder, folder.contents);
            for (int i = 0; i < inFolder.size(); i++) {
                // Each app in the folder must keep a row of the folder id, -1, its index and 0;
                // for example, the second app, i = 1, must read [folder.id, -1, 1, 0], so an app
                // put back at the end would fail here.
                assertEquals(Arrays.asList(folder.id, -1L, (long) i, 0L), HomeDragAndDropTest.row(launcher, inFolder.get(i)));
            }
        }
        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertEquals(inFolder.toString(), ((FolderIcon) again.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo().contents.toString());
    }

    @Test
    public void aFolderKeepsItsOrderWhenAnAppDraggedAcrossItOntoUninstallIsCancelled() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        FolderInfo folder = ((FolderIcon) launcher.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo();
        // Notes is dropped onto the folder first, which makes it the folder's last app; the
        // contents are saved only after that.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(folder.icon).release();
        List<ShortcutInfo> inFolder = new ArrayList<>(folder.contents);
        HomeDragAndDropTest.tap(launcher, folder.icon);
        // Notes, the last, is carried over Calculator, the first, and out of the folder onto Uninstall.
        new HomeDragAndDropTest.Finger(launcher, HomeDragAndDropTest.icon(launcher, "Notes")).moveTo(HomeDragAndDropTest.icon(launcher, "Calculator"))
                .moveTo(launcher.dropTargetBar.getUninstallDropTarget()).release();
        backFromUninstall(launcher);

        // Each saved app must still sit in the folder at its saved index, with the row layout that
        // the edit-mode test checks.
        for (int i = 0; i < inFolder.size(); i++) {
            assertEquals(Arrays.asList(folder.id, -1L, (long) i, 0L), HomeDragAndDropTest.row(launcher, inFolder.get(i)));
        }
        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertEquals(inFolder.toString(), ((FolderIcon) again.workspace.getCellLayout2(0).cellViews[3][4]).getFolderInfo().contents.toString());
    }

    /** The tags of the hotseat row's views, left to right. */
    @Test
    public void aWorkAppGoesToUninstallAsTheWorkUsersWhileItsPersonalCopyIsHidden() throws Exception {
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        StartLauncher.installApps(StartLauncher.appList());
        // The returned handle is the work user that the work copy of Mail is listed under; it is
        // compared with the item tags and the DELETE intent below.
        UserHandle work = StartLauncher.listInWorkProfile("com.example.mail/.MailActivity");
        Launcher launcher = StartLauncher.startLauncher();
        // The user hides the personal Mail behind the pattern and goes back home.
        HideAppsUtil.setHideAppsPassword(CryptoUtil.md5("1236"));
        try {
            // Only the personal copy is picked: the package must match and the user must be the
            // process's own, so the work copy stays visible.
            HiddenAppsUnlockTest.pick(launcher, app -> "com.example.mail".equals(app.getPackageName()) && Process.myUserHandle().equals(app.getUser()));
            // Back is pressed at most three times, and only while the drawer is open, so the loop
            // cannot run on if the state never changes.
            for (int i = 0; i < 3 && launcher.isInAllAppsState(); i++) {
                HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
            }
            View workMail = null;
            for (View view : StartLauncher.items(launcher.workspace.getCurrentCellLayout(), new ArrayList<>())) {
                // The last view on the current screen whose tag belongs to the work user is kept;
                // if none does, workMail stays null.
                workMail = work.equals(((ItemInfo) view.getTag()).getUser()) ? view : workMail;
            }

            HomeDragAndDropTest.Finger finger = new HomeDragAndDropTest.Finger(launcher, workMail);
            View uninstall = launcher.dropTargetBar.getUninstallDropTarget();
            assertTrue(uninstall.isShown());
            finger.moveTo(uninstall).release();
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, started.getAction());
            // The DELETE intent must name the work user in EXTRA_USER, so the work copy is
            // uninstalled and not the personal one.
            assertEquals(work, started.getParcelableExtra(Intent.EXTRA_USER));
        } finally {
            // The password and the hidden list are cleared even when an assertion fails, so later
            // tests do not start with hidden apps.
            HideAppsUtil.setHideAppsPassword(null);
            HideAppsUtil.saveHiddenApps(new ArrayList<ComponentKey>());
        }
    }

    /**
     * The tags are read by child index, so the list follows the hotseat's child order and holds
     * null where a child has no tag.
     */
    private static List<Object> hotseat(Launcher launcher) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < launcher.hotSeats.getChildCount(); i++) {
            tags.add(launcher.hotSeats.getChildAt(i).getTag());
        }
        return tags;
    }

    /** The system's uninstall screen was shown; the user leaves it and the launcher comes back. */
    private static void backFromUninstall(Launcher launcher) {
        // This assertion also consumes the started intent, so the next getNextStartedActivity call
        // sees only later starts.
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the launcher plays the user coming back from the system's
        // screen; the frames let the launcher react to the resume.
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnResume(launcher);
        HomeDragAndDropTest.frames(launcher, 1000);
    }

    private static void assertUninstallOfMailAskedAndACancelKeepsIt(Launcher launcher, ItemInfo mail, List<Long> saved) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The DELETE data is a package URI whose scheme-specific part is the package name, here
        // Mail's.
        assertEquals("com.example.mail", started.getData().getSchemeSpecificPart());

        // The user cancels the system's uninstall screen: the launcher comes back with the app still installed.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(launcher);
        instrumentation.callActivityOnResume(launcher);
        HomeDragAndDropTest.frames(launcher, 1000);
        // The row must equal the one saved before the drop, so a cancel that moved or rewrote
        // Mail's record fails here.
        assertEquals(saved, HomeDragAndDropTest.row(launcher, mail));
        assertNotNull(HomeDragAndDropTest.icon(launcher, "Mail"));
    }

    /** A long press on the Mail icon, a move onto the uninstall target and a release, through the window, outside edit mode. */
    private static void dropMailOnUninstall(Launcher launcher) {
        Workspace workspace = launcher.workspace;
        ComponentName mail = ComponentName.unflattenFromString("com.example.mail/.MailActivity");
        View icon = null;
        // Every screen is searched, and the launcher is swiped to the screen holding Mail; if Mail
        // appeared on more than one screen, the last one found would be used.
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            for (View view : StartLauncher.items(workspace.getCellLayout2(i), new ArrayList<>())) {
                if (mail.equals(((ItemInfo) view.getTag()).getComponentName())) {
                    icon = view;
                    HomeDragAndDropTest.swipeToScreen(launcher, i);
                }
            }
        }
        assertNotNull(icon);

        HomeDragAndDropTest.Finger finger = new HomeDragAndDropTest.Finger(launcher, icon);
        View uninstall = launcher.dropTargetBar.getUninstallDropTarget();
        // The target is checked after the Finger is created and before the move, so it must be
        // shown while the icon is held and not only once it is dropped.
        assertTrue(uninstall.isShown());
        finger.moveTo(uninstall).release();
    }
}
