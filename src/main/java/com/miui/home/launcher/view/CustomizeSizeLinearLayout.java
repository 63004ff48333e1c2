/*
 * A LinearLayout whose measured size is fixed by LauncherConfig, whatever its parent offers.
 */
package com.miui.home.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miui.home.launcher.LauncherConfig;

public class CustomizeSizeLinearLayout extends LinearLayout
{
    public CustomizeSizeLinearLayout(final Context context) {
        super(context);
    }

    public CustomizeSizeLinearLayout(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public CustomizeSizeLinearLayout(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }

    public CustomizeSizeLinearLayout(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
    }

    protected void onMeasure(final int n, final int n2) {
        // 1073741824 is MeasureSpec.EXACTLY. Both incoming specs are discarded, so layout_width
        // and layout_height have no effect, and every measure pass reads LauncherConfig's current
        // values.
        super.onMeasure(MeasureSpec.makeMeasureSpec(LauncherConfig.getLinearLayoutWidth(), 1073741824), MeasureSpec.makeMeasureSpec(LauncherConfig.getLinearLayoutHeight(), 1073741824));
    }
}
