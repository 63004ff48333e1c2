package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class Folder extends LinearLayout implements DragSource {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
