package com.miui.home.launcher.gadget;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.GadgetTypes;

import java.util.ArrayList;

/**
 * Makes gadget infos from gadget ids and gadget views from infos. The indexed list holds the
 * quick-function gadgets; the other kinds come from GadgetTypes.
 */
public final class GadgetFactory {
    private static final ArrayList<GadgetInfo> gadgetInfos = new ArrayList<>();

    private GadgetFactory() {
    }

    public static synchronized void init() {
        if (gadgetInfos.isEmpty()) {
            gadgetInfos.add(new ClearGadget(12));
        }
    }

    public static synchronized void refresh() {
        gadgetInfos.clear();
        init();
    }

    public static synchronized void releaseAll() {
        gadgetInfos.clear();
    }

    public static synchronized int getGadgetCount() {
        init();
        return gadgetInfos.size();
    }

    public static synchronized GadgetInfo getGadgetInfoAt(int index) {
        init();
        return gadgetInfos.get(index);
    }

    /** The shared info of a quick-function gadget, or null. */
    public static synchronized GadgetInfo getGadgetInfoById(int gadgetId) {
        init();
        for (GadgetInfo info : gadgetInfos) {
            if (info.gadgetId == gadgetId) {
                return info;
            }
        }
        return null;
    }

    public static GadgetInfo getGadgetInfo(GadgetTypes.GadgetType type) {
        return new GadgetInfo(type.gadgetId, type.spanX, type.spanY, type.titleRes, type.previewRes,
                type.previewRes, type.category);
    }

    /** A fresh info for the gadget id, or null when the id is unknown. */
    public static GadgetInfo getGadgetInfo(int gadgetId) {
        GadgetInfo shared = getGadgetInfoById(gadgetId);
        if (shared != null) {
            return (GadgetInfo) shared.copy();
        }
        for (GadgetTypes.GadgetType type : GadgetTypes.GadgetType.values()) {
            if (type.gadgetId == gadgetId) {
                return getGadgetInfo(type);
            }
        }
        return null;
    }

    /** Builds and creates the view for the info, or returns null for an unknown gadget id. */
    public static Gadget createGadget(Context context, GadgetInfo info) {
        Gadget gadget;
        switch (info.gadgetId) {
            case 12:
                gadget = new ClearButton(context);
                break;
            case 6:
            case 20:
                gadget = new CommonClockGadget(context);
                break;
            case 21:
                gadget = new CommonGlobalSearch(context);
                break;
            default:
                return null;
        }
        gadget.setTag(info);
        gadget.onCreate();
        return gadget;
    }

    /** Stops, destroys and detaches every gadget of the launcher before its items are bound again. */
    public static void reset(Launcher launcher) {
        for (Gadget gadget : launcher.gadgets) {
            gadget.onStop();
            gadget.onDestroy();
            if (gadget.getParent() instanceof ViewGroup) {
                ((ViewGroup) gadget.getParent()).removeView(gadget);
            }
        }
        launcher.gadgets.clear();
    }
}
