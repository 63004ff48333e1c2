package com.mi.android.globallauncher.commonlib.util;

import java.util.ArrayDeque;

/**
 * Small pools of reusable objects: acquire takes a pooled object or creates one, release resets it
 * and keeps it while the pool has room.
 */
public final class ObjectPools {
    private ObjectPools() {
    }

    public interface Factory {
        Object create();

        void reset(Object obj);
    }

    public static final class Pool<T> {
        private final Factory factory;
        private final int size;
        private final ArrayDeque<T> free;

        Pool(Factory factory, int size) {
            this.factory = factory;
            this.size = size;
            this.free = new ArrayDeque<>(size);
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            T obj = this.free.poll();
            return obj != null ? obj : (T) this.factory.create();
        }

        public synchronized void release(T obj) {
            if (obj != null && this.free.size() < this.size) {
                this.factory.reset(obj);
                this.free.push(obj);
            }
        }
    }

    public static <T> Pool<T> newPool(Factory factory, int size) {
        return new Pool<>(factory, size);
    }
}
