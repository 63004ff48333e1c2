package com.miui.home.launcher;

final class DropBarUpdater implements Runnable {
    private final DropTargetBar$2 owner;

    DropBarUpdater(DropTargetBar$2 dropTargetBar$2) {
        this.owner = dropTargetBar$2;
    }

    /**
     * Reapplies the host's current state to the bar that owns this runnable.
     */
    public final void run() {
        this.owner.this$0.applyState(this.owner.this$0.host.getState());
    }
}
