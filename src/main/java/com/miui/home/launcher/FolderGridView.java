package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class FolderGridView extends GridView {
    public FolderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
