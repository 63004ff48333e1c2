package com.miui.home.launcher.data.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every category-server response: a header with the server time, and the
 * AES-encrypted, Base64 payload the mappers decrypt with that time.
 */
@Keep
public class BaseResponseData {
    @Keep
    public static class Header {
        @SerializedName("time")
        private long time;

        public long getTime() {
            return this.time;
        }
    }

    @SerializedName("header")
    private Header header;
    @SerializedName("data")
    private String data;

    public Header getHeader() {
        return this.header;
    }

    public String getData() {
        return this.data;
    }
}
