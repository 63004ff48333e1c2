package com.miui.home.launcher.data.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The weekly job asks the category server (here one on this machine) for changes and stores them. */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryInfoUpdateServiceTest {
    private HttpServer server;
    private String version;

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
        this.server.stop(0);
        DefaultPrefManager.sInstance.removeKey("category_server_url");
        DefaultPrefManager.sInstance.setAppCateVersion(5, this.version);
        DefaultPrefManager.sInstance.setAppCategoryUpdateTime(0);
        switchCategories(false);
    }

    @Test
    public void categoriesFromTheServerLandInTheDatabase() throws Exception {
        String secretKey = RuntimeEnvironment.getApplication().getString(R.string.secret_key);
        List<String> queries = new ArrayList<>();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/launcher/cate/v1/app", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            long time = System.currentTimeMillis();
            String body;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec((time + "000").getBytes()));
                String cates = "{\"cates\":[{\"cateId\":5,\"newPkgs\":[\"com.example.maps\",\"com.example.chat\"],\"ver\":\"7\"}]}";
                body = "{\"header\":{\"time\":" + time + "},\"data\":\""
                        + Base64.encodeToString(cipher.doFinal(cates.getBytes()), Base64.NO_WRAP) + "\"}";
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
        });
        this.server.start();
        DefaultPrefManager prefs = DefaultPrefManager.sInstance;
        this.version = prefs.getAppCateVersion(5);
        prefs.putString("category_server_url", "http://127.0.0.1:" + this.server.getAddress().getPort() + "/");
        switchCategories(true);
        prefs.setAppCategoryUpdateTime(0);

        AppCategoryInfoUpdateService service = Robolectric.setupService(AppCategoryInfoUpdateService.class);
        assertTrue(service.onStartJob(null));
        ShadowJobService job = shadowOf(service);
        for (int i = 0; i < 200 && !job.getIsJobFinished(); i++) {
            Thread.sleep(50);
        }

        assertTrue(job.getIsJobFinished());
        assertFalse(job.getIsRescheduleNeeded());
        assertTrue(queries.toString(), queries.get(0).contains("cate_id=1,2,3"));
        assertTrue(queries.toString(), queries.get(0).contains("sign="));
        assertEquals(5, AppCategoryManager.sInstance.getmAppCateDao().getCategory("com.example.maps"));
        assertEquals(5, AppCategoryManager.sInstance.getmAppCateDao().getCategory("com.example.chat"));
        assertEquals("7", prefs.getAppCateVersion(5));
        assertTrue(prefs.getAppCategoryUpdateTime() > 0);
    }
}
