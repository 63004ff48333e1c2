/*
 * Gson model for a decrypted search response, holding the "pkgCates" list that SearchResultMapper
 * returns. The list stays null when that key is missing.
 */
package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AppCategorySearchResult {
    @SerializedName("pkgCates")
    private List<AppCategorySearchInfo> searchResult;

    public List<AppCategorySearchInfo> getSearchResult() {
        return this.searchResult;
    }

    public void setSearchResult(List<AppCategorySearchInfo> list) {
        this.searchResult = list;
    }
}
