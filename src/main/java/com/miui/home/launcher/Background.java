package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class Background extends FrameLayout {
    public Background(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
