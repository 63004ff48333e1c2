/*
 * Reads a string value from a JSONObject, logging any failure, such as a missing key or a null
 * object, and returning an empty string instead.
 */
package com.miui.home.launcher.util;

import android.util.Log;

import org.json.JSONObject;

public final class JsonUtil {
    public static String getJsonString(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (Exception e) {
            Log.w("JsonUtils", e.getMessage(), e);
            return "";
        }
    }
}
