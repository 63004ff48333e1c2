/*
 * Holds a collapsed flag and a title that starts as an empty string, never null.
 */
package com.miui.home.launcher.allapps.category;

public final class CategoryInfo {
    public boolean collapsed;
    public String title = "";
}
