package com.miui.home.launcher.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Arbitrates the bars that compete for the top of the home screen (error bar, uninstall dialog,
 * drop-target bar, edit-mode top menu). Of the listeners that currently ask for the area, only the
 * one with the highest priority is shown; on equal priority the one that asked last wins. A shown
 * bar displaced by a higher one is hidden at once; one that leaves is hidden normally.
 */
public class ConflictsManager {
    /** The listeners asking for the area, in the order they asked. */
    public final List<ConflictsListener> listeners = new ArrayList<>();
    private ConflictsListener shown;

    public abstract static class ConflictsListener {
        private int priority;
        boolean isShown;
        /** The manager it asked; a new priority re-ranks the listeners there at once. */
        ConflictsManager manager;

        public void setPriority(int priority) {
            this.priority = priority;
            if (this.manager != null) {
                this.manager.update();
            }
        }

        public int getPriority() {
            return this.priority;
        }

        public abstract void onConflictsShown();

        public abstract void onConflictsHidden();

        /** Hidden because a bar of higher priority took the area. */
        public void onConflictsHiddenImmediately() {
            onConflictsHidden();
        }

        /** Called when the listener leaves the manager; returns whether it was shown then. */
        public boolean onRemoved() {
            boolean wasShown = this.isShown;
            this.isShown = false;
            return wasShown;
        }
    }

    /** Binds the listener to this manager without asking for the area, so its priority ranks it here. */
    public void registerConflictsListener(ConflictsListener listener) {
        listener.manager = this;
    }

    /** Asks for the area (a bar with something to show); the Launcher only registers its bars. */
    public void addListener(ConflictsListener listener) {
        listener.manager = this;
        this.listeners.remove(listener);
        this.listeners.add(listener);
        update();
    }

    public void removeListener(ConflictsListener listener) {
        if (this.listeners.contains(listener)) {
            onListenerRemoved(listener);
            this.listeners.remove(listener);
            update();
        }
    }

    /** Hides the listener if it is shown and tells it it has left; the caller drops it from listeners. */
    public void onListenerRemoved(ConflictsListener listener) {
        if (this.shown == listener) {
            this.shown = null;
            listener.onConflictsHidden();
        }
        listener.onRemoved();
    }

    public ConflictsListener getShownListener() {
        return this.shown;
    }

    public void update() {
        ConflictsListener top = null;
        for (ConflictsListener listener : this.listeners) {
            if (top == null || listener.getPriority() >= top.getPriority()) {
                top = listener;
            }
        }
        if (top == this.shown) {
            return;
        }
        ConflictsListener previous = this.shown;
        this.shown = top;
        if (previous != null) {
            previous.isShown = false;
            previous.onConflictsHiddenImmediately();
        }
        if (top != null) {
            top.isShown = true;
            top.onConflictsShown();
        }
    }
}
