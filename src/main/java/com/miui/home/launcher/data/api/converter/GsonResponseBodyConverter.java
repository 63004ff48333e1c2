/*
 * Reads a whole response body as text and parses it into a BaseResponseData envelope through
 * GsonUtil.
 */
package com.miui.home.launcher.data.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.miui.home.launcher.data.model.BaseResponseData;
import com.miui.home.launcher.util.GsonUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        return parseResponse((ResponseBody) obj);
    }

    /**
     * string() loads the full body into memory. The finally block closes the body even when
     * reading or parsing throws, which releases the connection.
     */
    private static Object parseResponse(ResponseBody body) throws IOException {
        try {
            return GsonUtil.fromJson(body.string(), BaseResponseData.class);
        } finally {
            body.close();
        }
    }
}
