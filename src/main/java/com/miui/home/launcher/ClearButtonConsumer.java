/*
 * Gives the stored ClearButton.ClearListener to every ClearButton gadget on the launcher whose
 * GadgetInfo type is 0. The value passed to accept is ignored, so each emission only reapplies the
 * listener.
 */
package com.miui.home.launcher;

import com.miui.home.launcher.gadget.ClearButton;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

final class ClearButtonConsumer implements Consumer {
    private final Workspace workspace;
    private final ClearButton.ClearListener listener;

    ClearButtonConsumer(Workspace workspace, ClearButton.ClearListener clearListener) {
        this.workspace = workspace;
        this.listener = clearListener;
    }

    @Override
    public final void accept(Object pkgName) {
        ClearButtonConsumer consumer = this;
        Workspace workspace = consumer.workspace;
        ClearButton.ClearListener listener = consumer.listener;
        ArrayList<Gadget> gadgets = workspace.launcher.gadgets;
        // Walks the gadget list from last to first; gadgets of other types or classes are left
        // untouched.
        for (int i = gadgets.size() - 1; i >= 0; i--) {
            Gadget gadget = gadgets.get(i);
            if (((GadgetInfo) gadget.getTag()).getType() == 0 && (gadget instanceof ClearButton)) {
                ((ClearButton) gadget).setClearListener(listener);
            }
        }
    }
}
