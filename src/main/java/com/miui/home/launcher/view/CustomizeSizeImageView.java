package com.miui.home.launcher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.home.launcher.LauncherConfig;

@SuppressLint(value = {"AppCompatCustomView"})
public class CustomizeSizeImageView extends ImageView
{
    public CustomizeSizeImageView(final Context context) {
        super(context);
    }
    
    public CustomizeSizeImageView(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    public CustomizeSizeImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }
    
    public CustomizeSizeImageView(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
    }
    
    // 1073741824 is MeasureSpec.EXACTLY. The view is sized from LauncherConfig, a square no taller
    // than the parent allows, so a large icon yields to the title in a short cell.
    protected void onMeasure(final int n, final int n2) {
        final int size = MeasureSpec.getMode(n2) == MeasureSpec.UNSPECIFIED ? LauncherConfig.getImageViewHeight() : Math.min(LauncherConfig.getImageViewHeight(), MeasureSpec.getSize(n2));
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, 1073741824), MeasureSpec.makeMeasureSpec(size, 1073741824));
    }
}
