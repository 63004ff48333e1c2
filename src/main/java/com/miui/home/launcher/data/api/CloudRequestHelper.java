/*
 * Prepares requests to the category server: it builds the Retrofit client, gathers the common
 * query parameters, signs them and encrypts the package-list body. The public timestamp field is
 * shared state. getCommonParams sends it as a parameter and buildEncryptedBody derives the AES key
 * from it, so set it first and keep it unchanged for one request. Each call passes through
 * LoggingInterceptor, which times it and peeks at the body.
 */
package com.miui.home.launcher.data.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.api.converter.GsonConverterFactory;
import com.miui.home.launcher.common.RegionUtils;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.util.CryptoUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class CloudRequestHelper {
    private Context context;
    /**
     * Set by the caller before building a request. If it is left null, the map entry is null and
     * the key string becomes "null000".
     */
    public String timestamp;

    public CloudRequestHelper(Context context) {
        this.context = context;
    }

    // Builds the Retrofit instance with the logging client, the Gson converter and the RxJava2 adapter
    public final Retrofit createRetrofit() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        clientBuilder.addInterceptor(loggingInterceptor);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        return new Retrofit.Builder().baseUrl(getServerUrl()).client(clientBuilder.build())
                .addConverterFactory(gsonConverterFactory).addCallAdapterFactory(callAdapterFactory).build();
    }

    /**
     * The category server's base URL: the category_server_url preference when set, else the
     * resource of that name, which points at this machine.
     */
    final String getServerUrl() {
        return DefaultPrefManager.sInstance.getString("category_server_url", this.context.getString(R.string.category_server_url));
    }

    /**
     * Wraps the names in a JSON object under "pkgs": ["a","b"] becomes {"pkgs":["a","b"]}. It then
     * AES-encrypts that text with the timestamp plus "000" as key. A null or empty list, or a
     * JSONException, yields an empty string.
     */
    public final String buildEncryptedBody(List<String> list) {
        if (list != null && list.size() > 0) {
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            for (String packageName : list) {
                jSONArray.put(packageName);
            }
            try {
                jSONObject.put("pkgs", jSONArray);
                new StringBuilder("body = ").append(jSONObject.toString());
                return CryptoUtil.aesEncrypt(this.timestamp + "000", jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Collects the parameters every request carries into a TreeMap, so iteration is sorted by key
     * and signParams hashes them in a stable order. If the app's own package info cannot be read,
     * the two version entries are left out.
     */
    public final TreeMap<String, String> getCommonParams() {
        PackageInfo packageInfo = null;
        TreeMap<String, String> treeMap = new TreeMap<>();
        PackageManager packageManager = this.context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        treeMap.put("timestamp", this.timestamp);
        treeMap.put("pkg", this.context.getPackageName());
        if (packageInfo != null) {
            treeMap.put("version_code", String.valueOf(packageInfo.versionCode));
            treeMap.put("version_name", String.valueOf(packageInfo.versionName));
        }
        treeMap.put("server_code", "100");
        // "r" takes the region from RegionUtils and "l" takes the default locale's language code,
        // such as "en".
        treeMap.put("r", RegionUtils.getRegion(this.context));
        treeMap.put("l", Locale.getDefault().getLanguage());
        return treeMap;
    }

    /**
     * Joins the entries in map order as key=value&, appends "key=" and the sign_secret_key
     * resource, and returns the MD5 of the result. For {a=1, b=2} the hashed text is
     * "a=1&b=2&key=" followed by the secret. Any exception while hashing yields an empty string.
     */
    public static String signParams(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String string = MainApplication.getInstance().getResources().getString(R.string.sign_secret_key);
        stringBuilder.append("key=").append(string);
        try {
            return CryptoUtil.md5(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes each request on unchanged and returns the original response. Around the call it
     * formats the URL, connection and headers, the peeked body and the elapsed time.
     */
    final class LoggingInterceptor implements Interceptor {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long nanoTime = System.nanoTime();
            String.format("发送请求 %s on %s%n%s", new Object[]{request.url(), chain.connection(), request.headers()});
            Response response = chain.proceed(request);
            long nanoTime2 = System.nanoTime();
            // Reads at most 1 MB from a copy of the body so the original body stays unconsumed
            ResponseBody body = response.peekBody(1048576L);
            // Elapsed nanoseconds are divided by 1e6, so 2,500,000 ns formats as 2.5ms.
            String.format("接收响应: [%s] %n返回json:[%s] %.1fms%n%s", new Object[]{response.request().url(), body.string(), Double.valueOf(((double) (nanoTime2 - nanoTime)) / 1.0E6d), response.headers()});
            return response;
        }
    }
}
