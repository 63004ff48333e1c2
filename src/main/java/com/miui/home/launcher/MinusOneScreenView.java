package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The two-page pager of launcher.xml: screen 0 is the minus-one page (the assistant container),
 * screen 1 the home screen with the workspace.
 */
public class MinusOneScreenView extends ScreenView {
    public MinusOneScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void snapToScreen(int whichScreen) {
        snapToScreenInternal(whichScreen, 0, true);
    }
}
