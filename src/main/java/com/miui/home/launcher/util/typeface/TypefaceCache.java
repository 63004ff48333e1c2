/*
 * Loads fonts from the app's assets under "fonts/" and memoises them by file name in a static
 * Hashtable shared by the whole process.
 */
package com.miui.home.launcher.util.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public final class TypefaceCache {
    private static Hashtable<String, Typeface> typefaceCache;
    
    static {
        TypefaceCache.typefaceCache = new Hashtable<String, Typeface>();
    }
    
    public static Typeface loadTypeface(final Context context, final String s) {
        // Hashtable rejects a null key, so a null name throws here, before the try block.
        Typeface typeface = TypefaceCache.typefaceCache.get(s);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + s);
            }
            catch (Exception ex) {
                Log.e("FontUtils", "createFromAsset ERROR:" + ex.getMessage());
            }
            // A failed load is not cached, so the next call with the same name reads the asset
            // again.
            if (typeface != null) {
                TypefaceCache.typefaceCache.put(s, typeface);
            }
        }
        // Callers never get null: a missing or unreadable font yields Typeface.DEFAULT.
        if (typeface == null) {
            return Typeface.DEFAULT;
        }
        return typeface;
    }
}
