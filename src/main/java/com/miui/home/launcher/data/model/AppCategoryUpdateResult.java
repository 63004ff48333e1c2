/*
 * Gson model for a decrypted update response: a list of AppCategoryUpdateInfo under "cates" and a
 * version string under "ver". UpdateInfoMapper returns only the list.
 */
package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppCategoryUpdateResult {
    @SerializedName("cates")
    List<AppCategoryUpdateInfo> updateInfoList;
    /**
     * The JSON key is "ver". The getter and setter keep the field name version_name.
     */
    @SerializedName("ver")
    String version_name;

    public AppCategoryUpdateResult() {
    }

    public String getVersion_name() {
        return this.version_name;
    }

    public void setVersion_name(String str) {
        this.version_name = str;
    }

    public List<AppCategoryUpdateInfo> getUpdateInfoList() {
        return this.updateInfoList;
    }

    public void setUpdateInfoList(List<AppCategoryUpdateInfo> list) {
        this.updateInfoList = list;
    }
}
