/*
 * Wraps one shared Gson instance, built in the static initializer, for turning objects into JSON
 * and parsing JSON from a string or Reader into a given class.
 */
package com.miui.home.launcher.util;

import com.google.gson.Gson;

import java.io.Reader;

public final class GsonUtil {
    private static Gson gson = null;

    static {
        gson = new Gson();
    }

    public static String toJson(Object src) {
        return null != gson ? gson.toJson(src) : null;
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return null != gson ? gson.fromJson(json, classOfT) : null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return null != gson ? gson.fromJson(json, classOfT) : null;
    }
}
