package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class FolderIcon extends ItemIcon {
    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
