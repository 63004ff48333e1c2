package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of the home screen's content (workspace, hotseat, indicators), which the
 * launcher scales and fades as one piece while a folder opens or edit mode starts.
 */
public class ScreenContent extends FrameLayout {
    public ScreenContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
