/*
 * Captures a generic Type, either from the type argument given to an anonymous subclass or from a
 * Type or Class passed to the static factories. It keeps that Type in b, its raw class in a_3 and
 * a cached hash in c, and equality, hashing and toString all work from b.
 */
package com.google.gson.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {

    public final Type b;
    public final Class<? super T> a_3;
    final int c;

    protected a() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        // The subclass must be written with a concrete type argument, as in new a<List<String>>()
        // {}; a subclass that gives none has a plain Class as its generic superclass and is
        // rejected here.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.b = $Gson$Types.a(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
        this.a_3 = (Class<? super T>) $Gson$Types.b(this.b);
        // b is final, so its hash is computed once here and hashCode just returns it.
        this.c = this.b.hashCode();
    }

    private a(Type type) {
        this.b = $Gson$Types.a(com.google.gson.internal.a.a(type));
        this.a_3 = (Class<? super T>) $Gson$Types.b(this.b);
        this.c = this.b.hashCode();
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof a) && $Gson$Types.a(this.b, ((a) o).b);
    }

    @Override
    public final String toString() {
        return $Gson$Types.c(this.b);
    }

    public static a<?> a(Type type) {
        return new a<>(type);
    }

    public static <T> a<T> a(Class<T> classT) {
        return new a<>(classT);
    }
}
