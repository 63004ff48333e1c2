package com.miui.home.launcher.data.api.converter;

import com.google.gson.d;
import com.google.gson.p;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.u;
import okhttp3.z;

import okio.c$1;

import retrofit2.e;

public final class GsonRequestBodyConverter<T> implements e {
    private static final u MEDIA_TYPE = u.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final p<T> adapter;
    private final d gson;

    public GsonRequestBodyConverter(d gson, p<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object a(Object obj) throws IOException {
        okio.c buffer = new okio.c();
        com.google.gson.stream.b jsonWriter = this.gson.a(new OutputStreamWriter(new c$1(buffer), UTF_8));
        this.adapter.a(jsonWriter, (T) obj);
        jsonWriter.close();
        return z.a(MEDIA_TYPE, buffer.k());
    }
}
