package com.miui.home.launcher.data.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.api.converter.GsonConverterFactory;
import com.miui.home.launcher.common.RegionUtils;
import com.miui.home.launcher.util.CryptoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.aa;
import okhttp3.ab;
import okhttp3.e;
import okhttp3.t;
import okhttp3.w;
import okhttp3.y;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;
import retrofit2.o;

public final class CloudRequestHelper {
    private Context context;
    public String timestamp;

    public CloudRequestHelper(Context context) {
        this.context = context;
    }

    // Builds the Retrofit instance with the logging client, the Gson converter and the RxJava2 adapter
    public final m createRetrofit() {
        m.a builder = new m.a();
        o.a("https://api.launcher.example/", "baseUrl == null");
        HttpUrl baseUrl = HttpUrl.e("https://api.launcher.example/");
        if (baseUrl == null) {
            throw new IllegalArgumentException(new StringBuilder("Illegal URL: ")
                    .append("https://api.launcher.example/").toString());
        }
        o.a(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.d;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        builder.c = baseUrl;
        w client = new w();
        w.a clientBuilder = new w.a(client);
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        clientBuilder.e.add(loggingInterceptor);
        builder.b = o.a((e.a) o.a(new w(clientBuilder), "client == null"), "factory == null");
        com.google.gson.d gson = new com.google.gson.d();
        GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(gson);
        builder.d.add(o.a(gsonConverterFactory, "factory == null"));
        g callAdapterFactory = new g();
        builder.e.add(o.a(callAdapterFactory, "factory == null"));
        if (builder.c == null) {
            throw new IllegalStateException("Base URL required.");
        }
        e.a callFactory = builder.b;
        if (callFactory == null) {
            callFactory = new w();
        }
        Executor callbackExecutor = builder.f;
        if (callbackExecutor == null) {
            callbackExecutor = builder.a.b();
        }
        List adapterFactories = new ArrayList<>(builder.e);
        adapterFactories.add(builder.a.a(callbackExecutor));
        List converterFactories = new ArrayList<>(builder.d.size() + 1);
        converterFactories.add(new retrofit2.a_2());
        converterFactories.addAll(builder.d);
        return new m(callFactory, builder.c, Collections.unmodifiableList(converterFactories),
                Collections.unmodifiableList(adapterFactories), callbackExecutor, builder.g);
    }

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
        treeMap.put("r", RegionUtils.getRegion(this.context));
        treeMap.put("l", Locale.getDefault().getLanguage());
        return treeMap;
    }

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

    final class LoggingInterceptor implements t {
        @Override
        public final aa a(t.a chain) throws IOException {
            y request = chain.a();
            long nanoTime = System.nanoTime();
            String.format("发送请求 %s on %s%n%s", new Object[]{request.a_3, chain.b(), request.c});
            aa response = chain.a(request);
            long nanoTime2 = System.nanoTime();
            // Reads at most 1 MB from a copy of the body so the original body stays unconsumed
            okio.e source = response.g.c();
            source.b(1048576L);
            okio.c buffer = source.b().q();
            if (buffer.b > 1048576L) {
                okio.c limited = new okio.c();
                limited.a_(buffer, 1048576L);
                buffer.o();
                buffer = limited;
            }
            ab body = ab.a(response.g.a(), buffer.b, buffer);
            String.format("接收响应: [%s] %n返回json:[%s] %.1fms%n%s", new Object[]{response.a.a_3, body.d(), Double.valueOf(((double) (nanoTime2 - nanoTime)) / 1.0E6d), response.f});
            return response;
        }
    }
}
