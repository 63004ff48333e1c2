package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class MinusOneScreenView extends FrameLayout {
    public MinusOneScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
