package com.miui.home.launcher.allapps.hideapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.common.collect.Multimap;
import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.EditModeTest;
import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.widget.LockPatternView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * With a pattern set, the right pattern drawn on the hidden apps' unlock page opens their list; a wrong one does not,
 * and the right one drawn after it does. Without a fingerprint the page slid in from the drawer stays for the pattern.
 * The set page quit before a pattern is stored leaves them off; one stored shows the drawer's guide. Hidden apps stay
 * hidden through their updates, also when the pattern was set after the menu once stored them off, and an app
 * installed while they are on can be hidden.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HiddenAppsUnlockTest {

    @After
    public void tearDown() {
        HideAppsUtil.setHideAppsPassword(null);
        HideAppsUtil.saveHiddenApps(new ArrayList<ComponentKey>());
        DefaultPrefManager.sInstance.removeKey("hide_apps_enabled");
        DefaultPrefManager.sInstance.removeKey("hide_apps_need_to_show_guide_in_drawer");
    }

    private static HideAppsContainerView lockedHiddenApps(String... moreApps) throws Exception {
        List<String> apps = StartLauncher.appList();
        apps.addAll(Arrays.asList(moreApps));
        StartLauncher.installApps(apps);
        Launcher launcher = StartLauncher.startLauncher();
        // The pattern top-left, top-middle, top-right, middle-right: cells 1, 2, 3 and 6.
        HideAppsUtil.setHideAppsPassword(CryptoUtil.md5("1236"));
        shadowOf(Looper.getMainLooper()).idle();
        HideAppsContainerView hiddenApps = launcher.allAppsView.mHideAppsContainerView;
        assertNotNull(hiddenApps);
        return hiddenApps;
    }

    /** Draws a finger through the dots (row, column pairs) of the pattern view, through the launcher's window. */
    public static void draw(Launcher launcher, LockPatternView view, int... cells) {
        View window = launcher.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3.0f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3.0f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            float x = at[0] + (view.getWidth() - 3 * w) / 2 + w * cells[i + 1] + w / 2;
            float y = at[1] + (view.getHeight() - 3 * h) / 2 + h * cells[i] + h / 2;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            if (i == cells.length - 2) {
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick swipe to the right across the drawer, through the launcher's window. */
    private static void flingRight(Launcher launcher, AllAppsContainerView drawer) {
        View window = launcher.getWindow().getDecorView();
        int[] at = new int[2];
        drawer.getLocationInWindow(at);
        float y = at[1] + drawer.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, at[0] + 40 + i * 50, y, 0));
        }
    }

    private static void pick(Launcher launcher, String... titles) {
        pick(launcher, app -> Arrays.asList(titles).contains(app.getTitle(launcher).toString()));
    }

    /** Opens the drawer and its hidden apps' page, draws the right pattern, taps Add, the apps picked and Complete. */
    public static void pick(Launcher launcher, Predicate<ComponentAppInfo> picked) {
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        HideAppsContainerView hiddenApps = launcher.allAppsView.mHideAppsContainerView;
        flingRight(launcher, launcher.allAppsView);
        flingRight(launcher, launcher.allAppsView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(launcher, (LockPatternView) hiddenApps.unlockContainer.findViewById(R.id.lockPattern), 0, 0, 0, 1, 0, 2, 1, 2);
        HomeDragAndDropTest.tap(launcher, hiddenApps.contentContainer.rightButton);
        ViewGroup icons = hiddenApps.contentContainer.selectView.normalContainer.getCurrentRecyclerView();
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (picked.test((ComponentAppInfo) icons.getChildAt(i).getTag())) {
                HomeDragAndDropTest.tap(launcher, icons.getChildAt(i));
            }
        }
        HomeDragAndDropTest.tap(launcher, hiddenApps.contentContainer.rightButton);
    }

    private static boolean inDrawer(Launcher launcher, String title) {
        return launcher.allAppsView.mApps.mApps.stream().anyMatch(app -> title.contentEquals(app.getTitle(launcher)));
    }

    @Test
    public void anAppHiddenInThePickerStaysHiddenAfterARestartAndATapThereShowsItAgain() throws Exception {
        Launcher launcher = Launcher.getLauncher(lockedHiddenApps().getContext());
        pick(launcher, "Notes");
        assertFalse(inDrawer(launcher, "Notes"));

        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertFalse(inDrawer(again, "Notes"));
        pick(again, "Notes");
        assertTrue(inDrawer(again, "Notes"));
    }

    @Test
    public void hiddenAppsStayOffTheDrawerAndItsSearchAndOnTheHiddenPageThroughTheirUpdates() throws Exception {
        Launcher launcher = Launcher.getLauncher(lockedHiddenApps("com.example.vault/.VaultActivity:Vault", "com.example.diary/.DiaryActivity:Diary").getContext());
        pick(launcher, "Vault", "Diary");

        // The system makes Diary, replaced, available again, then updates Vault in place; each time it tells the launchers.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (String packageName : Arrays.asList("com.example.diary", "com.example.vault")) {
            for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
                callback.second.post(() -> {
                    if (packageName.endsWith("diary")) {
                        callback.first.onPackagesAvailable(new String[]{packageName}, Process.myUserHandle(), true);
                    } else {
                        callback.first.onPackageChanged(packageName, Process.myUserHandle());
                    }
                });
            }
            for (int i = 0; i < 3; i++) {
                shadowOf(LauncherModel.getLooper()).idle();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(inDrawer(launcher, "Vault") || inDrawer(launcher, "Diary"));
            assertEquals(Arrays.asList("Diary", "Vault"), titles(launcher, launcher.allAppsView.mHideAppsContainerView.getHideApps()));
        }

        // Back on the drawer's apps, "va" typed finds no Vault.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_V);
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_A);
        ViewGroup results = launcher.allAppsView.findViewById(R.id.search_result_recyclerview);
        List<ComponentAppInfo> found = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            if (results.getChildAt(i).getTag() instanceof ComponentAppInfo) {
                found.add((ComponentAppInfo) results.getChildAt(i).getTag());
            }
        }
        assertFalse(titles(launcher, found).contains("Vault"));
        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertFalse(inDrawer(again, "Vault") || inDrawer(again, "Diary"));
        assertEquals(Arrays.asList("Diary", "Vault"), titles(again, again.allAppsView.mHideAppsContainerView.getHideApps()));
    }

    @Test
    public void anAppInstalledWhileTheyAreOnCanBeHiddenAtOnce() throws Exception {
        Launcher launcher = Launcher.getLauncher(lockedHiddenApps().getContext());
        // The system installs Vault and tells the launchers; it is picked on the hidden apps' page.
        StartLauncher.installApps(Arrays.asList("com.example.vault/.VaultActivity:Vault"));
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.vault");
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        pick(launcher, "Vault");
        assertFalse(inDrawer(launcher, "Vault"));
        assertEquals(Arrays.asList("Vault"), titles(launcher, launcher.allAppsView.mHideAppsContainerView.getHideApps()));
    }

    @Test
    public void anAppHiddenInBothProfilesStaysHiddenWhenItsWorkCopyIsUninstalled() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        UserHandle work = StartLauncher.listInWorkProfile("com.example.notes/.NotesActivity");
        Launcher launcher = StartLauncher.startLauncher();
        HideAppsUtil.setHideAppsPassword(CryptoUtil.md5("1236"));
        shadowOf(Looper.getMainLooper()).idle();
        pick(launcher, "Notes");

        // The work copy is uninstalled and the system tells the launchers; the personal one stays hidden, also after a restart.
        ReflectionHelpers.<Multimap<UserHandle, LauncherActivityInfo>>getStaticField(ShadowLauncherApps.class, "activityList").removeAll(work);
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageRemoved("com.example.notes", work));
        }
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher again = HomeDragAndDropTest.restart(launcher);
        assertFalse(inDrawer(again, "Notes"));
        assertEquals(Arrays.asList("Notes"), titles(again, again.allAppsView.mHideAppsContainerView.getHideApps()));
    }

    private static List<String> titles(Launcher launcher, List<ComponentAppInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (ComponentAppInfo app : apps) {
            titles.add(app.getTitle(launcher).toString());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void aWrongPatternKeepsThemLockedAndTheRightOneThenOpensThePageSlidInFromTheDrawer() throws Exception {
        HideAppsContainerView hiddenApps = lockedHiddenApps();
        Launcher launcher = Launcher.getLauncher(hiddenApps.getContext());
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        AllAppsContainerView drawer = launcher.allAppsView;

        // Without a fingerprint, two right swipes within 500 ms slide the hidden apps' page in; the launcher stays in the drawer.
        flingRight(launcher, drawer);
        flingRight(launcher, drawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.mHideViewShown);
        assertTrue(launcher.isInAllAppsState());
        assertEquals(View.VISIBLE, hiddenApps.getVisibility());
        assertEquals(0, hiddenApps.currentPage);

        // A wrong pattern, drawn down the left column, keeps them locked and the drawer open.
        LockPatternView pattern = (LockPatternView) hiddenApps.unlockContainer.findViewById(R.id.lockPattern);
        draw(launcher, pattern, 0, 0, 1, 0, 2, 0);
        assertEquals(0, hiddenApps.currentPage);
        assertTrue(launcher.isInAllAppsState());
        TextView footer = (TextView) hiddenApps.unlockContainer.findViewById(R.id.footerText);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(hiddenApps.getResources().getString(R.string.lockpattern_access_need_to_unlock_wrong_pattern), footer.getText().toString());

        // The wrong pattern clears after a moment; the next try, the right one, is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pattern.getPattern().isEmpty());
        draw(launcher, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(1, hiddenApps.currentPage);
        assertEquals(View.VISIBLE, hiddenApps.contentContainer.getVisibility());
        assertTrue(launcher.isInAllAppsState());
    }

    @Test
    public void cancelOnTurningThemOffKeepsThemOnAfterARestart() throws Exception {
        Launcher launcher = Launcher.getLauncher(lockedHiddenApps().getContext());
        EditModeTest.openLauncherMenu(launcher);
        // The switch asks for the pattern, then whether to turn them off; Cancel.
        HomeDragAndDropTest.tap(launcher, launcher.findViewById(R.id.menu_hide_apps));
        draw(launcher, (LockPatternView) launcher.hideAppsPlaceHolder.findViewById(R.id.lockPattern), 0, 0, 0, 1, 0, 2, 1, 2);
        HomeDragAndDropTest.tapAt(launcher.closeHideAppsDialog.findViewById(R.id.btn_cancel), 0.5f);
        assertTrue(HideAppsUtil.hasHideAppsPassword());

        Launcher again = HomeDragAndDropTest.restart(launcher);
        EditModeTest.openLauncherMenu(again);
        assertTrue(((CheckBox) again.findViewById(R.id.hide_apps_sliding_button)).isChecked());
    }

    @Test
    public void aPatternSetFromTheMenuShowsTheDrawersGuideUntilTheSwipeOpensThem() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        EditModeTest.openLauncherMenu(launcher);
        setPatternFromMenu(launcher);
        leaveEditMode(launcher);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        assertTrue(guideShown(launcher));

        // The two right swipes it shows open the hidden apps; the guide is gone, also from the drawer opened again.
        flingRight(launcher, launcher.allAppsView);
        flingRight(launcher, launcher.allAppsView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.allAppsView.mHideViewShown);
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        assertFalse(guideShown(launcher));
    }

    /** With the launcher menu open, the hidden-apps switch tapped and the pattern 1236 drawn twice. */
    private static void setPatternFromMenu(Launcher launcher) {
        HomeDragAndDropTest.tap(launcher, launcher.findViewById(R.id.menu_hide_apps));
        LockPatternView pattern = (LockPatternView) launcher.hideAppsPlaceHolder.findViewById(R.id.lockPattern);
        draw(launcher, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        draw(launcher, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
    }

    /** BACK until edit mode (the menu, then the mode) is left. */
    private static void leaveEditMode(Launcher launcher) {
        for (int i = 0; i < 3 && launcher.isInEditState(); i++) {
            HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        }
    }

    private static boolean guideShown(Launcher launcher) {
        ArrayList<View> found = new ArrayList<>();
        launcher.allAppsView.findViewsWithText(found, launcher.getString(R.string.hide_apps_guide_text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    @Test
    public void quittingTheSetPageBeforeAPatternLeavesThemOffAfterARestartAndOneTapAsksAgain() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        EditModeTest.openLauncherMenu(launcher);
        HomeDragAndDropTest.tap(launcher, launcher.findViewById(R.id.menu_hide_apps));
        HomeDragAndDropTest.tap(launcher, launcher.hideAppsPlaceHolder.findViewById(R.id.btn_left));
        assertFalse(((CheckBox) launcher.findViewById(R.id.hide_apps_sliding_button)).isChecked());
        leaveEditMode(launcher);
        assertFalse(launcher.isInEditState());

        // After a restart the menu opens without the set page, the switch off; one tap asks for the pattern.
        Launcher again = HomeDragAndDropTest.restart(launcher);
        EditModeTest.openLauncherMenu(again);
        assertEquals(View.GONE, again.hideAppsPlaceHolder.getVisibility());
        assertFalse(((CheckBox) again.findViewById(R.id.hide_apps_sliding_button)).isChecked());
        assertFalse(DefaultPrefManager.sInstance.getBoolean("hide_apps_enabled", true));
        HomeDragAndDropTest.tap(again, again.findViewById(R.id.menu_hide_apps));
        assertEquals(View.VISIBLE, again.hideAppsPlaceHolder.getVisibility());
        LockPatternView pattern = (LockPatternView) again.hideAppsPlaceHolder.findViewById(R.id.lockPattern);
        draw(again, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        draw(again, pattern, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(CryptoUtil.md5("1236"), HideAppsUtil.getHideAppsPassword());
    }

    @Test
    public void aPatternSetFromTheMenuOnceLeftOffKeepsAnAppHiddenThroughItsUpdateAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // The menu once left with hidden apps off; then the pattern is set from it, and the launcher restarts.
        EditModeTest.openLauncherMenu(launcher);
        leaveEditMode(launcher);
        EditModeTest.openLauncherMenu(launcher);
        setPatternFromMenu(launcher);
        Launcher again = HomeDragAndDropTest.restart(launcher);
        pick(again, "Notes");

        // The system updates Notes in place and tells the launchers; it stays off the drawer.
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged("com.example.notes", Process.myUserHandle()));
        }
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inDrawer(again, "Notes"));
    }
}
