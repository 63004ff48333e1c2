package com.miui.home.launcher.data.api.converter;

import com.google.gson.d;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ab;
import okhttp3.z;

import retrofit2.e;

public final class GsonConverterFactory extends e.a {
    private final d gson;

    public GsonConverterFactory(d gson) {
        this.gson = gson;
    }

    @Override
    public final e<?, z> a(Type type) {
        return new GsonRequestBodyConverter<>(this.gson, this.gson.a(com.google.gson.b.a.a(type)));
    }

    @Override
    public final e<ab, ?> a(Type type, Annotation[] annotationArr) {
        return new GsonResponseBodyConverter<>(this.gson, this.gson.a(com.google.gson.b.a.a(type)));
    }
}
