package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public abstract class AbstractFloatingView extends LinearLayout {
    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
