package com.miui.home.launcher.gadget;

import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.GadgetTypes;

/**
 * Once the home screen is bound, changes each placed gadget made for another kind of device (the
 * phone and the pad clock have different ids) into this device's gadget of the same category.
 * Both kinds use the same view, so only the stored id changes.
 */
public final class GadgetAutoChangeService {
    private GadgetAutoChangeService() {
    }

    public static void start(Launcher launcher) {
        for (Gadget gadget : launcher.gadgets) {
            GadgetInfo info = (GadgetInfo) gadget.getTag();
            if (GadgetFactory.getGadgetInfoById(info.gadgetId) != null || isAvailable(info.gadgetId)) {
                continue;
            }
            for (GadgetTypes.GadgetType type : GadgetTypes.getTypes()) {
                if (type.category == info.getCategory()) {
                    info.gadgetId = type.gadgetId;
                    LauncherModel.updateItemInDatabase(launcher, info);
                    break;
                }
            }
        }
    }

    private static boolean isAvailable(int gadgetId) {
        for (GadgetTypes.GadgetType type : GadgetTypes.getTypes()) {
            if (type.gadgetId == gadgetId) {
                return true;
            }
        }
        return false;
    }
}
