package com.miui.home.launcher.data.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.HomeDragAndDropTest;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.StartLauncher;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowJobService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The weekly job asks the category server (the stand-in in stubs/, on this machine) for changes and stores them;
 * the next start, with grouping on, shows them in the drawer's tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppCategoryInfoUpdateServiceTest {
    private Process server;
    private final String[] versions = new String[12];

    /** The shown views under view that match. */
    private static List<View> shown(View view, Predicate<View> match, List<View> out) {
        if (view.isShown() && match.test(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), match, out);
            }
        }
        return out;
    }

    @After
    public void tearDown() {
        // The preferences outlive one test, so what this test stores is put back.
        this.server.destroy();
        DefaultPrefManager.sInstance.removeKey("category_server_url");
        for (int id = 1; id <= 11; id++) {
            DefaultPrefManager.sInstance.setAppCateVersion(id, this.versions[id]);
        }
        DefaultPrefManager.sInstance.setAppCategoryUpdateTime(0);
        DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch(false);
        // So does the category database: the packages that only the server's data holds are taken out.
        AppCategoryManager.sInstance.getmAppCateDao().deleteCategories(Arrays.asList("com.example.mail", "com.example.chat",
                "com.example.music", "com.example.notes", "com.example.maps", "com.android.email", "com.android.gallery3d",
                "com.android.calendar", "com.android.documentsui", "com.android.browser"));
    }

    @Test
    public void categoriesFromTheServerLandInTheDatabaseAndInTheTabsAtTheNextStart() throws Exception {
        // Started as the README starts it, on a free port; its first line tells which.
        this.server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/category-server/CategoryServer.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(this.server.getInputStream())).readLine();
        Matcher address = Pattern.compile("http://localhost:\\d+/").matcher(String.valueOf(line));
        assertTrue(line, address.find());
        DefaultPrefManager prefs = DefaultPrefManager.sInstance;
        for (int id = 1; id <= 11; id++) {
            this.versions[id] = prefs.getAppCateVersion(id);
        }
        prefs.putString("category_server_url", address.group());
        StartLauncher.installApps(StartLauncher.appList());
        Launcher launcher = StartLauncher.startLauncher();
        // As the settings screen's switch stores it.
        prefs.setAllAppsGroupAppsSwitch(true);
        prefs.setAppCategoryUpdateTime(0);

        AppCategoryInfoUpdateService service = Robolectric.setupService(AppCategoryInfoUpdateService.class);
        assertTrue(service.onStartJob(null));
        ShadowJobService job = shadowOf(service);
        for (int i = 0; i < 200 && !job.getIsJobFinished(); i++) {
            Thread.sleep(50);
        }

        // The stand-in refuses a bad signature, which would end the job with a retry.
        assertTrue(job.getIsJobFinished());
        assertFalse(job.getIsRescheduleNeeded());
        // Its data (stubs/category-server/categories.txt), which the shipped assets lack.
        assertEquals(1, AppCategoryManager.sInstance.getmAppCateDao().getCategory("com.example.mail"));
        assertEquals(8, AppCategoryManager.sInstance.getmAppCateDao().getCategory("com.example.maps"));
        assertEquals("2", prefs.getAppCateVersion(1));
        assertTrue(prefs.getAppCategoryUpdateTime() > 0);

        // Started again, with grouping on, the drawer shows Mail under the Communication tab once its lookup is back.
        launcher = HomeDragAndDropTest.restart(launcher);
        HomeDragAndDropTest.tap(launcher, launcher.workspace.getPageIndicator());
        List<View> tab = new ArrayList<>();
        for (int i = 0; i < 100 && tab.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown(launcher.allAppsView, view -> view instanceof TextView && "Communication".contentEquals(((TextView) view).getText()), tab);
        }
        HomeDragAndDropTest.tap(launcher, tab.get(0));
        assertEquals(1, shown(launcher.allAppsView.mAllAppsView.getCurrentRecyclerView(), view -> view.getTag() instanceof ShortcutInfo
                && "Mail".contentEquals(((ShortcutInfo) view.getTag()).title), new ArrayList<>()).size());
    }
}
