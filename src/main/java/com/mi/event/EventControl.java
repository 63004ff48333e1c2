/*
 * Holds a static enabled flag, true from class load and switched by enable and disable, beside an
 * initially empty SparseArray of Event objects keyed by int.
 */
package com.mi.event;

import android.util.SparseArray;

public final class EventControl {
    private static boolean enabled;
    private static SparseArray<Event> listeners;

    static {
        enabled = true;
        listeners = new SparseArray<>();
    }

    public static void init() {

    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void release() {

    }

    public static void flush() {

    }

}
