package com.miui.home.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.allapps.category.AllAppsCategoryVO;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.miui.home.launcher.data.database.AppCategoryDao;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (README): does the host's part and no more. It installs a few apps into Robolectric's
 * package manager, starts MainApplication and the Launcher activity as the system does for the
 * HOME intent, lets the model load and bind, prints what the home screen shows and writes a
 * screenshot of the window to target/home-screen.png.
 * Apps: those of src/test/resources/device-apps.txt (the phone's own, which the default layout names)
 * and -Dapps=package/.Activity:Label,... (default below).
 * -DgroupApps switches "Group apps by category" on after the start; -DrunJobs then runs the jobs the
 * app scheduled, as the system's job scheduler would, and prints the drawer's category tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {
    static final String DEFAULT_APPS = "com.example.mail/.MailActivity:Mail,com.example.music/.PlayerActivity:Music,"
            + "com.example.notes/.NotesActivity:Notes";

    /** The phone's own apps and the -Dapps ones, each as package/.Activity:Label. */
    public static List<String> appList() throws IOException {
        List<String> apps = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StartLauncher.class.getResourceAsStream("/device-apps.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    apps.add(line);
                }
            }
        }
        apps.addAll(Arrays.asList(System.getProperty("apps", DEFAULT_APPS).split(",")));
        return apps;
    }

    /** Installs each app with one MAIN/LAUNCHER activity, which LauncherApps lists as the system does. */
    public static void installApps(List<String> apps) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        for (String app : apps) {
            String[] parts = app.trim().split(":", 2);
            ComponentName component = ComponentName.unflattenFromString(parts[0]);
            String label = parts.length > 1 ? parts[1] : component.getPackageName();
            ActivityInfo activityInfo = shadowOf(packageManager).addActivityIfNotPresent(component);
            activityInfo.nonLocalizedLabel = label;
            activityInfo.applicationInfo.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(packageManager).addIntentFilterForActivity(component, filter);
        }
        // As the system does, LauncherApps lists each launchable activity: these and the launcher's own.
        LauncherApps launcherApps = RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            // The package manager's own record, so that a later change of its label shows in LauncherApps too.
            ActivityInfo activityInfo = shadowOf(packageManager).addActivityIfNotPresent(
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            if (launcherApps.getActivityList(activityInfo.packageName, Process.myUserHandle()).stream()
                    .noneMatch(listed -> listed.getName().equals(activityInfo.name))) {
                listInLauncherApps(activityInfo);
            }
        }
    }

    /** Lists the activity in LauncherApps, where the system lists each user's launchable activities for launchers. */
    static void listInLauncherApps(ActivityInfo activityInfo) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                SystemLauncherAppsShadow.launcherActivityInfo(activityInfo, Process.myUserHandle()));
    }

    /** Stands up a running work profile (user 10) whose LauncherApps list holds the installed activity, as the system lists a profile's apps. */
    public static UserHandle listInWorkProfile(String component) {
        UserHandle work = UserHandle.of(10);
        UserManager userManager = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        shadowOf(userManager).addProfile(0, 10, "Work", UserInfo.FLAG_PROFILE | UserInfo.FLAG_MANAGED_PROFILE);
        shadowOf(userManager).setUserState(work, ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        ActivityInfo activityInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(ComponentName.unflattenFromString(component));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LauncherApps.class)).addActivity(work, SystemLauncherAppsShadow.launcherActivityInfo(activityInfo, work));
        return work;
    }

    /** The system's hold on the last started Launcher: it delivers configuration changes as the manifest declares. */
    static ActivityController<Launcher> controller;

    /** Starts the Launcher for the HOME intent; the model loads on its worker thread and binds on the main one. */
    /** The launcher started on the device apps and count more, labelled "label 0" to "label count-1". */
    public static Launcher startLauncher(int count, String label) throws IOException {
        List<String> apps = appList();
        for (int i = 0; i < count; i++) {
            apps.add("com.example." + label.toLowerCase() + i + "/.MainActivity:" + label + " " + i);
        }
        installApps(apps);
        return startLauncher();
    }

    public static Launcher startLauncher() {
        // The phone has started and its user is unlocked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(Launcher.class, home).setup();
        Launcher launcher = controller.get();
        // Until the load has bound everything, however long a busy machine takes; a load that never ends fails the start.
        for (long deadline = System.currentTimeMillis() + 60000; launcher.model.loaderTask == null || !launcher.model.loaderTask.loadAndBindStepFinished; ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("The model did not load and bind within 60 s");
            }
            shadowOf(LauncherModel.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The icons' entrance animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    /** The item views under view, each tagged with its ItemInfo. */
    static List<View> items(View view, List<View> out) {
        if (view.getTag() instanceof ItemInfo) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                items(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static String describe(Context context, View view) {
        ItemInfo info = (ItemInfo) view.getTag();
        CharSequence title = info instanceof ShortcutInfo ? ((ShortcutInfo) info).getTitle(context) : info.title;
        String text = (title != null ? "\"" + title + "\"" : view.getClass().getSimpleName() + " " + info.spanX + "x" + info.spanY)
                + (info.container == -101 ? " in slot " + info.cellX : " at (" + info.cellX + "," + info.cellY + ")");
        if (info instanceof FolderInfo) {
            List<CharSequence> titles = new ArrayList<>();
            for (ShortcutInfo item : ((FolderInfo) info).contents) {
                titles.add(item.getTitle(context));
            }
            text = "folder " + text + " holding " + titles;
        }
        return text;
    }

    /** Runs each pending job as the system's job scheduler does: creates its JobService, starts the job and waits until it finishes. */
    static void runScheduledJobs(Context context) throws Exception {
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
            JobParameters parameters = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null);
            boolean running = service.onStartJob(parameters);
            for (int i = 0; i < 200 && running && !shadowOf(service).getIsJobFinished(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("Job " + job.getId() + " (" + job.getService().getShortClassName() + "): "
                    + (!shadowOf(service).getIsJobFinished() ? "still running" : shadowOf(service).getIsRescheduleNeeded() ? "failed, to be retried" : "finished"));
            service.onDestroy();
        }
    }

    /** Prints each tab of the drawer's title strip with its apps, once every app the category database knows sits in its tab (10 s at most). */
    static void printCategories(Launcher launcher) throws InterruptedException {
        View view = launcher.getWindow().getDecorView().findViewById(R.id.all_apps_category_container_view);
        if (view == null) {
            System.out.println("Drawer categories: none, the drawer does not group apps");
            return;
        }
        List<AllAppsCategoryVO> tabs = ReflectionHelpers.getField(view, "categoryItems");
        // A database connection of the start's own: the app's DAO closes its connection after each call, also under another thread.
        AppCategoryDao categories = new AppCategoryDao(launcher);
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean settled = !tabs.isEmpty();
            for (ComponentAppInfo app : settled ? tabs.get(0).appList.mApps : new ArrayList<ComponentAppInfo>()) {
                int category = categories.getCategory(app.getPackageName());
                settled &= category == 0 || tabs.stream().anyMatch(tab -> tab.categoryId == category && tab.appList.mApps.contains(app));
            }
            if (settled) {
                break;
            }
        }
        System.out.println("Drawer categories:");
        List<View> titles = new ArrayList<>();
        findAll(view, SimplePagerTitleView.class, titles);
        for (int i = 0; i < tabs.size(); i++) {
            List<CharSequence> apps = new ArrayList<>();
            for (ComponentAppInfo app : tabs.get(i).appList.mApps) {
                apps.add(app.title);
            }
            System.out.println("  " + (i < titles.size() ? ((SimplePagerTitleView) titles.get(i)).getText() : tabs.get(i).categoryId) + ": " + apps);
        }
    }

    static void findAll(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        installApps(appList());
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.workspace;
        for (int i = 0; i < workspace.getScreenCount(); i++) {
            System.out.println("Screen " + (i + 1) + ":");
            for (View view : items(workspace.getCellLayout2(i), new ArrayList<>())) {
                System.out.println("  " + describe(launcher, view));
            }
        }
        System.out.println("Hotseat:");
        for (View view : items(launcher.hotSeats, new ArrayList<>())) {
            System.out.println("  " + describe(launcher, view));
        }
        View root = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The system draws the wallpaper under the launcher's window; a plain colour stands in for it.
        canvas.drawColor(0xff2e5a88);
        root.draw(canvas);
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        if (System.getProperty("groupApps") != null) {
            // As the settings screen's switch stores it: the drawer regroups and schedules its category update.
            DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (System.getProperty("runJobs") != null) {
            runScheduledJobs(launcher);
            printCategories(launcher);
        }
    }
}
