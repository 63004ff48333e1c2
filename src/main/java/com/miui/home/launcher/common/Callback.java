/*
 * Single-method callback that receives one result of type T. It works as a lambda.
 */
package com.miui.home.launcher.common;

@FunctionalInterface
public interface Callback<T> {
    void onResult(T data);
}
