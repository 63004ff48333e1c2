package com.miui.home.launcher.data.api.converter;

import com.google.gson.d;
import com.google.gson.p;
import com.miui.home.launcher.data.model.BaseResponseData;
import com.miui.home.launcher.util.GsonUtil;

import java.io.EOFException;

import okhttp3.ab;

import retrofit2.e;

public final class GsonResponseBodyConverter<T> implements e {
    private final d gson;
    private final p<T> adapter;

    public GsonResponseBodyConverter(d gson, p<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object a(Object obj) throws EOFException {
        return parseResponse((ab) obj);
    }

    private static Object parseResponse(ab body) throws EOFException {
        try {
            return GsonUtil.fromJson(body.d(), BaseResponseData.class);
        } finally {
            body.close();
        }
    }
}
