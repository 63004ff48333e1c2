/*
 * Looks up classes, reads fields and invokes methods by name through reflection, walking up the
 * superclass chain so private and inherited members are found. No failure reaches the caller:
 * lookups return null, and invocation errors are printed with their stack trace and yield null.
 * callMethod and invokeMethod share findMethod for the search, while invokeStatic looks only at
 * the given class.
 */
package com.mi.android.globallauncher.commonlib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtil {

    /** The class of that name, or null where this system has none. */
    public static Class<?> getClass(String className) {
        try {
            // Catching LinkageError also covers a class that exists but cannot load or initialize,
            // such as NoClassDefFoundError or ExceptionInInitializerError.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Object getField(Object target, String name) {
        Object result = null;
        Class clazz = target.getClass();
        // The search starts at the runtime class and stops before Object. A name found nowhere
        // gives null, the same as a field that holds null, and any exception from get also moves
        // the search to the superclass.
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                result = field.get(target);
                break;
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return result;
    }


    public static Object callMethod(Object target, String name) {
        Object result = null;
        try {
            // null parameter types make getDeclaredMethod match a method with no parameters; a
            // void method also yields null.
            Method method = findMethod(target,
                    name,
                    null);

            method.setAccessible(true);
            result = method.invoke(target,
                    new Object[0]);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    private static Method findMethod(Object target, String name, Class[] paramTypes) throws NoSuchMethodException {
        Method method = null;
        // The first class, climbing from the runtime class up to Object, that declares the name
        // with exactly these parameter types wins, so a subclass override is found before the
        // superclass method.
        for (Class clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(name,
                        paramTypes);
            } catch (Exception ignored) {

            }
            if (method != null) {
                return method;
            }
        }
        // Reached only when no class in the chain declares a matching method.
        throw new NoSuchMethodException();
    }

    public static Object invokeMethod(Object target, String name, Class[] paramTypes, Object[] args) {
        Object result = null;
        try {
            Method method = findMethod(target, name, paramTypes);
            method.setAccessible(true);
            // args must match paramTypes in count and type, or invoke throws; that is printed and
            // null is returned.
            result = method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Object invokeStatic(Class<?> clazz, String name) {
        Method method = null;
        if (clazz != null) {
            try {
                // Only clazz itself is searched, so an inherited static method is not found, and a
                // null clazz yields null.
                method = clazz.getDeclaredMethod(name, new Class[0]);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        Object result = null;
        if (method != null) {
            method.setAccessible(true);
            try {
                // A null receiver suits only a static method; an instance method makes invoke
                // throw NullPointerException, which is printed below.
                result = method.invoke(null, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
