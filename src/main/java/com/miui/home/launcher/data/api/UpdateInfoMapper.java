/*
 * Maps a category update response to its list of AppCategoryUpdateInfo, as an RxJava Function. The
 * mapper keeps no state, so one shared instance serves every stream.
 */
package com.miui.home.launcher.data.api;

import com.miui.home.launcher.data.model.AppCategoryUpdateResult;
import com.miui.home.launcher.data.model.BaseResponseData;
import com.miui.home.launcher.util.CryptoUtil;
import com.miui.home.launcher.util.GsonUtil;

import io.reactivex.functions.Function;

public final class UpdateInfoMapper implements Function {
    public static final Function UPDATE_MAPPER = new UpdateInfoMapper();

    private UpdateInfoMapper() {
    }

    // Decrypts the payload with the response time as key and returns its update list
    @Override
    public final Object apply(Object obj) {
        BaseResponseData baseResponseData = (BaseResponseData) obj;
        long time = baseResponseData.getHeader().getTime();
        String data = baseResponseData.getData();
        StringBuilder stringBuilder = new StringBuilder();
        // For a header time of 42 the key is "42000". The decrypted text is parsed as
        // AppCategoryUpdateResult and only its "cates" list is returned, which is null if that key
        // is absent.
        return GsonUtil.fromJson(CryptoUtil.aesDecrypt(stringBuilder.append(time).append("000").toString(), data), AppCategoryUpdateResult.class).getUpdateInfoList();
    }
}
