package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One search answer: the category the server gives a package.
 */
@Keep
public class AppCategorySearchInfo {
    @SerializedName("pkg")
    private String packageName;
    @SerializedName("cateId")
    private int categoryId;

    public String getPackageName() {
        return this.packageName;
    }

    public int getCategoryId() {
        return this.categoryId;
    }
}
