package com.miui.home.launcher;

import com.miui.home.launcher.util.BarHost;

final class DropBarUpdater implements Runnable {
    private final BarHost owner;

    DropBarUpdater(BarHost owner) {
        this.owner = owner;
    }

    /**
     * Reapplies the host's current state to the bar: once it has left the conflicts manager it is
     * no longer shown, so the host hides it.
     */
    public final void run() {
        this.owner.hide();
    }
}
