/*
 * Gson model for one category update: a category id, a version, and package lists keyed "newPkgs"
 * and "oldPkgs". UpdateInfoMapper yields lists of these. Fields are public and also reachable
 * through getters and setters.
 */
package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppCategoryUpdateInfo {
    /**
     * Stays 0 when "cateId" is missing, because Gson leaves an absent primitive field at its
     * default.
     */
    @SerializedName("cateId")
    public int categoryId;
    /**
     * Each list stays null, not empty, when its key is missing from the JSON.
     */
    @SerializedName("newPkgs")
    public List<String> newPackageNames;
    @SerializedName("oldPkgs")
    public List<String> oldPackageNames;
    @SerializedName("ver")
    public String version;

    public AppCategoryUpdateInfo() {
    }

    @Override
    public String toString() {
        return "AppCategoryUpdateInfo{version='" + this.version + '\'' + ", categoryId=" + this.categoryId + ", newPackageNames=" + this.newPackageNames + ", oldPackageNames=" + this.oldPackageNames + '}';
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int i) {
        this.categoryId = i;
    }

    public List<String> getNewPackageNames() {
        return this.newPackageNames;
    }

    public void setNewPackageNames(List<String> list) {
        this.newPackageNames = list;
    }

    public List<String> getOldPackageNames() {
        return this.oldPackageNames;
    }

    public void setOldPackageNames(List<String> list) {
        this.oldPackageNames = list;
    }
}
