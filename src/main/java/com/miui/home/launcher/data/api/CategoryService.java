package com.miui.home.launcher.data.api;

import com.miui.home.launcher.data.model.BaseResponseData;

import io.reactivex.g;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.u;
import retrofit2.j;
import retrofit2.m;
import retrofit2.m$1;

public interface CategoryService {

    final class Factory {
        public static CategoryService create(m retrofit) {
            retrofit2.o.a(CategoryService.class);
            // Loads every service method up front when eager validation is enabled
            if (retrofit.f) {
                j platform = j.a();
                for (Method method : CategoryService.class.getDeclaredMethods()) {
                    if (!platform.a(method)) {
                        retrofit.a(method);
                    }
                }
            }
            return (CategoryService) Proxy.newProxyInstance(CategoryService.class.getClassLoader(), new Class[]{CategoryService.class}, new m$1(retrofit, CategoryService.class));
        }
    }

    @f(a = "launcher/cate/v1/app")
    g<BaseResponseData> fetchAppCategories(@u Map<String, String> map);

    @o(a = "launcher/cate/v1/search")
    g<BaseResponseData> searchAppCategories(@u Map<String, String> map, @retrofit2.a.a String str);
}
