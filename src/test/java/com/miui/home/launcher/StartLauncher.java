package com.miui.home.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.miui.home.launcher.ui.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
            listInLauncherApps(activityInfo);
        }
    }

    /** Lists the activity in LauncherApps, where the system lists each user's launchable activities for launchers. */
    static void listInLauncherApps(ActivityInfo activityInfo) {
        Context context = RuntimeEnvironment.getApplication();
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activityInfo,
                        new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }

    /** Starts the Launcher for the HOME intent; the model loads on its worker thread and binds on the main one. */
    public static Launcher startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        for (int i = 0; i < 100 && (launcher.model.loaderTask == null || !launcher.model.loaderTask.loadAndBindStepFinished); i++) {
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
    }
}
