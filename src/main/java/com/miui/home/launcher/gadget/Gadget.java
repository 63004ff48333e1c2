package com.miui.home.launcher.gadget;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * A home-screen gadget: a view whose tag is its GadgetInfo. The launcher drives it through the
 * lifecycle callbacks; the workspace tells it when its screen is entered or left.
 */
public abstract class Gadget extends RelativeLayout {
    public Gadget(Context context) {
        super(context);
    }

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract void onAdded();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void updateConfig(Bundle bundle);

    public abstract void onEnterEditMode();

    public abstract void onExitEditMode();

    /**
     * Only a gadget on the shown screen runs, so entering its screen starts and resumes it (one
     * bound on another screen was never started) and leaving pauses it.
     */
    public void onScreenEnter() {
        onStart();
        onResume();
    }

    public void onScreenLeave() {
        onPause();
    }

    /** A gadget whose text lies on the wallpaper (the clock) takes its colour; others keep their own. */
    public void applyTheme() {
    }
}
