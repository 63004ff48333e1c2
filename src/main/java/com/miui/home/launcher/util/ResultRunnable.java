package com.miui.home.launcher.util;

/**
 * A callback run once a result is ready; the producer sets the result, then runs it.
 */
public abstract class ResultRunnable<T> implements Runnable {
    private T result;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return this.result;
    }
}
