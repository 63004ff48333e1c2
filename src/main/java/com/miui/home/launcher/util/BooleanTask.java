package com.miui.home.launcher.util;

/**
 * A Runnable that carries one value, set before it is posted and read when it runs (on another
 * thread or later). Subclasses do the work in run; the base run has no work of its own.
 */
public abstract class BooleanTask<T> implements Runnable {
    private volatile T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public void run() {
    }
}
