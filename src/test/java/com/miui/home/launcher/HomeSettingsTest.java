package com.miui.home.launcher;

import static com.miui.home.launcher.HomeDragAndDropTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.misc.AppInfoBase;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.settings.AboutSettingsFragment;
import com.miui.home.settings.LauncherSettingsFragment;
import com.miui.home.settings.LauncherSettingsFragmentTest;
import com.miui.home.settings.NormalHomeSettingsActivity;
import com.miui.home.settings.customize.CustomizeFragment;
import com.miui.home.launcher.widget.WidgetPickerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Settings reached from the home screen (edit mode, Settings, More settings) that change the home icons: the icon pack and Layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeSettingsTest {
    private static final ComponentName MAIL = ComponentName.unflattenFromString("com.example.mail/.MailActivity");
    private static final ComponentName MUSIC = ComponentName.unflattenFromString("com.example.music/.PlayerActivity");
    private static final ComponentName DIALER = ComponentName.unflattenFromString("com.android.dialer/.DialtactsActivity");
    private static final ComponentName CALCULATOR = ComponentName.unflattenFromString("com.android.calculator2/.Calculator");
    /** The colour of the pack's one drawable (src/test/iconpack), which its appfilter.xml gives Mail, Phone and Calculator. */
    private static final int PACK_COLOUR = 0xFFFF0000;

    @After
    public void restorePreferences() {
        DefaultPrefManager.sInstance.removeKey("apply_icon_pack");
        DefaultPrefManager.sInstance.removeKey("icon_pack_packagename");
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.PREF_KEY_CELL_X);
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.PREF_KEY_CELL_Y);
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.ICON_ZOOM_RATIO);
        DefaultPrefManager.sInstance.removeKey(DefaultPrefManager.ADD_NEW_APPS_TO_WORKSPACE_SWITCH);
        // The grid profile, which keeps the chosen columns, is built anew at the next start.
        ReflectionHelpers.setStaticField(LauncherConfig.class, "sProfile", null);
    }

    /** The icon pack the build makes from src/test/iconpack: its APK file and one launcher activity. */
    private static void installIconPack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.iconpack";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        pack.applicationInfo.sourceDir = new File(HomeSettingsTest.class.getResource("/iconpack.apk").toURI()).getPath();
        pack.applicationInfo.publicSourceDir = pack.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(pack);
        StartLauncher.installApps(Collections.singletonList("com.example.iconpack/.ApplyActivity:Icon pack"));
    }

    /** Edit mode, its Settings entry, then More settings: the settings screen the launcher starts. */
    private static PreferenceFragment openSettings(Launcher launcher) {
        return (PreferenceFragment) shownScreen(startSettings(launcher).get());
    }

    private static ActivityController<NormalHomeSettingsActivity> startSettings(Launcher launcher) {
        HomeDragAndDropTest.enterEditMode(launcher);
        tapAt(((ViewGroup) launcher.findViewById(R.id.editing_entry_view)).findViewWithTag(2), 0.5f);
        tapAt(launcher.findViewById(R.id.menu_more), 0.5f);
        return Robolectric.buildActivity(NormalHomeSettingsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    private static Fragment shownScreen(Activity settings) {
        return settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap on the settings row, then on the screen it opens, returned once laid out. */
    private static View openScreen(PreferenceFragment settings, String key) {
        LauncherSettingsFragmentTest.tapRow(settings, key);
        return settings.getActivity().findViewById(android.R.id.content);
    }

    /** The pack's entry in the icon pack list (after System), then Apply. */
    private static void applyIconPack(Launcher launcher) throws InterruptedException {
        View screen = openScreen(openSettings(launcher), "icon_pack_pref");
        GridView packs = screen.findViewById(R.id.third_party_gridview);
        waitFor(() -> packs.getChildCount() == 3);
        tapAt(packs.getChildAt(1), 0.5f);
        tapAt(screen.findViewById(R.id.apply), 0.5f);
        idle(launcher);
    }

    @Test
    public void aPackInstalledThenUpdatedWhileThePackListIsOpenIsListedOnce() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        GridView packs = openScreen(openSettings(launcher), "icon_pack_pref").findViewById(R.id.third_party_gridview);
        waitFor(() -> packs.getChildCount() == 2);

        // The system installs the pack, then updates it, and tells the launchers each time.
        installIconPack();
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded("com.example.iconpack");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, packs.getAdapter().getCount());
        List<Pair<LauncherApps.Callback, Handler>> callbacks = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "callbacks");
        for (Pair<LauncherApps.Callback, Handler> callback : callbacks) {
            callback.second.post(() -> callback.first.onPackageChanged("com.example.iconpack", Process.myUserHandle()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, packs.getAdapter().getCount());
    }

    @Test
    public void theOpenSettingsScreenStaysWhenThePhoneIsTurned() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ActivityController<NormalHomeSettingsActivity> settings = startSettings(launcher);
        LauncherSettingsFragmentTest.tapRow((PreferenceFragment) shownScreen(settings.get()), "about");

        Configuration turned = new Configuration(settings.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        settings.configurationChange(turned).visible();
        assertEquals(AboutSettingsFragment.class, shownScreen(settings.get()).getClass());
        // The toolbar's back arrow returns to the settings list, which stays open.
        tapAt(settings.get().findViewById(R.id.settings_back), 0.5f);
        assertEquals(LauncherSettingsFragment.class, shownScreen(settings.get()).getClass());
        assertFalse(settings.get().isFinishing());
    }

    @Test
    public void theLayoutScreenComesBackAfterTheHomeScreenHasGone() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ActivityController<NormalHomeSettingsActivity> settings = startSettings(launcher);
        LauncherSettingsFragmentTest.tapRow((PreferenceFragment) shownScreen(settings.get()), "icon_customize_layout");
        // The home screen goes; the system makes the settings screen anew, as after its process was ended.
        StartLauncher.controller.pause().stop().destroy();
        settings.recreate();
        assertEquals(CustomizeFragment.class, shownScreen(settings.get()).getClass());
    }

    /** Layout: the middle of three column counts (4), the largest of five icon sizes (1.2), then OK. */
    private static void chooseFourColumnsAndLargestIcons(Launcher launcher) {
        View screen = openScreen(openSettings(launcher), "icon_customize_layout");
        tapAt(screen.findViewById(R.id.icon_row_count_selector), 0.5f);
        tapAt(screen.findViewById(R.id.icon_size_selector), 0.99f);
        tapAt(screen.findViewById(R.id.btn_ok), 0.5f);
        idle(launcher);
    }

    /** Lets the model reload on its worker thread and bind on the main one. */
    private static void idle(Launcher launcher) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !launcher.model.loaderTask.loadAndBindStepFinished; i++) {
            shadowOf(LauncherModel.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Work on the settings' background threads: waits, running the main looper, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The home icon (screens, hotseat and folders) of the app. */
    private static ShortcutIcon homeIcon(Launcher launcher, ComponentName app) {
        List<View> views = StartLauncher.items(launcher.hotSeats, new ArrayList<>());
        for (int i = 0; i < launcher.workspace.getScreenCount(); i++) {
            StartLauncher.items(launcher.workspace.getCellLayout2(i), views);
        }
        for (View view : views) {
            if (view instanceof FolderIcon) {
                for (ShortcutInfo item : ((FolderInfo) view.getTag()).contents) {
                    if (app.equals(item.getComponentName())) {
                        tapAt(view, 0.5f);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                        return (ShortcutIcon) launcher.folderCling.getFolder().getContent().findViewWithTag(item);
                    }
                }
            } else if (app.equals(((ItemInfo) view.getTag()).getComponentName())) {
                return (ShortcutIcon) view;
            }
        }
        return null;
    }

    /** The colour in the middle of the picture. */
    private static int colour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable copy = drawable.getConstantState().newDrawable();
        copy.setBounds(0, 0, 48, 48);
        copy.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    private static int homeColour(Launcher launcher, ComponentName app) {
        int colour = colour(homeIcon(launcher, app).getIcon().getDrawable());
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        return colour;
    }

    @Test
    public void anAppliedIconPackShowsOnTheIconsItMapsAndAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        installIconPack();
        Launcher launcher = StartLauncher.startLauncher();
        assertNotEquals(PACK_COLOUR, homeColour(launcher, MAIL));
        applyIconPack(launcher);

        // Home, hotseat, folder and drawer; an app the pack does not map keeps its icon.
        assertEquals(PACK_COLOUR, homeColour(launcher, MAIL));
        assertEquals(PACK_COLOUR, homeColour(launcher, DIALER));
        assertEquals(PACK_COLOUR, homeColour(launcher, CALCULATOR));
        assertEquals(PACK_COLOUR, colour(launcher.getAppInfo(new ComponentKey(MAIL, Process.myUserHandle())).iconDrawable));
        assertNotEquals(PACK_COLOUR, homeColour(launcher, MUSIC));

        Launcher restarted = StartLauncher.startLauncher();
        assertEquals(PACK_COLOUR, homeColour(restarted, MAIL));
    }

    @Test
    public void anAppInstalledWithAPackAppliedShowsThePacksIconAtOnce() throws Exception {
        List<String> apps = StartLauncher.appList();
        apps.removeIf(app -> app.startsWith(MAIL.getPackageName()));
        StartLauncher.installApps(apps);
        installIconPack();
        Launcher launcher = StartLauncher.startLauncher();
        applyIconPack(launcher);
        DefaultPrefManager.sInstance.setAddNewAppsToWorkSpaceSwitchOn(true);

        // The system installs Mail, which the pack maps, and tells the launchers.
        StartLauncher.installApps(Collections.singletonList("com.example.mail/.MailActivity:Mail"));
        shadowOf(launcher.getSystemService(LauncherApps.class)).notifyPackageAdded(MAIL.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PACK_COLOUR, colour(launcher.getAppInfo(new ComponentKey(MAIL, Process.myUserHandle())).iconDrawable));
        assertEquals(PACK_COLOUR, homeColour(launcher, MAIL));
    }

    @Test
    public void layoutsOkChangesTheColumnsAndTheHomeIconsSize() throws Exception {
        // Only the phone's own 12 apps: fewer than the preview's 15 cells.
        StartLauncher.installApps(StartLauncher.appList().subList(0, 12));
        Launcher launcher = StartLauncher.startLauncher();
        // The hotseat's Phone: its cell has room for the largest icon above its label.
        int size = homeIcon(launcher, DIALER).getIcon().getWidth();
        assertEquals(5, launcher.workspace.getCellLayout2(0).cellCountX);

        chooseFourColumnsAndLargestIcons(launcher);
        assertEquals(4, launcher.workspace.getCellLayout2(0).cellCountX);
        assertEquals(Math.round(size * 1.2f), homeIcon(launcher, DIALER).getIcon().getWidth());
        // The icons of the fifth column no longer fit; the user is told.
        assertEquals(launcher.getString(R.string.toast_screen_icons_misplaced), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDrawersSearchResultsTakeTheColumnsChosenInLayout() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        chooseFourColumnsAndLargestIcons(launcher);
        // Back on home (the drawer OK shows, then edit mode), the drawer opened and "c" typed: five apps, four to a row.
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_C);
        RecyclerView results = launcher.allAppsView.findViewById(R.id.search_result_recyclerview);
        View fifth = results.getChildAt(4);
        assertEquals("Contacts", ((ComponentAppInfo) fifth.getTag()).getTitle(launcher).toString());
        assertEquals(results.getChildAt(0).getLeft(), fifth.getLeft());
    }

    @Test
    public void aLayoutChangeThatMovesNoIconShowsNoMessage() throws Exception {
        // Only the apps the default layout names: nothing lies in the fifth column.
        TestApps.installDefaultLayoutApps(RuntimeEnvironment.getApplication().getPackageManager());
        Launcher launcher = StartLauncher.startLauncher();
        chooseFourColumnsAndLargestIcons(launcher);
        assertEquals(4, launcher.workspace.getCellLayout2(0).cellCountX);
        assertFalse(ShadowToast.showedToast(launcher.getString(R.string.toast_screen_icons_misplaced)));
    }

    @Test
    public void theIconPackAndLayoutScreensWorkWithThePhoneTurned() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        installIconPack();
        Launcher launcher = StartLauncher.startLauncher();
        // Turned, the settings screens have a 1280x720 px window.
        RuntimeEnvironment.setQualifiers("+land");
        View layout = openScreen(openSettings(launcher), "icon_customize_layout");
        tapAt(layout.findViewById(R.id.icon_row_count_selector), 0.5f);
        tapAt(layout.findViewById(R.id.btn_ok), 0.5f);
        idle(launcher);
        assertEquals(4, launcher.workspace.getCellLayout2(0).cellCountX);
        applyIconPack(launcher);
        assertEquals(PACK_COLOUR, homeColour(launcher, MAIL));
    }

    @Test
    public void aWidgetPlacedAfterTheDisplaySizeChangedTakesTheCellsOfTheChosenColumns() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        View layout = openScreen(openSettings(launcher), "icon_customize_layout");
        tapAt(layout.findViewById(R.id.icon_row_count_selector), 0.01f);
        tapAt(layout.findViewById(R.id.btn_ok), 0.5f);
        idle(launcher);
        // The display size set smaller in the system's settings: a lower density, and home starts again.
        launcher.finish();
        RuntimeEnvironment.setQualifiers("w411dp-h731dp-280dpi");
        Launcher again = StartLauncher.startLauncher();
        assertEquals(3, again.workspace.getCellLayout2(0).cellCountX);
        // A provider 200 px wide fits in one of the three 230 px columns.
        assertEquals(1, ((ItemInfo) WidgetPickerTest.placeWeatherWidget(again, 200, 100).getTag()).spanX);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void onAPhoneTallerThan16To9TheLayoutPreviewShowsIconsWithTheirTitles() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        ViewGroup preview = openScreen(openSettings(launcher), "icon_customize_layout").findViewById(R.id.preview_recycler_view);
        ViewGroup item = (ViewGroup) preview.getChildAt(0);
        // The icon keeps its 48dp (96 px) and the title shows under it, within a third of the preview.
        assertEquals(96, item.findViewById(R.id.icon_resource).getWidth());
        assertTrue(item.findViewById(R.id.icon_title).getHeight() > 0);
        assertTrue(item.getHeight() * 3 <= preview.getHeight());
    }

    /** The settings screen picked in edit mode's widget picker; it hands back its shortcut, which goes on home. */
    /** The settings shortcut tapped in the widget picker's quick-function row, created and placed. */
    private static void placeSettingsShortcut(Launcher launcher) throws Exception {
        HomeDragAndDropTest.tap(launcher, settingsShortcutCell(launcher));
        createSettingsShortcut(launcher);
    }

    /** The picker's cell for the settings screen, whose CREATE_SHORTCUT filter makes it a shortcut configuration activity for the system. */
    private static View settingsShortcutCell(Launcher launcher) throws Exception {
        ComponentName settings = new ComponentName(launcher, NormalHomeSettingsActivity.class);
        shadowOf(launcher.getSystemService(LauncherApps.class)).addShortcutConfigActivity(Process.myUserHandle(),
                SystemLauncherAppsShadow.launcherActivityInfo(launcher.getPackageManager().getActivityInfo(settings, 0), Process.myUserHandle()));
        return WidgetPickerTest.pickerCell(launcher, item -> item instanceof AppInfoBase && settings.equals(((AppInfoBase) item).componentName));
    }

    /** The settings screen started by the launcher for its shortcut answers, and the picker is left by BACK. */
    private static void createSettingsShortcut(Launcher launcher) {
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
        Activity creator = Robolectric.buildActivity(NormalHomeSettingsActivity.class, request.intent).setup().get();
        shadowOf(launcher).receiveResult(request.intent, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeDragAndDropTest.key(launcher, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void theSettingsShortcutPickedInTheWidgetPickerIsPlacedAndOpensTheSettings() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        placeSettingsShortcut(launcher);

        HomeDragAndDropTest.tap(launcher, HomeDragAndDropTest.icon(launcher, launcher.getString(R.string.poco_settings_title)));
        assertEquals(new ComponentName(launcher, NormalHomeSettingsActivity.class), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void theSettingsShortcutKeepsItsLabelAfterARestart() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        placeSettingsShortcut(launcher);

        Launcher restarted = HomeDragAndDropTest.restart(launcher);
        assertNotNull(HomeDragAndDropTest.icon(restarted, launcher.getString(R.string.poco_settings_title)));
    }

    @Test
    public void theSettingsShortcutDraggedFromThePickerIsPlacedOnTheCellItIsDroppedOn() throws Exception {
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        HomeDragAndDropTest.swipeToScreen(launcher, 1);
        View cell = settingsShortcutCell(launcher);
        new HomeDragAndDropTest.Finger(launcher, cell).moveTo(HomeDragAndDropTest.cell(launcher.workspace.getCurrentCellLayout(), 3, 3)).release();
        createSettingsShortcut(launcher);

        ItemInfo placed = HomeDragAndDropTest.info(launcher, launcher.getString(R.string.poco_settings_title));
        assertEquals(launcher.workspace.getScreenIdAt(1), placed.screen);
        assertEquals(3, placed.cellX);
        assertEquals(3, placed.cellY);
    }
}
