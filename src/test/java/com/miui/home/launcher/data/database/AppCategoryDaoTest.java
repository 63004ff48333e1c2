/*
 * Exercises AppCategoryDao on the bare Application, so no launcher startup runs. The category
 * helper builds an AppCategoryData from an id and a package list. The test saves two of them,
 * reads single packages and a batch map, then deletes one.
 */
package com.miui.home.launcher.data.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miui.home.launcher.data.model.AppCategoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCategoryDaoTest {

    private static AppCategoryData category(int id, String... packages) {
        AppCategoryData data = new AppCategoryData();
        data.category = id;
        data.packageNames = Arrays.asList(packages);
        return data;
    }

    @Test
    public void savedCategoryReplacesOldOneAndUnknownIsZero() {
        AppCategoryDao dao = new AppCategoryDao(RuntimeEnvironment.getApplication());
        // com.b is saved under 3 first and under 5 second. The reads show the later save wins for
        // com.b, while com.a keeps 3.
        dao.saveCategory(category(3, "com.a", "com.b"));
        dao.saveCategory(category(5, "com.b"));

        assertEquals(3, dao.getCategory("com.a"));
        assertEquals(5, dao.getCategory("com.b"));
        HashMap<String, Integer> map = dao.getCategoryMap(Arrays.asList("com.a", "com.b", "com.c"));
        // A package never saved maps to 0 in the batch lookup, just as com.a reads 0 through
        // getCategory after its delete.
        assertEquals(Integer.valueOf(0), map.get("com.c"));
        assertEquals(Integer.valueOf(5), map.get("com.b"));

        dao.deleteCategories(Arrays.asList("com.a"));
        assertEquals(0, dao.getCategory("com.a"));
    }
}
