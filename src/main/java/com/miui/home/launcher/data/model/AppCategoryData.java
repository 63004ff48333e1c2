/*
 * Gson model for one category entry: its id under "cat", a version string, and lists of new and
 * old package names.
 */
package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppCategoryData {
    @SerializedName("cat")
    public int category;
    @SerializedName("newPkgs")
    public List<String> packageNames;
    @SerializedName("oldPkgs")
    public List<String> oldPackageNames;
    @SerializedName("ver")
    public String version;

    public AppCategoryData() {
    }

    @Override
    public String toString() {
        return "AppCategoryData{version='" + this.version + '\'' + ", category=" + this.category + ", packageNames=" + this.packageNames + ", oldPackageNames=" + this.oldPackageNames + '}';
    }
}
