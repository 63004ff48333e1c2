/*
 * Holds a value strongly, weakly or softly according to a type code, so get returns it for as long
 * as the chosen reference keeps it.
 */
package com.miui.home.launcher;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public final class ReferenceHolder<T> {
    private Reference<T> reference;
    private int refType;
    private T value;

    /**
     * Type 1 keeps a strong reference, 2 a WeakReference and 3 a SoftReference; any other code
     * throws.
     */
    public ReferenceHolder(T t, int type) {
        this.refType = type;
        switch (this.refType) {
            case 1:
                this.value = t;
                return;
            case 2:
                this.reference = new WeakReference<>(t);
                return;
            case 3:
                this.reference = new SoftReference<>(t);
                return;
            default:
                throw new RuntimeException("unknown reference type:" + this.refType);
        }
    }

    public final T get() {
        switch (this.refType) {
            case 1:
                return this.value;
            case 2:
            case 3:
                // May return null once the garbage collector has cleared the reference.
                return this.reference.get();
            default:
                throw new RuntimeException("unknown reference type:" + this.refType);
        }
    }
}
