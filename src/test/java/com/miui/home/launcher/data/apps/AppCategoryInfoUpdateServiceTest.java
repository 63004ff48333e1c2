package com.miui.home.launcher.data.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.miui.home.launcher.data.pref.DefaultPrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJobService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The weekly job asks the category server (the stand-in in stubs/, on this machine) for changes and stores them. */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryInfoUpdateServiceTest {
    private Process server;
    private final String[] versions = new String[12];

    /** The switch is stored first; a drawer left by an earlier test's launcher may then fail to reload. */
    private static void switchCategories(boolean on) {
        try {
            DefaultPrefManager.sInstance.setAllAppsGroupAppsSwitch(on);
        } catch (NullPointerException e) {
            // That launcher is gone.
        }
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
        switchCategories(false);
    }

    @Test
    public void categoriesFromTheServerLandInTheDatabase() throws Exception {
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
        switchCategories(true);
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
    }
}
