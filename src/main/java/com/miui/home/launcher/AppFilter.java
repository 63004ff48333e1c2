package com.miui.home.launcher;

import android.content.Context;

import java.util.HashSet;

/**
 * Packages whose icons can't be removed from the home screen: the launcher itself.
 */
public class AppFilter {
    public final HashSet<String> packageNames = new HashSet<>();

    public AppFilter(Context context) {
        this.packageNames.add(context.getPackageName());
    }
}
