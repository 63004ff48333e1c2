/*
 * Declares the Retrofit endpoints for fetching and searching app categories. Both return an
 * Observable of the raw BaseResponseData envelope, which callers then map to models.
 */
package com.miui.home.launcher.data.api;

import com.miui.home.launcher.data.model.BaseResponseData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CategoryService {

    final class Factory {
        /**
         * Retrofit generates the implementation from the annotations below, so the Retrofit passed
         * in supplies the base URL, the client and the converters.
         */
        public static CategoryService create(Retrofit retrofit) {
            return retrofit.create(CategoryService.class);
        }
    }

    @GET("launcher/cate/v1/app")
    Observable<BaseResponseData> fetchAppCategories(@QueryMap Map<String, String> map);

    @POST("launcher/cate/v1/search")
    Observable<BaseResponseData> searchAppCategories(@QueryMap Map<String, String> map, @Body String str);
}
